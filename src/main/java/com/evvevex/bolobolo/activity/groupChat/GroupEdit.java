package com.evvevex.bolobolo.activity.groupChat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
 * Renames a group or changes its icon.
 */
public class GroupEdit extends AppCompatActivity {

    EditText edt_group_name;
    String selected_group_id, group_image, old_group_member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Edit group");
        Intent intent = getIntent();
        selected_group_id = intent.getStringExtra("selected_group_id");
        group_image = intent.getStringExtra("group_image");
        old_group_member = intent.getStringExtra("old_group_member");
        edt_group_name = (EditText) findViewById(R.id.edt_group_name);
        edt_group_name.setText(intent.getStringExtra("old_group_name"));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateGroup(edt_group_name.getText().toString().trim());
            }
        });
    }

    /**
     * An update POST replaces the members, so the old member string goes with it.
     */
    private void updateGroup(final String groupname) {
        APIService service = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = service.createGroup(App.bolokey, selected_group_id, groupname, group_image, old_group_member, "update");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    CreateGroupWithProfilePhotoActivity.storeGroup(GroupEdit.this, Util.convertTypedBodyToString(response.body()));
                    // GroupDetailsActivity reads these when it comes back.
                    Constants.storeSharedPreference(GroupEdit.this, "updatedGroupName", groupname);
                    Constants.storeSharedPreference(GroupEdit.this, "updatedGroupIcon", group_image);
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
}
