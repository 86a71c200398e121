/*
 * Creates a channel: the user picks members from live contacts in a vertical list, sees the picks
 * in a horizontal strip, and names the channel. The static AllChannelMemberAdapter.updateMember
 * list is the shared state: the contact adapter fills it, the selected-member adapter is built on
 * it, and createChannel turns it into the users string and the invite list. Tapping the create
 * button checks the name, runs IconUpload.upload for any picked icon, then posts the channel. The
 * reply is stored through storeChannel, invites go out, and the screen finishes.
 */
package com.evvevex.bolobolo.createchannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.groupChat.CreateGroupWithProfilePhotoActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.AllChannelMemberAdapter;
import com.evvevex.bolobolo.adapter.SelectedGroupMemberAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New channel: its members are picked in AllChannelMemberAdapter.updateMember, its icon from the
 * gallery.
 */
public class NewBroadCastActivity extends AppCompatActivity {

    /**
     * Built on the same updateMember list that the contact adapter changes, so both adapters see
     * one pick list; replaced on every onCreate.
     */
    public static SelectedGroupMemberAdapter selectedGroupMemberAdapter;
    public static RecyclerView selected_group_recyclerview;
    public static FloatingActionButton fabCreateNewGroup;
    EditText edt_channel_name, edt_channel_desc;
    String picked_icon_path;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_broad_cast);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("New channel");
        edt_channel_name = findViewById(R.id.edt_channel_name);
        edt_channel_desc = findViewById(R.id.edt_channel_desc);
        CreateGroupWithProfilePhotoActivity.IconUpload.pickOnTap(this, R.id.channel_icon);

        selected_group_recyclerview = findViewById(R.id.selected_group_recyclerview);
        // A horizontal strip for the picked members, above the vertical contact list.
        selected_group_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView contact_list_recyclerview = findViewById(R.id.contact_list_recyclerview);
        contact_list_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's constructor starts a new, empty pick list.
        String my_number = Constants.retrieveSharedPreference(this, "mobile_number");
        contact_list_recyclerview.setAdapter(new AllChannelMemberAdapter(getApplicationContext(),
                new DatabaseHelper(this).getContactByFlag("Live", my_number)));
        // Reads updateMember only after the contact adapter was built, so it wraps the list that
        // constructor just started.
        selectedGroupMemberAdapter = new SelectedGroupMemberAdapter(getApplicationContext(), AllChannelMemberAdapter.updateMember);
        selected_group_recyclerview.setAdapter(selectedGroupMemberAdapter);

        // Shown by the adapter once a member is picked.
        fabCreateNewGroup = findViewById(R.id.create_channel);
        // Starts hidden, so no create is possible before the adapter shows the button.
        fabCreateNewGroup.setVisibility(View.GONE);
        fabCreateNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; an empty description is posted as an empty string.
                if (edt_channel_name.getText().toString().trim().length() == 0) {
                    edt_channel_name.setError("Enter Name");
                    edt_channel_name.requestFocus();
                } else {
                    new CreateGroupWithProfilePhotoActivity.IconUpload() {
                        @Override
                        public void save(String icon) {
                            createChannel(icon);
                        }
                    }.upload(picked_icon_path, "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier picked path in place.
        if (resultCode == RESULT_OK && data != null) {
            picked_icon_path = CreateGroupWithProfilePhotoActivity.IconUpload.picked(this, data, R.id.channel_icon);
        }
    }

    /**
     * POSTs the channel with me as admin and the picks as users; the reply is the new channel.
     */
    private void createChannel(String icon) {
        String login_user_id = Constants.retrieveSharedPreference(this, "login_user_id");
        // Example: with login id "u1" and picks with ids "a" and "b", users becomes
        // "u1|admin,a|user,b|user"; with no picks it is just "u1|admin".
        String users = login_user_id + "|admin";
        for (ContactPojo member : AllChannelMemberAdapter.updateMember)
            users = users + "," + member.getId() + "|user";
        APIService service = RetrofitClient.getClient().create(APIService.class);
        // Empty channel id with the "create" mode, and my login id sent as ownerid.
        Call<ResponseBody> call = service.createChannel(App.bolokey, "", login_user_id,
                edt_channel_desc.getText().toString().trim(), edt_channel_name.getText().toString().trim(), users, icon, "create");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, or a reply missing a field that storeChannel reads with
                    // getString, throws and is caught, so no invites are sent and the screen stays
                    // open.
                    JSONObject channel = storeChannel(NewBroadCastActivity.this, Util.convertTypedBodyToString(response.body()));
                    // Invites carry the id and name from the server's reply, not the typed name.
                    CreateGroupWithProfilePhotoActivity.invite(AllChannelMemberAdapter.updateMember, channel.getString("_id"), channel.getString("channelname"));
                    finish();
                } catch (NullPointerException | JSONException e) {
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
     * Upserts the channel the server answered with into the local table, as FourthFragment does.
     */
    static JSONObject storeChannel(Context context, String response) throws JSONException {
        // Every field but channelIcon is required: a missing one makes getString or getJSONArray
        // throw JSONException before anything is written; channelIcon defaults to an empty string.
        JSONObject object = new JSONObject(response);
        ChannelPojo channelPojo = new ChannelPojo();
        // The row is tied to whoever is logged in on this device, not to the reply's ownerid.
        channelPojo.setUser_id(Constants.retrieveSharedPreference(context, "login_user_id"));
        channelPojo.set_id(object.getString("_id"));
        channelPojo.setChannelname(object.getString("channelname"));
        channelPojo.setChannelIcon(object.optString("channelIcon", ""));
        channelPojo.setDescription(object.getString("channeldesc"));
        channelPojo.setChannelStartDate(object.getString("channelStartDate"));
        channelPojo.setOwnerid(object.getString("ownerid"));
        // The member array is kept as its JSON text, not split into rows.
        channelPojo.setUsers(String.valueOf(object.getJSONArray("users")));
        // getString also turns a numeric __v into its text.
        channelPojo.set__v(object.getString("__v"));
        new DatabaseHelper(context).insertChannelList(channelPojo);
        // Returns the parsed reply so createChannel can read _id and channelname; ChannelEdit
        // ignores it.
        return object;
    }
}
