/*
 * Lets the user pick contacts for a new group chat. onCreate fills a vertical list from local
 * contacts flagged "Live", looked up with the user's own number. It also sets up a horizontal
 * strip bound to the selectedGroupMember list, which it shares with other code through public
 * static fields. The search box filters the contact list through the adapter's filter as the text
 * changes, and a floating button, hidden at first, opens CreateGroupWithProfilePhotoActivity. A
 * paged server path, loadFirstPage feeding sendResponse, rebuilds App.contactPojos_arrylist from a
 * JSON array and then re-binds the contact adapter.
 */
package com.evvevex.bolobolo.activity.groupChat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.AllMemberAdapter;
import com.evvevex.bolobolo.adapter.SelectedGroupMemberAdapter;
import com.evvevex.bolobolo.appHelper.App;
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

public class SelectGroupMemberActivitiy extends AppCompatActivity {

    /**
     * These static fields outlive any single instance and can be reached without a reference to
     * the activity; onCreate reassigns every one of them.
     */
    public static FloatingActionButton fabCreateNewGroup;
    public static SelectedGroupMemberAdapter selectedGroupMemberAdapter;
    /**
     * Starts empty in each onCreate and is the same list object handed to
     * selectedGroupMemberAdapter, so changes to it show in the strip once that adapter is
     * notified.
     */
    public static ArrayList<ContactPojo> selectedGroupMember;
    public static RecyclerView selected_group_recyclerview;
    public static RecyclerView contact_list_recyclerview;
    public static TextView tv_create_group;
    EditText edt_search_content;
    private boolean isLoading = false;
    /**
     * Incremented once for every entry parsed in sendResponse, including the user's own entry that
     * is not added.
     */
    private int ival = 1;
    AllMemberAdapter allMemberAdapter;
    TextView tv_title;
    /**
     * This is the list both onCreate and sendResponse hand to AllMemberAdapter, so it is what the
     * contact list displays.
     */
    public ArrayList<ContactPojo> handsetContactArrayList;
    DatabaseHelper databaseHelper;
    private ProgressDialog pDialog;
    /**
     * Inserted as-is into the request path when loadFirstPage runs with type "search".
     */
    String search_value;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_member_activitiy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        databaseHelper =new DatabaseHelper(this);

        fabCreateNewGroup = findViewById(R.id.create_group);

        fabCreateNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), CreateGroupWithProfilePhotoActivity.class));
                // Finishing here means backing out of the create screen does not return to this
                // picker.
                finish();
            }
        });

        selected_group_recyclerview = findViewById(R.id.selected_group_recyclerview);
        selected_group_recyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Selected members scroll sideways in a strip above the full contact list.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selected_group_recyclerview.setLayoutManager(mLayoutManager);
        selectedGroupMember = new ArrayList<>();
        selectedGroupMemberAdapter = new SelectedGroupMemberAdapter(getApplicationContext(), selectedGroupMember);
        selected_group_recyclerview.setAdapter(selectedGroupMemberAdapter);

        // The create button starts hidden every time the screen is built.
        fabCreateNewGroup.setVisibility(View.GONE);

        contact_list_recyclerview = findViewById(R.id.contact_list_recyclerview);
        contact_list_recyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        contact_list_recyclerview.setLayoutManager(mLayoutManager1);

        // The user's own number from shared preferences is passed to the contact lookup alongside
        // the "Live" flag.
        String my_number=Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");

        handsetContactArrayList=databaseHelper.getContactByFlag("Live",my_number);
        Log.d("***higroupList",""+handsetContactArrayList.size());
        allMemberAdapter=new AllMemberAdapter(getApplicationContext(),handsetContactArrayList);
        contact_list_recyclerview.setAdapter(allMemberAdapter);

    }

    /**
     * f and t are sent as query parameters, so loadFirstPage(0, 20, "all") requests
     * "user?f=0&t=20". The blocking spinner appears before the call and is hidden in onResponse.
     */
    private void loadFirstPage(int f, int t, final String type) {
        showDilog(this);
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> responseCall;

        if (type.equals("search")) {
            Log.d("**json",""+search_value);
            // With f=0, t=20 and search_value "ann" the path becomes "user?f=0&t=20&search=ann".
            String url="user?f="+f+"&t="+t+"&search="+search_value;
            responseCall = apiService.getRegisterUser(App.bolokey,url);
        } else{
            responseCall = apiService.getRegisterUser(App.bolokey, "user?f=" + f + "&t=" + t);
        }

        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hiding before parsing keeps the spinner from staying up when parsing throws.
                pDialog.hide();
                try {
                    // The NullPointerException catch covers a missing body; JSONException comes
                    // from sendResponse failing to parse.
                    String jsonResponse = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnse_firstLoad", "" + jsonResponse);
                    if (type.equals("search")) {
                        // sendResponse only acts on "firstLoad", so a "search_result" key passes
                        // through it with no effect.
                        sendResponse("search_result", "" + jsonResponse);
                    } else {
                        sendResponse("firstLoad", "" + jsonResponse);
                    }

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
     * Expects a JSON array of user objects and throws JSONException if the text is not an array or
     * an entry lacks "_id" or "__v".
     */
    public void sendResponse(String apiKeys, String jsonResp) throws JSONException {
        if (apiKeys.equals("firstLoad")) {
            Log.d("**responseGrop", "" + jsonResp);
            isLoading = false;
            // Clearing first makes each load replace the shared list rather than append to it.
            App.contactPojos_arrylist.clear();
            JSONArray jsonArray = new JSONArray(jsonResp);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String id = jObj.getString("_id");
                // A missing fullname or mobile becomes a single space and a missing profilePic
                // stays null, so only "_id" and "__v" are required.
                String fullname = " ";
                if (jObj.has("fullname"))
                    fullname = jObj.getString("fullname");
                String mobile = " ";
                if (jObj.has("mobile"))
                    mobile = jObj.getString("mobile");
                String v = jObj.getString("__v");
                String profile_image = null;
                if (jObj.has("profilePic"))
                    profile_image = jObj.getString("profilePic");

                ContactPojo contactPojo = new ContactPojo();
                contactPojo.setEmail_id("user@mail.example");
                contactPojo.setName(fullname);
                contactPojo.setv(v);
                contactPojo.setId(id);
                contactPojo.setMobileNo(mobile);
                contactPojo.setPhoto(R.drawable.profile_one);
                contactPojo.setSelected(false);
                contactPojo.setProfile_image(profile_image);
                // Skip the current user's own entry
                if(!mobile.equals(Constants.retrieveSharedPreference(getApplicationContext(),"mobile_number")))
                    App.contactPojos_arrylist.add(contactPojo);

                ival++;
            }

            // A fresh adapter replaces the old one, so later search filtering runs on this new
            // adapter.
            allMemberAdapter=new AllMemberAdapter(getApplicationContext(),handsetContactArrayList);
            contact_list_recyclerview.setAdapter(allMemberAdapter);
            allMemberAdapter.notifyDataSetChanged();
        }
    }

    public void showDilog(Context context) {
        // Each call builds a new dialog and overwrites pDialog, so hide() only reaches the most
        // recent one.
        pDialog = new ProgressDialog(context, R.style.MyTheme);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable drawable = context.getResources().getDrawable(R.drawable.rotate);
        pDialog.setIndeterminateDrawable(drawable);
        // A non-cancelable dialog cannot be dismissed by the user and stays up until hide() runs.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_group_search, menu);
        // Any failure while wiring the search view is logged, and the menu is still returned as
        // inflated.
        try {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search)
                    .getActionView();
            // Links the search view to this activity's searchable configuration from the system
            // search service.
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the search view, since filtering
                    // already happens as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    Log.d("*****textserach",""+query);
                    // Runs on every keystroke, including when the text is cleared to an empty
                    // query.
                    allMemberAdapter.getFilter().filter(query);
                    return true;
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }


}
