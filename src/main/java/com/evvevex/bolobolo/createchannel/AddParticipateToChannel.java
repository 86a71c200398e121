/*
 * Screen for adding contacts to an existing channel. onCreate parses the channel's member string
 * from the intent, a comma-separated list of "id|role" entries, into the list of ids already in
 * the channel. It then lists the local "Live" contacts that are not yet members. On the button
 * press, the ids of the chosen rows are appended as "id|user" entries and sent to the server as a
 * channel update, and the socket is told to refresh the members. Server replies go through
 * sendResponse, chosen by tag. The member-reload reply rebuilds App.channelMemberList_arraylist
 * and static fields of ChannnelDetailActivity, so state is shared through static fields rather
 * than returned.
 */
package com.evvevex.bolobolo.createchannel;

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
import com.evvevex.bolobolo.adapter.AddParticipantChannelAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ContactPojo;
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

public class AddParticipateToChannel extends AppCompatActivity {

    RecyclerView recyclerView_add_participants;
    AddParticipantChannelAdapter addParticipantsAdapter;
    /**
     * Rows shown in the list, filled from local contacts and by the "firstLoad" reply.
     */
    public ArrayList<ContactPojo> addParticipantArraylist;
    String new_participants, old_channel_name, old_channel_member, selected_channel_id = null, channel_image = null, selected_group_member;
    /**
     * user holds the ids already in the channel, parsed from the intent, and is used to filter the
     * contact list. allParticipantsID collects every id that was added as a row.
     */
    ArrayList<String> user = null, allParticipantsID = null;
    /**
     * Overwritten with a comma-joined list of invited mobile numbers in the "addParticipants"
     * branch of sendResponse.
     */
    String newParticipants = "123", channelAdmin;
    DatabaseHelper databaseHelper;
    public static TextView add_participants_button;
    /**
     * Overwritten for each member parsed in the "getLatestChannelUsers" branch, so it ends up
     * holding the usertype of the last member in the reply.
     */
    public static String loginUserStatus = "";
    boolean stauts = false;
    /**
     * statuAdminOrNot is set to "user" or "admin" for the member whose mobile matches the stored
     * mobile number. groupAdmin is copied into every rebuilt member entry.
     */
    public static String groupAdmin,statuAdminOrNot="admin";
    String UniqueID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_participate_to_channel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        UniqueID = Constants.retrieveSharedPreference(getApplicationContext(), "login_user_id");
        Log.e("**method123114", "" + UniqueID);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String channelAdminId = Constants.retrieveSharedPreference(getApplicationContext(), "channelAdmin");
        user = new ArrayList<>();
        allParticipantsID = new ArrayList<>();

        databaseHelper = new DatabaseHelper(getApplicationContext());
        addParticipantArraylist = new ArrayList<ContactPojo>();
        add_participants_button = findViewById(R.id.add_participants_button);
        recyclerView_add_participants = findViewById(R.id.add_participants);
        recyclerView_add_participants.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_add_participants.setLayoutManager(mLayoutManager);
        // stauts becomes true only when the logged-in id equals the stored channel-admin id. It is
        // passed to every adapter built here.
        if (UniqueID.equals(channelAdminId)) {
            stauts = true;
        }
        if (getIntent() != null) {
            old_channel_member = getIntent().getStringExtra("old_channel_member");
            selected_channel_id = getIntent().getStringExtra("selected_channel_id");
            channel_image = getIntent().getStringExtra("channel_image");
            old_channel_name = getIntent().getStringExtra("old_channel_name");
            getIntent().getStringExtra("channelAdmin");
            // Example: "a1|admin,b2|user" is split on commas and then on "|", so user becomes [a1,
            // b2].
            List<String> channelMemberId = Arrays.asList(old_channel_member.split(","));
            for (int i = 0; i < channelMemberId.size(); i++) {
                List<String> memberList = Arrays.asList(channelMemberId.get(i).split("\\|"));
                user.add(memberList.get(0));
            }
        }
        Log.d("***logOldGroupMember", "" + old_channel_member);

