/*
 * Verifies the one-time code for sign-up or log-in. The mobile number, the expected code and a
 * "responce" marker arrive as extras, and the code may be prefilled. Verify compares the trimmed
 * input with the expected code. After a sign-up the user goes straight on. Otherwise getProfile
 * fetches the profile by mobile number, and sendResponse stores it in preferences and schedules
 * the ServiceForOreo job. Both paths end in goToChatHistory, which joins the socket rooms listed
 * in the static jsonArrayForGroups and opens ChatHistorySyncActivity.
 */
package com.evvevex.bolobolo.activity.otpActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.advertisement.ChatHistorySyncActivity;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the OTP sent at sign-up or log-in.
 */
public class OtpVerification extends AppCompatActivity {

    /**
     * Public and static; it is only read here, and when it is null no rooms are joined.
     */
    public static JSONArray jsonArrayForGroups;
    EditText edt_otp;
    /**
     * "responce" is the extra's own key and is compared to "Signup".
     */
    String mobile_no, otp_number, responce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        Intent intent = getIntent();
        mobile_no = intent.getStringExtra("mobile_no");
        otp_number = intent.getStringExtra("otp_number");
        responce = intent.getStringExtra("responce");
        edt_otp = findViewById(R.id.edt_otp);
        // "auto": the SMS could not be sent, so the code is filled in here.
        if ("auto".equals(intent.getStringExtra("otpfill")))
            edt_otp.setText(otp_number);

        // The OTP was made on the device, so it is checked here against the one passed in.
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed and compared exactly, so " 1234 " matches "1234"; if the
                // otp_number extra is missing, equals(null) is false and every entry is invalid.
                if (!edt_otp.getText().toString().trim().equals(otp_number)) {
                    Toast.makeText(OtpVerification.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                } else if ("Signup".equals(responce)) {
                    // Sign-up stored the profile before this screen.
                    goToChatHistory();
                } else {
                    // Log-in and the older sign-up screen (MobileVerification, no "responce") stored nothing.
                    getProfile();
                }
            }
        });
    }

    /**
     * Log-in stored nothing yet: the profile comes from the server by mobile number.
     */
    private void getProfile() {
        APIService service = RetrofitClient.getClient().create(APIService.class);
        // The search query is part of the path string, and the reply is read as a JSON array.
        Call<ResponseBody> call = service.getRegisterUser(App.bolokey, "user?search=" + mobile_no);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Parse errors are caught, so a failed lookup leaves the user on this screen
                    // with no message.
                    sendResponse(Util.convertTypedBodyToString(response.body()));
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
     * Stores the prefs that SignupFragment stores on sign-up and schedules the same job.
     */
    public void sendResponse(String response) throws JSONException {
        // Only the first match is used; an empty array throws a JSONException, which getProfile
        // catches.
        JSONObject profile = new JSONArray(response).getJSONObject(0);
        // _id, mobile and fullname are required and throw when missing; the optString fields
        // default to "" unless a default is given, such as "None" for email or "-" for income.
        Constants.storeSharedPreference(this, "login_user_id", profile.getString("_id"));
        Constants.storeSharedPreference(this, "mobile_number", profile.getString("mobile"));
        // The same number is stored under two keys.
        Constants.storeSharedPreference(this, "mymobile", profile.getString("mobile"));
        Constants.storeSharedPreference(this, "userNameValue", profile.getString("fullname"));
        // The picture keys are written only when the profile has profilePic, so otherwise they
        // keep their earlier values.
        if (profile.has("profilePic")) {
            Constants.storeSharedPreference(this, "profile_image", profile.getString("profilePic"));
            Constants.storeSharedPreference(this, "current_user_profile_photo", profile.getString("profilePic"));
        }
        Constants.storeSharedPreference(this, "status", profile.optString("status"));
        Constants.storeSharedPreference(this, "user_city", profile.optString("city"));
        Constants.storeSharedPreference(this, "user_gp", profile.optString("gp"));
        Constants.storeSharedPreference(this, "user_state", profile.optString("state"));
        Constants.storeSharedPreference(this, "user_district", profile.optString("dist"));
        Constants.storeSharedPreference(this, "user_email", profile.optString("email", "None"));
        Constants.storeSharedPreference(this, "user_dob", profile.optString("dob"));
        Constants.storeSharedPreference(this, "user_houseIncome", profile.optString("income", "-"));
        Constants.storeSharedPreference(this, "user_noOfChildren", profile.optString("children"));
        Constants.storeSharedPreference(this, "user_noOfPeople", profile.optString("peopleinfamily"));
        Constants.storeSharedPreference(this, "user_married_status", profile.optString("married"));
        Constants.storeSharedPreference(this, "user_profession", profile.optString("profession"));

        // A one-off job that persists across reboots, runs 1 to 2 seconds after scheduling on any
        // network, and replaces a pending job with the same tag.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(ServiceForOreo.class)
                .setLifetime(Lifetime.FOREVER)
                .setRecurring(false)
                .setTag("my_job_tag")
                .setTrigger(Trigger.executionWindow(1, 2))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
        dispatcher.schedule(myJob);
        // Runs after the prefs are written, so goToChatHistory reads the login_user_id just
        // stored.
        goToChatHistory();
    }

    private void goToChatHistory() {
        // The groups the sign-up reply listed: the socket joins their rooms.
        if (App.mSocket != null && jsonArrayForGroups != null) {
            // Each entry's _id is emitted as a room to join; the loop is skipped when the socket
            // or the array is null.
            for (int i = 0; i < jsonArrayForGroups.length(); i++)
                App.mSocket.emit("room", jsonArrayForGroups.optJSONObject(i).optString("_id"));
        }
        Intent intent = new Intent(this, ChatHistorySyncActivity.class);
        intent.putExtra("mobile", mobile_no);
        // Read from preferences, so the sign-up path depends on the id having been stored before
        // this screen.
        intent.putExtra("login_user_id", Constants.retrieveSharedPreference(this, "login_user_id"));
        startActivity(intent);
        // Finishing removes this screen, so back does not return to the code entry.
        finish();
    }
}
