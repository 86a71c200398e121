/*
 * Runs the login screen. The user picks one of four app languages, which is saved in private
 * preferences and applied to the resource configuration before any screen text is set, and enters
 * a mobile number and name. On Next, the fragment checks connectivity and the number's length,
 * draws a random four-digit OTP, and asks the server through Retrofit whether the number is
 * registered. A 200 answer leads to SendOTP, which sends the OTP by an SMS HTTP GET on a worker
 * thread and, on success, opens OtpVerification and finishes the activity. The fields phone and
 * otpNumber are set by the Next click before login runs, and pDialog is opened by login and
 * dismissed on each later path.
 */
package com.evvevex.bolobolo.activity.signuploginfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.otpActivity.OtpVerification;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.UserModel;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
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

public class LoginFragment extends Fragment {
    Button next, english, punjabi, bengali, hindi;
    Resources resources;
    private Locale locale;
    EditText mobile_number, edt_full_name, edt_birth_Date;
    TextInputLayout mobile, name, email;
    TextView textmsg;
    /**
     * Name of the private preferences file; LOCALE_KEY is the entry holding the chosen locale
     * code, and ENGLISH_LOCALE is the default whenever that entry is absent.
     */
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";
    private ProgressDialog pDialog;
    /**
     * Set by the Next click and read later in login's callback, which passes them to SendOTP, so
     * they must be assigned before login is called.
     */
    String phone, otpNumber;
    /**
     * Each code is stored verbatim under LOCALE_KEY and passed to new Locale(...) as its language.
     */
    private static final String HINDI_LOCALE = "hi";
    private static final String ENGLISH_LOCALE = "en_US";
    private static final String Bengali_LOCALE = "bng";
    private static final String Punjabi_LOCALE = "pb";
    /**
     * Both lists are static, so they are shared by every instance of the class, and each
     * onCreateView replaces them with new empty lists.
     */
    public static ArrayList<UserModel> contact;
    public static ArrayList<UserModel> contact_list_sorted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_login, container, false);

        next = v.findViewById(R.id.next);
        english = v.findViewById(R.id.english);
        punjabi = v.findViewById(R.id.punjabi);
        bengali = v.findViewById(R.id.bengali);
        hindi = v.findViewById(R.id.hindi);
        mobile_number = v.findViewById(R.id.mobile_number);
        edt_full_name = v.findViewById(R.id.full_name);
        edt_birth_Date = v.findViewById(R.id.edt_birth_Date);
        mobile = v.findViewById(R.id.mobile);
        name = v.findViewById(R.id.name);
        email = v.findViewById(R.id.email);
        textmsg = v.findViewById(R.id.textmsg);

        resources = getResources();
        contact = new ArrayList<>();
        contact_list_sorted = new ArrayList<>();
        // Applies the stored locale before the getString calls below, so the texts come out in
        // that language. With no stored entry it falls back to English; a stored "hi" becomes new
        // Locale("hi").
        SharedPreferences prefs = getContext().getSharedPreferences(
                LOCALE_PREF_KEY, Context.MODE_PRIVATE);
        String localeString = prefs.getString(LOCALE_KEY, ENGLISH_LOCALE);
        locale = new Locale(localeString);
        Log.e("Local", "///" + locale);
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        // The labels are set in code after the configuration update so that they follow the chosen
        // locale.
        mobile.setHint(getString(R.string.number));
        name.setHint(getString(R.string.fullname));
        email.setHint(getString(R.string.emailadd));
        english.setText(getString(R.string.english));
        punjabi.setText(getString(R.string.punjabi));
        bengali.setText(getString(R.string.bengali));
        hindi.setText(getString(R.string.hindi));
        textmsg.setText(getString(R.string.appmessage));
        next.setText(getString(R.string.next));

        // Enter moves focus to the name field and trims the number. Returning false leaves the key
        // event to its normal handling.
        mobile_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    edt_full_name.requestFocus();
                    mobile_number.setText(mobile_number.getText().toString().trim());
                }

                return false;
            }
        });

        // Saves the Hindi code with apply(), which writes asynchronously, and updates the
        // configuration. recreate() then rebuilds the activity, so onCreateView runs again,
        // rereads the stored code and redraws the screen in the new language. The highlight set
        // here belongs to views that recreate() discards; the checks after the handlers draw it
        // again.
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                SharedPreferences prefs = getContext().getSharedPreferences(
                        LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                locale = new Locale(HINDI_LOCALE);
                editor.putString(LOCALE_KEY, HINDI_LOCALE);
                hindi.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();
                Configuration config = res.getConfiguration();
                config.setLocale(locale);
                getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
                getActivity().recreate();
            }
        });


        // Same steps as the Hindi handler, using the Punjabi code.
        punjabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                SharedPreferences prefs = getContext().getSharedPreferences(
                        LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                locale = new Locale(Punjabi_LOCALE);
                editor.putString(LOCALE_KEY, Punjabi_LOCALE);
                punjabi.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();
                Configuration config = res.getConfiguration();
                config.setLocale(locale);
                getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
                getActivity().recreate();
            }
        });


        // Same steps as the Hindi handler, using the Bengali code.
        bengali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                SharedPreferences prefs = getContext().getSharedPreferences(
                        LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                locale = new Locale(Bengali_LOCALE);
                editor.putString(LOCALE_KEY, Bengali_LOCALE);
                bengali.setBackgroundColor(getResources().getColor(R.color.light_green));
                editor.apply();
                Configuration config = res.getConfiguration();
                config.setLocale(locale);
                getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
                getActivity().recreate();
            }
        });


        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this one assigns the resources field rather than a
                // local variable, so the field is refreshed too.
                resources = getResources();
                SharedPreferences prefs = getContext().getSharedPreferences(
                        LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                locale = new Locale(ENGLISH_LOCALE);
                editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                english.setBackgroundColor(getResources().getColor(R.color.light_green));

                editor.apply();
                Configuration config = resources.getConfiguration();
                config.setLocale(locale);
                getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
                getActivity().recreate();
            }
        });

        // Highlights the button whose code matches the stored value. Each test compares against a
        // different constant, so at most one button is highlighted, and a stored value matching
        // none leaves all four plain.
        if (prefs.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals("hi")) {
            hindi.setBackgroundColor(getResources().getColor(R.color.light_green));
        }
        if (prefs.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(ENGLISH_LOCALE)) {
            english.setBackgroundColor(getResources().getColor(R.color.light_green));
        }
        if (prefs.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(Punjabi_LOCALE)) {
            punjabi.setBackgroundColor(getResources().getColor(R.color.light_green));
        }
        if (prefs.getString(LOCALE_KEY, ENGLISH_LOCALE).toString().equals(Bengali_LOCALE)) {
            bengali.setBackgroundColor(getResources().getColor(R.color.light_green));
        }

        // Sends a login request only when validation passes and the raw text is exactly ten
        // characters long.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    phone = mobile_number.getText().toString();
                    // nextInt(10000) gives 0 to 9999, and %04d pads the result to four digits, so
                    // 42 becomes "0042". The OTP is made on the device and later handed both to
                    // the SMS request and to OtpVerification.
                    Random rand = new SecureRandom();
                    otpNumber = String.format("%04d", rand.nextInt(10000));

                    if (phone.isEmpty()) {
                        Toast.makeText(getContext(), "Enter Valid mobile number", Toast.LENGTH_SHORT).show();
                    }
                    // Any length other than ten marks the field and skips login; nine digits, for
                    // example, shows the error. The length is taken from the untrimmed text, while
                    // login receives the trimmed number.
                    if (phone.length() < 10 || phone.length() > 10) {
                        mobile_number.setError("Enter 10 digit Number");
                        mobile_number.requestFocus();
                    }
                    if (phone.length() == 10) {
                        login(mobile_number.getText().toString().trim());
                    }

                }

            }
        });


        return v;
    }

    /**
     * Returns false after showing a message when there is no connection or the number field is
     * empty, and returns true otherwise.
     */
    public boolean validation() {
        // Check Internet Connection
        if (!InternetConnectionCheck.isInternetAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mobile_number.getText().toString().length() == 0) {
            mobile_number.setError("Enter Mobile Number");
            mobile_number.requestFocus();
            return false;
        }
        if (mobile_number.getText().toString().length() < 10 && mobile_number.getText().toString().length() > 10) {
            mobile_number.setError("Enter 10 digit Number");
            mobile_number.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Returns false for null or empty input, as TextUtils.isEmpty decides; otherwise the whole
     * text must match Android's built-in email pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Sends App.bolokey and a relative path carrying the number as a query parameter to
     * APIService.login. The progress dialog is indeterminate and cannot be cancelled, so it stays
     * up until one of the callback paths dismisses it.
     */
    private void login(String Number) {
        String key = App.bolokey;
        String url = "/api/user/login/?mobile=" + Number;
        pDialog = ProgressDialog.show(getContext(), "Login...", "please wait", true, false);

        pDialog.show();
        APIService restService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> loginCall = restService.login(key, url);
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // A reply other than 2xx has no body: Util throws NullPointerException for it, shown by its status
                    String converted = Util.convertTypedBodyToString(response.body());
                    JSONObject jsonObject = new JSONObject(converted);
                    // 201 means the number is unknown, so the dialog is closed here. 200 goes on
                    // to SendOTP, which closes the dialog itself, using the fields saved by the
                    // Next click rather than the number argument.
                    if (response.code() == 201) {
                        pDialog.dismiss();
                        Toast.makeText(getContext(), "You are not registered with us", Toast.LENGTH_LONG).show();
                    }
                    if (response.code() == 200) {
                        SendOTP(phone, otpNumber);

                    }


                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    // For a successful reply the exception's message is shown; for any other
                    // status the HTTP reason phrase is shown instead.
                    Toast.makeText(getContext(), "" + (response.isSuccessful() ? e.getMessage() : response.message()), Toast.LENGTH_SHORT).show();
                }
                Log.d("**respnseBody12345", "" + response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
                Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }

        });

    }

    /**
     * Dismisses the login dialog, then sends the OTP and reacts to the SMS service's HTTP status
     * on the main thread. Only a 200 status moves the user on to OtpVerification.
     */
    public void SendOTP(final String mNumber, final String otp) {
        pDialog.dismiss();

        // The SMS request blocks, so it is made on a thread of its own; what its answer leads to runs on the main thread
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Lifts the StrictMode restrictions for this worker thread only.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    String apiKey = "YOUR_SMS_API_KEY";
                    String message_id = "17";
                    String full_name = edt_full_name.getText().toString();
                    String encodedName = URLEncoder.encode(full_name, "utf-8");
                    Log.d("**encodeName", "Name: " + encodedName);
                    // Splitting the trimmed name on whitespace keeps only the first word for the
                    // message, so "first second" gives "first". An empty name gives a single empty
                    // string, so index 0 always exists.
                    String[] splittedName = full_name.trim().split("\\s+");
                    Log.d("**splittedName", "Name: " + splittedName[0]);

                    // The positional arguments map %1$ to the key, %2$ to the message id, %3$ to
                    // the number and %5$ to the encoded first name. The OTP (%4$) fills both
                    // other1 and extra1.
                    final String myUrl = String.format(RetrofitClient.at("https://api2.juvlon.com/") + "sendsmsTR.php?apikey=%1$s" + "&messageid=%2$s" + "&mobileno=%3$s" + "&other1=%4$s" + "&extra1=%4$s" + "&first_name=%5$s", apiKey, message_id, mNumber, otp, URLEncoder.encode(splittedName[0], "utf-8"));
                    URL url = new URL(myUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // The full URL carries the API key and the OTP, so only the host is logged
                    Log.e("URL", "" + url.getHost());
                    conn.setDoOutput(true);

                    pDialog.dismiss();

                    // getResponseCode sends the request and blocks until the reply arrives. An I/O
                    // error here jumps to the catch block, and nothing is posted for success.
                    final int responseCode = conn.getResponseCode();
                    final String responseMessage = conn.getResponseMessage();
                    // Only the status code and message captured above are used on the main thread,
                    // so the connection can be closed right after posting.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left this screen while the request ran
                            if (!isAdded()) {
                                return;
                            }
                            if (responseCode != 200) {
                                // The SMS was not sent: the user stays here and is told so
                                Toast.makeText(getContext(), "" + responseMessage, Toast.LENGTH_SHORT).show();

                                Log.d("**sendOTP", "Failed : HTTP error code : "
                                        + responseCode);

                            } else {
                                // Passes the trimmed number and name, the OTP, "Login" under the
                                // key "responce", and fixed values for the remaining profile keys.
                                // finish() removes the login activity, so going back does not
                                // return to it.
                                Intent intent = new Intent(getContext(), OtpVerification.class);
                                intent.putExtra("mobile_no", mobile_number.getText().toString().trim());
                                intent.putExtra("otp_number", otp);
                                intent.putExtra("full_name", edt_full_name.getText().toString().trim());
                                intent.putExtra("city", "");
                                intent.putExtra("district", "");
                                intent.putExtra("otpfill", "manual");
                                intent.putExtra("responce", "Login");
                                intent.putExtra("state", "");
                                intent.putExtra("gp", "");
                                intent.putExtra("no_children", "");
                                intent.putExtra("no_people_house", "");
                                intent.putExtra("house_income", "");
                                intent.putExtra("profession", "");
                                intent.putExtra("married_status", "Yes");
                                intent.putExtra("dob", "2018-7-4");
                                startActivity(intent);
                                getActivity().finish();
                                Log.d("**sendOTP", "Successful : HTTP code : "
                                        + responseCode);

                            }
                        }
                    });
                    conn.disconnect();

                } catch (final Exception e) {
                    e.printStackTrace();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                Toast.makeText(getContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();

    }


}
