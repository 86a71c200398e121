/*
 * Lets the user add contacts to an existing group and then refreshes the group's member data that
 * GroupDetailsActivity shows. Current members arrive in an intent extra as a comma-separated
 * "id|type" string, and local "Live" contacts whose ids are in it are left out of the list. On
 * tap, the members selected in AddParticipantsAdapter.updateMember are appended as "id|user", and
 * the whole string is posted to createGroup with action "update". Each server reply goes through
 * sendResponse, keyed by a condition string. "addParticipants" announces the new members over the
 * socket, requests the latest member list and closes the screen. "getLatestGroupUsers" then
 * rebuilds App.groupMemberList_arraylist and GroupDetailsActivity's static fields.
 */
package com.evvevex.bolobolo.activity.groupChat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.AddParticipantsAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddParticipentToGroup extends AppCompatActivity {

    /**
     * Static, so other classes can reach the button while this screen exists.
     */
    public static TextView add_participants_button;
    RecyclerView recyclerView_add_participants;
    AddParticipantsAdapter addParticipantsAdapter;
    public ArrayList<ContactPojo> addParticipantArraylist;
    String selected_group_id=null,group_image=null;
    /**
     * Set to "user" or "admin" when the member whose mobile matches the logged-in user is read in
     * the "getLatestGroupUsers" branch. Otherwise it keeps its last value.
     */
    public static String statuAdminOrNot="admin";
    /**
     * Overwritten for each member in the refresh loop, so after the loop it holds the type of the
     * last member read.
     */
    public static String loginUserStatus="";
    /**
     * Ids of current members, taken from the part of each "id|type" entry before the bar. Used
     * only to exclude them from the candidate list.
     */
    ArrayList<String> memberIds = null;

    //Array list for all contact

    ArrayList<String> allParticipantsID = null;
    DatabaseHelper databaseHelper;

    /**
     * old_group_member starts as the intent's member string and grows as selected members are
     * appended on tap.
     */
    String old_group_member,selected_group_member,old_group_name;

    String newParticipants="123",new_participants;
    /**
     * Copied onto every GroupPOJO built during the refresh.
     */
    public static String groupAdmin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_participent_to_group);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        memberIds = new ArrayList<>();
        allParticipantsID = new ArrayList<>();
        databaseHelper = new DatabaseHelper(getApplicationContext());


        addParticipantArraylist=new ArrayList<>();

        add_participants_button = findViewById(R.id.add_participants_button1);
        recyclerView_add_participants = findViewById(R.id.add_participants);
        recyclerView_add_participants.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_add_participants.setLayoutManager(llm);

        if (getIntent()!=null)
        {
            Intent intent = getIntent();
            old_group_member =   intent.getStringExtra("old_group_member");
            selected_group_id = intent.getStringExtra("selected_group_id");
            group_image = intent.getStringExtra("group_image");
            old_group_name = intent.getStringExtra("old_group_name");
            groupAdmin = intent.getStringExtra("groupAdmin");

            // old_group_member must be present, because split on null throws. Example:
            // "a1|admin,b2|user" gives entries "a1|admin" and "b2|user", so memberIds becomes [a1,
            // b2]. The bar is escaped because split takes a regex, where an unescaped bar means
            // alternation.
            List<String> memberEntries = Arrays.asList(old_group_member.split(","));
            for (int j=0;j<memberEntries.size();j++)
            {
                List<String> idAndType = Arrays.asList(memberEntries.get(j).split("\\|"));
                memberIds.add(idAndType.get(0));
            }
        }


        Log.d("***logOldGroupMember",""+old_group_member);

            // Fills addParticipantArraylist from the local database before the adapter below is
            // attached to the same list.
            getUserListWithoutExistingUserAndOwner();
        addParticipantsAdapter = new AddParticipantsAdapter(getApplicationContext(),addParticipantArraylist);
        recyclerView_add_participants.setAdapter(addParticipantsAdapter);

        add_participants_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks connectivity. With no connection, nothing is appended or sent.
                if(validation())
                {
                    for (int j=0;j<AddParticipantsAdapter.updateMember.size();j++)
                    {
                        // Every new member gets type "user". Example: "a1|admin" with c3 and d4
                        // selected becomes "a1|admin,c3|user,d4|user".
                        old_group_member = old_group_member+","+ AddParticipantsAdapter.updateMember.get(j).getId()+"|user";
                    }
                    // The group id travels in the groupid field of createGroup.
                    AddParticipants(selected_group_id,old_group_name,group_image,old_group_member,"update");
                    // This socket event is sent right after the request is queued, so it goes out
                    // before the server has answered the update.
                    JSONObject msgjsonObj = new JSONObject();
                    try {
                        msgjsonObj.put("touser", selected_group_id);
                        msgjsonObj.put("groupName", old_group_name);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    App.mSocket.emit("refreshGroupMembers", msgjsonObj);

                }
            }
        });

    }

    /**
     * Shows a toast and returns false when no connection is available. Otherwise returns true.
     */
    public boolean validation()
    {
        if (!(InternetConnectionCheck.isInternetAvailable(getApplicationContext())))
        {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_not_available,Toast.LENGTH_SHORT).show();
            return false;
        }
        else
            return true;
    }

    private void loadFirstPage(int f,int t) {

        APIService apiService =
                RetrofitClient.getClient().create(APIService.class);

        Call<ResponseBody> userList = apiService.getRegisterUser(App.bolokey,"user?f="+f+"&t="+t);
        userList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnse_firstLoad",""+respnseBody);
                    sendResponse("firstLoad",""+respnseBody);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // there is no getBody().
                } catch (JSONException je) {
                    // bad JSON. Abort somehow
                    je.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
            }
        });

    }
    /**
     * Runs on Retrofit's callback with the raw body. An unmatched condition does nothing. JSON
     * errors propagate to the caller, which only logs them, so the remaining steps of that branch
     * are skipped.
     */
    public void sendResponse(String condition, String response) throws JSONException {
        if (condition.equals("firstLoad"))
        {
            JSONArray jsonArray=new JSONArray(response);
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String id = jsonObject.getString("_id");
                String name = "";
                if (jsonObject.has("fullname"))
                    name = jsonObject.getString("fullname");
                String mobile = "";
                if (jsonObject.has("mobile"))
                    mobile = jsonObject.getString("mobile");
                String v = jsonObject.getString("__v");
                String profileImage=null;
                if (jsonObject.has("profilePic"))
                    profileImage = jsonObject.getString("profilePic");

                ContactPojo contactPojo = new ContactPojo();
                contactPojo.setEmail_id("contact@mail.example");
                contactPojo.setName(name);
                contactPojo.setv(v);
                contactPojo.setId(id);
                contactPojo.setMobileNo(mobile);
                contactPojo.setPhoto(R.drawable.profile_one);
                contactPojo.setSelected(false);
                contactPojo.setProfile_image(profileImage);

                allParticipantsID.add(id);
                addParticipantArraylist.add(contactPojo);
            }
            addParticipantsAdapter = new AddParticipantsAdapter(getApplicationContext(),addParticipantArraylist);
            recyclerView_add_participants.setAdapter(addParticipantsAdapter);
            addParticipantsAdapter.notifyDataSetChanged();

        }
        else if (condition.equals("addParticipants"))
        {

            // The body must parse as a JSON object. If it does not, no socket event is sent and
            // the screen stays open.
            JSONObject jsonObject = new JSONObject(response);
            Log.d("**addParticipants_json",""+jsonObject);

            // Joins the selected members' mobile numbers with commas. Example: 111 and 222 give
            // "111,222".
            for (int j=0;j<AddParticipantsAdapter.updateMember.size();j++)
            {
                if(j==0){
                    newParticipants = AddParticipantsAdapter.updateMember.get(j).getMobileNo();

                }else {
                    newParticipants = newParticipants+","+ AddParticipantsAdapter.updateMember.get(j).getMobileNo();
                }
            }
            Log.d("**newParticipant",""+newParticipants);

            // Tells the other clients that members were added, with an empty creation date and the
            // invited mobiles.
            JSONObject socketObject = new JSONObject();
            socketObject.put("groupId",selected_group_id);
            socketObject.put("groupName",old_group_name);
            socketObject.put("groupCreationDate","");
            socketObject.put("invitedUsers",newParticipants);
            socketObject.put("flag","addParticipants");
            App.mSocket.emit("setGroupRefresh",socketObject);
            Toast.makeText(this,"Participant added",Toast.LENGTH_SHORT).show();

            // The member request is only queued here. finish() closes this screen before the reply
            // arrives, so the reply writes into GroupDetailsActivity's static views and adapter,
            // not this screen.
            getLatestGroupUsers(selected_group_id);

            finish();
        }
        else if (condition.equals("getLatestGroupUsers"))
        {
            // An empty array makes getJSONObject(0) throw before the shared list is cleared, so
            // the list keeps its members.
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            App.groupMemberList_arraylist.clear();

            // Reset so the loop below rebuilds the member string from scratch. The i == 0 case
            // starts it again.
            GroupDetailsActivity.update_group_user=null;

            selected_group_member = String.valueOf(jsonObject.getJSONArray("users"));
            try {
                // The inner catch means a malformed member stops the loop but still lets the
                // adapter be notified with the members read so far.
                final JSONArray jsonArrayGroups = new JSONArray(selected_group_member);

                Log.d("**jsonArrayGroups",""+jsonArrayGroups);
                for(int i = 0; i < jsonArrayGroups.length(); i++){
                    final JSONObject member = (JSONObject)jsonArrayGroups.get(i);
                    final JSONObject obj = member.getJSONObject("user");

                    loginUserStatus = member.getString("usertype");


                    String _id =obj.getString("_id");
                    String fullname = obj.getString("fullname");
                    String mobileNo = obj.getString("mobile");
                    String groupIcon = "";

                    if (obj.has("profilePic"))
                        groupIcon = obj.getString("profilePic");

                    GroupPOJO groupPOJO=new GroupPOJO();

                    groupPOJO.set_id(_id);
                    groupPOJO.setGroupname(fullname);
                    groupPOJO.setGroupMemberMobile(mobileNo);
                    groupPOJO.setGroupIcon(groupIcon);
                    groupPOJO.setIsAdmin(loginUserStatus);
                    groupPOJO.setGroupAdmin(groupAdmin);

                    App.groupMemberList_arraylist.add(groupPOJO);


                    String mobile_no = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");

                    // Only the logged-in user's own entry changes the controls. Type "user" hides
                    // the add and edit controls on GroupDetailsActivity. Type "admin" records the
                    // status but does not show them again.
                    if (mobileNo.equals(mobile_no)){
                        if(loginUserStatus.equals("user")){
                            statuAdminOrNot = "user";
                            GroupDetailsActivity.add_participants_layout.setVisibility(View.GONE);
                            GroupDetailsActivity.edit_group_name_image_view.setVisibility(View.GONE);
                        }
                        else{
                            statuAdminOrNot = "admin";

                        }
                    }

                    // Builds the same "id|type" format as the intent's member string. Example:
                    // members x (admin) and y (user) give "x|admin,y|user".
                    if (i==0)
                        GroupDetailsActivity.update_group_user=_id+"|"+loginUserStatus;
                    else
                        GroupDetailsActivity.update_group_user=GroupDetailsActivity.update_group_user+","+_id+"|"+loginUserStatus;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter belongs to GroupDetailsActivity and shows App.groupMemberList_arraylist,
            // which was cleared and refilled above.
            GroupDetailsActivity.groupMemberListAdapter.notifyDataSetChanged();
        }

    }

    //<<<<<<<<<<<<<<<<<<Hear We Are Calling api for groupCreate and some other data required	<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void AddParticipants(String groupId, String updateName,String groupIcon,String updateInfo,String action){
        // Sends the group id, name, icon, the full member string and the action to createGroup,
        // then hands the reply to sendResponse("addParticipants"). A failure is only logged, so no
        // socket event is sent and the screen stays open.
        APIService apiService = RetrofitClient.getClient().create(APIService.class);

        Log.d("**updateInfo",""+groupId);
        Log.d("**updateInfo",""+updateName);
        Log.d("**updateInfo",""+groupIcon);
        Log.d("**updateInfo",""+updateInfo);

        Call<ResponseBody> groupCreate = apiService.createGroup(App.bolokey, groupId,updateName,groupIcon,updateInfo,action);

        groupCreate.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**1",""+respnseBody);
                    sendResponse("addParticipants",""+respnseBody);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // there is no getBody().
                } catch (JSONException je) {
                    // bad JSON. Abort somehow
                    je.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = " , "error"+t.getMessage());
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // Closes the screen exactly as the back button would.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getLatestGroupUsers(String selected_group_id) {
        APIService apiService =
                RetrofitClient.getClient().create(APIService.class);

        // Queries "group?groupid=<id>". The reply must be a JSON array whose first element holds a
        // "users" array, each entry with "usertype" and a "user" object.
        Call<ResponseBody> getGroupList = apiService.getGroupList(App.bolokey, "group?groupid="+selected_group_id);

        getGroupList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody", "" + respnseBody);
                    sendResponse("getLatestGroupUsers",""+respnseBody);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // there is no getBody().
                } catch (JSONException je) {
                    // bad JSON. Abort somehow
                    je.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
            }
        });

    }

    /**
     * Builds the candidates from contacts flagged "Live", with the user's own mobile number passed
     * as the second argument, leaving out the group's members (memberIds). Every copy starts
     * unselected, and its id is also recorded in allParticipantsID.
     */
    public void getUserListWithoutExistingUserAndOwner(){


        // The user's own mobile number goes to getContactByFlag together with the "Live" flag.
        String mobileNumber = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        ArrayList<ContactPojo> contactPojoArrayList = databaseHelper.getContactByFlag("Live", mobileNumber);
        for (int i=0;i<contactPojoArrayList.size();i++)
        {
            String contactId = contactPojoArrayList.get(i).getId();
            String contactName = contactPojoArrayList.get(i).getContactListName();
            String contactNum = contactPojoArrayList.get(i).getMobileNo();
            String contactImage = contactPojoArrayList.get(i).getProfile_image();
            // Current members are skipped. Example: contacts a1 and c3 with memberIds [a1, b2]
            // list only c3.
            if (memberIds.contains(contactId))
                continue;

            ContactPojo contactPojo=new ContactPojo();
            // The email and v fields are not read from the database, so they get blank values.
            contactPojo.setEmail_id(" ");
            contactPojo.setName(contactName);
            contactPojo.setv("");
            contactPojo.setId(contactId);
            contactPojo.setMobileNo(contactNum);
            contactPojo.setPhoto(R.drawable.profile_one);
            contactPojo.setSelected(false);
            contactPojo.setProfile_image(contactImage);

            allParticipantsID.add(contactId);

            addParticipantArraylist.add(contactPojo);

            Log.d("***GroupMember"," "+contactName+" "+contactImage+" "+contactId+" "+contactNum+" ");

        }
        // Attaches an adapter over the filled list so the rows appear once the screen opens.
        addParticipantsAdapter = new AddParticipantsAdapter(getApplicationContext(),addParticipantArraylist);
        recyclerView_add_participants.setAdapter(addParticipantsAdapter);
        addParticipantsAdapter.notifyDataSetChanged();


    }

}
