/*
 * Lets the user edit their saved profile and send the changes to the server. onCreate fills the
 * text fields and three hint-first spinners from shared preferences. The save button validates the
 * input, packs the form into a RegistrationModel and hands it to updateProfileName, which sends it
 * through Retrofit asynchronously. On a normal reply, sendResponse parses the returned JSON,
 * overwrites the same preference keys, reopens UserProfileActivity and closes this screen, while a
 * 409 reply only shows a toast. Spinner listeners and the date picker copy each choice into the
 * str_* fields that the save handler reads, so setSpinnerWithValues must attach the adapters
 * before the saved selections are applied.
 */
package com.evvevex.bolobolo.activity.userProfile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.RegistrationModel;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileActivity extends AppCompatActivity {
    EditText edt_enter_name;
    EditText edt_enter_status;
    EditText edt_houseIncome;
    EditText edt_email_id;
    EditText edt_profession;
    EditText edt_enter_city;
    EditText edt_enter_dist;
    EditText edt_enter_gp;
    EditText edt_edt_enter_state;
    Spinner spinner_married;
    Spinner spinner_no_children,spinner_no_people_in_house;
    Button btn_save, btn_cancel;
    TextView mobile_number;
    /**
     * Defaults that stay until the save handler or a spinner listener overwrites them; the email,
     * profession and income values are always replaced from their fields when saving.
     */
    String str_email = "None";
    String str_profession ="None";
    String str_childres = "None";
    String str_peopleInHouse = "None";
    String str_house_income = "0";
    /**
     * str_dob is seeded from the saved date in onCreate and replaced by the date picker;
     * str_married_status follows the married spinner's listener.
     */
    String str_dob,str_married_status="None";
    String str_city , str_district, str_state,str_gp;
    EditText edt_birth_Date;
    String[] array_city = {"Select City","Nashik","Pune","Mumbai"};
    String [] array_district = {"Select District","Nashik","Pune","Mumbai"};
    String[] array_state = {"Select State","Maharashtra","UttarPradesh","West Bangal"};
    String[] array_gp ={"Select GP","One","two","three"};

    /**
     * Index 0 of each array is a hint that the adapters disable and grey out, so a count n sits at
     * index n+1; for example "3" is at index 4.
     */
    String[] array_married = {"Select Married Status","Yes","No"};
    String[] array_no_chidren = {"Select No. of Children","0","1","2","3","4","5","6","7","8","9","10"};
    String[] array_no_people_in_house = {"Select No.of house memebers","0","1","2","3","4","5","6","7","8","9","10"};
    int cityPostion = -1;
    int districtPostion = -1;
    int gpPosition = -1;
    int statePosition = -1;
    int NoOfChildrenPosition = -1;
    int NoOFPeoplePostion = -1;
    int marriedPostion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edt_enter_name = findViewById(R.id.edt_enter_name);
        edt_enter_status = findViewById(R.id.edt_enter_status);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        mobile_number = findViewById(R.id.mobile_number);
        edt_email_id = findViewById(R.id.edt_email_id);
        edt_profession = findViewById(R.id.edt_profesion);
        edt_houseIncome = findViewById(R.id.edt_house_hold_income);
        edt_enter_city = findViewById(R.id.edt_enter_city);
        edt_edt_enter_state = findViewById(R.id.edt_enter_state);
        edt_enter_dist = findViewById(R.id.edt_enter_district);
        edt_enter_gp = findViewById(R.id.edt_enter_gp);
        spinner_married = findViewById(R.id.spinner_married);
        spinner_no_children = findViewById(R.id.spinner_no_children);
        spinner_no_people_in_house = findViewById(R.id.spinner_no_people_in_house);
        edt_birth_Date = findViewById(R.id.edt_birth_Date);
        // Adapters must be attached before the setSelection calls below, because a spinner without
        // an adapter has no positions to select.
        setSpinnerWithValues();

        // These keys are the same ones sendResponse writes, so the form shows whatever the last
        // successful update returned.
        String str_city_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_city");
        String str_gp_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_gp");
        String str_state_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_state");
        String str_district_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_district");
        String str_email_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_email");
        String str_houseIncome = Constants.retrieveSharedPreference(getApplicationContext(),"user_houseIncome");
        String str_profession_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_profession");


        String userNameValue = Constants.retrieveSharedPreference(getApplicationContext(), "userNameValue");
        String mobileNumber = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        String str_dob_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_dob");
        Constants.retrieveSharedPreference(getApplicationContext(),"current_user_profile_photo");
        String str_children_user = Constants.retrieveSharedPreference(getApplicationContext(),"user_noOfChildren");
        String str_user_people_in_family = Constants.retrieveSharedPreference(getApplicationContext(),"user_noOfPeople");
        String str_is_user_married = Constants.retrieveSharedPreference(getApplicationContext(),"user_married_status");

        String status = Constants.retrieveSharedPreference(getApplicationContext(), "status");
        edt_enter_name.setText(userNameValue);
        mobile_number.setText(mobileNumber);
        edt_enter_status.setText(status);

        edt_houseIncome.setText(str_houseIncome);
        // The stored email is trimmed before display, so stray whitespace does not reach
        // validation or the next save.
        edt_email_id.setText(str_email_user.trim());
        edt_profession.setText(str_profession_user);

        edt_enter_city.setText(str_city_user);
        edt_enter_dist.setText(str_district_user);
        edt_enter_gp.setText(str_gp_user);
        edt_edt_enter_state.setText(str_state_user);

        // Focusing the name field selects all of it, so typing replaces the whole name.
        edt_enter_name.setSelectAllOnFocus(true);

        edt_birth_Date.setText(str_dob_user);
        // Seeding str_dob from the saved date means a save without opening the picker resends the
        // stored birth date.
        str_dob = edt_birth_Date.getText().toString();

        // A saved "true" selects "Yes" (position 1) and "false" selects "No" (position 2). Any
        // other value, including an empty one, leaves the hint at position 0.
        if (str_is_user_married.equals("true")){
            spinner_married.setSelection(1);
        }
        else if (str_is_user_married.equals("false")){
            spinner_married.setSelection(2);
        }
        else {
            spinner_married.setSelection(0);
        }

        // Each saved count n selects position n+1 because the hint occupies 0; for example "4"
        // selects position 5, labelled "4". Values outside "0" to "10" fall back to the hint. The
        // selection fires the spinner listener, which copies the label into str_childres.
        if (str_children_user.equals("0")){
            spinner_no_children.setSelection(1);
        }
        else if (str_children_user.equals("1")){
            spinner_no_children.setSelection(2);
        }
        else if (str_children_user.equals("2")){
            spinner_no_children.setSelection(3);
        }
        else if (str_children_user.equals("3")){
            spinner_no_children.setSelection(4);
        }
        else if (str_children_user.equals("4")){
            spinner_no_children.setSelection(5);
        }
        else if (str_children_user.equals("5")){
            spinner_no_children.setSelection(6);
        }
        else if (str_children_user.equals("6")){
            spinner_no_children.setSelection(7);
        }
        else if (str_children_user.equals("7")){
            spinner_no_children.setSelection(8);
        }
        else if (str_children_user.equals("8")){
            spinner_no_children.setSelection(9);
        }
        else if (str_children_user.equals("9")){
            spinner_no_children.setSelection(10);
        }
        else if (str_children_user.equals("10")){
            spinner_no_children.setSelection(11);
        }
        else {
            spinner_no_children.setSelection(0);
        }

        // Household size uses the same n+1 mapping as the children spinner, and also falls back to
        // the hint for any value outside "0" to "10".
        if (str_user_people_in_family.equals("0")){
            spinner_no_people_in_house.setSelection(1);
        }
        else if (str_user_people_in_family.equals("1")){
            spinner_no_people_in_house.setSelection(2);
        }
        else if (str_user_people_in_family.equals("2")){
            spinner_no_people_in_house.setSelection(3);
        }
        else if (str_user_people_in_family.equals("3")){
            spinner_no_people_in_house.setSelection(4);
        }
        else if (str_user_people_in_family.equals("4")){
            spinner_no_people_in_house.setSelection(5);
        }
        else if (str_user_people_in_family.equals("5")){
            spinner_no_people_in_house.setSelection(6);
        }
        else if (str_user_people_in_family.equals("6")){
            spinner_no_people_in_house.setSelection(7);
        }
        else if (str_user_people_in_family.equals("7")){
            spinner_no_people_in_house.setSelection(8);
        }
        else if (str_user_people_in_family.equals("8")){
            spinner_no_people_in_house.setSelection(9);
        }
        else if (str_user_people_in_family.equals("9")){
            spinner_no_people_in_house.setSelection(10);
        }
        else if (str_user_people_in_family.equals("10")){
            spinner_no_people_in_house.setSelection(11);
        }
        else {
            spinner_no_people_in_house.setSelection(0);
        }


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, it has already flagged the field or shown a toast, so
                // nothing is built or sent.
                if (!validation()) {
                    return;
                }
                String name = edt_enter_name.getText().toString();
                String status = edt_enter_status.getText().toString();
                str_profession =edt_profession.getText().toString();
                str_house_income = edt_houseIncome.getText().toString();
                str_email = edt_email_id.getText().toString();
                // This writes straight into static views held by UserProfileActivity, so the
                // profile screen shows the new name and status before the server answers.
                UserProfileActivity.txt_profile_status.setText(status);
                UserProfileActivity.txt_profile_name.setText(name);
                // The mobile number is shown in a TextView and cannot be edited here, so it is
                // read back from preferences.
                String mobileNumber = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
                str_city = edt_enter_city.getText().toString();
                str_district = edt_enter_dist.getText().toString();
                str_state = edt_edt_enter_state.getText().toString();
                str_gp = edt_enter_gp.getText().toString();



                RegistrationModel updatedInfo = new RegistrationModel();
                updatedInfo.setFullname(name);
                updatedInfo.setMobile(mobileNumber);
                updatedInfo.setProfilePic(null);
                updatedInfo.setStatus(status);
                updatedInfo.setEmail(str_email);
                updatedInfo.setCity(str_city);
                updatedInfo.setDist(str_district);
                updatedInfo.setState(str_state);
                updatedInfo.setGp(str_gp);
                // str_dob holds either the saved date or the latest date chosen in the picker.
                updatedInfo.setDob(str_dob);
                // Position 0 of each spinner is its hint, so nothing picked sends "".
                updatedInfo.setMarried(spinner_married.getSelectedItemPosition() > 0 ? str_married_status : "");
                updatedInfo.setChildren(spinner_no_children.getSelectedItemPosition() > 0 ? str_childres : "");
                updatedInfo.setPeopleinfamily(spinner_no_people_in_house.getSelectedItemPosition() > 0 ? str_peopleInHouse : "");
                updatedInfo.setProfession(str_profession);

                // A blank income field is sent as "0"; for example "" becomes "0", while "25000"
                // is sent unchanged.
                if (str_house_income.length()==0){
                    updatedInfo.setIncome("0");

                }
                else {
                    updatedInfo.setIncome(str_house_income);

                }


                // The request runs asynchronously, and this screen stays open until the reply is
                // handled.
                updateProfileName(updatedInfo);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean validation() {
        // The name is the only required field; an empty name stops the save and moves focus there.
        if (edt_enter_name.getText().toString().length() == 0) {
            edt_enter_name.setError("Enter Name ");
            edt_enter_name.requestFocus();
            return false;
        }
        // The email is optional and is checked against the pattern only when something has been
        // typed.
        if (edt_email_id.getText().toString().length() >0 ){
            if (!isValidEmail(edt_email_id.getText())){
                edt_email_id.setError("Email id invalid");
                edt_email_id.requestFocus();
                return false;
            }

        }

        // Connectivity is checked after the field checks, so a field error still takes focus even
        // when offline.
        if (!InternetConnectionCheck.isInternetAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Builds three hint-first adapters with the same behaviour, attaches listeners that mirror
     * each selection into a str_* field, and wires the birth-date field to a date picker.
     */
    public void setSpinnerWithValues() {
        // Returning false for position 0 stops the hint being picked from the dropdown, although
        // setSelection(0) in onCreate can still show it.
        ArrayAdapter married_adapter = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_item, array_married) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                // The cast to TextView holds because dropdown rows use Android's
                // simple_spinner_dropdown_item, whose root is a text view.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Row views are recycled, so both branches must set a colour; otherwise a reused
                // hint row would leave a real option grey.
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

        };
        // The open dropdown uses the platform row layout, while the closed spinner keeps the app's
        // own simple_spinner_item.
        married_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_married.setAdapter(married_adapter);

        ArrayAdapter no_children_adapter = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_item, array_no_chidren) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

        };
        no_children_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_no_children.setAdapter(no_children_adapter);

        ArrayAdapter no_of_people_in_family_adapter = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_item, array_no_people_in_house) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

        };
        no_of_people_in_family_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_no_people_in_house.setAdapter(no_of_people_in_family_adapter);


        spinner_married.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This stores the item label, so position 0 stores the hint text; the save handler
                // therefore checks the position rather than this string.
                str_married_status = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_no_children.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Like the married listener, this copies the label; the save handler ignores it
                // when the hint at position 0 is selected.
                str_childres = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("**notSelected", "true");
            }
        });

        spinner_no_people_in_house.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the household-size label; the save handler sends "" when the hint at
                // position 0 is selected.
                str_peopleInHouse = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("**notSelected", "true");
            }
        });

        edt_birth_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the saved birth date.
                final Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog datePickerDialog = new DatePickerDialog(

                        UpdateProfileActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the +1, and no part is zero-padded; for
                        // example year 1990, month index 4 and day 7 give "1990-5-7".
                        edt_birth_Date.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth);
                        // The save handler reads str_dob, not the EditText, so the new date must
                        // be copied here.
                        str_dob = edt_birth_Date.getText().toString();

                    }

                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void updateProfileName(RegistrationModel updatedInfo) {

        Log.d("**updatedInfo",updatedInfo.getPeopleinfamily()+updatedInfo.getMarried()+updatedInfo.getChildren()+updatedInfo.getIncome()+updatedInfo.getDob());
        Log.d("**updatedInfo",updatedInfo.getDist()+updatedInfo.getCity()+updatedInfo.getEmail()+updatedInfo.getFullname()+updatedInfo.getGp());

        // A new service proxy is created from RetrofitClient on each save.
        APIService mApIService = RetrofitClient.getClient().create(APIService.class);
        // Sends App.bolokey as the first argument, a JSON content type and the filled model as the
        // request body.
        Call<ResponseBody> updateName = mApIService.profileUpdate(App.bolokey, "application/json", updatedInfo);
        // On Android, Retrofit delivers these callbacks on the main thread, so the handlers can
        // show toasts and start activities directly.
        updateName.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("**respnseBody", "" + response);
                try {
                    // A 409 reply only shows a centred toast: the screen stays open and no
                    // preference changes.
                    if (response.code() == 409) {
                        Toast toast = Toast.makeText(UpdateProfileActivity.this, "This number is already registered", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else {
                        // Every status other than 409 goes down this path. A NullPointerException
                        // while reading the body, or a reply that sendResponse cannot parse, lands
                        // in one of the catch blocks below, which only log.
                        String json_res = Util.convertTypedBodyToString(response.body());
                        Log.d("**respnseBody", "" + json_res);
                        sendResponse("updateName", "" + json_res);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.d("**respnseBody", "" + e);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network errors and failures to build the request; the raw message is
                // shown, the form keeps its input, and there is no retry.
                Log.i("***error = ", "error" + t.getMessage());
                Toast.makeText(UpdateProfileActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * type selects the handler; only "updateName" is handled and any other value does nothing. A
     * JSONException propagates to onResponse, which catches it.
     */
    public void sendResponse(String type, String res) throws JSONException {
        if (type.equals("updateName")) {
            Log.d("**updateName", "" + res);
            JSONObject jsonobject = new JSONObject(res);
            // fullname, mobile and status are required: getString throws if any is missing, before
            // anything is stored, so such a reply changes no preference.
            String fullName = jsonobject.getString("fullname");
            String mobile = jsonobject.getString("mobile");
            String status = jsonobject.getString("status");
            // Optional keys default to "", so a key absent from the reply clears the stored value
            // instead of keeping the old one.
            String city = "";
            if (jsonobject.has("city")){
                city = jsonobject.getString("city");
            }
            String dist = "";
            if (jsonobject.has("dist")){
                dist = jsonobject.getString("dist");
            }
            String state = "";
            if (jsonobject.has("state")){
                state = jsonobject.getString("state");
            }
            String dob = "";
            if (jsonobject.has("dob")){
                dob = jsonobject.getString("dob");
            }
            String married = "";
            if (jsonobject.has("married")){
                married = jsonobject.getString("married");
            }
            String profession = "";
            if (jsonobject.has("profession")){
                profession = jsonobject.getString("profession");
            }
            String children = "";
            if (jsonobject.has("children")){
                children = jsonobject.getString("children");
            }
            String peopleInFamiy = "";
            if (jsonobject.has("peopleinfamily")){
                peopleInFamiy = jsonobject.getString("peopleinfamily");
            }
            String household = "";
            if (jsonobject.has("income")){
                household = jsonobject.getString("income");
            }
            String gp = "";
            if (jsonobject.has("gp")){
                gp = jsonobject.getString("gp");
            }
            String email = "";
            if (jsonobject.has("email")){
                email = jsonobject.getString("email");
            }
            // These writes use the keys onCreate reads, so the next visit to this form shows the
            // server's values.
            Constants.storeSharedPreference(getApplicationContext(), "userNameValue", fullName);
            Constants.storeSharedPreference(getApplicationContext(), "mobile_number", mobile);
            Constants.storeSharedPreference(getApplicationContext(), "status", status);
            Constants.storeSharedPreference(getApplicationContext(), "user_city", city);
            Constants.storeSharedPreference(getApplicationContext(), "user_gp", gp);
            Constants.storeSharedPreference(getApplicationContext(), "user_state", state);
            Constants.storeSharedPreference(getApplicationContext(), "user_district", dist);
            Constants.storeSharedPreference(getApplicationContext(), "user_email", email);
            // The birth date is stored from str_dob, the date held by this form.
            Constants.storeSharedPreference(getApplicationContext(), "user_dob", str_dob);
            Constants.storeSharedPreference(getApplicationContext(), "user_houseIncome", household);
            Constants.storeSharedPreference(getApplicationContext(), "user_noOfChildren", children);
            Constants.storeSharedPreference(getApplicationContext(), "user_noOfPeople", peopleInFamiy);
            Constants.storeSharedPreference(getApplicationContext(), "user_married_status", married);
            Constants.storeSharedPreference(getApplicationContext(), "user_profession", profession);

            Toast.makeText(this,"Profile Updated Successfully",Toast.LENGTH_SHORT).show();
            // Opens a new UserProfileActivity and then finishes this screen, so back does not
            // return to the edit form.
            startActivity(new Intent(getApplicationContext(),UserProfileActivity.class));
            finish();

        }
    }

}
