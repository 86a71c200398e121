/*
 * Shows another user's profile, using the name, server id, photo file name and mobile number
 * passed in the launching intent. The photo is loaded from the image endpoint, and a lookup by
 * mobile number is started. When the reply arrives, sendResponse sets the status text, writes the
 * record into local contact storage and uses the returned _id to ask for the groups both users
 * share, which fill the list and its count. The two requests are chained, so the group list can
 * only appear after the profile lookup succeeds. Tapping the photo opens it full screen, and
 * tapping the block card records a local block and closes the screen.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fullScreenPhoto.FullScreenImageViewActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.CommonGroupRecyclerView;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.CommonGroupModel;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDetailsActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener {


    /**
     * Adapter and backing list are rebuilt on every common-group reply rather than being created
     * in onCreate.
     */
    RecyclerView recyclerViewcommongroup;
    CommonGroupRecyclerView commonGroupRecyclerView;
    ArrayList<CommonGroupModel> commonGroupModels;
    /**
     * userA is the logged-in user's id from shared preferences and is sent as user1 in the
     * common-group query; the other fields come from intent extras and stay null when an extra is
     * absent.
     */
    String userName, profile_name, toUserServerId, user_mobile_number, userA;
    public SubtitleCollapsingToolbarLayout collapsingToolbarLayout;
    DatabaseHelper databaseHelper;
    ImageView toolbar_profile_image;

    TextView txt_user_mobile_number, common_group_count, profile_status, name;
    CardView block_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);


        databaseHelper = new DatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String ownMobileNumber = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        userA = Constants.retrieveSharedPreference(getApplicationContext(), "login_user_id");

        Log.e("userA", "." + userA);
        databaseHelper.getContactByFlag("Live", ownMobileNumber);




        toolbar_profile_image = findViewById(R.id.toolbar_profile_image);
        txt_user_mobile_number = findViewById(R.id.mobile_number);
        common_group_count = findViewById(R.id.count);
        profile_status = findViewById(R.id.profile_status);
        recyclerViewcommongroup = findViewById(R.id.recyclerViewcommongroup);
        block_contact = findViewById(R.id.block_contact);
        name = findViewById(R.id.name);

        // Every field read here is used later without a null check, so a missing
        // user_mobile_number makes the lookup query "user?search=null" through string
        // concatenation.
        if (getIntent() != null) {
            Intent intent = getIntent();

            userName = intent.getStringExtra("userName");
            toUserServerId = intent.getStringExtra("toUserServerId");
            Log.e("userB--", "." + toUserServerId);
            profile_name = intent.getStringExtra("profile_photo_name");
            user_mobile_number = intent.getStringExtra("user_mobile_number");
            setTitle(userName);
        }



        txt_user_mobile_number.setText(user_mobile_number);

        // The photo is requested only when a file name was passed; otherwise the image view keeps
        // its default, and Picasso also falls back to the default drawable while loading and on
        // error.
        if (!TextUtils.isEmpty(profile_name)) {
            // Uri.encode escapes the file name so characters such as spaces or '&' cannot break
            // the query string that also carries bolokey.
            Picasso.get()
                    .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + Uri.encode(profile_name) + "&bolokey=" + App.bolokey)
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(toolbar_profile_image);
        }
        toolbarTextAppernce();

        toolbar_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), FullScreenImageViewActivity.class);
                // The viewer gets the same URL that Picasso loaded, and "fromActivity" set to
                // "user" tells it which caller it came from.
                intent.putExtra("chatUserProfile", RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + Uri.encode(profile_name) + "&bolokey=" + App.bolokey);
                intent.putExtra("fromActivity", "user");
                startActivity(intent);
            }
        });

            // Starts the asynchronous chain; its results reach the views only through the
            // callback, so onCreate finishes before the status and groups are filled.
            getProfileStatus(user_mobile_number);

        block_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockUserOnClick(user_mobile_number, userName, "");

            }
        });

        databaseHelper.getBlockUserByMobile(user_mobile_number);

        name.setText(userName);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow enabled on the toolbar arrives as android.R.id.home and is handled as a
        // back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void toolbarTextAppernce() {
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


    }

    /**
     * The search term is placed in the path string itself, e.g. "user?search=5551234". Retrofit
     * delivers the callback later, and it updates views through sendResponse.
     */
    private void getProfileStatus(String mobile_number) {
         APIService  api = RetrofitClient.getClient().create(APIService.class);

        Call<ResponseBody> call = api.getRegisterUser(App.bolokey, "user?search=" + mobile_number);

        call.enqueue(new Callback<ResponseBody>() {


            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    // A NullPointerException thrown while converting the body or updating views,
                    // and a JSONException from parsing, are both only printed, so the status text
                    // stays empty and no group request is made.
                    String res = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnse_getStatus", "" + res);


                    sendResponse("getStatus", "" + res);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }

    /**
     * Only the "getStatus" tag is handled; any other tag does nothing. The reply must be a JSON
     * array whose first object carries status, fullname, mobile and _id. For example "[]" makes
     * getJSONObject(0) throw, and the exception reaches the caller's catch.
     */
    public void sendResponse(String tag, String responseString) throws JSONException {
        String status;

        if (tag.equals(("getStatus"))) {
            ContactPojo contactPOJO = new ContactPojo();

            Log.d("***Status", "" + responseString);
            JSONArray responseArray = new JSONArray(responseString);
            status = responseArray.getJSONObject(0).getString("status");

            JSONObject obj = responseArray.getJSONObject(0);

            Log.e("StatusProfile", ":" + status);
            profile_status.setText(status);


            // fullname is stored both as the contact-list name and as the name.
            contactPOJO.setContactListName(obj.getString("fullname"));
            contactPOJO.setMobileNo(obj.getString("mobile"));
            // updateContactListByMobile writes these too, so each must hold the server's value.
            contactPOJO.setId(obj.getString("_id"));
            contactPOJO.setName(obj.getString("fullname"));
            contactPOJO.setStatus(status);
            // A reply without email stores "-". A reply without profilePic leaves the profile
            // image unset on the new ContactPojo rather than overwriting it with an empty value.
            contactPOJO.setEmail_id(obj.has("email") ? obj.getString("email") : "-");
            if (obj.has("profilePic")) {
                contactPOJO.setProfile_image(obj.getString("profilePic"));
            }

            // Rows are matched by the mobile number from the intent, not the mobile returned by
            // the server.
            databaseHelper.updateContactListByMobile(user_mobile_number, contactPOJO);

            databaseHelper.updateContactListByMobile(user_mobile_number, contactPOJO);


            // The server _id, not the intent's toUserServerId, identifies the other user for the
            // shared-group query.
            getCommonGroup(userA, obj.getString("_id"));

        }
    }


    /**
     * Blocking is purely local: a block row is added with an empty photo and the intent's server
     * id, which may be null. Then the block flag is set to "Yes" on matching user and conversation
     * rows, and the logged values are the counts those two updates return. The msg parameter is
     * not read.
     */
    public void blockUserOnClick(String mobile, String name, String msg) {
        ContactPojo contactObj = new ContactPojo();
        contactObj.setMobileNo(mobile);
        contactObj.setProfile_image("");
        contactObj.setName(name);
        contactObj.setId(toUserServerId);

        databaseHelper.addBlockUser(contactObj);

        int update_count = databaseHelper.updateUserBlockStatus(mobile, "Yes");
        int update_converstaion_count = databaseHelper.updateConverstaionUserBlockStatus(mobile, "Yes");
        Log.d("***check_block", " " + update_count + " " + update_converstaion_count);

        // Closing the activity returns the user to the previous screen right after blocking.
        finish();


    }

    /**
     * Builds the query as "commongroup/?user1=A&user2=B" from the logged-in id and the looked-up
     * _id. The reply is expected to be a JSON array of group objects.
     */
    private void getCommonGroup(String user_id_A, String user_id_B) {
       APIService api = RetrofitClient.getClient().create(APIService.class);

        Call<ResponseBody> call = api.getCommongroup(App.bolokey, "commongroup/?user1=" + user_id_A + "&user2=" + user_id_B);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    String res = Util.convertTypedBodyToString(response.body());

                    Log.i("error***error=", "" + res);


                    try {
                        // A fresh list per reply means a repeated call replaces the groups rather
                        // than appending to them.
                        commonGroupModels = new ArrayList<>();
                        JSONArray resultArray = new JSONArray(res);

                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject object = resultArray.getJSONObject(i);
                            CommonGroupModel model = new CommonGroupModel();

                            // Each element must have groupname; one element without it throws,
                            // which abandons the whole list and leaves the adapter and count as
                            // they were.
                            model.setGroupname(object.getString("groupname"));

                            commonGroupModels.add(model);

                        }

                        // The adapter and layout manager are attached only after parsing succeeds,
                        // so a failed parse leaves the previous list showing.
                        commonGroupRecyclerView = new CommonGroupRecyclerView(ProfileDetailsActivity.this, commonGroupModels);
                        commonGroupRecyclerView.notifyDataSetChanged();
                        recyclerViewcommongroup.setLayoutManager(new LinearLayoutManager(ProfileDetailsActivity.this));
                        recyclerViewcommongroup.setAdapter(commonGroupRecyclerView);


                        // The count shows the number of parsed groups; an empty array gives an
                        // empty list and "0".
                        common_group_count.setText("" + commonGroupModels.size());

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } catch (NullPointerException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, so the list and count stay empty with no
                // message to the user.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }
}
