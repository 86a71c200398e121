/*
 * Edits an existing group's name and icon. The group id, current icon, member string and old name
 * arrive as intent extras, and the name field is prefilled. A gallery pick goes through the shared
 * IconUpload helpers. On save the picked file is uploaded; without a pick, the current group_image
 * is kept as the icon. updateGroup then posts an "update" carrying the unchanged member string,
 * stores the server's reply locally, leaves the new name and icon in preferences for
 * GroupDetailsActivity and finishes.
 */
package com.evvevex.bolobolo.activity.groupChat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.evvevex.bolobolo.R;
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
 * Renames a group or changes its icon to one picked from the gallery.
 */
public class GroupEdit extends AppCompatActivity {

    EditText edt_group_name;
    /**
     * Filled from the intent extras; old_group_member is passed back unchanged so the update keeps
     * the same members.
     */
    String selected_group_id, group_image, old_group_member;
    /**
     * Stays null until a gallery pick returns, and null keeps group_image as the icon.
     */
    String picked_icon_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Edit group");
        Intent intent = getIntent();
        selected_group_id = intent.getStringExtra("selected_group_id");
        group_image = intent.getStringExtra("group_image");
        old_group_member = intent.getStringExtra("old_group_member");
        edt_group_name = findViewById(R.id.edt_group_name);
        edt_group_name.setText(intent.getStringExtra("old_group_name"));
        CreateGroupWithProfilePhotoActivity.IconUpload.pickOnTap(this, R.id.group_icon);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no new pick, upload saves at once with the existing group_image, so only
                // the name changes.
                new CreateGroupWithProfilePhotoActivity.IconUpload() {
                    @Override
                    public void save(String icon) {
                        updateGroup(edt_group_name.getText().toString().trim(), icon);
                    }
                }.upload(picked_icon_path, group_image);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result carrying data is taken as the icon
        // pick.
        if (resultCode == RESULT_OK && data != null) {
            picked_icon_path = CreateGroupWithProfilePhotoActivity.IconUpload.picked(this, data, R.id.group_icon);
        }
    }

    /**
     * An update POST replaces the members, so the old member string goes with it.
     */
    private void updateGroup(final String groupname, final String icon) {
        APIService service = RetrofitClient.getClient().create(APIService.class);
        // The same endpoint as group creation; the group id together with "update" selects the
        // existing group.
        Call<ResponseBody> call = service.createGroup(App.bolokey, selected_group_id, groupname, icon, old_group_member, "update");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The return value is ignored; the call is made for its local table write, and
                    // it throws if the reply lacks required fields, which skips the prefs and
                    // finish.
                    CreateGroupWithProfilePhotoActivity.storeGroup(GroupEdit.this, Util.convertTypedBodyToString(response.body()));
                    // GroupDetailsActivity reads these when it comes back.
                    Constants.storeSharedPreference(GroupEdit.this, "updatedGroupName", groupname);
                    // icon is either the newly uploaded name or the unchanged group_image.
                    Constants.storeSharedPreference(GroupEdit.this, "updatedGroupIcon", icon);
                    finish();
                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the error is only logged and the screen stays open.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }
}
