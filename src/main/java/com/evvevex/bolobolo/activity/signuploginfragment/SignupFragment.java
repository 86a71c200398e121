/*
 * Runs the sign-up screen: it applies a saved UI language, checks a 10-character mobile number and
 * a name, and registers the user through a Retrofit call. onCreateView wires the language buttons
 * and the Next button. Next runs validation, makes a 4-digit OTP and calls registration, whose
 * callback hands a successful body to sendResponse. sendResponse stores the profile in shared
 * preferences, schedules a background job, opens OtpVerification with the OTP, then sends the same
 * OTP by SMS on a worker thread through SendOTP. The phone and otpNumber fields carry values from
 * the Next click to that thread.
 */
package com.evvevex.bolobolo.activity.signuploginfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.otpActivity.OtpVerification;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.RegistrationModel;
import com.evvevex.bolobolo.model.UserModel;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupFragment extends Fragment {

    Button next,english,punjabi,bengali,hindi;
    EditText mobile_number,edt_full_name,edt_birth_Date;
    /**
     * Set in the Next click and read later by the SMS thread, so the OTP shown to OtpVerification
     * and the one sent by SMS are the same value.
     */
    String phone,otpNumber;
    private Locale locale;
    /**
     * Created in registration and dismissed by both Retrofit callbacks; onFailure checks it for
     * null before dismissing.
     */
    private ProgressDialog pDialog;
    String str_dob;
    public static String full_name,mobileNumber;
    TextView textmsg;
    Resources resources;
    TextInputLayout name,mobile,email;
    /**
     * Locale codes stored under LOCALE_KEY in the LOCALE_PREF_KEY preferences file; the English
     * code is also the default when nothing is stored.
     */
    private static final String ENGLISH_LOCALE = "en_US";
    private static final String Punjabi_LOCALE = "pb";
    private static final String HINDI_LOCALE = "hi";
    private static final String Bengali_LOCALE = "bng";
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";

    /**
     * Static lists held at class level; onCreateView replaces both with fresh empty lists each
     * time the view is created.
     */
    public static ArrayList<UserModel> contact;

    DatabaseHelper databaseHelper;
    public  static ArrayList<UserModel> contact_list_sorted;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          // All views are looked up before any listener or text is set, because the locale step
          // below sets texts on these fields.
          View  rootView = inflater.inflate(R.layout.fragment_signup, container, false);

        next = rootView.findViewById(R.id.next);
        english = rootView.findViewById(R.id.english);
        punjabi = rootView.findViewById(R.id.punjabi);
        bengali = rootView.findViewById(R.id.bengali);
        hindi = rootView.findViewById(R.id.hindi);
        mobile_number = rootView.findViewById(R.id.mobile_number);
        edt_full_name = rootView.findViewById(R.id.full_name);
        edt_birth_Date = rootView.findViewById(R.id.edt_birth_Date);
        mobile = rootView.findViewById(R.id.mobile);
        name = rootView.findViewById(R.id.name);
        email = rootView.findViewById(R.id.email);
        textmsg = rootView.findViewById(R.id.textmsg);

        databaseHelper = new DatabaseHelper(getContext());
        resources = getResources();
        contact = new ArrayList<>();
        contact_list_sorted = new ArrayList<UserModel>();

        // Reads the saved language on every view creation, so after a language button calls
        // recreate() the new locale is applied here before any string is loaded.
        SharedPreferences preferences = getContext().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
        locale = new Locale(preferences.getString(LOCALE_KEY, ENGLISH_LOCALE));
        Log.e("Local","///"+locale);

        android.content.res.Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        // The configuration must be updated before the getString calls below, or the labels would
        // come from the previous locale.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // Labels are set in code after the locale update, so they show the chosen language even if
        // the layout inflated with other text.
        mobile.setHint(getString(R.string.number));
        name.setHint(getString(R.string.fullname));
        email.setHint(getString(R.string.emailadd));
        english.setText(getString(R.string.english));
        punjabi.setText(getString(R.string.punjabi));
        bengali.setText(getString(R.string.bengali));
        hindi.setText(getString(R.string.hindi));
        textmsg.setText(getString(R.string.appmessage));
        next.setText(getString(R.string.next));

        mobile_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches the Enter key on both key-down and key-up events; returning false leaves
                // the event unconsumed, so normal key handling still runs.
                if (keyCode==event.KEYCODE_ENTER){
                    edt_full_name.requestFocus();

                    //strip surrounding whitespace from the entered number
                    mobile_number.setText(mobile_number.getText().toString().trim());
                }
                return false;
            }
        });

        // Each language button follows the same steps: save the code, highlight itself, push the
        // locale into the resource configuration, then recreate the activity.
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                SharedPreferences preferences = getContext().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                locale = new Locale(HINDI_LOCALE);
                editor.putString(LOCALE_KEY, HINDI_LOCALE);
                hindi.setBackgroundColor(getResources().getColor(R.color.light_green));

                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the read in the recreated onCreateView already sees the new code.
                editor.apply();

                android.content.res.Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);

                getContext().getResources().updateConfiguration(configuration, getContext().getResources().getDisplayMetrics());

                // Recreating the activity rebuilds this fragment, and onCreateView then reapplies
                // the locale and the button highlight from the saved preference.
                getActivity().recreate();
            }
        });

        punjabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                SharedPreferences preferences = getContext().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                locale = new Locale(Punjabi_LOCALE);
                editor.putString(LOCALE_KEY, Punjabi_LOCALE);
                punjabi.setBackgroundColor(getResources().getColor(R.color.light_green));

                editor.apply();

                android.content.res.Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);

                getContext().getResources().updateConfiguration(configuration, getContext().getResources().getDisplayMetrics());

                getActivity().recreate();
            }
        });

        bengali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                SharedPreferences preferences = getContext().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                locale = new Locale(Bengali_LOCALE);
                editor.putString(LOCALE_KEY, Bengali_LOCALE);
                bengali.setBackgroundColor(getResources().getColor(R.color.light_green));

                editor.apply();

                android.content.res.Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);

                getContext().getResources().updateConfiguration(configuration, getContext().getResources().getDisplayMetrics());

                getActivity().recreate();
            }
        });

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resources = getResources();
                SharedPreferences preferences = getContext().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                locale = new Locale(ENGLISH_LOCALE);
                editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                english.setBackgroundColor(getResources().getColor(R.color.light_green));

                editor.apply();

                android.content.res.Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);

                getContext().getResources().updateConfiguration(configuration, getContext().getResources().getDisplayMetrics());

                getActivity().recreate();
            }
        });

        // Highlights the button whose code matches the saved preference; with nothing saved the
        // default is the English code, so the English button is highlighted.
        if (preferences.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals("hi")) {
            hindi.setBackgroundColor(getResources().getColor(R.color.light_green));
        }

        if (preferences.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(ENGLISH_LOCALE)) {
            english.setBackgroundColor(getResources().getColor(R.color.light_green));
        }

        if (preferences.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(Punjabi_LOCALE)) {
            punjabi.setBackgroundColor(getResources().getColor(R.color.light_green));
        }

        if (preferences.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(Bengali_LOCALE)) {
            bengali.setBackgroundColor(getResources().getColor(R.color.light_green));
        }

        // Signing up starts here; nothing is sent unless validation passes.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    phone = mobile_number.getText().toString();

                    // nextInt(10000) yields 0 to 9999 and %04d pads to four digits, so 42 becomes
                    // "0042" and every OTP is exactly four characters.
                    Random random = new SecureRandom();
                    otpNumber = String.format("%04d",random.nextInt(10000));

                    if (phone.isEmpty()) {
                        Toast.makeText(getContext(), "Enter Valid mobile number", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request model carries trimmed text, while phone above keeps the raw
                        // field text used later for the SMS.
                        RegistrationModel model = new RegistrationModel();
                        model.setMobile(mobile_number.getText().toString().trim());
                        model.setFullname(edt_full_name.getText().toString().trim());
                        registration(model);

                        Log.d("**hiphone","" + phone);
                    }
                }
            }
        });

        // Pressing Done on the name field only runs validation to show field errors; returning
        // false keeps the keyboard's default Done behaviour.
        edt_full_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    validation();
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Checks run in order and stop at the first failure, which sets an error or shows a toast and
     * returns false: number present, number exactly 10 characters, name non-empty, then network
     * available.
     */
    public boolean validation() {
        // The length test that follows accepts only a length of exactly 10 characters; for
        // example, 9 or 11 characters both get the "Enter 10 digit Number" error.
        if (mobile_number.getText().toString().length() == 0) {
            mobile_number.setError("Enter Mobile Number");
            mobile_number.requestFocus();
            return false;
        } else if (mobile_number.getText().toString().length() >= 10 && mobile_number.getText().toString().length() <= 10) {
        } else {
            mobile_number.setError("Enter 10 digit Number");
            mobile_number.requestFocus();
            return false;
        }

        // The name is checked untrimmed, so a name made only of spaces passes this check.
        if (edt_full_name.getText().toString().length() == 0) {
            edt_full_name.setError("Enter Name ");
            edt_full_name.requestFocus();
            return false;
        }

        if (!InternetConnectionCheck.isInternetAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Shows a blocking progress dialog, posts the model asynchronously and reacts in the callback;
     * only a 200 body without a "status" key continues to sendResponse.
     */
    private void registration(RegistrationModel model) {

        // The trailing arguments make the dialog indeterminate and not cancelable, so the user
        // waits until a callback dismisses it.
        pDialog = ProgressDialog.show(getContext(), "Singing UP..", "please wait", true, false);
        pDialog.show();

        APIService service = RetrofitClient.getClient().create(APIService.class);

        // The call passes App.bolokey and the "application/json" string along with the model,
        // which Retrofit serialises as the body.
        Call<ResponseBody> call = service.registerUser(App.bolokey,"application/json",model);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("**c",""+response);
                pDialog.dismiss();

                try{
                    // A 200 and a 409 are the only codes handled; any other code leaves the screen
                    // unchanged apart from the dismissed dialog.
                    if (response.code() == 200) {
                        String responseCheck = Util.convertTypedBodyToString(response.body());
                        Log.e("ututuresponnse", "" + responseCheck);
                        pDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(responseCheck);

                            // A "status" key marks a message reply: a toast is shown only when
                            // status is "success" and error is "true". A body without "status" is
                            // taken as a full registration reply.
                            if (object.has("status")) {
                                // getString throws JSONException if "error" is missing, which the
                                // catch below only prints.
                                if (object.getString("status").equals("success") && object.getString("error").equals("true")) {
                                    Toast.makeText(getContext(), ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // Exceptions thrown by sendResponse, including missing "profile"
                                // or "_id" keys, land in the JSONException catch, so navigation to
                                // OtpVerification does not happen then.
                                sendResponse("registration","" + responseCheck);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    if (response.code() == 409) {
                        pDialog.dismiss();
                        Toast mToast = Toast.makeText(getContext(), "Mobile number already registered with us.", Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                }catch (NullPointerException exception){
                    // A NullPointerException raised while handling the response is logged here
                    // instead of propagating out of the callback.
                    exception.printStackTrace();
                    Log.d("**respnseBody",""+exception);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" +t.getMessage());
                // On a network or conversion failure the dialog is closed and the failure only
                // logged; the user gets no message.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the OTP by an HTTP GET to an SMS gateway. The call blocks, so it must not run on the
     * main thread; sendResponse calls it from a new thread. Any exception is caught and printed.
     */
    public void SendOTP(String number, String otp) {

        try {
            String authkey = "YOUR_API_KEY";
            String sender = "17";
            // The permit-all policy affects only the thread that sets it, which here is the worker
            // thread started in sendResponse.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            String fullname = edt_full_name.getText().toString();
            // The encoded full name is only logged; the request carries the first name alone.
            String encodedFullName = URLEncoder.encode(fullname, "utf-8");

            Log.d("**encodeName","Name: " + encodedFullName);

            // Splitting on runs of whitespace after trimming gives the first word, for example "ab
            // cd " yields "ab". A name of only spaces gives an empty first name, not an exception.
            String[] splittedName = fullname.trim().split("\\s+");
            String firstName = splittedName[0];


            Log.d("**splittedName","Name: " + firstName);

            // allow the synchronous network call below on the calling thread
            StrictMode.setThreadPolicy(policy);

            // Placeholder %4$s is used twice, so the OTP fills both other1 and extra1; the first
            // name is URL-encoded before insertion.
            String sURL = String.format(RetrofitClient.at("https://api2.juvlon.com/") + "sendsmsTR.php?apikey=%1$s&messageid=%2$s&mobileno=%3$s&other1=%4$s&extra1=%4$s&first_name=%5$s",authkey,sender,number,otp,URLEncoder.encode(firstName, "utf-8"));

            URL url = new URL(sURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);

            // getResponseCode() is what actually sends the request and waits for the reply; the
            // code is only logged, never retried.
            if (conn.getResponseCode() != 200) {
                Log.d("**sendOTP","Failed : HTTP error code : " + conn.getResponseCode());
            } else {
                Log.d("**sendOTP","Successful : HTTP code : " + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "registration" type does anything; any other value returns at once. JSON errors
     * propagate to the caller.
     */
    public void sendResponse(String service_type, String response) throws JSONException {
        if (service_type.equals("registration")) {

            // These two keys take whatever the static full_name and mobileNumber hold at this
            // point; "mobile_number" is overwritten below with the profile's mobile.
            Constants.storeSharedPreference(getContext(),"userNameValue",full_name);
            Constants.storeSharedPreference(getContext(),"mobile_number",mobileNumber);
            //Schedule a job for Oreo

            GooglePlayDriver driver = new GooglePlayDriver(getContext());
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);

            // The job runs ServiceForOreo once, 1 to 2 seconds from now, when any network is up;
            // it survives reboots, retries linearly, and replaces a pending job with the same tag.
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

            Log.d("**registration","" + response);
            // The reply must hold a "profile" object with "_id", "fullname" and "mobile", plus a
            // "groups" array; a missing one throws JSONException and stops before navigation.
            JSONObject responseObject = new JSONObject(response);
            JSONObject profile = responseObject.getJSONObject("profile");

            String uid = profile.getString("_id");
            Constants.storeSharedPreference(getContext(), "login_user_id", ""+uid);
            String user_name = profile.getString("fullname");
            String mobile = profile.getString("mobile");
            Constants.storeSharedPreference(getContext(),"mobile_number",mobile);
            // Optional fields are stored only when present; absent ones fall back to fixed
            // defaults below ("None" for email, "-" for income, empty for the rest).
            if (profile.has("profilePic")) {
                String propic = profile.getString("profilePic");
                Constants.storeSharedPreference(getContext(),"profile_image",""+propic);
                Constants.storeSharedPreference(getContext(),"current_user_profile_photo",propic);
            }

            String email = "None";
            if (profile.has("email")) {
                email = profile.getString("email");
            }

            String status = "";
            if (profile.has("status"))
                status =profile.getString("status");

            String city = "";
            if (profile.has("city"))
                city =profile.getString("city");

            String district = "";
            if (profile.has("dist"))
                district =profile.getString("dist");

            String state = "";
            if (profile.has("state"))
                state =profile.getString("state");

            String dob = "";
            if (profile.has("dob"))
                dob =profile.getString("dob");

            String married = "";
            if (profile.has("married"))
                married =profile.getString("married");

            String profession = "";
            if (profile.has("profession"))
                profession =profile.getString("profession");

            String noOfChildren = "";
            if (profile.has("children"))
                noOfChildren =profile.getString("children");

            String numOfPeople = "";
            if (profile.has("peopleinfamily"))
                numOfPeople =profile.getString("peopleinfamily");

            String houseIncome = "-";
            if (profile.has("income"))
                houseIncome =profile.getString("income");


            String gp = "";
            if (profile.has("gp"))
                gp =profile.getString("gp");


            // Written through getActivity(), unlike the earlier getContext() writes;
            // "userNameValue" and "login_user_id" are written a second time here with profile
            // values.
            Constants.storeSharedPreference(getActivity(),"userNameValue",user_name);
            Constants.storeSharedPreference(getActivity(),"mymobile", mobile);
            Constants.storeSharedPreference(getActivity(), "status", status);
            Constants.storeSharedPreference(getActivity(), "login_user_id", "" + uid);
            Constants.storeSharedPreference(getActivity(), "user_city", city);
            Constants.storeSharedPreference(getActivity(), "user_gp", gp);
            Constants.storeSharedPreference(getActivity(), "user_state", state);
            Constants.storeSharedPreference(getActivity(), "user_district", district);
            Constants.storeSharedPreference(getActivity(), "user_email",email);
            Constants.storeSharedPreference(getActivity(), "user_dob", dob);

            Constants.storeSharedPreference(getActivity(), "user_houseIncome", houseIncome);
            Constants.storeSharedPreference(getActivity(),"user_noOfChildren",noOfChildren);
            Constants.storeSharedPreference(getActivity(),"user_noOfPeople",numOfPeople);
            Constants.storeSharedPreference(getActivity(), "user_married_status", married);
            Constants.storeSharedPreference(getActivity(), "user_profession", profession);

            // The groups array is kept in a static field of OtpVerification and also stored as its
            // JSON text under "jsonArrayForGroupID".
            OtpVerification.jsonArrayForGroups = responseObject.getJSONArray("groups");
            Constants.storeSharedPreference(getActivity(), "jsonArrayForGroupID", "" + OtpVerification.jsonArrayForGroups);



            // OtpVerification gets the entered number, the generated OTP and the entered name; the
            // other extras are fixed literals and "otptype" marks the sign-up flow.
            Intent intent = new Intent(getContext(), OtpVerification.class);

            intent.putExtra("mobile_no",mobile_number.getText().toString().trim());
            intent.putExtra("otp_number",otpNumber);
            intent.putExtra("full_name",edt_full_name.getText().toString().trim());
            intent.putExtra("city","");
            intent.putExtra("district","");
            intent.putExtra("state","");
            intent.putExtra("responce","Signup");
            intent.putExtra("gp","");
            intent.putExtra("no_children","");
            intent.putExtra("no_people_house","");
            intent.putExtra("house_income","");
            intent.putExtra("profession","");
            intent.putExtra("married_status","Yes");
            intent.putExtra("dob","2018-7-4");
            intent.putExtra("otptype","signup");
            startActivity(intent);
            // The activity finishes right after starting OtpVerification, so the back button does
            // not return to this screen.
            getActivity().finish();

            // The SMS request blocks, so it is made on a thread of its own
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the fields phone and otpNumber set by the Next click, so the SMS
                    // carries the same OTP passed to OtpVerification.
                    SendOTP(phone,otpNumber);
                }
            }).start();
        }
    }

}
