/*
 * Shows one channel's details: the header name and image come from the launching intent, and the
 * member list is fetched from the server on create. getLatestChannelUsers passes its reply to
 * sendResponse, which refills the shared App.channelMemberList_arraylist. It also rebuilds
 * update_channel_user as comma-joined id|usertype pairs and shows or hides the admin controls from
 * the current user's own entry. The edit, add-participant and exit actions all wait until
 * update_channel_user is built, because they forward it or rewrite it. Exit sends the member list
 * without the current user through the channel update call. Delete asks the server to delete the
 * channel and, once a reply arrives, drops the local database row; many fields are public static,
 * so each onCreate overwrites what an earlier screen set.
 */
package com.evvevex.bolobolo.createchannel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.fullScreenPhoto.FullScreenImageViewActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.ChannelMemberListAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChannnelDetailActivity extends AppCompatActivity {
    /**
     * Built in onCreate over App.channelMemberList_arraylist; each sendResponse parse refills that
     * list and then notifies this adapter.
     */
    public static ChannelMemberListAdapter channelMemberListAdapter;
    /**
     * Channel id from the selected_channel_id extra; used by the fetch, edit, add, exit and delete
     * calls alike.
     */
    public static String selected_channel_id;
    /**
     * Holds the stored mobile_number preference, not an id; it is sent as invitedUsers in the exit
     * socket event.
     */
    String removedChannel_userId;
    public static ImageView edit_channel_name_image_view;
    /**
     * Current user's id from the login_user_id preference; exit drops the member entry with this
     * id, and delete sends it as the user.
     */
    String _id;
    public static LinearLayout add_participants_layout;
    /**
     * Image file name appended to the image view URL; onStart replaces it when ChannelEdit left a
     * new icon.
     */
    public static String channel_profile_image;
    /**
     * From the selected_channel_admin extra; copied into every member row and passed on to the
     * add-participants screen and to exit.
     */
    public static String channelAdmin;
    /**
     * Set to user or admin from the current user's own row while members are parsed; it starts as
     * admin.
     */
    public static String statuAdminOrNot="admin";
    public SubtitleCollapsingToolbarLayout collapsingToolbarLayout;
    ImageView toolbar_channel_image;
    ChannelPojo model;
    /**
     * Text of the server's users array from the last member fetch, forwarded as-is to the edit and
     * add screens.
     */
    public static String selected_channel_member;
    RecyclerView recyclerView_channelMemberList;

    /**
     * usertype of the member being parsed; each loop pass reads it before using it, so outside the
     * loops it only reflects the last row.
     */
    public static String loginUserStatus="";
    /**
     * Comma-joined id|usertype pairs, e.g. a|admin,b|user; null until a member reply has been
     * parsed, and the edit, add and exit actions test that.
     */
    public static String update_channel_user;


    public static TextView exit,deletechannel;
     /**
      * Comes from the userName extra and may be replaced in onStart by a name left by ChannelEdit.
      */
     public static String channelName;
    DatabaseHelper databaseHelper;

    /**
     * Read from the intent, whereas _id holds the same key's value from preferences.
     */
    public static String login_user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channnel_detail);
                 Toolbar toolbar = findViewById(R.id.toolbar);
          setSupportActionBar(toolbar);
        // setSupportActionBar must run first, otherwise getSupportActionBar has no bar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        exit=findViewById(R.id.exit);
        deletechannel=findViewById(R.id.deletechannel);
        toolbar_channel_image = findViewById(R.id.toolbar_channel_image);
        edit_channel_name_image_view =findViewById(R.id.edit_channel_name);
        add_participants_layout =findViewById(R.id.add_participants_layout);
         databaseHelper = new DatabaseHelper(ChannnelDetailActivity.this);
          _id = Constants.retrieveSharedPreference(ChannnelDetailActivity.this, "login_user_id");
        removedChannel_userId = Constants.retrieveSharedPreference(ChannnelDetailActivity.this, "mobile_number");
        // Any extra may be absent and read as null; setTitle and the TextUtils.isEmpty check below
        // both accept null.
        if (getIntent() != null) {
            Intent intent = getIntent();
            channelName = intent.getStringExtra("userName");
            channel_profile_image =intent.getStringExtra("profile_photo_name");

            selected_channel_id= intent.getStringExtra("selected_channel_id");
            channelAdmin= intent.getStringExtra("selected_channel_admin");
            login_user_id= intent.getStringExtra("login_user_id");
            setTitle(channelName);
            Log.d("**channelAdmin",""+channelAdmin);

        }
        // the members held are another channel's until getLatestChannelUsers answers for this one
        update_channel_user = null;
        // Emptied here as well, so the adapter built below starts with no rows rather than the
        // previous channel's rows.
        App.channelMemberList_arraylist.clear();
        // With no connection no fetch is made, so update_channel_user stays null, and edit, add
        // and exit only show a toast, because onStart does not refetch.
        boolean check = InternetConnectionCheck.isInternetAvailable(ChannnelDetailActivity.this);
        if (!check) {
            Toast.makeText(getApplicationContext(), "Required Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            // Asynchronous: Retrofit delivers the reply later on the main thread, after onCreate
            // has finished setting up the adapter below.
            getLatestChannelUsers(selected_channel_id);
        }
        deletechannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });

        // isEmpty covers both null and empty, so a channel with no image keeps the layout's
        // default; the placeholder and the error image are both the group icon.
        if (!TextUtils.isEmpty(channel_profile_image)) {
            // The URL is the client base plus the view path; for an image x.jpg it ends in
            // type=images&f=x.jpg&bolokey= followed by App.bolokey.
            Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f="+channel_profile_image+"&bolokey="+ App.bolokey).
                    placeholder(R.drawable.group_hd_icon).
                    error(R.drawable.group_hd_icon).
                    into(toolbar_channel_image);
        }
           recyclerView_channelMemberList = findViewById(R.id.channel_memeber_recycler_view);
        recyclerView_channelMemberList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_channelMemberList.setLayoutManager(linearLayoutManager);
        Log.e("Size132132131", "" +App. channelMemberList_arraylist.size());
        // The adapter is handed the shared list itself, which sendResponse later clears and
        // refills in place.
        channelMemberListAdapter = new ChannelMemberListAdapter(ChannnelDetailActivity.this, App.channelMemberList_arraylist);
        recyclerView_channelMemberList.setAdapter(channelMemberListAdapter);
        for (int i = 0; i <= App.channelMemberList_arraylist.size() - 1; i++) {
            model = new ChannelPojo();
            model = App.channelMemberList_arraylist.get(i);
                      }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitClick();
            }
        });
       // Opens the full-screen viewer with the same URL as the header. It reads the static
       // channel_profile_image, so an icon updated in onStart is the one shown.
       toolbar_channel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FullScreenImageViewActivity.class);
                intent.putExtra("chatUserProfile", RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f="+ChannnelDetailActivity.channel_profile_image+"&bolokey="+ App.bolokey);


                intent.putExtra("fromActivity", "group");
                startActivity(intent);
            }
        });
        edit_channel_name_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = InternetConnectionCheck.isInternetAvailable(ChannnelDetailActivity.this);
                // A non-null update_channel_user means a member reply for this channel has been
                // parsed; both failure cases show the connection toast.
                if (check && update_channel_user != null) {
                    Intent intent = new Intent(getApplicationContext(), ChannelEdit.class);
                    intent.putExtra("selected_channel_id", selected_channel_id);
                    intent.putExtra("old_channel_name", channelName);
                    intent.putExtra("channel_image", channel_profile_image);
                    intent.putExtra("selected_channel_members", selected_channel_member);
                    intent.putExtra("old_channel_member", update_channel_user);
                    startActivity(intent);
                    Constants.retrieveSharedPreference(getApplicationContext(), "login_user_id");
                } else {
                    Toast.makeText(ChannnelDetailActivity.this, "Internet Connection Required.", Toast.LENGTH_SHORT).show();
                }
            }
        });
         add_participants_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = InternetConnectionCheck.isInternetAvailable(ChannnelDetailActivity.this);
                // Same gate as the edit action; this screen also receives channelAdmin, which the
                // edit screen does not.
                if (check && update_channel_user != null) {

                    Intent i = new Intent(getApplicationContext(), AddParticipateToChannel.class);
                    i.putExtra("old_channel_member", update_channel_user);
                    i.putExtra("selected_channel_id", selected_channel_id);
                    i.putExtra("old_channel_name", channelName);
                    i.putExtra("channel_image", channel_profile_image);
                    i.putExtra("selected_channel_members", selected_channel_member);
                    i.putExtra("channelAdmin", channelAdmin);
                    startActivity(i);
                } else {
                    Toast.makeText(ChannnelDetailActivity.this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Dispatches on flag: getLatestChannelUsers only logs, myflag parses a member list, and any
     * other flag does nothing. A body that is not a JSON array, or whose first element lacks
     * users, throws out of here before anything is cleared; for example, [] fails at
     * getJSONObject(0).
     */
    public void sendResponse(String flag,String responseBody) throws JSONException {
        JSONArray jsonArray;
         if(flag.equals("getLatestChannelUsers")) {

             Log.d("**responseflagtrue", "" + responseBody);

         }
        else if(flag.equals("myflag")) {
             jsonArray=new JSONArray(responseBody);
             Log.e("jsondta",  "mm :"+jsonArray);
             JSONObject  channelObject = jsonArray.getJSONObject(0);
             JSONArray userJsonarray = channelObject.getJSONArray("users");
             // The users array is kept as text for the edit and add screens and then parsed again
             // from that text below.
             selected_channel_member  = String.valueOf(userJsonarray);
             // Cleared only after the outer parse succeeded, so a malformed reply leaves the
             // previous rows in place.
             App.channelMemberList_arraylist.clear();
             JSONArray jsonArrayGroups;
             // A member missing user, usertype, _id, fullname or mobile throws inside the loop.
             // Rows added before it stay, the rest are skipped, and the adapter is still notified
             // after the catch.
             try {
                 jsonArrayGroups = new JSONArray(selected_channel_member);
                 Log.d("**jsonArrayGroups", "" + jsonArrayGroups);
                 for (int i = 0; i < jsonArrayGroups.length(); i++) {
                     JSONObject jObjG = (JSONObject) jsonArrayGroups.get(i);
                     JSONObject jObj = jObjG.getJSONObject("user");
                     loginUserStatus = jObjG.getString("usertype");
                     String _id = jObj.getString("_id");
                     String channelMemberFullname = jObj.getString("fullname");
                     String channelMemberMobile = jObj.getString("mobile");
                     String channelIcon = "";
                     // profilePic is optional; when it is absent the icon name stays empty.
                     if (jObj.has("profilePic")) {
                         channelIcon = jObj.getString("profilePic");
                     }
                     Log.e("channelMemberFullname", ",." + channelMemberFullname);
                     ChannelPojo channelPojo = new ChannelPojo();
                     channelPojo.set_id(_id);
                     channelPojo.setChannelname(channelMemberFullname);
                     channelPojo.setChannelMemberMobile(channelMemberMobile);
                     channelPojo.setChannelIcon(channelIcon);
                     channelPojo.setIsAdmin(loginUserStatus);
                     channelPojo.setChannelAdmin(channelAdmin);
                     channelPojo.setUserMobileNo(channelMemberMobile);
                     channelPojo.setUserProfilePhoto(channelIcon);
                     channelPojo.setUserServerId(_id);
                     App.channelMemberList_arraylist.add(channelPojo);
                     Log.e("adminId", "" + channelPojo.getIsAdmin());

                     // The current user's row is found by mobile number against the stored
                     // preference, not by id. A plain user loses add, edit and delete; any other
                     // type gets add and edit shown, while delete keeps whatever visibility it
                     // has.
                     if (channelMemberMobile.equals(Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"))) {
                         if (loginUserStatus.equals("user")) {
                             statuAdminOrNot = "user";
                             add_participants_layout.setVisibility(View.GONE);
                             edit_channel_name_image_view.setVisibility(View.GONE);
                             deletechannel.setVisibility(View.GONE);
                         } else {

                             statuAdminOrNot = "admin";
                             add_participants_layout.setVisibility(View.VISIBLE);
                             edit_channel_name_image_view.setVisibility(View.VISIBLE);
                         }
                     }

                     // Example: members a (admin) then b (user) give a|admin, then a|admin,b|user.
                     // The first row overwrites any earlier value; if users is empty the loop
                     // never runs and the previous value remains.
                     if(i==0)
                     {
                         update_channel_user=_id+"|"+loginUserStatus;
                     }
                     else
                     {
                         update_channel_user=update_channel_user+","+_id+"|"+loginUserStatus;
                     }
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }

             // Needed because the list was changed in place after the adapter received it;
             // Retrofit's main-thread callback makes touching the adapter here allowed.
             channelMemberListAdapter.notifyDataSetChanged();
  }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
                // The toolbar's up arrow behaves like the back button; every other item goes to
                // the superclass.
                switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
        }

    /**
     * Applies the collapsed and expanded title styles; collapsingToolbarLayout must already be
     * assigned when this runs.
     */
    private void toolbarTextAppernce() {
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    /**
     * Requests one channel's record, with channelid placed in the path argument, and hands the
     * body text to sendResponse with the myflag flag. A NullPointerException or JSONException is
     * printed and the screen keeps its current rows; a transport failure is only logged.
     */
    private void getLatestChannelUsers(String groupId) {
        Log.d("**respnseBodychannel", "" +groupId);

        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = apiService.getChannelList(App.bolokey, "channel?channelid="+groupId);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBodychannel", "" +responseBody);
                    // Prefixing with "" turns a null string into the text null, which then fails
                    // JSON parsing with a JSONException rather than a NullPointerException.
                    sendResponse("myflag",""+responseBody);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
              @Override
              public void onFailure(Call<ResponseBody> call, Throwable t) {
                  Log.i("***error = ", "error" + t.getMessage());
              }
          });
      }

    @Override
    protected void onStart() {
        super.onStart();
        // ChannelEdit, started from this screen, leaves the new name and icon; they are taken once
        if (!Constants.retrieveSharedPreference(getApplicationContext(), "updatedChannelName").equals("false")) {
            // The name and icon are taken together; the icon preference is read only when a name
            // is pending, and false is the value meaning nothing pending.
            channelName = Constants.retrieveSharedPreference(getApplicationContext(), "updatedChannelName");
            setTitle(channelName);
            channel_profile_image=Constants.retrieveSharedPreference(getApplicationContext(), "updatedChannelIcon");
            Constants.storeSharedPreference(getApplicationContext(), "updatedChannelName", "false");
        }
        // Runs on every start, including the first one right after onCreate, so the header shows
        // any icon taken above.
        if(!TextUtils.isEmpty(channel_profile_image))
        {
            Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f="+channel_profile_image+"&bolokey="+ App.bolokey).
                    placeholder(R.drawable.group_hd_icon).
                    error(R.drawable.group_hd_icon).
                    into(toolbar_channel_image);
         }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("**hi", "hiiigrop");
    }
    /**
     * Asks the server to delete the channel, sending the given mode flag and user id. On any
     * reply, whatever its status, the local row for the channel is deleted once the body has been
     * read; a NullPointerException there skips the deletion. A failure only logs, and the local
     * row stays.
     */
    private void deteleteChannel(String groupId,  final String flag, String userId) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Log.d("**info",""+groupId);
        Log.d("**info",""+channelName);
        Log.d("**info",""+userId);
        Log.d("**info",""+flag);
   Call call = apiService.deteletechannel(App.bolokey, groupId,flag,userId);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseBody = Util.convertTypedBodyToString(response.body());
                    Log.e("**groupDelete", "" + responseBody);
                    // groupId is captured by the callback, so the row removed is the channel the
                    // request named even if the static id changes meanwhile.
                    databaseHelper.deleteChannelId(groupId);
                } catch (NullPointerException e) {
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
     * Leaving is done as a channel update: createChannel gets the channel id, two empty fields,
     * the name, the remaining-member string, the image and the mode. type picks the follow-up:
     * remove goes to sendResponse as remove_member, and anything else goes as makeUserAsAdmin;
     * delete additionally sends delete. The three-argument sendResponse has branches only for
     * remove_member and getLatestGroupUsers.
     */
    private void exitfromgroup(String channelId, String channelName, String channelImage, String members, String mode,final String type,final String getGroupAdmin) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Call call = apiService.createChannel(App.bolokey, channelId,"","",channelName,members,channelImage,mode);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**makeUserAsAdmin", "" + responseBody);
                    if (type.equals("remove")) {
                        sendResponse("remove_member",""+responseBody,getGroupAdmin);
                    } else {
                        sendResponse("makeUserAsAdmin",""+responseBody,getGroupAdmin);
                    }

                    if (type.equals("delete")){
                        sendResponse("delete",""+responseBody,getGroupAdmin);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                catch (JSONException e) {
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
     * remove_member announces the exit over the socket and refetches the members.
     * getLatestGroupUsers parses a users array into App.groupMemberList_arraylist as GroupPOJO
     * rows, each tagged with the admin argument.
     */
    public void sendResponse(final String flag, String responseBody,String admin) throws JSONException {
         JSONArray jsonArray;
     if(flag.equals("remove_member")) {
            Toast.makeText(ChannnelDetailActivity.this, "You exit from channel ", Toast.LENGTH_SHORT).show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", selected_channel_id);
            jsonObject.put("groupName", channelName);
            jsonObject.put("groupCreationDate", "");
            // The payload uses group field names; invitedUsers carries the current user's stored
            // mobile number, and the creation date is left empty.
            jsonObject.put("invitedUsers", removedChannel_userId);
            jsonObject.put("flag", "removeFromGroup");
            App.mSocket.emit("setGroupRefresh", jsonObject);
            // The refetch rebuilds update_channel_user and the visible rows from the server's
            // current member list.
            getLatestChannelUsers(selected_channel_id);
        }
        else if(flag.equals("getLatestGroupUsers")) {
            // Same outer parse as the myflag branch, with the same throw on a malformed reply;
            // here delete's visibility is never changed.
            jsonArray=new JSONArray(responseBody);
             JSONObject  channelObject = jsonArray.getJSONObject(0);
             JSONArray userJsonarray = channelObject.getJSONArray("users");
             selected_channel_member  = String.valueOf(userJsonarray);
            App.groupMemberList_arraylist.clear();
             JSONArray jsonArrayGroups;
             try {
                 jsonArrayGroups = new JSONArray(selected_channel_member);
                 for (int i = 0; i < jsonArrayGroups.length(); i++) {
                 JSONObject jObjG = (JSONObject) jsonArrayGroups.get(i);
                     JSONObject jObj = jObjG.getJSONObject("user");
                     loginUserStatus = jObjG.getString("usertype");
                 String _id = jObj.getString("_id");
                 String groupmembername = jObj.getString("fullname");
                 String groupmobile_number = jObj.getString("mobile");
                 String groupProfileIcon = "";
                 if (jObj.has("profilePic")) {
                     groupProfileIcon = jObj.getString("profilePic");
                  }
                 GroupPOJO groupPOJO = new GroupPOJO();
                 groupPOJO.set_id(_id);
                 groupPOJO.setGroupname(groupmembername);
                 groupPOJO.setGroupMemberMobile(groupmobile_number);
                 groupPOJO.setGroupIcon(groupProfileIcon);
                 groupPOJO.setIsAdmin(loginUserStatus);
                 groupPOJO.setGroupAdmin(admin);
                 groupPOJO.setUserMobileNo(groupmobile_number);
                 groupPOJO.setUserProfilePhoto(groupProfileIcon);
                 groupPOJO.setUserServerId(_id);
              App.groupMemberList_arraylist.add(groupPOJO);
                 if (groupmobile_number.equals(Constants.retrieveSharedPreference(ChannnelDetailActivity.this, "mobile_number"))) {
                     if (loginUserStatus.equals("user")) {
                         statuAdminOrNot = "user";
                         add_participants_layout.setVisibility(View.GONE);
                         edit_channel_name_image_view.setVisibility(View.GONE);
                     } else {
                         statuAdminOrNot = "admin";
                         add_participants_layout.setVisibility(View.VISIBLE);
                         edit_channel_name_image_view.setVisibility(View.VISIBLE);
                     }
                 }
                 // Rebuilt the same way as in the myflag branch, as comma-joined id|usertype pairs
                 // in server order.
                 if(i==0)
                         {
                             update_channel_user=_id+"|"+loginUserStatus;
                         }
                         else
                         {
                             update_channel_user=update_channel_user+","+_id+"|"+loginUserStatus;
                              }
           }
            } catch (JSONException e) {
                 e.printStackTrace();
             }
            channelMemberListAdapter.notifyDataSetChanged();
             Log.d("***Check", "" +App.groupMemberList_arraylist.size());
        }
    }
    /**
     * Confirms before deleting. Yes sends the delete request with mode delete and the current
     * user's id, moves the tab pager to index 2 and finishes at once; finishing does not cancel
     * the request, so its callback can still remove the local row. No only dismisses.
     */
    public void onDeleteClick( ) {
        AlertDialog.Builder alertDialogStores = new AlertDialog.Builder(ChannnelDetailActivity.this);
        alertDialogStores.setTitle("Delete");
        alertDialogStores.setMessage("Are you sure you want to Delete?");
        alertDialogStores.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deteleteChannel(selected_channel_id,"delete",_id);
                        // TabWhatsupActivity.viewPager is a static field, so that screen must have
                        // assigned it before this runs.
                        TabWhatsupActivity.viewPager.setCurrentItem(2);
                        dialog.dismiss();
                        finish();
                        }

                });

        alertDialogStores.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialogStores.show();
    }
    /**
     * Confirms before leaving the channel; the server reply is handled in exitfromgroup.
     */
    public void onExitClick( ) {
        AlertDialog.Builder alertDialogStores = new AlertDialog.Builder(ChannnelDetailActivity.this);
        alertDialogStores.setTitle("Exit");
        alertDialogStores.setMessage("Are you sure you want to Exit?");
        alertDialogStores.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a parsed member list there is nothing to rebuild the remaining
                        // members from, so the action stops with a toast.
                        if (update_channel_user == null) {
                            Toast.makeText(ChannnelDetailActivity.this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String updateString="";
                        String myId=_id;
                                    // Rebuild the "id|type" member list without the current user
                                    List<String> items_admin = Arrays.asList(update_channel_user.split(","));
                                     // Example with myId b and a|admin,b|user,c|user: a and c
                                     // pass, giving ,a|admin,c|user with a leading comma.
                                     for ( int i =0; i<items_admin.size();i++) {
                                        List<String> items1 = Arrays.asList(items_admin.get(i).split("\\|"));
                                        if (items1.size() > 0) {
                                            String idforadmin = items1.get(0);
                                            // Every entry was built in sendResponse as id|type, so
                                            // index 1 is present.
                                            String typeForAdmin = items1.get(1);
                                            if (!idforadmin.equals(myId)) {
                                                updateString=updateString+","+idforadmin+"|"+typeForAdmin;
                                                Log.e("updateString",""+updateString);
                                            }
                                        }
                                     }
                                    // Drop the leading comma
                                    String replacedString=updateString.replaceAll("^.{" + 1 + "}", "");
                                    // The regex drops only the first character, so ,a|admin,c|user
                                    // becomes a|admin,c|user; if the user was the sole member, the
                                    // string is empty and stays empty. Mode update with type
                                    // remove leads to the remove_member handling.
                                    exitfromgroup(selected_channel_id,channelName,channel_profile_image, replacedString,"update","remove",channelAdmin);
                                    dialog.dismiss();
                    }
                });

        alertDialogStores.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialogStores.show();
    }

    }
