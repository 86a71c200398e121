package com.evvevex.bolobolo.activity.userProfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.setting.ChatSettingActivity;
import com.evvevex.bolobolo.setting.HelpActivity;
import com.evvevex.bolobolo.utils.Constants;

/**
 * The user's own profile from the stored preferences. The header opens UpdateProfileActivity and
 * "Settings" ChatSettingActivity; both come back to a new profile screen, so this one finishes.
 * UpdateProfileActivity writes the name and status views at once through the statics.
 */
public class UserProfileActivity extends AppCompatActivity {

    public static TextView txt_profile_name, txt_profile_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_profile_name = (TextView) findViewById(R.id.txt_profile_name);
        txt_profile_status = (TextView) findViewById(R.id.txt_profile_status);
        txt_profile_name.setText(Constants.retrieveSharedPreference(getApplicationContext(), "userNameValue"));
        txt_profile_status.setText(Constants.retrieveSharedPreference(getApplicationContext(), "status"));
        ((TextView) findViewById(R.id.mobile_number)).setText(Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"));
        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f="
                        + Constants.retrieveSharedPreference(getApplicationContext(), "current_user_profile_photo") + "&bolokey=" + App.bolokey)
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into((ImageView) findViewById(R.id.profile_image));

        findViewById(R.id.edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, UpdateProfileActivity.class));
                finish();
            }
        });
        findViewById(R.id.chat_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, ChatSettingActivity.class));
                finish();
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, HelpActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
