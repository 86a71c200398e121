/*
 * Lists the members of a group chat in a RecyclerView and lets the viewer act on another member
 * through a popup menu: open a one-to-one chat, remove the member, make them admin, or delete the
 * group. Removing and promoting both rebuild a comma-separated "userId|role" string held in static
 * fields of GroupDetailsActivity. They send that string to the server through the group-update
 * call and then fetch the member list again. The fetch refills App.groupMemberList_arraylist,
 * rewrites the shared member string and the viewer's own role flag, and refreshes the activity's
 * adapter. Each Retrofit reply calls sendResponse with a key that names the step.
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
import com.evvevex.bolobolo.activity.groupChat.GroupDetailsActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.GroupPOJO;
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
import retrofit2.Retrofit;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.RecyclerViewHolder> {
    /**
     * Activity used as the context for dialogs, shared preferences, toasts and starting
     * activities.
     */
    public Activity context;
    private ArrayList<GroupPOJO> arrayList;
    /**
     * Begins as the same list object as arrayList, so changes the caller makes to that list show
     * up here after a notify call.
     */
    private ArrayList<GroupPOJO> mFilteredList;
    private ViewGroup mainGroup;
    /**
     * Holds the most recently opened menu dialog so later network callbacks can dismiss it; each
     * call to optionsDilog replaces it.
     */
    private Dialog menuOptionDilog;
    private String contact_name;
    /**
     * Static, so the last role parsed by any instance of this adapter is shared across all of
     * them.
     */
    private static String loginUserStatus = "";
    /**
     * JSON text of the "users" array from the first element of the latest member fetch; it is
     * parsed again straight after being stored.
     */
    private String selected_group_member;
    /**
     * Logged-in user's id, read again on every bind and sent as the requester when the group is
     * deleted.
     */
    String _id;
    /**
     * Holds the chosen member's mobile number, not their server id, and is sent as "invitedUsers"
     * in the removal socket event.
     */
    private String removedGroup_userId;
    /**
     * Created again on every bind; the delete callback relies on it, which holds because a row
     * must be bound before its menu can open.
     */
    DatabaseHelper databaseHelper;

    public GroupMemberListAdapter(Activity con, ArrayList<GroupPOJO> arrayList) {
        this.context = con;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // The position is final so the click listener below captures the model of this exact row.
        final GroupPOJO model = mFilteredList.get(position);
        holder.group_member_name.setText(model.getGroupname());
        holder.group_member_status.setText(model.getGroupMemberMobile());
        String profileImage = model.getGroupIcon();
        _id = Constants.retrieveSharedPreference(context,"login_user_id");
        databaseHelper = new DatabaseHelper(context);

        // getIsAdmin must not be null here; "admin" shows the badge, and any other role hides it
        // with INVISIBLE, which keeps its layout space.
        if (model.getIsAdmin().equals("admin")){
            holder.groupAdminName.setVisibility(View.VISIBLE);
        }else {
            holder.groupAdminName.setVisibility(View.INVISIBLE);
        }
        // A null or empty icon name skips the network load; cancelRequest stops an earlier load
        // for this recycled view from later replacing the default image.
        if (!TextUtils.isEmpty(profileImage)) {
            Picasso.get()
                    .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + model.getGroupIcon())
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(holder.groupMember_icon);
        } else {
            Picasso.get().cancelRequest(holder.groupMember_icon);
            holder.groupMember_icon.setImageResource(R.drawable.default_profile);
        }

        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = Constants.retrieveSharedPreference(context,"mobile_number");
                Log.e("JHGDJHSGD",mobile);

                // Tapping the viewer's own row, matched by stored mobile number, does nothing; any
                // other row opens the options menu.
                if (mobile.equals(model.getGroupMemberMobile())){

                }else

                      optionsDilog(model);
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the last inflated row is kept in mainGroup; each holder keeps its own views.
        mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_list, parent, false);
        return new RecyclerViewHolder(mainGroup);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView group_member_name, group_member_status;
        CircleImageView groupMember_icon;
        LinearLayout linear_layout,groupAdminName;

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
     * Builds a fresh dialog on every call, so listeners always capture the member that was tapped.
     */
    public void optionsDilog(final GroupPOJO model) {
        menuOptionDilog = new Dialog(context);
        menuOptionDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuOptionDilog.setContentView(R.layout.option_menu_item);

        TextView message_btn = menuOptionDilog.findViewById(R.id.message_contact);
        TextView deletegroup = menuOptionDilog.findViewById(R.id.deletegroup);
        TextView remove_contact = menuOptionDilog.findViewById(R.id.remove_contact);
        TextView make_group_admin = menuOptionDilog.findViewById(R.id.make_group_admin);


        String startMessage = "Message";
        String removeMessage = "Remove";
        message_btn.setText(startMessage + " " + model.getGroupname());
        remove_contact.setText(removeMessage + " " + model.getGroupname());

        // Stored in a field because the removal reply is handled later in sendResponse, which has
        // no access to this model.
        removedGroup_userId = model.getGroupMemberMobile();


        // For roles "user" or "users" only the message option stays visible; any other value of
        // the shared flag leaves all four options shown.
        if (GroupDetailsActivity.statuAdminOrNot.equals("user") || GroupDetailsActivity.statuAdminOrNot.equals("users")) {
            remove_contact.setVisibility(View.GONE);
            make_group_admin.setVisibility(View.GONE);
            deletegroup.setVisibility(View.GONE);

        }

        Log.d("***groupName", model.getGroupname() + model.getGroupIcon() + model.get_id());
        Log.d("***groupName", model.getUserMobileNo() + model.getUserServerId() + model.getGroupname());

        message_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity in user-profile mode for this member; "selected_user_id"
                // carries the mobile number and "toUserServerId" the server id.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userName", model.getGroupname());
                intent.putExtra("profilePageStatus", "UserProfileDetails");
                intent.putExtra("profile_photo", model.getGroupIcon());
                intent.putExtra("selected_user_id", model.getUserMobileNo());
                intent.putExtra("profile_photo_name", model.getGroupIcon());
                intent.putExtra("isUserBlock", "00");
                intent.putExtra("toUserServerId", model.get_id());
                context.startActivity(intent);
                menuOptionDilog.dismiss();
            }
        });
        remove_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs connectivity; when offline, validation shows a toast and nothing is sent.
                if (validation()) {
                    Log.d("***groupName", model.getGroupname() + model.getGroupIcon() + model.get_id());

                    String delete_user_id = model.get_id();
                    // Each entry must hold a '|' so that both parts exist; an entry without one
                    // makes get(1) throw.
                    List<String> group_user = Arrays.asList(GroupDetailsActivity.update_group_user.split(","));
                    String updateString = "";
                    int index = 1;
                    for (int i = 0; i < group_user.size(); i++) {
                        List<String> user_and_status = Arrays.asList(group_user.get(i).split("\\|"));
                        for (int j = 0, len = user_and_status.size(); j < len; j++) {
                            String user = user_and_status.get(0);
                            String status = user_and_status.get(1);
                            // Every entry except the deleted id is appended with a leading comma;
                            // removing "b" from "a|admin,b|user,c|user" builds ",a|admin,c|user".
                            if (!user.equals(delete_user_id)) {
                                updateString = updateString + "," + user + "|" + status;
                                Log.e("updateString", updateString);
                            }
                            // each entry is handled once
                            break;
                        }
                    }
                    // With index 1 the regex strips just the first character, the leading comma,
                    // giving "a|admin,c|user"; an empty string stays empty.
                    String updateString_1 = updateString.replaceAll("^.{" + index + "}", "");
                    // The whole remaining member list is sent rather than a single change; the
                    // "remove" type makes the reply show the removal toast and emit the refresh
                    // event.
                    makeUserAdmin(GroupDetailsActivity.selected_group_id, GroupDetailsActivity.groupName, GroupDetailsActivity.group_profile_image, updateString_1, "update", "remove", model.getGroupAdmin());
                }

            }
        });

        make_group_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    String admin_user_id = model.get_id();
                    Log.d("**make_group_admin_1", "" + GroupDetailsActivity.update_group_user);
                    List<String> group_user = Arrays.asList(GroupDetailsActivity.update_group_user.split(","));
                    String updateString = "";
                    String newRole = "";

                    for (int i = 0, len = group_user.size(); i < len; i++) {
                        List<String> user_and_status = Arrays.asList(group_user.get(i).split("\\|"));
                        for (int j = 0, len1 = user_and_status.size(); j < len1; j++) {
                            String user = user_and_status.get(0);
                            String status = user_and_status.get(1);
                            // The chosen id gets "admin" and every other entry keeps its role;
                            // promoting "b" in "a|admin,b|user" builds "a|admin,b|admin,".
                            if (user.equals(admin_user_id)) {
                                newRole = "admin";
                                updateString = updateString + user + "|" + newRole + ",";
                            } else {
                                updateString = updateString + user + "|" + status + ",";
                            }
                            // each entry is handled once
                            break;
                        }
                    }

                    String final_string = null;
                    // Drops the single trailing comma left by the loop; if the member string
                    // produced no entries, the result is an empty string.
                    if (updateString.endsWith(",")) {
                        final_string = updateString.substring(0, updateString.length() - 1);
                    } else {
                        final_string = updateString;
                    }

                    // Any type other than "remove" makes the reply take the "makeUserAsAdmin" path
                    // in sendResponse.
                    makeUserAdmin(GroupDetailsActivity.selected_group_id, GroupDetailsActivity.groupName, GroupDetailsActivity.group_profile_image, final_string, "update", "admin", model.getGroupAdmin());

                }
            }
        });

        deletegroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed at once, before the server replies, unlike remove and
                // promote, which dismiss it in sendResponse.
                deteleteGroup(GroupDetailsActivity.selected_group_id, "delete", _id);
                menuOptionDilog.dismiss();

            }
        });

        menuOptionDilog.show();
    }

    /**
     * Returns false and shows a toast when no connection is reported; callers send their request
     * only when this returns true.
     */
    public boolean validation() {
        if (!InternetConnectionCheck.isInternetAvailable(context)) {
            Toast.makeText(context, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sends the rewritten member string through the createGroup endpoint with updateType "update";
     * type picks which follow-up sendResponse runs once the reply arrives.
     */
    private void makeUserAdmin(String groupId, String groupName, String groupProfileImage, String user_and_status, String updateType, final String type, final String getGroupAdmin) {

        //creating a retrofit object.
        Retrofit retrofit = RetrofitClient.getClient();
        //creating the api interface
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> call = apiService.createGroup(App.bolokey, groupId, groupName, groupProfileImage, user_and_status, updateType);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String convert = null;
                    // A null body ends in the NullPointerException catch below, so the error is
                    // only logged and the dialog stays open.
                    convert = Util.convertTypedBodyToString(response.body());
                    Log.d("**makeUserAsAdmin", "" + convert);
                    if (type.equals("remove")) {
                        sendResponse("remove_member", "" + convert, getGroupAdmin);
                    } else {
                        sendResponse("makeUserAsAdmin", "" + convert,getGroupAdmin);
                    }
                    // Checked separately from the branch above, so a "delete" type would also have
                    // run the "makeUserAsAdmin" path first.
                    if (type.equals("delete")) {
                        sendResponse("delete", "" + convert, getGroupAdmin);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged; the dialog stays open and the member list is not
                // refetched.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });


    }

    /**
     * Dispatches on the step key; a key that matches no branch has no effect. JSON errors from
     * building or parsing are thrown to the calling callback, which logs them.
     */
    public void sendResponse(String key, String data, String getGroupAdmin) throws JSONException {
        if (key.equals("makeUserAsAdmin")) {
            Toast.makeText(context, "New admin added", Toast.LENGTH_SHORT).show();
            menuOptionDilog.dismiss();
            getLatestGroupUsers(GroupDetailsActivity.selected_group_id);
        } else if (key.equals("remove_member")) {
            Toast.makeText(context, "user removed ", Toast.LENGTH_SHORT).show();
            menuOptionDilog.dismiss();

            // Payload for the socket event; groupCreationDate is sent empty and invitedUsers holds
            // the removed member's mobile number.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", GroupDetailsActivity.selected_group_id);
            jsonObject.put("groupName", GroupDetailsActivity.groupName);
            jsonObject.put("groupCreationDate", "");
            jsonObject.put("invitedUsers", removedGroup_userId);
            jsonObject.put("flag", "removeFromGroup");


            // The socket emit comes first so other clients can refresh, then this screen fetches
            // the updated member list.
            App.mSocket.emit("setGroupRefresh", jsonObject);
            getLatestGroupUsers(GroupDetailsActivity.selected_group_id);
        } else if (key.equals("getLatestGroupUsers")) {

            JSONArray response = new JSONArray(data);
            // Reads only element 0 of the reply; an empty array makes getJSONObject throw, and the
            // exception goes to the caller's catch.
            for (int i = 0; i < 1; i++) {

                JSONObject jsonObject = response.getJSONObject(i);
                  selected_group_member = String.valueOf(jsonObject.getJSONArray("users"));
            }
            // The shared list is cleared before parsing, so a parse error partway leaves it with
            // only the members read up to that point.
            App.groupMemberList_arraylist.clear();
            try {
                JSONArray jArray = new JSONArray(selected_group_member);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj_outer = (JSONObject) jArray.get(i);
                    JSONObject userObj = obj_outer.getJSONObject("user");
                    // Each item carries the role in "usertype" and the profile under "user"; _id,
                    // fullname and mobile are required, while profilePic is optional.
                    loginUserStatus = obj_outer.getString("usertype");
                    String group_user_id = userObj.getString("_id");
                    String group_user_name = userObj.getString("fullname");
                    String group_user_mobile = userObj.getString("mobile");
                    String profile_photo = "";
                    if (userObj.has("profilePic")) {
                        profile_photo = userObj.getString("profilePic");
                    }
                    GroupPOJO groupPOJO = new GroupPOJO();
                    groupPOJO.set_id(group_user_id);
                    groupPOJO.setGroupname(group_user_name);
                    groupPOJO.setGroupMemberMobile(group_user_mobile);
                    groupPOJO.setGroupIcon(profile_photo);
                    groupPOJO.setIsAdmin(loginUserStatus);
                    // On this path getGroupAdmin is the empty string passed by
                    // getLatestGroupUsers, so every rebuilt member gets an empty group-admin
                    // value.
                    groupPOJO.setGroupAdmin(getGroupAdmin);
                    groupPOJO.setUserMobileNo(group_user_mobile);
                    groupPOJO.setUserProfilePhoto(profile_photo);
                    groupPOJO.setUserServerId(group_user_id);
                    App.groupMemberList_arraylist.add(groupPOJO);

                    // Only the viewer's own entry updates the shared role flag and shows or hides
                    // the add-participant and edit-name controls in GroupDetailsActivity.
                    if (group_user_mobile.equals(Constants.retrieveSharedPreference(context,"mobile_number"))) {
                        if (loginUserStatus.equals("user")) {
                            GroupDetailsActivity.statuAdminOrNot = "user";
                            GroupDetailsActivity.add_participants_layout.setVisibility(View.GONE);
                            GroupDetailsActivity.edit_group_name_image_view.setVisibility(View.GONE);
                        } else {
                            GroupDetailsActivity.statuAdminOrNot = "admin";
                            GroupDetailsActivity.add_participants_layout.setVisibility(View.VISIBLE);
                            GroupDetailsActivity.edit_group_name_image_view.setVisibility(View.VISIBLE);
                        }
                    }

                    // Rebuilds the shared member string in reply order; members x (admin) and y
                    // (user) give "x|admin,y|user", the format that remove and promote later
                    // parse.
                    if (i == 0) {
                        GroupDetailsActivity.update_group_user = group_user_id + "|" + loginUserStatus;
                    } else {
                        GroupDetailsActivity.update_group_user = GroupDetailsActivity.update_group_user + "," + group_user_id + "|" + loginUserStatus;
                    }

                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
            // Refreshes the adapter stored on GroupDetailsActivity after the shared list has been
            // rebuilt.
            GroupDetailsActivity.groupMemberListAdapter.notifyDataSetChanged();
            Log.d("***Check", "" + App.groupMemberList_arraylist.size());
        }
    }

    /**
     * Fetches one group's details through the group-list endpoint, using a query string that
     * carries the group id.
     */
    private void getLatestGroupUsers(String groupId) {

        //creating a retrofit object.
        Retrofit retrofit = RetrofitClient.getClient();
        //creating the api interface
        APIService apiService = retrofit.create(APIService.class);
        String query = "group?groupid=" + groupId;
        Call<ResponseBody> call = apiService.getGroupList(App.bolokey, query);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String convert = null;
                    convert = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody", "" + convert);
                    // Passes an empty group-admin value, which ends up on every rebuilt member.
                    sendResponse("getLatestGroupUsers", "" + convert, "");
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
     * Asks the server to delete the group on behalf of login_user_id, with the flag sent as given
     * ("delete" from the menu).
     */
    private void deteleteGroup(final String groundId, String flag, String login_user_id) {

        //creating a retrofit object.
        Retrofit retrofit = RetrofitClient.getClient();
        //creating the api interface
        APIService apiService = retrofit.create(APIService.class);
        Log.d("**info",""+groundId);
        Log.d("**info",""+GroupDetailsActivity.groupName);
        Log.d("**info",""+login_user_id);
        Log.d("**info",""+flag);

        Call<ResponseBody> call = apiService.deteleteGroup(App.bolokey, groundId, flag, login_user_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String convert = null;
                    convert = Util.convertTypedBodyToString(response.body());
                    // The local group row is deleted whenever a response arrives, whatever the
                    // server's reply says.
                    databaseHelper.deleteGroupId(groundId);
                    Log.e("**groupDelete", "" + convert);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the local group row is kept and the error is only logged.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });

    }

}
