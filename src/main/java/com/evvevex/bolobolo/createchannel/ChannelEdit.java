/*
 * Edits an existing channel whose id, current icon, member string and old name arrive as intent
 * extras. onCreate fills the name field and makes the icon view open a picker, and
 * onActivityResult keeps the chosen file's path in picked_icon_path. Save hands that path and the
 * current icon to IconUpload.upload, whose save callback gets the icon string to send and passes
 * it to updateChannel. updateChannel posts an update; on a reply it stores the channel locally,
 * writes the new name and icon to preferences, and finishes.
 */
package com.evvevex.bolobolo.createchannel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.groupChat.CreateGroupWithProfilePhotoActivity;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Renames a channel or changes its description or its icon to one picked from the gallery.
 */
public class ChannelEdit extends AppCompatActivity {

    EditText edt_channel_name, edt_channel_desc;
    /**
     * Read once from the intent in onCreate; old_channel_member is sent back unchanged with every
     * update.
     */
    String selected_channel_id, channel_image, old_channel_member;
    /**
     * Stays null until onActivityResult sets it from a successful pick.
     */
    String picked_icon_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_edit);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Edit channel");
        Intent intent = getIntent();
        selected_channel_id = intent.getStringExtra("selected_channel_id");
        channel_image = intent.getStringExtra("channel_image");
        old_channel_member = intent.getStringExtra("old_channel_member");
        edt_channel_name = findViewById(R.id.edt_channel_name);
        // Only the name is prefilled; the description field starts empty.
        edt_channel_name.setText(intent.getStringExtra("old_channel_name"));
        edt_channel_desc = findViewById(R.id.edt_channel_desc);
        // The picked image comes back through onActivityResult below.
        CreateGroupWithProfilePhotoActivity.IconUpload.pickOnTap(this, R.id.channel_icon);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An anonymous IconUpload whose save hook forwards the icon string that upload
                // settles on, along with the trimmed name.
                new CreateGroupWithProfilePhotoActivity.IconUpload() {
                    @Override
                    public void save(String icon) {
                        updateChannel(edt_channel_name.getText().toString().trim(), icon);
                    }
                }.upload(picked_icon_path, channel_image);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves picked_icon_path as it was, so an
        // earlier pick still counts; requestCode is not checked.
        if (resultCode == RESULT_OK && data != null) {
            picked_icon_path = CreateGroupWithProfilePhotoActivity.IconUpload.picked(this, data, R.id.channel_icon);
        }
    }

    /**
     * An update POST replaces the members, so the old member string goes with it; an empty
     * ownerid or description leaves the server's value.
     */
    private void updateChannel(final String channelname, final String icon) {
        APIService service = RetrofitClient.getClient().create(APIService.class);
        // Sends the channel id and the literal "update" as the mode, where NewBroadCastActivity
        // sends an empty id and "create".
        Call<ResponseBody> call = service.createChannel(App.bolokey, selected_channel_id, "",
                edt_channel_desc.getText().toString().trim(), channelname, old_channel_member, icon, "update");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws NullPointerException in convertTypedBodyToString, and a
                    // reply that is not a full channel object throws JSONException; both are
                    // caught, so nothing is saved and the screen stays open.
                    NewBroadCastActivity.storeChannel(ChannelEdit.this, Util.convertTypedBodyToString(response.body()));
                    // ChannnelDetailActivity reads these when it comes back.
                    Constants.storeSharedPreference(ChannelEdit.this, "updatedChannelName", channelname);
                    Constants.storeSharedPreference(ChannelEdit.this, "updatedChannelIcon", icon);
                    // Reached only if storing succeeded; on any caught error the activity stays
                    // open with no message to the user.
                    finish();
                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the screen stays open, so the user can press
                // save again.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }
}
