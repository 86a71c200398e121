/*
 * Creates a chat group from the contacts already chosen in AllMemberAdapter.updateMember, with a
 * name typed here and an optional icon picked from the gallery. A tap on the icon view starts the
 * gallery pick, and onActivityResult keeps the picked file's path and shows a preview. The create
 * button checks the name, then IconUpload uploads the picked file and passes the server's stored
 * name on. Without a pick, IconUpload passes an empty icon straight away. createGroup then POSTs
 * the group, stores the reply through storeGroup, emits the socket invites and finishes. GroupEdit
 * reuses IconUpload and storeGroup, and UserProfileActivity reuses the gallery pick.
 */
package com.evvevex.bolobolo.activity.groupChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.AllMemberAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New group: names the group picked in AllMemberAdapter.updateMember and gives it an icon picked
 * from the gallery.
 */
public class CreateGroupWithProfilePhotoActivity extends AppCompatActivity {

    /**
     * Read once for the empty check and again in createGroup, where its trimmed text is the name
     * sent.
     */
    EditText edt_group_name;
    /**
     * Stays null until a gallery pick returns, and null makes IconUpload.upload skip the upload
     * and save with an empty icon.
     */
    String picked_icon_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_with_profile_photo);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("New group");
        edt_group_name = findViewById(R.id.edt_group_name);
        // Starts the pick with request code 1, whose result arrives in onActivityResult below.
        IconUpload.pickOnTap(this, R.id.group_icon);
        findViewById(R.id.btn_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before the check, so a name of only spaces such as "   " has
                // length 0 and gets the error.
                if (edt_group_name.getText().toString().trim().length() == 0) {
                    edt_group_name.setError("Enter Name");
                    edt_group_name.requestFocus();
                } else {
                    // save runs from the upload's reply callback, so createGroup starts only after
                    // the server has stored the icon, or at once when nothing was picked.
                    new IconUpload() {
                        @Override
                        public void save(String icon) {
                            createGroup(icon);
                        }
                    }.upload(picked_icon_path, "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result carrying data is taken as the icon
        // pick.
        if (resultCode == RESULT_OK && data != null) {
            picked_icon_path = IconUpload.picked(this, data, R.id.group_icon);
        }
    }

    /**
     * POSTs the group with me as admin and the picks as users; the reply is the new group.
     */
    private void createGroup(String icon) {
        // Builds id|role pairs with me first as admin; for my id a1 and picks b2 and c3 the string
        // is "a1|admin,b2|user,c3|user".
        String users = Constants.retrieveSharedPreference(this, "login_user_id") + "|admin";
        for (ContactPojo member : AllMemberAdapter.updateMember)
            users = users + "," + member.getId() + "|user";
        APIService service = RetrofitClient.getClient().create(APIService.class);
        // The empty group id and the "create" action make this a new group; GroupEdit calls the
        // same endpoint with an id and "update".
        Call<ResponseBody> call = service.createGroup(App.bolokey, "", edt_group_name.getText().toString().trim(), icon, users, "create");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A reply missing _id, groupname, groupStartDate, users or __v throws a
                    // JSONException that is caught below, so no invite is sent and the screen
                    // stays open.
                    JSONObject group = storeGroup(CreateGroupWithProfilePhotoActivity.this, Util.convertTypedBodyToString(response.body()));
                    // updateMember is read again when the reply arrives, so the invite goes to
                    // whatever it holds at that moment.
                    invite(AllMemberAdapter.updateMember, group.getString("_id"), group.getString("groupname"));
                    // Finishes only after the group is stored and the invites are emitted.
                    finish();
                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the error is only logged, and the screen stays open so the
                // button can be pressed again.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }

    /**
     * Uploads the icon picked from the gallery as the chat's image attach uploads an image, then
     * saves with the name the server stored it under; with no pick it saves with the icon given.
     */
    public abstract static class IconUpload implements Callback<ResponseBody> {

        /**
         * Receives either the name the server stored the upload under, or the fallback icon when
         * there was no pick.
         */
        public abstract void save(String icon);

        /**
         * A tap on the activity's view picks a picture from the gallery (request code 1).
         */
        public static void pickOnTap(final Activity activity, int view) {
            activity.findViewById(view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 comes back to the calling activity's onActivityResult.
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                }
            });
        }

        /**
         * The file of the picked picture, shown in the activity's view.
         */
        public static String picked(Activity activity, Intent data, int view) {
            // MainActivity.pathOf turns the content URI into a file path, and Picasso loads that
            // local file into the view as a preview before any upload.
            String path = MainActivity.pathOf(activity, data.getData());
            Picasso.get().load(new File(path)).into((ImageView) activity.findViewById(view));
            return path;
        }

        /**
         * With no pick, save runs synchronously and nothing goes over the network; otherwise this
         * object is itself the Retrofit callback and calls save from onResponse.
         */
        public void upload(String picked_icon_path, String icon) {
            if (picked_icon_path == null) {
                save(icon);
                return;
            }
            File file = new File(picked_icon_path);
            MultipartBody.Part body = MultipartBody.Part.createFormData("object", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            // The second part carries the literal "object"; UserProfileActivity sends "profile" in
            // the same position to its profile-upload endpoint.
            RequestBody object = RequestBody.create(MediaType.parse("multipart/form-data"), "object");
            RetrofitClient.getClient().create(APIService.class).uploadImages(App.bolokey, body, object).enqueue(this);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // The reply's "name" field becomes the icon; if it is missing, the JSONException
                // is caught and save never runs, so nothing is created or updated.
                save(new JSONObject(Util.convertTypedBodyToString(response.body())).getString("name"));
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // On failure save is never called, so no group is created or updated.
            Log.i("***error = ", "error" + t.getMessage());
        }
    }

    /**
     * Tells the members' sockets to join the new group or channel (flag "createGroup" serves both),
     * and joins its room here.
     */
    public static void invite(ArrayList<ContactPojo> members, String id, String name) throws JSONException {
        // Joins the members' mobile numbers with commas and no leading comma, so "111" and "222"
        // give "111,222"; an empty list gives "".
        String invitedUsers = "";
        for (ContactPojo member : members)
            invitedUsers = invitedUsers.isEmpty() ? member.getMobileNo() : invitedUsers + "," + member.getMobileNo();
        JSONObject socketObject = new JSONObject();
        socketObject.put("groupId", id);
        socketObject.put("groupName", name);
        socketObject.put("groupCreationDate", "");
        socketObject.put("invitedUsers", invitedUsers);
        socketObject.put("flag", "createGroup");
        // setGroupRefresh notifies the invited numbers, and the "room" emit then joins this
        // device's socket to the group id.
        App.mSocket.emit("setGroupRefresh", socketObject);
        App.mSocket.emit("room", id);
    }

    /**
     * Upserts the group the server answered with into the local table, as SecondFragment does.
     */
    static JSONObject storeGroup(Context context, String response) throws JSONException {
        // The parsed object is returned so that callers can read _id and groupname without parsing
        // the reply again.
        JSONObject object = new JSONObject(response);
        GroupPOJO groupPOJO = new GroupPOJO();
        groupPOJO.setUser_id(Constants.retrieveSharedPreference(context, "login_user_id"));
        groupPOJO.set_id(object.getString("_id"));
        groupPOJO.setGroupname(object.getString("groupname"));
        // isAdmin is set to "admin" on every call, from both the create path and GroupEdit's
        // update path.
        groupPOJO.setIsAdmin("admin");
        // groupIcon is optional and defaults to an empty string, while every other field here is
        // required and throws when missing.
        groupPOJO.setGroupIcon(object.optString("groupIcon", ""));
        groupPOJO.setGroupStartDate(object.getString("groupStartDate"));
        // The users array is stored as its JSON text.
        groupPOJO.setUsers(String.valueOf(object.getJSONArray("users")));
        groupPOJO.set__v(object.getString("__v"));
        new DatabaseHelper(context).insertGroupList(groupPOJO);
        return object;
    }
}
