/*
 * Shows a channel's members in a RecyclerView and gives each member row an options dialog for
 * messaging that member, removing them or deleting the channel. Removing a member rebuilds the
 * comma-separated "id|status" string kept in ChannnelDetailActivity.update_channel_user without
 * that member and sends it to the server through createChannel with "update". After that it emits
 * a socket refresh and fetches the members again. That fetch refills
 * App.channelMemberList_arraylist, sets the viewer's admin or user state on ChannnelDetailActivity
 * and redraws that activity's adapter. Deleting the channel calls the delete endpoint, removes the
 * channel from the local database and reloads the user's channel list into local storage.
 */
package com.evvevex.bolobolo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.createchannel.ChannnelDetailActivity;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * Rows come from mFilteredList. The constructor points it at the same list object the caller
 * passed, so changes the caller makes to that list show after notifyDataSetChanged.
 */
public class ChannelMemberListAdapter extends RecyclerView.Adapter<ChannelMemberListAdapter.RecyclerViewHolder> {
    public Activity context;
    private Dialog menuOptionDilog;
    ViewGroup mainGroup;
    private String contact_name;
    /**
     * Set on every bind from the "login_user_id" preference. It is the admin argument sent when
     * the channel is deleted.
     */
    String _id;
    /**
     * Recreated on every bind. The delete callback uses whichever instance the most recent bind
     * created.
     */
    DatabaseHelper databaseHelper;
    private ArrayList<ChannelPojo> arrayList;
    private ArrayList<ChannelPojo> mFilteredList;
    /**
     * Reset on every bind. The "firstLoad" response fills it with the channels that include the
     * viewer's own mobile number.
     */
    ArrayList<ChannelPojo> ChannelMemberArrayList;
    private String selected_group_member;
    ArrayList<ChannelPojo> offlineChannelArrayList;
    /**
     * Mobile number of the member whose dialog was opened last. It is sent as "invitedUsers" in
     * the socket event after a removal.
     */
    private String removedGroup_userId;
    /**
     * Static, so all instances share it. It holds the usertype of the member parsed most recently.
     */
    private static String loginUserStatus = "";

