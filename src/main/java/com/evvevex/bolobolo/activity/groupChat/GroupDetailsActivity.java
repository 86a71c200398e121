/*
 * Shows one chat group's icon, title and member list, and lets the current user edit the group,
 * add people, leave it or delete it. onCreate copies the group from the launching intent into
 * static fields, empties the app-wide App.groupMemberList_arraylist that the adapter displays, and
 * asks the server for the members. The reply is parsed in sendResponse, which refills that list,
 * flattens the members into an "id|usertype" string in update_group_user and shows or hides the
 * admin controls by the current user's usertype. Edit, add and exit act only once that string is
 * non-null. Leaving rebuilds the string without the current user, posts it through exitfromgroup,
 * announces the change on App.mSocket and reloads the members; deleting calls the delete endpoint,
 * removes the local database row when the server answers, and closes the screen. onStart applies a
 * name and icon that GroupEdit leaves in shared preferences.
 */
package com.evvevex.bolobolo.activity.groupChat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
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
import com.evvevex.bolobolo.activity.fullScreenPhoto.FullScreenImageViewActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.GroupMemberListAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity.viewPager;
import static com.evvevex.bolobolo.utils.Constants.retrieveSharedPreference;
import static com.evvevex.bolobolo.utils.Constants.storeSharedPreference;
import static com.evvevex.bolobolo.utils.Util.convertTypedBodyToString;

public class GroupDetailsActivity extends AppCompatActivity {

    /**
     * Icon file name of the group, set from the intent and replaced in onStart when an edited icon
     * is pending; it is appended to the image URL and handed to GroupEdit and
     * AddParticipentToGroup.
     */
    public static  String group_profile_image;

    android.widget.ImageView toolbar_group_image;

    RecyclerView recyclerView_groupMemberList;
    /**
     * Adapter over the shared App.groupMemberList_arraylist; both sendResponse overloads refill
     * that same list object in place and then call notifyDataSetChanged on this adapter, so the
     * list must never be swapped for a new one.
     */
    public static GroupMemberListAdapter groupMemberListAdapter;

    public SubtitleCollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * _id is the login_user_id preference: the entry dropped from the member string on exit and
     * the user passed to the delete call. user_id is overwritten while scanning members in
     * onExitClick.
     */
    String user_id,_id;
    /**
     * update_group_user holds the server member list flattened to "id|usertype" entries joined by
     * commas, and is null until a reply is parsed; selected_group_member holds the raw "users"
     * JSON array text. statuAdminOrNot becomes "user" or "admin" once the current user's row is
     * found.
     */
    public static String selected_group_id,update_group_user,login_user_id,selected_group_member,groupName,groupAdmin,statuAdminOrNot="users";
    public static  ImageView edit_group_name_image_view;
    public static LinearLayout add_participants_layout;
    public static TextView exit,deletegroup;
    /**
     * After a member parse this holds the usertype of the last member in the reply, not
     * necessarily the current user's.
     */
    public static String loginUserStatus = "";
    @SuppressWarnings({"unchecked", "deprecation"})

    GroupPOJO model;
    DatabaseHelper databaseHelper;
    public static GroupMemberListAdapter newadd;
    /**
     * Holds the stored mobile number; it is sent as invitedUsers in the socket notice when the
     * user leaves.
     */
    private String removedGroup_userId;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        databaseHelper  = new DatabaseHelper(this);

        toolbar_group_image = findViewById(R.id.toolbar_group_image);
        exit=findViewById(R.id.exit);
        deletegroup=findViewById(R.id.deletegroup);
        edit_group_name_image_view = findViewById(R.id.edit_group_name);
        add_participants_layout = findViewById(R.id.add_participants_layout);
        removedGroup_userId = retrieveSharedPreference(this,"mobile_number");
        _id = retrieveSharedPreference(this, "login_user_id");

        // The extras fill the static group fields that the click handlers, onStart and the member
        // parse read later; a missing extra leaves its field null.
        if(getIntent()!= null )
        {
            Intent intent = getIntent();
            groupName = intent.getStringExtra("userName");
            group_profile_image = intent.getStringExtra("profile_photo_name");
            selected_group_id = intent.getStringExtra("selected_group_id");
            groupAdmin= intent.getStringExtra("selected_group_admin");
            login_user_id = intent.getStringExtra("login_user_id");

            Log.e("Photo_Chipkale ", "-http://203.0.113.10:7000/api/img/view?type=images&f="+group_profile_image);
            setTitle(groupName);
        }
        // the members held are another group's until getLatestGroupUsers answers for this one
        update_group_user = null;
        // Emptying the shared list before the adapter is attached keeps the previous group's rows
        // off screen while the request is pending.
        App.groupMemberList_arraylist.clear();

