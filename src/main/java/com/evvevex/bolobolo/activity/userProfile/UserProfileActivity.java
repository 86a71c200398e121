/*
 * Shows the user's own profile from stored preferences. The name, status and mobile number fill
 * the text views, and the photo loads from the image server by its stored name. The photo view
 * reuses the shared gallery-pick helper with request code 1. onActivityResult uploads the picked
 * file as a "profile" with the user's mobile number, stores the name the server returns and
 * reloads the photo.
 */
package com.evvevex.bolobolo.activity.userProfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.groupChat.CreateGroupWithProfilePhotoActivity;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.setting.ChatSettingActivity;
import com.evvevex.bolobolo.setting.HelpActivity;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;

import java.io.File;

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
 * The user's own profile from the stored preferences. The header opens UpdateProfileActivity and
 * "Settings" ChatSettingActivity; both come back to a new profile screen, so this one finishes.
 * UpdateProfileActivity writes the name and status views at once through the statics. A tap on
 * the photo picks a new one from the gallery and uploads it as the user's profile photo.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * Static, so they point at the views of the most recently created instance and are replaced on
     * each onCreate.
     */
    public static TextView txt_profile_name, txt_profile_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar was just set from the toolbar, so getSupportActionBar returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_profile_name = findViewById(R.id.txt_profile_name);
        txt_profile_status = findViewById(R.id.txt_profile_status);
        // Values come from preferences written at sign-up or log-in, such as
        // OtpVerification.sendResponse.
        txt_profile_name.setText(Constants.retrieveSharedPreference(getApplicationContext(), "userNameValue"));
        txt_profile_status.setText(Constants.retrieveSharedPreference(getApplicationContext(), "status"));
        ((TextView) findViewById(R.id.mobile_number)).setText(Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"));
        showProfilePhoto();
        // A tap on the photo starts the gallery pick, whose result comes back to onActivityResult
        // below.
        CreateGroupWithProfilePhotoActivity.IconUpload.pickOnTap(this, R.id.profile_image);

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
                // Unlike the other two buttons, this one does not finish, so back returns here.
                startActivity(new Intent(UserProfileActivity.this, HelpActivity.class));
            }
        });
    }

    void showProfilePhoto() {
        // The URL is the base from RetrofitClient.at plus the stored photo name and bolokey as
        // query values; the default drawable shows while loading and when loading fails, for
        // example when no photo is stored.
        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f="
                        + Constants.retrieveSharedPreference(getApplicationContext(), "current_user_profile_photo") + "&bolokey=" + App.bolokey)
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into((ImageView) findViewById(R.id.profile_image));
    }

    /**
     * Uploads the picked photo as mine; the name the server stored it under is the one messages
     * carry as fromUserProfile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; a cancelled pick or missing data returns without
        // uploading.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        File file = new File(MainActivity.pathOf(this, data.getData()));
        MultipartBody.Part body = MultipartBody.Part.createFormData("object", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        // The "profile" type and the stored mobile number go as text parts beside the file part.
        RequestBody profile = RequestBody.create(MediaType.parse("multipart/form-data"), "profile");
        RequestBody mobile = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"));
        Call<ResponseBody> call = RetrofitClient.getClient().create(APIService.class).postProfileImageUpload(App.bolokey, body, profile, mobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject res = new JSONObject(Util.convertTypedBodyToString(response.body()));
                    // Only current_user_profile_photo is updated, and profile_image keeps its old
                    // value.
                    Constants.storeSharedPreference(getApplicationContext(), "current_user_profile_photo", res.getString("name"));
                    // Called after the new name is stored, so the rebuilt URL points at the new
                    // photo.
                    showProfilePhoto();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