    public ChannelMemberListAdapter(Activity context, ArrayList<ChannelPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;

    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override

    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final ChannelPojo model = mFilteredList.get(position);
        String channelAdminId = Constants.retrieveSharedPreference(context, "channelAdmin");
        String  login_UserId = Constants.retrieveSharedPreference(context, "login_user_id");

        holder.group_member_name.setText(model.getChannelname());
        holder.group_member_status.setText(model.getChannelMemberMobile());
        // These lists and the database helper are replaced on every bind, so each one reflects
        // only the latest bind.
        ChannelMemberArrayList = new ArrayList<>();
        offlineChannelArrayList = new ArrayList<>();
        databaseHelper = new DatabaseHelper(context);

        final String profile_photo_name = model.getChannelIcon();
        _id = Constants.retrieveSharedPreference(context, "login_user_id");
        Log.e("channelAdmin","--"+channelAdminId+"--"+login_UserId);
        // getIsAdmin must not be null. Only the exact value "admin" shows the badge. INVISIBLE
        // hides the badge but keeps its space, so rows stay aligned.
        if (model.getIsAdmin().equals("admin")) {

            holder.groupAdminName.setVisibility(View.VISIBLE);
        } else {

            holder.groupAdminName.setVisibility(View.INVISIBLE);
        }


        // A null or empty icon name falls through to the default image.
        if (!TextUtils.isEmpty(profile_photo_name)) {
            Picasso.get()
                    .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile"+"&f="+ model.getChannelIcon())
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(holder.groupMember_icon);


        } else {
            // Cancelling stops a pending load started for the holder's previous row from
            // overwriting the default image after recycling.
            Picasso.get().cancelRequest(holder.groupMember_icon);
            holder.groupMember_icon.setImageResource(R.drawable.default_profile);
        }
        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no options for the logged-in user's own entry
                if (!Constants.retrieveSharedPreference(context, "mobile_number").equals(model.getChannelMemberMobile())) {

                    optionsDilog(model);
                }

            }
        });


    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mainGroup = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.group_member_list, parent, false);
        RecyclerViewHolder mainHolder = new RecyclerViewHolder(mainGroup);
        return mainHolder;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView group_member_status;
        public TextView group_member_name;
        LinearLayout linear_layout;
        CircleImageView groupMember_icon;
        LinearLayout groupAdminName;

        public RecyclerViewHolder(View view) {
            super(view);
            group_member_name = view.findViewById(R.id.group_member_name);
            group_member_status = view.findViewById(R.id.group_member_status);
            linear_layout = view.findViewById(R.id.group_linear_layout);
            groupMember_icon = view.findViewById(R.id.groupMember_icon);


            groupAdminName = view.findViewById(R.id.groupAdminName);

        }
    }


    /**
     * Builds a new dialog on each call and keeps it in menuOptionDilog, so the click handlers and
     * sendResponse can dismiss it.
     */
    public void optionsDilog(final ChannelPojo model) {

        menuOptionDilog = new Dialog(context);
        menuOptionDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuOptionDilog.setContentView(R.layout.option_menu_item);


        final TextView sendMessage = menuOptionDilog.findViewById(R.id.message_contact);
        final TextView deleteGroup = menuOptionDilog.findViewById(R.id.deletegroup);
        deleteGroup.setText("Delete channel");
        final TextView remove_contact = menuOptionDilog.findViewById(R.id.remove_contact);
        final TextView make_group_admin = menuOptionDilog.findViewById(R.id.make_group_admin);
        make_group_admin.setText("Make channel admin");
        sendMessage.setText("Message " + model.getChannelname());
        remove_contact.setText("Remove " + model.getChannelname());
        removedGroup_userId = model.getChannelMemberMobile();


        // statuAdminOrNot is set by the "getLatestGroupUsers" branch of sendResponse. For "user",
        // only the message option is left visible.
        if(ChannnelDetailActivity.statuAdminOrNot.equals("user")) {
            remove_contact.setVisibility(View.GONE);
            make_group_admin.setVisibility(View.GONE);
            deleteGroup.setVisibility(View.GONE);

        }

        Log.d("***groupName", model.getChannelname() + model.getChannelIcon() + model.get_id());
        Log.d("***groupName", model.getUserMobileNo() + model.getUserServerId() + model.getChannelname());

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK is set because context is held only as an Activity reference used to
                // start MainActivity.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userName", model.getChannelname());
                intent.putExtra("profilePageStatus", "UserProfileDetails");
                intent.putExtra("profile_photo", model.getChannelIcon());
                intent.putExtra("selected_user_id", model.getUserMobileNo());
                intent.putExtra("profile_photo_name", model.getChannelIcon());
                intent.putExtra("isUserBlock", "00");
                intent.putExtra("toUserServerId", model.get_id());

                context.startActivity(intent);
                menuOptionDilog.dismiss();
            }
        });
        remove_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, validation shows a toast and nothing is sent, but the dialog is
                // still dismissed below.
                if(validation()){
                    Log.d("***groupName", model.getChannelname() + model.getChannelIcon() + model.get_id());

                    String channelUserId = model.get_id();


                    // update_channel_user has the form "id|status,id|status". For example,
                    // removing b from "a|admin,b|user,c|user" builds ",a|admin,c|user".
                    List<String> getChannelUsersList = Arrays.asList(ChannnelDetailActivity.update_channel_user.split(","));
                    String updatedChannelUsersList="";
                    for (int i = 0; i < getChannelUsersList.size(); i++) {
                        int sublistLength = 0;
                        List<String> users = Arrays.asList(getChannelUsersList.get(i).split("\\|"));
                        sublistLength = users.size();

                        // The break means this body runs once per entry. users.get(1) needs every
                        // entry to contain a "|", or it throws.
                        for (int j = 0; j < sublistLength; j++) {
                            String getUserId = users.get(0);
                            String getUserStatus = users.get(1);

                            if (!getUserId.equals(channelUserId)) {
                                updatedChannelUsersList = updatedChannelUsersList + "," + getUserId + "|" + getUserStatus;

                            }
                            // each entry is "id|status", so it is handled only once
                            break;
                        }
                    }

                    int position = 0;
                    // The regex strips the first (0 + 1) = 1 character, the leading comma, so
                    // ",a|admin,c|user" becomes "a|admin,c|user". An empty string stays empty.
                    String user_data = updatedChannelUsersList.replaceAll("^.{" + (position + 1) + "}", "");

                    //Remove groupmember
                    makeUserAdmin(ChannnelDetailActivity.selected_channel_id, ChannnelDetailActivity.channelName, ChannnelDetailActivity.channel_profile_image, user_data, "update", "remove", model.getChannelAdmin());

                }

                menuOptionDilog.dismiss();
            }
        });
        // Runs after the status check, so the admin option is hidden for every viewer.
        make_group_admin.setVisibility(View.GONE);

        deleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the delete request. The login user id from _id is sent
                // as the admin.
                menuOptionDilog.dismiss();
                deteleteChannel(ChannnelDetailActivity.selected_channel_id, "delete", _id);
            }
        });
        menuOptionDilog.show();
    }

    /**
     * Returns false and shows a toast when no connection is available. Otherwise it returns true.
     */
    public boolean validation() {
        if (!InternetConnectionCheck.isInternetAvailable(context)) {

            Toast.makeText(context, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;
    }

    /**
     * Sends the channel id, name, icon and member string to createChannel, with an empty third
     * argument, a fixed description and "update". type only picks the response branch: "remove"
     * leads to "remove_member", anything else to "makeUserAsAdmin".
     */
    private void makeUserAdmin(String groupId, String groupName, String groupIcon, String members, final String admin_type, final String type, final String getGroupAdmin) {

        APIService service = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = service.createChannel( App.bolokey, groupId, "" ,"this is default description",groupName,members,groupIcon,"update");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A NullPointerException or JSONException here is only printed, so the user sees
                // no message and no refresh happens.
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**makeUserAsAdmin", "" + respnseBody);
                    if (type.equals("remove")) {
                        sendResponse("remove_member", "" + respnseBody, getGroupAdmin);
                    } else {
                        sendResponse("makeUserAsAdmin", "" + respnseBody, getGroupAdmin);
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
     * Dispatches on type. "makeUserAsAdmin" and "remove_member" both end by refetching the
     * members. "getLatestGroupUsers" parses that fetch. Any other type does nothing.
     */
    public void sendResponse(String type, String respnseBody, String getGroupAdmin) throws JSONException {

        if (type.equals("makeUserAsAdmin")) {
            Toast.makeText(context, "New admin added", Toast.LENGTH_SHORT).show();
            menuOptionDilog.dismiss();

            getLatestChannelUsers(ChannnelDetailActivity.selected_channel_id);

        } else if (type.equals("remove_member")) {
            Toast.makeText(context, "user removed ", Toast.LENGTH_SHORT).show();
            menuOptionDilog.dismiss();
            // The socket event carries the channel id and name, an empty creation date, the
            // removed member's mobile and the "removeFromGroup" flag. It is emitted before the
            // member list is refetched.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelId", ChannnelDetailActivity.selected_channel_id);
            jsonObject.put("channelName", ChannnelDetailActivity.channelName);
            jsonObject.put("channelCreationDate", "");
            jsonObject.put("invitedUsers", removedGroup_userId);
            jsonObject.put("flag", "removeFromGroup");

            App.mSocket.emit("setChannelRefresh", jsonObject);
            getLatestChannelUsers(ChannnelDetailActivity.selected_channel_id);


        } else if (type.equals("getLatestGroupUsers")) {
            // Expects a JSON array whose first object has a "users" array. The loop over l runs
            // exactly once.
            JSONArray array = new JSONArray(respnseBody);
            for (int l = 0; l < 1; l++) {

                final JSONArray groupUserJsonArray = array.getJSONObject(0).getJSONArray("users");

                selected_group_member = String.valueOf(groupUserJsonArray);
                // Cleared before refilling, so the shared list is replaced rather than appended
                // to.
                App.channelMemberList_arraylist.clear();
                // A JSONException partway through stops parsing. The list and update_channel_user
                // keep only the entries read so far, and the adapter is still redrawn.
                try {
                    final JSONArray jsonArray = new JSONArray(selected_group_member);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                       JSONObject getusersObject = jsonObject.getJSONObject("user");
                        loginUserStatus = jsonObject.getString("usertype");

                        String group_server_id = getusersObject.getString("_id");
                        String group_member_name = getusersObject.getString("fullname");
                        String getChannelMobile = getusersObject.getString("mobile");
                        String getUserProfilePhoto = "";
                        // "profilePic" is optional and defaults to "".
                        if (getusersObject.has("profilePic")) {
                            getUserProfilePhoto = getusersObject.getString("profilePic");
                        }


                        ChannelPojo groupManageModel = new ChannelPojo();
                        groupManageModel.set_id(group_server_id);
                        groupManageModel.setChannelname(group_member_name);
                        groupManageModel.setChannelMemberMobile(getChannelMobile);
                        groupManageModel.setChannelIcon(getUserProfilePhoto);
                        groupManageModel.setIsAdmin(loginUserStatus);
                        // When called from getLatestChannelUsers, getGroupAdmin is "".
                        groupManageModel.setChannelAdmin(getGroupAdmin);
                        groupManageModel.setUserMobileNo(getChannelMobile);
                        groupManageModel.setUserProfilePhoto(getUserProfilePhoto);
                        groupManageModel.setUserServerId(group_server_id);
                        App.channelMemberList_arraylist.add(groupManageModel);
                        final String myMobile = Constants.retrieveSharedPreference(context, "mobile_number");
                        // Only the row matching the viewer's mobile changes the activity's state.
                        // Any usertype other than "user" counts as admin and shows the
                        // add-participants and edit controls.
                        if (getChannelMobile.equals(myMobile)) {
                            if (loginUserStatus.equals("user")) {
                                ChannnelDetailActivity.statuAdminOrNot = "user";
                                ChannnelDetailActivity.add_participants_layout.setVisibility(View.GONE);
                                ChannnelDetailActivity.edit_channel_name_image_view.setVisibility(View.GONE);
                            } else {
                                ChannnelDetailActivity.statuAdminOrNot = "admin";
                                ChannnelDetailActivity.add_participants_layout.setVisibility(View.VISIBLE);
                                ChannnelDetailActivity.edit_channel_name_image_view.setVisibility(View.VISIBLE);

                            }
                        }
                        // Rebuilds the member string with no leading comma. For example, members A
                        // (admin) then B (user) give "A|admin,B|user", and the removal code
                        // matches against these same _id values.
                        if (i == 0) {
                            ChannnelDetailActivity.update_channel_user = group_server_id + "|" + loginUserStatus;
                        } else {
                            ChannnelDetailActivity.update_channel_user = ChannnelDetailActivity.update_channel_user + "," + group_server_id + "|" + loginUserStatus;
                        }

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Redraws the activity's member adapter, which may be a different instance from this
            // one.
            ChannnelDetailActivity.channelMemberListAdapter.notifyDataSetChanged();
            Log.d("***Check", "" + App.channelMemberList_arraylist.size());
        }
    }

    /**
     * Requests the member list for one channel through the "channel?channelid=" query. The parsing
     * branch is passed an empty admin value.
     */
    private void getLatestChannelUsers(String getGroupid) {

        APIService service = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = service.getChannelList(App.bolokey, "channel?channelid="+getGroupid);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody0.132", "" + respnseBody);
                    sendResponse("getLatestGroupUsers", "" + respnseBody, "");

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
     * onResponse runs for any HTTP response. The local channel row is deleted and the channel list
     * reloaded once the body string has been read.
     */
    private void deteleteChannel(final String groupId, final String status, String admin) {

        APIService service = RetrofitClient.getClient().create(APIService.class);
        Log.d("**info",""+groupId);
        Log.d("**info",""+ChannnelDetailActivity.channelName);
        Log.d("**info",""+admin);
        Log.d("**info",""+status);
        Call<ResponseBody> call = service.deteletechannel(App.bolokey, groupId, status, admin);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.e("**groupDelete", "" + respnseBody);

                    databaseHelper.deleteChannelId(groupId);
                    loadFirstPage();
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
     * Fetches every channel returned for the viewer's stored mobile number and passes the body to
     * the "firstLoad" branch.
     */
    private void loadFirstPage() {

        APIService service = RetrofitClient.getClient().create(APIService.class);
        String myMobile = Constants.retrieveSharedPreference(context, "mobile_number");
        Log.d("**Mymobille",""+myMobile);
        Call<ResponseBody> call = service.getChannelList(App.bolokey,  "channel?mobile="+myMobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("**11213channelList", "" + response);
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnsechannelList", "" + respnseBody);
                    sendResponse("firstLoad", "" + respnseBody);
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
     * For "firstLoad", each channel needs "_id", "channelname", "ownerid", "channelStartDate",
     * "channeldesc", "__v" and "users", or a JSONException goes to the caller's catch. A channel
     * is stored once for each of its user entries that carry the viewer's mobile.
     */
    public void sendResponse(String type, String respnseBody) throws JSONException {
        if (type.equals("firstLoad")) {
            Log.d("**firstLoadList", "" + respnseBody);
            ChannelMemberArrayList.clear();
            final JSONArray resposnseArray = new JSONArray(respnseBody);
            int resposnseArrayLength = resposnseArray.length();
            for (int l = 0; l < resposnseArrayLength; l++) {


                final JSONObject obj = resposnseArray.getJSONObject(l);
                String get_ID = obj.getString("_id");
                String channelname = obj.getString("channelname");
                String ownerid = obj.getString("ownerid");
                String channelStartDate = obj.getString("channelStartDate");
                String channeldesc = obj.getString("channeldesc");


                String channelDpUrl = "";
                if (obj.has("channelIcon")) {
                    channelDpUrl = obj.getString("channelIcon");
                }
                Log.e("admin1111", obj.getString("ownerid"));
                String __v = obj.getString("__v");
                String users = String.valueOf(obj.getJSONArray("users"));
                //Get channelsUser
                final JSONArray groupUserJsonArray = obj.getJSONArray("users");
                String myMobile = Constants.retrieveSharedPreference(context, "mobile_number");
                int sublistLength = groupUserJsonArray.length();
                for (int k = 0; k < sublistLength; k++) {
                    JSONObject usersListObject = groupUserJsonArray.getJSONObject(k);
                    // Entries whose "user" is missing or null are skipped.
                    if (!usersListObject.isNull("user")) {
                        Log.e("usersss123", "" + usersListObject);
                        JSONObject userJsonObject = usersListObject.getJSONObject("user");
                        String login_user_id = Constants.retrieveSharedPreference(context, "login_user_id");
                        String mobileNumber = userJsonObject.getString("mobile");
                        if(mobileNumber.equals(myMobile)){
                                ChannelPojo channelPojo = new ChannelPojo();
                                channelPojo.setUser_id(login_user_id);
                                channelPojo.set_id(get_ID);
                                channelPojo.setChannelname(channelname);
                                channelPojo.setChannelIcon(channelDpUrl);
                                channelPojo.setDescription(channeldesc);

                                channelPojo.setChannelStartDate(channelStartDate);
                                channelPojo.setOwnerid(ownerid);
                                channelPojo.setUsers(users);
                                channelPojo.set__v(__v);
                                ChannelMemberArrayList.add(channelPojo);
                                Log.e("size132132",""+ChannelMemberArrayList.size());
                                databaseHelper.insertChannelList(channelPojo);
                        }

                    }

                }




            }
            // After the inserts, the stored channel list for the logged-in user is read from the
            // database.
            String loginUserId = Constants.retrieveSharedPreference(context, "login_user_id");
            databaseHelper.getChannelOfflineList(loginUserId);

        }
    }
}