        // Without a connection no request is made, so update_group_user stays null and edit, add
        // and exit only show the connection toast.
        if(InternetConnectionCheck.isInternetAvailable(this))
        {
            getLatestGroupUsers(selected_group_id);

        } else
        {
            Toast.makeText(getApplicationContext(), "Required Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // An empty or null icon name skips loading and leaves the layout's default image.
        if (!TextUtils.isEmpty(group_profile_image))
        {
            // The base address comes from RetrofitClient.at and the key App.bolokey travels as a
            // query parameter; the placeholder shows while loading and the same drawable replaces
            // a failed load.
            Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f="+group_profile_image+"&bolokey="+App.bolokey).placeholder(R.drawable.group_hd_icon).error(R.drawable.group_hd_icon).into(toolbar_group_image);

        }
        recyclerView_groupMemberList = findViewById(R.id.group_memeber_recycler_view);
        // Tells the RecyclerView that adapter changes never alter its own size, so updates skip a
        // full relayout of the view itself.
        recyclerView_groupMemberList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_groupMemberList.setLayoutManager(linearLayoutManager);

        // The adapter receives the shared list itself; the later clear() and add() calls on it are
        // what it displays after notifyDataSetChanged.
        groupMemberListAdapter = new GroupMemberListAdapter(this,App.groupMemberList_arraylist);
        recyclerView_groupMemberList.setAdapter(groupMemberListAdapter);

        toolbar_group_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FullScreenImageViewActivity.class);
                // The viewer receives the full image URL, built here even when the icon name is
                // empty, together with "group" as its source marker.
                intent.putExtra("chatUserProfile", RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f="+group_profile_image+"&bolokey="+App.bolokey);
                intent.putExtra("fromActivity","group");
                startActivity(intent);
            }
        });

        deletegroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();

            }
            });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitClick();
            }
        });

        edit_group_name_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a connection and a parsed member list are required; GroupEdit receives the
                // current name, icon, raw members JSON and the id|usertype string.
                if (InternetConnectionCheck.isInternetAvailable(GroupDetailsActivity.this) && update_group_user != null) {
                    Intent intent = new Intent(getApplicationContext(), GroupEdit.class);
                    intent.putExtra("selected_group_id",selected_group_id);
                    intent.putExtra("old_group_name",groupName);
                    intent.putExtra("group_image",group_profile_image);
                    intent.putExtra("selected_group_members",selected_group_member);
                    intent.putExtra("old_group_member",update_group_user);
                    startActivity(intent);
                } else {
                    Toast.makeText(GroupDetailsActivity.this,"Internet Connection Required.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        add_participants_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AddParticipentToGroup also receives the groupAdmin extra from the launching
                // intent, in addition to the values GroupEdit gets.
                if (InternetConnectionCheck.isInternetAvailable(GroupDetailsActivity.this) && update_group_user != null) {
                    Intent addM = new Intent(getApplicationContext(), AddParticipentToGroup.class);
                    addM.putExtra("old_group_member", update_group_user);
                    addM.putExtra("selected_group_id", selected_group_id);
                    addM.putExtra("old_group_name", groupName);
                    addM.putExtra("group_image", group_profile_image);
                    addM.putExtra("selected_group_members", selected_group_member);
                    addM.putExtra("groupAdmin", groupAdmin);
                    startActivity(addM);
                }
                else {
                    Toast.makeText(GroupDetailsActivity.this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
                }


            }
        });



    }
    /**
     * Fetches the group's members asynchronously; Retrofit delivers the reply on the main thread,
     * which is why the parse can change view visibility directly.
     */
    private void getLatestGroupUsers(String grId)
    {
        Log.e("grID",grId);
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The endpoint path is passed as a string carrying the group id in its query, alongside
        // App.bolokey.
        Call<ResponseBody> call = apiService.getGroupList(App.bolokey,"group?groupid="+grId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // onResponse also fires for HTTP error statuses; either exception below is only
                // printed, with no retry and no message to the user.
                try {
                    String result = convertTypedBodyToString(response.body());
                    Log.d("**getLatestGroup", "" + result);
                    sendResponse("getLatestGroupUsers","" + result);

                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure is only logged, so update_group_user stays null and edit, add
                // and exit keep refusing to act.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }
    /**
     * Routes replies by request name: "groupUpdated" is only logged, and "getLatestGroupUsers"
     * rebuilds the member list and role-dependent controls.
     */
    public void sendResponse(String from,String response) throws JSONException {

        if (from.equals("groupUpdated"))
        {
            Log.d("**response",""+response);
        }
        else if (from.equals("getLatestGroupUsers"))
        {
            // The reply must be a JSON array whose first object has a "users" array; otherwise the
            // JSONException reaches the caller before the shared list is cleared, leaving it as it
            // was.
            JSONArray jsonArray = new JSONArray(response);

            // Kept as JSON text so it can travel as an intent extra to GroupEdit and
            // AddParticipentToGroup.
            selected_group_member = String.valueOf(jsonArray.getJSONObject(0).getJSONArray("users"));
            App.groupMemberList_arraylist.clear();

            try {
                // Each entry needs a "user" object with _id, fullname and mobile, plus a
                // "usertype" string; a missing key ends the loop, keeping the members added so far
                // and a partial update_group_user.
                JSONArray jsonArrayGroups = new JSONArray(selected_group_member);
                Log.d("**jsonArrayGroups",""+jsonArrayGroups);

                for (int j = 0; j < jsonArrayGroups.length(); j++) {
                    GroupPOJO groupPOJO = new GroupPOJO();
                    JSONObject obj = (JSONObject) jsonArrayGroups.get(j);

                    JSONObject jsonObjectUser = obj.getJSONObject("user");
                    loginUserStatus = obj.getString("usertype");
                    Log.e("isadmin",loginUserStatus);
                    String userId = jsonObjectUser.getString("_id");
                    String groupMemberName = jsonObjectUser.getString("fullname");
                    Log.e("groupMemberFullname",""+groupMemberName);

                    String groupMemberMobile = jsonObjectUser.getString("mobile");
                    String groupMemberProfilePhoto;
                    // profilePic is optional; an empty string is stored when it is absent.
                    if (jsonObjectUser.has("profilePic"))
                    {
                        groupMemberProfilePhoto = jsonObjectUser.getString("profilePic");
                    }else
                    {
                        groupMemberProfilePhoto = "";

                    }

                    groupPOJO.set_id(userId);
                    groupPOJO.setGroupname(groupMemberName);
                    groupPOJO.setGroupMemberMobile(groupMemberMobile);
                    groupPOJO.setGroupIcon(groupMemberProfilePhoto);
                    groupPOJO.setIsAdmin(loginUserStatus);
                    // Every row carries the groupAdmin extra from the intent.
                    groupPOJO.setGroupAdmin(groupAdmin);
                    groupPOJO.setUserMobileNo(groupMemberMobile);
                    groupPOJO.setUserProfilePhoto(groupMemberProfilePhoto);
                    groupPOJO.setUserServerId(userId);

                    App.groupMemberList_arraylist.add(groupPOJO);

                    Log.e("GroupAIzee",""+App.groupMemberList_arraylist.size());
                    // The current user's row is recognised by the stored mobile number, and its
                    // usertype decides which controls show.
                    if (groupMemberMobile.equals(retrieveSharedPreference(getApplicationContext(), "mobile_number")))
                    {
                        // Only the exact usertype "user" hides add and edit; any other value shows
                        // them together with the delete button.
                        if (loginUserStatus.equals("user"))
                        {
                            statuAdminOrNot ="user" ;

                            add_participants_layout.setVisibility(View.GONE);
                            edit_group_name_image_view.setVisibility(View.GONE);
                        }
                        else
                        {
                            statuAdminOrNot ="admin" ;
                            add_participants_layout.setVisibility(View.VISIBLE);
                            edit_group_name_image_view.setVisibility(View.VISIBLE);
                            deletegroup.setVisibility(View.VISIBLE);

                        }
                    }
                    // The first entry starts the string and each later one is appended after a
                    // comma, e.g. members a (admin) and b (user) give "a|admin,b|user".
                    if (j==0)
                    {
                        update_group_user = userId+"|"+loginUserStatus;
                    }
                    else{
                        update_group_user = update_group_user +","+userId+"|"+loginUserStatus;
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error inside the loop, so whatever rows were added get
            // displayed.
            groupMemberListAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves like the back button and the event is reported as
        // handled; other items go to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GroupEdit, started from this screen, leaves the new name and icon; they are taken and shown once
        if (!retrieveSharedPreference(getApplicationContext(),"updatedGroupName").equals("false")) {
            groupName = retrieveSharedPreference(getApplicationContext(),"updatedGroupName");
            setTitle(groupName);
            group_profile_image = retrieveSharedPreference(getApplicationContext(),"updatedGroupIcon");
            storeSharedPreference(getApplicationContext(),"updatedGroupName","false");
            // Unlike onCreate, this load runs even when the icon value is empty; the placeholder
            // and error drawable cover a failed load.
            Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f="+group_profile_image+"&bolokey="+App.bolokey).placeholder(R.drawable.group_hd_icon).error(R.drawable.group_hd_icon).into(toolbar_group_image);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("**hi","hiiigrop");
    }

    /**
     * Asks the server to delete the group for the given user; the local database row is removed
     * only when a response arrives, whatever its HTTP status, and a toast confirms it.
     */
    private void deteleteGroup(String groupId, String type, String userId)

    {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Log.d("**info",""+groupId);
        Log.d("**info",""+groupName);
        Log.d("**info",""+userId);
        Log.d("**info",""+type);


        // Enqueued asynchronously, so onDeleteClick finishes the screen right after this call; the
        // callback still runs later and uses this activity and databaseHelper.
        Call<ResponseBody> call = apiService.deteleteGroup(App.bolokey,groupId,type,userId);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // If converting the body throws a NullPointerException, the local delete and the
                // toast are both skipped.
                try {

                    String result = convertTypedBodyToString(response.body());
                    databaseHelper.deleteGroupId(groupId);
                    Toast.makeText(GroupDetailsActivity.this, "Group deleted", Toast.LENGTH_SHORT).show();

                    Log.e("**groupDelete", ""+result);



                }catch (NullPointerException e)
                {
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
     * Posts the group's new member string through the createGroup endpoint with the given action;
     * the parameters share names with the static fields, so the values passed in are the ones
     * sent. After the reply, type selects which sendResponse branch runs, and user_id is passed
     * along.
     */
    private void exitfromgroup(String selected_group_id, String groupName, final String group_profile_image, String update_group_user, String action, String type, String user_id)

    {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = apiService.createGroup(App.bolokey, selected_group_id, groupName,group_profile_image,update_group_user,action);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = convertTypedBodyToString(response.body());

                    Log.d("**makeUserAsAdmin", "" + result);
                    // For "remove", the reply goes to the remove_member branch, which notifies the
                    // other clients and reloads the members.
                    if (type.equals("remove"))
                    {
                        sendResponse("remove_member", "" + result,user_id);
                    }
                    else
                    {
                        sendResponse("makeUserAsAdmin", "" + result,user_id);
                    }

                    if (type.equals("delete"))
                    {

                        sendResponse("delete", "" + result,user_id);
                    }

                }catch (NullPointerException e)
                {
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
     * Handles replies to the exit request. "remove_member" confirms the exit, tells the other
     * clients over the socket and refetches the members; "getLatestGroupUsers" parses members like
     * the two-argument version.
     */
    public void sendResponse(String from,String response,String user_id) throws JSONException {


        if (from.equals("remove_member"))
        {
            Toast.makeText(this, "You exited from group ", Toast.LENGTH_SHORT).show();

            // The socket payload names the group and, under invitedUsers, the leaving user by the
            // stored mobile number; groupCreationDate is sent empty and the flag marks the event
            // as a removal.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", selected_group_id);
            jsonObject.put("groupName", groupName);
            jsonObject.put("groupCreationDate", "");
            jsonObject.put("invitedUsers", removedGroup_userId);
            jsonObject.put("flag", "removeFromGroup");
            App.mSocket.emit("setGroupRefresh", jsonObject);
            // The refetch answers through the two-argument sendResponse, which rebuilds the shared
            // list and update_group_user.
            getLatestGroupUsers(selected_group_id);

        }
        else if (from.equals("getLatestGroupUsers"))
        {
            // Differs from the two-argument parse in two ways: each row's group admin is the
            // user_id argument instead of the intent's groupAdmin, and the delete button's
            // visibility is left unchanged.
            JSONArray jsonArray = new JSONArray(response);

            selected_group_member = String.valueOf(jsonArray.getJSONObject(0).getJSONArray("users"));
            App.groupMemberList_arraylist.clear();

            try {
                JSONArray jsonArrayGroups = new JSONArray(selected_group_member);

                for (int j = 0; j < jsonArrayGroups.length(); j++) {
                    GroupPOJO groupPOJO = new GroupPOJO();
                    JSONObject obj = (JSONObject) jsonArrayGroups.get(j);

                    JSONObject jsonObjectUser = obj.getJSONObject("user");
                    loginUserStatus = obj.getString("usertype");
                    String userId = jsonObjectUser.getString("_id");
                    String groupMemberName = jsonObjectUser.getString("fullname");
                    String groupMemberMobile = jsonObjectUser.getString("mobile");
                    String groupMemberProfilePhoto;
                    if (jsonObjectUser.has("profilePic")) {
                        groupMemberProfilePhoto = jsonObjectUser.getString("profilePic");
                    } else {
                        groupMemberProfilePhoto = "";

                    }

                    groupPOJO.set_id(userId);
                    groupPOJO.setGroupname(groupMemberName);
                    groupPOJO.setGroupMemberMobile(groupMemberMobile);
                    groupPOJO.setGroupIcon(groupMemberProfilePhoto);
                    groupPOJO.setIsAdmin(loginUserStatus);
                    groupPOJO.setGroupAdmin(user_id);
                    groupPOJO.setUserMobileNo(groupMemberMobile);
                    groupPOJO.setUserProfilePhoto(groupMemberProfilePhoto);
                    groupPOJO.setUserServerId(userId);

                    App.groupMemberList_arraylist.add(groupPOJO);


                    if (groupMemberMobile.equals(retrieveSharedPreference(this, "mobile_number"))) {
                        if (loginUserStatus.equals("user")) {
                            statuAdminOrNot = "user";
                            add_participants_layout.setVisibility(View.GONE);
                            edit_group_name_image_view.setVisibility(View.GONE);
                        } else {
                            statuAdminOrNot = "admin";
                            add_participants_layout.setVisibility(View.VISIBLE);
                            edit_group_name_image_view.setVisibility(View.VISIBLE);
                        }
                    }
                    if (j==0)
                    {
                        update_group_user = userId+"|"+loginUserStatus;
                    }
                    else{
                        update_group_user = update_group_user +","+userId+"|"+loginUserStatus;
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }


            groupMemberListAdapter.notifyDataSetChanged();
            Log.d("***Check", "" + App.groupMemberList_arraylist.size());


        }
    }

    /**
     * Asks for confirmation, then rebuilds the member string without the current user and sends it
     * through exitfromgroup with action "update" and type "remove".
     */
    public void onExitClick()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // A null string means the members were never loaded, so nothing is sent.
                if (update_group_user == null) {
                    Toast.makeText(GroupDetailsActivity.this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
                    return;
                }
                String removable = _id;
                String updateString = "";

                // rebuild the "id|role" member list without the current user
                List<String> memberEntries = Arrays.asList(update_group_user.split(","));
                for (int h = 0; h < memberEntries.size(); h++)
                {
                    // Each entry must be in id|usertype form, as sendResponse writes it, since
                    // get(1) below reads the part after the "|".
                    List<String> separatedUser = Arrays.asList( memberEntries.get(h).split("\\|"));
                    Log.e("separatedUser",""+separatedUser);

                    if (!separatedUser.isEmpty())
                    {
                        // The field user_id is overwritten on every pass, so after the loop it
                        // holds the id of the last entry, and that is the value exitfromgroup
                        // receives.
                        user_id = separatedUser.get(0);
                        String role = separatedUser.get(1);
                        // Entries matching _id are skipped and every other one is appended with a
                        // leading comma, e.g. "a|admin,b|user,c|user" with _id b gives
                        // ",a|admin,c|user", which becomes "a|admin,c|user" below.
                        if (!user_id.equals(removable))
                        {
                            updateString = updateString +","+user_id+"|"+role;
                        }
                    }
                }
                // drop the leading comma
                updateString = updateString.replaceAll("^.{" + 1 + "}", "");
                // If the user was the only member, updateString is empty, the pattern needs one
                // character and does not match, so an empty member string is sent.
                Log.e("updateString", updateString);
                exitfromgroup(selected_group_id,groupName,group_profile_image,updateString,"update", "remove",user_id);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirms, then sends the delete request with the logged-in id, switches the shared tab pager
     * to page 1 and finishes without waiting for the reply.
     */
    public void onDeleteClick()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to Delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)

            {
                deteleteGroup(selected_group_id, "delete", _id);
                // viewPager is the static pager of TabWhatsupActivity and must already have been
                // set there before this runs.
                viewPager.setCurrentItem(1);
                dialog.dismiss();
                finish();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

}