        // Runs after user is filled, because it skips any contact whose id is already in that
        // list.
        getUserListWithoutExistingUserAndOwner();
        addParticipantsAdapter = new AddParticipantChannelAdapter(getApplicationContext(), addParticipantArraylist, stauts);
        recyclerView_add_participants.setAdapter(addParticipantsAdapter);

        add_participants_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validation()) {
                    // The chosen rows come from the adapter's static updatechannelMember list.
                    // Example: with old member string "a1|admin" and chosen ids c3 and d4, the
                    // result is "a1|admin,c3|user,d4|user".
                    for (int i = 0; i < AddParticipantChannelAdapter.updatechannelMember.size(); i++) {
                        old_channel_member = old_channel_member + "," + AddParticipantChannelAdapter.updatechannelMember.get(i).getId()+"|"+"user";
                    }
                    // The request runs asynchronously. The socket event below is emitted straight
                    // away, without waiting for the server's reply.
                    AddParticipants(selected_channel_id, old_channel_name, channel_image, old_channel_member, "update");
                    final JSONObject groupNameJsonObj = new JSONObject();
                    try {
                        groupNameJsonObj.put("touser", selected_channel_id);
                        groupNameJsonObj.put("channelName", old_channel_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    App.mSocket.emit("refreshChannelMembers", groupNameJsonObj);
                }
            }
        });
    }
    /**
     * Internet availability is the only check. When there is no connection it shows a toast and
     * returns false, so the click does nothing else.
     */
    public boolean validation() {

        if (InternetConnectionCheck.isInternetAvailable(getApplicationContext())) {
// Internet Available...
        } else {
            Toast.makeText(getApplicationContext(),R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Requests registered users in the range start to end through the "user?f=...&t=..." query.
     * The body goes to sendResponse under the "firstLoad" tag, and parse errors or a
     * NullPointerException are only logged.
     */
    private void loadFirstPage(int start, int end) {
        final APIService chatService =
                RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = chatService.getRegisterUser(App.bolokey, "user?f="+start+"&t="+end);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("**respnse_firstLoad", "" + response);
                try {
                    String data = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnse_firstLoad", "" + data);
                    sendResponse("firstLoad", "" + data);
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
     * Dispatches on tag: "firstLoad", "addParticipants" or "getLatestChannelUsers". Any other tag
     * does nothing. JSON errors are thrown to the caller's catch block.
     */
    public void sendResponse(String tag, String data) throws JSONException {
        if(tag.equals("firstLoad")) {
            String userName = "", userNo = "", v = "", profileImage;
            ContactPojo mContactDTO;
            // Expects a JSON array of user objects. "_id" and "__v" are read with getString and
            // must be present, or the parse stops there. fullname, mobile and profilePic fall back
            // to empty or null.
            JSONArray jr = new JSONArray(data);
            for (int i = 0; i < jr.length(); i++) {
                JSONObject json_data = jr.getJSONObject(i);
                String userID = null;
                userID = json_data.getString("_id");
                if (json_data.has("fullname")) {
                    userName = json_data.getString("fullname");
                } else {
                    userName = "";
                }
                if (json_data.has("mobile")) {
                    userNo = json_data.getString("mobile");
                } else {
                    userNo = "";
                }
                v = json_data.getString("__v");
                if (json_data.has("profilePic")) {
                    profileImage = json_data.getString("profilePic");
                } else {
                    profileImage = null;
                }
                mContactDTO = new ContactPojo();
                mContactDTO.setEmail_id("user@mail.example");
                mContactDTO.setName(userName);
                mContactDTO.setv(v);
                mContactDTO.setId(userID);
                mContactDTO.setMobileNo(userNo);
                mContactDTO.setPhoto(R.drawable.profile_one);
                mContactDTO.setSelected(false);
                mContactDTO.setProfile_image(profileImage);
                allParticipantsID.add(userID);
                addParticipantArraylist.add(mContactDTO);
            }

            // A new adapter is built over the same list, so the rows appended above are shown.
            addParticipantsAdapter = new AddParticipantChannelAdapter(getApplicationContext(), addParticipantArraylist, stauts);
            recyclerView_add_participants.setAdapter(addParticipantsAdapter);
            addParticipantsAdapter.notifyDataSetChanged();
        }else if(tag.equals("addParticipants")) {
            // If the reply is not a JSON object, this throws before any invite is sent.
            Log.d("**addParticipants_json",""+new JSONObject(data));
            // Example: chosen mobiles 9000 and 9001 give "9000,9001". The first entry starts the
            // string and later ones are appended with a comma.
            for(int i=0;i<AddParticipantChannelAdapter.updatechannelMember.size();i++){
                if(i==0){
                    newParticipants=AddParticipantChannelAdapter.updatechannelMember.get(i).getMobileNo();;
                }else{
                    newParticipants=newParticipants+","+AddParticipantChannelAdapter.updatechannelMember.get(i).getMobileNo();;
                }
            }
            Log.d("**newParticipant",""+newParticipants);
            JSONObject groupListObject = new JSONObject();
            groupListObject.put("groupId", selected_channel_id);
            groupListObject.put("groupName", old_channel_name);
            groupListObject.put("groupCreationDate", "");
            groupListObject.put("invitedUsers", newParticipants);
            groupListObject.put("flag", "addParticipants");
            // Tells the socket which mobile numbers were invited to this group.
            App.mSocket.emit("setGroupRefresh", groupListObject);
            Toast.makeText(AddParticipateToChannel.this, "Participant added", Toast.LENGTH_SHORT).show();

            // The reload reply arrives after finish(). That branch only writes App and
            // ChannnelDetailActivity static state, plus this class's static fields.
            getLatestChannelUsers(selected_channel_id);
            finish();
        }else if(tag.equals("getLatestChannelUsers")) {
            String userName = "", userNo = "", userId = "";
            JSONArray jr = new JSONArray(data);
            // only the first channel of the response is used
            JSONObject json_data = jr.getJSONObject(0);
            // The shared list is cleared once the channel is there, so a bad member entry leaves
            // it partly filled.
            App.channelMemberList_arraylist.clear();
            // Reset so the loop below can rebuild it from scratch.
            ChannnelDetailActivity.update_channel_user = null;
            // The users array is turned into a string and parsed again below. Each entry must have
            // a "user" object and a "usertype".
            selected_group_member = String.valueOf(json_data.getJSONArray("users"));

            try {
                JSONArray jsonArrayGroups = new JSONArray(selected_group_member);
                Log.d("**jsonArrayGroups", "" + jsonArrayGroups);
                for(int j=0;j<jsonArrayGroups.length();j++) {
                    JSONObject memberObject = (JSONObject) jsonArrayGroups.get(j);
                    JSONObject jsonUserObject = memberObject.getJSONObject("user");
                    loginUserStatus = memberObject.getString("usertype");
                    userId = jsonUserObject.getString("_id");
                    userName = jsonUserObject.getString("fullname");
                    userNo = jsonUserObject.getString("mobile");
                    String userImage = "";
                    if (jsonUserObject.has("profilePic")) {
                        userImage = jsonUserObject.getString("profilePic");
                    } else {
                        userImage = "";
                    }
                    ChannelPojo channelMember = new ChannelPojo();
                    channelMember.set_id(userId);
                    channelMember.setChannelname(userName);
                    channelMember.setChannelMemberMobile(userNo);
                    channelMember.setChannelIcon(userImage);
                    channelMember.setIsAdmin(loginUserStatus);
                    channelMember.setChannelAdmin(groupAdmin);
                    App.channelMemberList_arraylist.add(channelMember);
                    // For the logged-in user's own entry, a "user" role hides the add-participants
                    // and edit-name views on the detail screen. Any other role marks the user as
                    // admin.
                    if (userNo.equals(Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"))) {
                        if(loginUserStatus.equals("user")) {

                            statuAdminOrNot="user";
                            ChannnelDetailActivity.add_participants_layout.setVisibility(View.GONE);
                            ChannnelDetailActivity.edit_channel_name_image_view.setVisibility(View.GONE);

                        }else {
                            statuAdminOrNot="admin";
                        }
                    }

                    // Rebuilds the member string in the same "id|role" format the intent carries.
                    // Example: "a1|admin,b2|user".
                    if(j==0){
                        ChannnelDetailActivity.update_channel_user=userId+"|"+loginUserStatus;
                    }else{
                        ChannnelDetailActivity.update_channel_user=ChannnelDetailActivity.update_channel_user+","+userId+"|"+loginUserStatus;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if the loop stopped on a bad entry, so the detail list shows whatever
            // members were added.
            ChannnelDetailActivity.channelMemberListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends the full member string as a channel update with a fixed "No Description" text and an
     * empty second argument. The reply is passed to sendResponse under "addParticipants".
     */
    private void AddParticipants(final String channel_id, String channel_name, String profile_picture, String add_members, final String flag) {


        final APIService chatService =
                RetrofitClient.getClient().create(APIService.class);
          Log.d("**updateInfo",""+channel_id);
            Log.d("**updateInfo", "" + channel_name);
            Log.d("**updateInfo", "" + profile_picture);
            Log.d("**updateInfo", "" + add_members);

        // The last argument sent is the literal "update".
        Call<ResponseBody> call = chatService.createChannel(App.bolokey, channel_id, "", "No Description", channel_name, add_members, profile_picture, "update");

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                try {

                    String data = Util.convertTypedBodyToString(response.body());
                    Log.d("**1123123", "" + data);

                    sendResponse("addParticipants", "" + data);

                } catch (JSONException j) {
                    j.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }

    /**
     * The toolbar's home arrow acts like the back button. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the channel by id through the "channel?channelid=" query. The reply goes to
     * sendResponse under "getLatestChannelUsers", and a NullPointerException or JSON error is only
     * logged.
     */
    private void getLatestChannelUsers(String groupId) {

        final APIService chatService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = chatService.getChannelList(App.bolokey, "channel?channelid=" + groupId);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                try {

                    String data = Util.convertTypedBodyToString(response.body());
                    Log.d("responceDsds", "" + data);
                    sendResponse("getLatestChannelUsers", "" + data);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Log.d("**respnseBody", "" + npe.getMessage());
                } catch (JSONException j) {
                    j.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }
    /**
     * Loads the rows the local database returns for flag "Live" and the stored mobile number,
     * leaving out the channel's members (user), then shows them unselected with the default
     * picture.
     */
    public void getUserListWithoutExistingUserAndOwner() {

        String userName = "", userNo = "", userId = "";

        String mobileNumber = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        // Rows from the local database for flag "Live" and the stored mobile number.
        ArrayList<ContactPojo> contactListOfPhone = databaseHelper.getContactByFlag("Live", mobileNumber);
        for (int i = 0; i < contactListOfPhone.size(); i++) {
            userId = contactListOfPhone.get(i).getId();
            userName = contactListOfPhone.get(i).getContactListName();
            userNo = contactListOfPhone.get(i).getMobileNo();
            String profileImage = contactListOfPhone.get(i).getProfile_image();
            // Existing members are skipped, so only non-members become selectable rows.
            if (user.contains(userId)) {
                continue;
            }
            final ContactPojo mContactDTO;
            mContactDTO = new ContactPojo();
            mContactDTO.setEmail_id(" ");
            mContactDTO.setName(userName);
            mContactDTO.setv("");
            mContactDTO.setId(userId);
            mContactDTO.setMobileNo(userNo);
            mContactDTO.setPhoto(R.drawable.profile_one);
            mContactDTO.setSelected(false);
            mContactDTO.setProfile_image(profileImage);
            allParticipantsID.add(userId);
            addParticipantArraylist.add(mContactDTO);
            Log.d("***GroupMember", " " + userName + " " + profileImage + " " + userId + " " + userNo + " ");
        }
        // The adapter is replaced, not updated, so the list shows the newly built rows.
        addParticipantsAdapter = new AddParticipantChannelAdapter(getApplicationContext(), addParticipantArraylist, stauts);
        recyclerView_add_participants.setAdapter(addParticipantsAdapter);
        addParticipantsAdapter.notifyDataSetChanged();

    }
}
