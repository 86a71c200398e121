/*
 * Runs the sign-up screen: the user enters a mobile number, a name and an optional email, and can
 * switch the display language. A language choice is saved in SharedPreferences and applied by
 * recreating the activity, and onCreate reads it back before setting any text. Next validates the
 * fields, makes a four-digit code and posts the number and name through Retrofit. On an HTTP 200
 * it opens OtpVerification with the code, sends the code by an HTTP GET on a separate thread, and
 * finishes. Runtime permissions are requested on create, and granting all seven starts the contact
 * load. SMS status receivers are registered in onResume and unregistered in onPause.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.ContactSyncModule.LoadContactsFromHandset;
import com.evvevex.bolobolo.activity.otpActivity.OtpVerification;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.RegistrationModel;
import com.evvevex.bolobolo.model.UserModel;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileVerification extends AppCompatActivity {

    /**
     * Name of the preferences file that holds the chosen language, read in onCreate and written by
     * each language button.
     */
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";
    /**
     * Default code used when no language has been stored yet, so a first launch starts with this
     * value and the English button highlighted.
     */
    private static final String ENGLISH_LOCALE = "en_US";
    private static final String HINDI_LOCALE = "hi";
    private static final String Punjabi_LOCALE = "pb";
    private static final String Bengali_LOCALE = "bng";

    Button next, english, punjabi, bengali, hindi, go;
    EditText mobile_number, edt_full_name, edt_email_id;
    EditText edt_house_hold_income, edt_birth_Date, edt_enter_city, edt_enter_gp, edt_enter_district, edt_enter_state;
    /**
     * Public static lists, so they belong to the class rather than to one screen instance;
     * onCreate replaces both with new empty lists each time it runs.
     */
    public static ArrayList<UserModel> contact, contact_list_sorted;
    public static String currnet_mobile_number,full_name;
    private ProgressDialog dialog;
    public static JSONArray jsonArrayForGroups;
    /**
     * New receivers are made on every onResume and released in onPause, so each field holds only
     * the pair for the current resumed period.
     */
    private BroadcastReceiver sentStatusReceiver, deliveredStatusReceiver;
    Resources resources;
    DatabaseHelper databaseHelper;
    /**
     * Request code for the SEND_SMS branch of onRequestPermissionsResult; the bulk permission
     * request uses 123 instead.
     */
    private static final int REQUEST_SMS = 0;
    private Locale locale;
    TextInputLayout mobile, name, email;
    TextView textmsg;

    String[] array_city={"Select City", "Nashik", "Pune", "Mumbai"};
    String[] array_district={"Select District", "Nashik", "Pune", "Mumbai"};
    String[] array_gp={"Select GP", "One ", "two ", "three"};
    String[] array_state={"Select State", "Maharashtra", "UttarPradesh", "West Bangal"};
    String[] array_married={"Select Married Status", "Yes", "No"};
    /**
     * Position 0 holds a prompt, not a value; the adapter built in onCreate greys it out and
     * disables it, which leaves positions 1 to 11 ("0" to "10") as the selectable counts.
     */
    String[] array_no_chidren={"Select No. of Children", "0","1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    String[] array_no_people_in_house={"Select No.of house memebers", "0","1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    EditText edt_profesion;
    /**
     * Defaults for the optional profile values. validateUser reads str_email, and only the
     * sent-status receiver refreshes it from the field, so until then the email extra carries this
     * empty string; being non-null, its trim() call cannot throw.
     */
    String str_email="", str_dob="none", str_profession="None", str_childres="None", str_peopleInHouse="None",
            str_house_income="None", str_married_status="None";
    String str_city, str_district, str_gp, str_state;
    int selectedStatusSpinner;
    int selectedCitySpinner;
    int selectedDistrictSpinner;
    int selectBirthDateSpinner;
    /**
     * Both are set by the Next click handler and read later by validateUser's callback, the SMS
     * thread and the sent-status receiver, so they carry the values from the latest click.
     */
    String otpNumber, phone;
    String actualPostionOfStateSpinner, actualPostionCitySpinner, actualPostionOfDistrictSpinner, actualPostionOfBirthSpinner;
    Spinner spinner_no_children, spinner_married, spinner_no_people_in_house;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls, which otherwise return null.
        setContentView(R.layout.activity_mobile_verification);
        next = findViewById(R.id.next);
        english = findViewById(R.id.english);
        punjabi = findViewById(R.id.punjabi);
        bengali = findViewById(R.id.bengali);
        hindi = findViewById(R.id.hindi);
        mobile_number = findViewById(R.id.mobile_number);
        edt_full_name = findViewById(R.id.full_name);
        edt_email_id = findViewById(R.id.edt_email_id);
        edt_profesion = findViewById(R.id.edt_profesion);
        edt_house_hold_income = findViewById(R.id.edt_house_hold_income);
        edt_birth_Date = findViewById(R.id.edt_birth_Date);
        edt_enter_city = findViewById(R.id.edt_enter_city);
        edt_enter_gp = findViewById(R.id.edt_enter_gp);
        edt_enter_district = findViewById(R.id.edt_enter_district);
        edt_enter_state = findViewById(R.id.edt_enter_state);
        mobile = findViewById(R.id.mobile);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        textmsg = findViewById(R.id.textmsg);
        databaseHelper = new DatabaseHelper(MobileVerification.this);

        resources = this.getResources();
        contact = new ArrayList<UserModel>();
        contact_list_sorted = new ArrayList<UserModel>();

        Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        SharedPreferences preferences  = getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
        // Reads the stored code, or ENGLISH_LOCALE if nothing is saved; after a tap on the Hindi
        // button this is "hi".
        String code = preferences.getString(LOCALE_KEY, ENGLISH_LOCALE);
        locale = new Locale(code);
        Log.e("Local","///"+locale);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        // The configuration is updated before any getString call below, so every hint and label is
        // loaded in the chosen language instead of the layout's default text.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        mobile.setHint(getString(R.string.number));
        name.setHint(getString(R.string.fullname));
        email.setHint(getString(R.string.emailadd));
        english.setText(getString(R.string.english));
        punjabi.setText(getString(R.string.punjabi));
        bengali.setText(getString(R.string.bengali));
        hindi.setText(getString(R.string.hindi));
        textmsg.setText(getString(R.string.appmessage));
        next.setText(getString(R.string.next));

        dialog = new ProgressDialog(MobileVerification.this);
        // On Enter, focus moves to the name field and surrounding spaces are cut from the number;
        // returning false lets the key event still reach the default handling.
        mobile_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               if (keyCode == KeyEvent.KEYCODE_ENTER){
                   edt_full_name.requestFocus();
                   mobile_number.setText(mobile_number.getText().toString().trim());
               }
              return false;
            }
        });


        // Each language button runs the same steps: store the code, highlight itself, set the
        // locale on the resources, then recreate. apply() writes to disk later but updates the
        // in-memory preferences at once, so the onCreate run by recreate already reads the new
        // code.
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                SharedPreferences pref = getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                locale = new Locale(HINDI_LOCALE);
                editor.putString(LOCALE_KEY, HINDI_LOCALE);
                // This colour only shows until recreate rebuilds the views; the checks after the
                // four handlers restore the highlight from the stored code.
                hindi.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();

                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                recreate();
            }
        });


        // Same sequence as the Hindi button, storing Punjabi_LOCALE.
        punjabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                SharedPreferences pref = getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                locale = new Locale(Punjabi_LOCALE);
                editor.putString(LOCALE_KEY, Punjabi_LOCALE);
                punjabi.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                recreate();
            }
        });
        // Same sequence as the Hindi button, storing Bengali_LOCALE.
        bengali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                SharedPreferences pref = getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                locale = new Locale(Bengali_LOCALE);
                editor.putString(LOCALE_KEY, Bengali_LOCALE);
                bengali.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                recreate();
            }
        });

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three handlers, this assigns the resources field rather than a
                // local variable.
                resources = getResources();
               SharedPreferences pref = getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                locale = new Locale(ENGLISH_LOCALE);
                editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                english.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                recreate();
            }
        });

        // Restores the highlight for the stored choice; only "hi" and ENGLISH_LOCALE are checked,
        // so the Punjabi and Bengali buttons keep their default background after recreate.
        if (preferences.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals("hi")){
            hindi.setBackgroundColor(getResources().getColor(R.color.light_green));
        }
        if (preferences.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(ENGLISH_LOCALE)){
            english.setBackgroundColor(getResources().getColor(R.color.light_green));
        }

        // Initializing an ArrayAdapter No. of Children
        new ArrayAdapter<String>(
                getApplicationContext(), R.layout.simple_spinner_item, array_no_chidren) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The base adapter reuses or inflates the row; the cast needs the root of
                // R.layout.simple_spinner_item to be a TextView, or it throws ClassCastException.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 keeps the prompt row from being chosen in the drop-down.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validation passes, including the network
                // check.
                if (validation()) {
                    phone = mobile_number.getText().toString();

                    SecureRandom generator = new SecureRandom();
                    int n = 10000;
                    // nextInt(10000) returns 0 to 9999 from a SecureRandom source.
                    n = generator.nextInt(n);
                    // %04d pads with zeros to four digits, so 42 becomes "0042" and 9999 stays
                    // "9999"; the code is always four characters long.
                    otpNumber = String.format("%04d", n);
                        if (!phone.isEmpty()) {
                            // Only the trimmed name and number are sent to the server; the other
                            // profile fields are not part of this request.
                            RegistrationModel registrationModel = new RegistrationModel();
                            registrationModel.setFullname(edt_full_name.getText().toString().trim());
                            registrationModel.setMobile(mobile_number.getText().toString().trim());
                            // The request is asynchronous, so this handler returns at once;
                            // navigation and sending the code happen only in validateUser's
                            // success callback.
                            validateUser(registrationModel);

                            Log.d("**hiphone", ""+phone);

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Valid mobile number", Toast.LENGTH_SHORT).show();
                   }
                }
            }
        });

        edt_full_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the name keyboard runs validation only so that field errors show early;
                // its result is ignored, and returning false keeps the default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validation();
                }
                return false;
            }
        });
        // SDK above 22 means API 23 or later, where these permissions must be granted at run time;
        // the request is made only if at least one of the seven is missing.
        if (Build.VERSION.SDK_INT>22 && !checkPermissionALL()){

            requestPermission();
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which sets an error on that field,
     * focuses it and returns false, so only one error shows at a time. The number needs ten or
     * more characters, with no upper limit or digit check here: "98765" fails with "Enter 10 digit
     * Number". Email is optional, but the emptiness test uses the raw text and the format test the
     * trimmed text, so an entry of only spaces counts as present, trims to empty and is rejected.
     * The network check comes last and shows a toast instead of a field error.
     */
    public boolean validation() {

        if (mobile_number.getText().toString().length() == 0) {
            mobile_number.setError("Enter Mobile Number");
            mobile_number.requestFocus();
            return false;
        }
        if (mobile_number.getText().toString().length() < 10) {
            mobile_number.setError("Enter 10 digit Number");
            mobile_number.requestFocus();
            return false;
        }
        if (edt_full_name.getText().toString().length() == 0) {
            edt_full_name.setError("Enter Name ");
            edt_full_name.requestFocus();
            return false;
        }
        if (edt_email_id.getText().toString().length() > 0 && !isValidEmail(edt_email_id.getText().toString().trim())) {
            edt_email_id.setError("Email id invalid");
            edt_email_id.requestFocus();
            return false;
        }
        if (!InternetConnectionCheck.isInternetAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input gives false through TextUtils.isEmpty before the pattern is tried,
        // and matches() requires the whole sequence to fit the pattern, not just a part of it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * True only when all seven permissions are granted; a single missing one returns false, and
     * onCreate then requests the full set.
     */
    public boolean checkPermissionALL() {

        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int coarseLocationResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int writeStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int contactsResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int phoneStateResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        return cameraResult == PackageManager.PERMISSION_GRANTED && readStorageResult == PackageManager.PERMISSION_GRANTED
                && coarseLocationResult == PackageManager.PERMISSION_GRANTED && fineLocationResult == PackageManager.PERMISSION_GRANTED &&
                writeStorageResult == PackageManager.PERMISSION_GRANTED && contactsResult == PackageManager.PERMISSION_GRANTED &&
                phoneStateResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
              // The order of this array matters: onRequestPermissionsResult reads grantResults by
              // index 0 to 6 in this same order, and code 123 sends the result to that branch.
              ActivityCompat.requestPermissions(MobileVerification.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_PHONE_STATE},
                    123);

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The Cancel button has no listener, so it only dismisses the dialog; Ok runs the given
        // listener.
        new AlertDialog.Builder(MobileVerification.this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Sends the code to the number through an HTTP GET and blocks until the server answers, so
     * validateUser calls it on its own thread. Every exception is caught and printed, and the
     * response code is only logged, so the caller never learns whether sending worked.
     */
    public void SendOTP(final String phone, final String msg) {
        try {
            String encodeName = null;
            // Relaxes StrictMode for whichever thread calls this, so the network call is not
            // flagged on that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String name = edt_full_name.getText().toString();
            encodeName = URLEncoder.encode(name, "utf-8");
            Log.d("**encodeName", "Name: "+encodeName);
            // Trims, then splits on runs of whitespace, and the first token becomes first_name: "
            // first   second " gives ["first", "second"] and "first". A name of only spaces passes
            // validation, trims to "" and splits to a single empty token, so index 0 still exists.
            String[] splittedName = name.trim().split("\\s+");
            Log.d("**splittedName", "Name: "+splittedName[0]);

            // Positional arguments: %1$s the key, %2$s the message id "17", %3$s the phone, %4$s
            // the code (used twice, for other1 and extra1), and %5$s the URL-encoded first name.
            // The phone and code are inserted without encoding, and the code holds only four
            // digits.
            String smsUrl = String.format(RetrofitClient.at("https://api2.juvlon.com/") + "sendsmsTR.php?apikey=%1$s&messageid=%2$s&mobileno=%3$s&other1=%4$s&extra1=%4$s&first_name=%5$s", "YOUR_API_KEY", "17", phone, msg, URLEncoder.encode(splittedName[0], "utf-8"));
            String stringURL = smsUrl.trim();
            URL url = new URL(stringURL);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            Log.e("URL", "" + url.getHost());
            connection.setDoOutput(true);

            // Asking for the response code is what sends the request; 200 and every other code are
            // only logged.
            if (connection.getResponseCode() != 200) {
                Log.d("**sendOTP", "Failed : HTTP error code : " + connection.getResponseCode());

            } else {
                Log.d("**sendOTP", "Successful : HTTP code : " + connection.getResponseCode());

            }
            // Releases the connection on both the success and the failure path, but it is skipped
            // when an exception jumps to the catch block.
            connection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reacts to broadcasts with the action "SMS_SENT". It re-enables Next for every result.
        // RESULT_OK copies the form fields into the str_ fields, opens OtpVerification with the
        // same extras validateUser uses, and finishes. The four listed SmsManager errors each show
        // a toast and leave the user here, and any other code only re-enables Next.
        sentStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                next.setEnabled(true);
                Log.d("**log", ""+ getResultCode());
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        str_profession = edt_profesion.getText().toString();
                        str_house_income = edt_house_hold_income.getText().toString();
                        str_email  = edt_email_id.getText().toString().trim();
                        str_city  = edt_enter_city.getText().toString();
                        str_gp  = edt_enter_gp.getText().toString();
                        str_district  = edt_enter_district.getText().toString();
                        str_state  = edt_enter_state.getText().toString();
                        Log.d("**str_state", ""+ str_house_income);

                        Intent intent_main = new Intent(MobileVerification.this, OtpVerification.class);
                        intent_main.putExtra("mobile_no", mobile_number.getText().toString());
                        intent_main.putExtra("otp_number", otpNumber);
                        intent_main.putExtra("full_name", edt_full_name.getText().toString());
                        // Location, household and profession extras are sent empty, and
                        // married_status and dob are fixed values, not taken from the form; the
                        // key set matches the one in validateUser, so both launch paths give
                        // OtpVerification the same extras.
                        intent_main.putExtra("city", "");
                        intent_main.putExtra("district", "");
                        intent_main.putExtra("state", "");
                        intent_main.putExtra("gp", "");
                        intent_main.putExtra("no_children", "");
                        intent_main.putExtra("no_people_house", "");
                        intent_main.putExtra("house_income", "");
                        intent_main.putExtra("profession", "");
                        intent_main.putExtra("email",str_email.trim());
                        intent_main.putExtra("married_status","Yes");
                        intent_main.putExtra("dob","2018-7-4");

                        startActivity(intent_main);
                        Toast.makeText(context, "OTP sent successfully", Toast.LENGTH_SHORT).show();
                        // finish() removes this screen from the back stack, so pressing back on
                        // the OTP screen does not return here.
                        finish();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context, "Please check you have active SIM card and having balance in it", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context, "Radio is off / No Network", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(context, "Null PDU / No Signal", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(context, "Did not send otp sms due to low balance.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Internal Broadcast receiver for Message delivered.
        deliveredStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                next.setEnabled(true);
                String deliverMsg = "message delivered successfully";
                // The starting message is replaced in both branches, so the toast depends only on
                // whether the result code is RESULT_OK.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        deliverMsg = "message delivered successfully";
                        break;
                    default:
                        deliverMsg = "message not delivered";
                        break;
                }
                Toast.makeText(context, "" + deliverMsg, Toast.LENGTH_SHORT).show();
            }
        };

        //Register internal broadcast receivers.
        registerReceiver(sentStatusReceiver, new IntentFilter("SMS_SENT"));
        // Both filters match on the action string alone. Registering here pairs with unregistering
        // in onPause, so each receiver is active only while the screen is in the foreground.
        registerReceiver(deliveredStatusReceiver, new IntentFilter("SMS_DELIVERED"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles the two request codes used here: REQUEST_SMS for SEND_SMS and 123 for the seven
        // permissions from requestPermission. Any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_SMS:
                // grantResults can be empty when the request was interrupted, which counts as a
                // denial here. A grant, or a denial where no rationale is due, just falls through
                // to break.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                // Asks again with the same code, so the answer comes
                                                // back into this branch.
                                                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, REQUEST_SMS);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
                break;
            case 123:

                // An empty result does nothing. Otherwise all seven indexes are read in the order
                // requestPermission used.
                if (grantResults.length > 0) {

                    boolean CAMERA = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_COARSE_LOCATION = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_FINE_LOCATION = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_CONTACTS = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_PHONE_STATE = grantResults[6] == PackageManager.PERMISSION_GRANTED;

                    // Contacts are loaded only when every one of the seven is granted; any single
                    // denial gives the "Permission Denied" toast.
                    if (CAMERA && READ_STORAGE && ACCESS_COARSE_LOCATION && ACCESS_FINE_LOCATION && WRITE_EXTERNAL_STORAGE && READ_CONTACTS && READ_PHONE_STATE) {

                        ContentResolver cr = getContentResolver();
                        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

                        // The handset and stored contact counts are only logged; the load below
                        // starts whatever they are.
                        int contactCount = cur.getCount();
                        int storedContactCount = databaseHelper.getPhoneContactCount();
                        Log.d("**contactCount1", "" + contactCount);
                        Log.d("**contactCount2", "" + storedContactCount);
                        // The contact loading is handed to LoadContactsFromHandset and started
                        // with execute().
                        new LoadContactsFromHandset(MobileVerification.this).execute();

                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onPause() {
        // onResume always runs before onPause, so both receivers exist and are registered when
        // they are unregistered here.
        super.onPause();

        //Unregister the SMS status receivers.
        unregisterReceiver(sentStatusReceiver);
        unregisterReceiver(deliveredStatusReceiver);
    }

    private void validateUser(RegistrationModel registrationModel) {
        // Builds the API service from RetrofitClient's instance and posts the model with
        // App.bolokey and a JSON content-type header. enqueue runs the request off the main
        // thread; Retrofit on Android delivers these callbacks on the main thread, so the views
        // can be read in them.
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> call = apiService.registerUser(App.bolokey,"application/json",registrationModel);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("**respnseBody",""+response);
                try {
                    // Only a 200 passes this test; a 409 or any other code, such as 201, leaves
                    // the user on this screen with nothing shown except the log line above.
                    if (response.code() != 409 && response.code() == 200){
                        Intent intent_main = new Intent(MobileVerification.this, OtpVerification.class);
                        // Unlike the sent-status receiver, this path trims the number and name
                        // before passing them on.
                        intent_main.putExtra("mobile_no", mobile_number.getText().toString().trim());
                        intent_main.putExtra("otp_number", otpNumber);
                        intent_main.putExtra("full_name", edt_full_name.getText().toString().trim());
                        intent_main.putExtra("city", "");
                        intent_main.putExtra("district", "");
                        intent_main.putExtra("state", "");
                        intent_main.putExtra("gp", "");
                        intent_main.putExtra("no_children", "");
                        intent_main.putExtra("no_people_house", "");
                        intent_main.putExtra("house_income", "");
                        intent_main.putExtra("profession", "");
                        intent_main.putExtra("email",str_email.trim());
                        intent_main.putExtra("married_status","Yes");
                        intent_main.putExtra("dob","2018-7-4");

                        startActivity(intent_main);
                       // The SMS request blocks, so it is made on a thread of its own
                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               // Reads the phone and otpNumber fields as they are when the thread
                               // runs; both were set by the Next click that started this request.
                               SendOTP(phone, otpNumber);
                           }
                       }).start();
                        // Called without waiting for the thread, so the activity can be gone
                        // before the SMS request finishes; SendOTP uses only its arguments after
                        // reading the name field at its start.
                        finish();
                    }

                }
                catch (NullPointerException e){
                    // A NullPointerException inside the success path is printed and logged, and
                    // the user stays on this screen.
                    e.printStackTrace();
                    Log.d("**respnseBody",""+e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure or an unreadable response is only logged, so the screen shows
                // no feedback and Next can be tapped again.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }
}
