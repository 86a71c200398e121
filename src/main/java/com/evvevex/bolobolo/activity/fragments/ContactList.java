/*
 * Shows contacts kept in the local database as a searchable list, using the rows from
 * getOnlineUser and falling back to getPhoneContacts when that list is empty. The refresh menu
 * item runs LoadContactsFromHandset. That task reads the device address book on a background
 * thread and stores each contact with a normalised ten-digit number. Back on the main thread, it
 * asks the server about each number and writes any match into the database. The task counts its
 * pending lookups and broadcasts "Hello World" after the last one ends; the activity's receiver
 * for that action rereads the database and rebuilds the adapter. Connectivity changes reported
 * through App only update internetChecking.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.OnLineUserAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.ConnectivityReceiver;
import com.evvevex.bolobolo.utils.Util;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the connectivity listener so that App can notify it once onResume registers it; the
 * LocationListener callbacks at the end of the class do nothing, and nothing here requests
 * location updates.
 */
public class ContactList extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        LocationListener {
    /**
     * Static, and reassigned in each onCreate, so it always refers to the list view of the most
     * recently created instance, including the one made by recreate() during a refresh.
     */
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView recyclerView;

    DatabaseHelper databaseHelper;
    LinearLayoutManager linearLayoutManager;
    OnLineUserAdapter onLineUserAdapter;
    ProgressBar toolbar_progress_bar;
    /**
     * Mirrors the last state passed to onNetworkConnectionChanged and is true before any report
     * arrives.
     */
    public Boolean internetChecking = true;
    Toolbar toolbar;
    private ArrayList<String> mNames = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The rows currently shown. Each reread replaces the whole list rather than editing it, which
     * is why every reload also builds a new adapter.
     */
    public ArrayList<ContactPojo> handsetContactArrayList;
    IntentFilter filter;
    public BroadcastReceiver onlineUserReceiver;
    Intent intent;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        recyclerView = findViewById(R.id.contact_list);
        toolbar_progress_bar = findViewById(R.id.toolbar_progress_bar);
        linearLayoutManager = new LinearLayoutManager(ContactList.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_userList);
        databaseHelper = new DatabaseHelper(this);
        // Only getOnlineUser is read here; the fallback to phone contacts for an empty result
        // happens in onResume, which runs right after onCreate.
        handsetContactArrayList = databaseHelper.getOnlineUser();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Only logs each row's blocked flag; nothing else depends on this loop.
        for (int i = 0; i < handsetContactArrayList.size(); i++) {
            Log.d("***sizeContact", i + " " + handsetContactArrayList.get(i).getUserBlocked());


        }
        // This action string must match the literal the task broadcasts in getUserByMobile; the
        // receiver and the task are linked only by this string.
        filter = new IntentFilter("Hello World");

        // Rereads the contacts as onCreate and onResume do, then rebuilds the adapter.
        onlineUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                handsetContactArrayList = databaseHelper.getOnlineUser();
                if (handsetContactArrayList.size() == 0)
                    handsetContactArrayList = databaseHelper.getPhoneContacts();
                onLineUserAdapter = new OnLineUserAdapter(ContactList.this, handsetContactArrayList,
                        "UserProfileDetails");
                recyclerView.setAdapter(onLineUserAdapter);
                onLineUserAdapter.notifyDataSetChanged();

            }
        };

        // Registered only in onCreate and unregistered in onDestroy, so broadcasts still reach it
        // while the activity is stopped.
        registerReceiver(onlineUserReceiver, filter);


        // A swipe only stops the spinner at once and reloads nothing; reloading goes through the
        // refresh menu item.
        mSwipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Replaces the layout manager set earlier with an equivalent one and attaches an adapter
        // over the rows read from getOnlineUser.
        onLineUserAdapter = new OnLineUserAdapter(ContactList.this, handsetContactArrayList, "UserProfileDetails");
        linearLayoutManager = new LinearLayoutManager(ContactList.this, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(onLineUserAdapter);

        onLineUserAdapter.notifyDataSetChanged();

        databaseHelper.close();
    }


    /**
     * Returns true only when camera, external-storage read and contacts read are all granted; if
     * any one is missing it returns false. It does not ask for them.
     */
    public boolean checkPermissionALL() {
        int cameraPermission = ContextCompat.checkSelfPermission(ContactList.this,
                Manifest.permission.CAMERA);

        int storagePermission = ContextCompat.checkSelfPermission(ContactList.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int contactsPermission = ContextCompat.checkSelfPermission(ContactList.this,
                Manifest.permission.READ_CONTACTS);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED && contactsPermission == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Opens a chooser for picking any image type; the platform returns the choice to
     * onActivityResult with request code 2.
     */
    private void selectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 2);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            internetChecking = true;
        } else
            internetChecking = false;

    }


    @Override
    public void onDestroy() {
        // Unregistered at destroy, as it is registered once in onCreate. The null check stops a
        // second call from unregistering a receiver that is no longer registered, which would
        // throw.
        if (onlineUserReceiver != null) {
            this.unregisterReceiver(onlineUserReceiver);
            onlineUserReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers as App's connectivity listener on every resume, so the most recently resumed
        // instance receives the changes.
        App.getInstance().setConnectivityListener(this);
        // Falls back to the phone contacts table only when the list is empty; a resume with a
        // non-empty list keeps the current adapter.
        if (handsetContactArrayList.size() == 0) {
            handsetContactArrayList = databaseHelper.getPhoneContacts();
            onLineUserAdapter = new OnLineUserAdapter(ContactList.this, handsetContactArrayList, "UserProfileDetails");

            recyclerView.setAdapter(onLineUserAdapter);

            onLineUserAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);


        // Any exception while wiring the search view is printed and swallowed, and the menu is
        // still shown because true is returned below.
        try {


            SearchManager searchManager = (SearchManager) App.getInstance().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false lets the SearchView run its default submit action for the
                    // searchable configuration set above.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // The adapter field is read on each keystroke, so after the receiver or
                    // onResume swaps adapters, filtering applies to the new one.
                    onLineUserAdapter.getFilter().filter(s);

                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case R.id.phone_contact:
                // Opens the dialer with no number filled in.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                startActivityForResult(dialIntent, 1);
                break;
            case R.id.invite_friend:
                shareOption();
                break;
            // Shows the toolbar spinner, starts the handset import with this instance as the
            // task's context, and recreates the activity.
            case R.id.refresh_contact:
                toolbar_progress_bar.setVisibility(View.VISIBLE);
                // The task keeps the context of this instance, and recreate() then replaces the
                // instance. The new instance's onCreate reads only what is already in the
                // database; server updates are written later from callbacks, and the task's
                // broadcast after the last of them makes the new instance's receiver reread them.
                new LoadContactsFromHandset(ContactList.this).execute();
                recreate();

                // The spinner is hidden after a fixed 1000 ms, whenever the task and its lookups
                // actually finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toolbar_progress_bar.setVisibility(View.GONE);
                    }
                }, 1000);

                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // The super call runs after every case, so handled items still reach the default handling
        // as well.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers the invite text to any app that accepts plain text; a failure to start the chooser is
     * ignored.
     */
    public void shareOption() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = " Hi check out Bolo Bolo App, I use it to send messages, videos, audio,documents and location. Get it for free at https://app.example/get";
            String shareSub = "My application name";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Static, so it holds no hidden reference to an activity, only the context it is given.
     * readContacts runs off the main thread. Then onPostExecute, on the main thread, starts one
     * server lookup for each stored contact whose number passes the length check. If no lookup
     * starts, no broadcast is sent.
     */
    public static class LoadContactsFromHandset extends AsyncTask<Void, Void, Void> {
        private Context context;
        /**
         * Reassigned to the whole phone contacts table after each matched lookup; nothing in this
         * class reads it.
         */
        public ArrayList<ContactPojo> handsetContactArrayList;

        private DatabaseHelper databaseHelper;
        ArrayList<ContactPojo> notLiveContactList;
        ArrayList<ContactPojo> boloboloContact;
        /** Lookups sent and not yet answered; the last answer broadcasts "Hello World". */
        int lookups;

        public LoadContactsFromHandset(Context context) {
            this.context = context;
            // Uses its own DatabaseHelper, separate from the activity's, so closing either one
            // does not touch the other object.
            databaseHelper = new DatabaseHelper(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            readContacts();

            return null;
        }

        /**
         * Runs after readContacts has returned, so the table it reads already holds the rows just
         * inserted. Calls are only enqueued here, so the loop does not wait on the network.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            notLiveContactList = databaseHelper.getPhoneContacts();
            Log.d("**logSize", notLiveContactList.size() + "");
            for (int i = 0; i < notLiveContactList.size(); i++) {
                String mobileNo = "00000000000";
                if (notLiveContactList.get(i).getMobileNo() != null)
                    mobileNo = notLiveContactList.get(i).getMobileNo();
                Log.d("***mobileNo", mobileNo + "/" + notLiveContactList.get(i).getName());
                String contactListName = notLiveContactList.get(i).getContactListName();
                Log.d("*ctx1213", contactListName + "");
                // Rows stored as ten zeros by readContacts also pass this length check, so they
                // are looked up as well.
                if (mobileNo.length() >= 10 && mobileNo != null)
                    getUserByMobile(mobileNo, contactListName);

            }


        }

        /**
         * Queries every address-book contact sorted by display name, then runs one Data query per
         * contact. While scanning a contact's rows, each later mobile-type phone or home-type
         * email replaces the earlier one, so the last of each kind is kept. Every contact with at
         * least one data row is inserted, so the phone contacts table grows with each call.
         */
        private void readContacts() {
            ArrayList<ContactPojo> mobileNoList = new ArrayList<>();
            // this takes the user to the address book
            Uri addressBook = ContactsContract.Contacts.CONTENT_URI;
            //Querying the table ContactsContract.Contacts to retrieve all the contacts
            Cursor contactsCursor = context.getContentResolver().query(addressBook,
                    null, null, null,
                    "display_name ASC ");
            if (contactsCursor.moveToFirst()) {
                do {
                    long contactId = contactsCursor.getLong(contactsCursor.getColumnIndex("_ID"));
                    Uri dataUri = ContactsContract.Data.CONTENT_URI;
                    //Querying the table ContactsContract.Data to retrieve individual items like
                    //home phone, mobile phone, work email etc corresponding to each contact
                    Cursor dataCursor = context.getContentResolver().query(dataUri, null,
                            ContactsContract.Data.CONTACT_ID
                                    + "=" + contactId,
                            null, null);
                    if (dataCursor.moveToFirst()) {
                        // The name is read from the contact's first data row and used for the
                        // whole contact.
                        String name = dataCursor.getString(dataCursor.getColumnIndex("display_name"));
                        //These are just different types of data that a contact contains. Individual data are retrieved according to their type
                        String mobileNumberStr = "";
                        String emailStr = "";
                        do {
                            //In this if block, we filter contacts by their phone numbers and email addresses
                            if (dataCursor.getString(
                                    dataCursor.getColumnIndex("mimetype")).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                                int type = dataCursor.getInt(
                                        dataCursor.getColumnIndex("data2"));
                                if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                    mobileNumberStr = dataCursor.getString(
                                            dataCursor.getColumnIndex("data1"));
                                }
                            }
                            if (dataCursor.getString(
                                    dataCursor.getColumnIndex("mimetype")).equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                                int type = dataCursor.getInt(
                                        dataCursor.getColumnIndex("data2"));
                                if (type == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                                    emailStr = dataCursor.getString(
                                            dataCursor.getColumnIndex("data1"));
                                }
                            }
                        } while (dataCursor.moveToNext());
                        // Removes every non-digit. A contact with no mobile entry leaves an empty
                        // string here, which falls into the shorter-than-ten case below.
                        String mobile = mobileNumberStr.replaceAll("\\D", "");

                        ContactPojo contact = new ContactPojo();

                        // Keeps only the last ten digits after every non-digit is removed, so "+91
                        // 98765-43210" becomes "919876543210" (12 characters) and is stored as
                        // "9876543210". Numbers shorter than ten, including a contact with no
                        // mobile entry, are stored as ten zeros.
                        if (mobile.length() > 10)
                            contact.setMobileNo(mobile.substring(mobile.length() - 10));
                        if (mobile.length() < 10)
                            contact.setMobileNo("0000000000");
                        if (mobile.length() == 10)
                            contact.setMobileNo(mobile);

                        // A contact whose name is null skips the name and email fields but is
                        // still inserted below with its number only.
                        if (name != null && mobile != null) {
                            // Upper-cases only the first character, so "alice" becomes "Alice".
                            contact.setName(name.substring(0, 1).toUpperCase() + name.substring(1));

                            contact.setEmail_id(emailStr);

                            contact.setContactListName(name.substring(0, 1).toUpperCase() + name.substring(1));
                            mobileNoList.add(contact);
                        }

                        // Inserted for each contact that has data rows, whether or not it got a
                        // name above.
                        databaseHelper.insertPhoneContact(contact);
                    }
                    dataCursor.close();
                } while (contactsCursor.moveToNext());
            }
            contactsCursor.close();

        }

        /**
         * Increments the counter before enqueuing. Retrofit on Android delivers callbacks on the
         * main thread, and onPostExecute runs there too, so no answer can arrive before the loop
         * has counted every call. onResponse and onFailure both decrement, so the count reaches
         * zero only once, when the last call ends.
         */
        private void getUserByMobile(String mobileNo, String contactListName) {


            lookups++;
            final APIService apiService = RetrofitClient.getClient().create(APIService.class);
            Call<ResponseBody> register = apiService.getRegisterUser(App.bolokey, "user?search=" + mobileNo);
            register.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    try {

                        // A parse failure is printed and swallowed, and the decrement after the
                        // try still runs, so one bad answer does not block the final broadcast.
                        String jsonString = Util.convertTypedBodyToString(response.body());
                        Log.d("**respnse_getStatus0908", jsonString + "");

                        sendResponse("getUserByMobile", jsonString + "", contactListName);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (--lookups == 0) context.sendBroadcast(new Intent("Hello World"));
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.i("***error = ", "error" + t.getMessage());
                    if (--lookups == 0) context.sendBroadcast(new Intent("Hello World"));

                }
            });
        }

        /**
         * Only the first element of the returned array is used. A string of two characters or
         * fewer, such as "[]", is skipped before parsing. Missing optional fields get defaults.
         * _id and __v must be present, because getString throws JSONException without them, and
         * getUserByMobile catches that.
         */
        public void sendResponse(String methodName, String jsonString, String contactListName) throws JSONException {
            if (methodName.equals("getUserByMobile")) {
                Log.d("**response", ":|" + jsonString.length());
                if (jsonString.length() > 2) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    if (jsonArray.length() != 0) {
                        JSONObject objProfile = jsonArray.getJSONObject(0);
                        Log.d("***objprofile", objProfile + "");

                        String id = objProfile.getString("_id");
                        String name;
                        if (objProfile.has("fullname")) {
                            name = objProfile.getString("fullname");
                        } else
                            name = "User";
                        String mobile;
                        if (objProfile.has("mobile")) {
                            mobile = objProfile.getString("mobile");
                        } else
                            mobile = "0000000000";
                        String version = objProfile.getString("__v");
                        String image;
                        if (objProfile.has("profilePic")) {
                            image = objProfile.getString("profilePic");
                        } else
                            image = "group.png";
                        String email;
                        if (objProfile.has("email")) {
                            email = objProfile.getString("email");
                        } else
                            email = "-";
                        String statusa;
                        if (objProfile.has("status")) {
                            statusa = objProfile.getString("status");
                        } else
                            statusa = " ";


                        // Reads mobile directly, so a profile without it throws here despite the
                        // default above. The row is written only when the server's number has
                        // exactly ten characters.
                        if (objProfile.getString("mobile").length() == 10 && objProfile.getString("mobile").length() > 0) {

                            ContactPojo contactPojo = new ContactPojo();

                            contactPojo.setEmail_id(email);
                            // An empty name stays empty, because substring(0, 1) throws on an
                            // empty string. contactListName below must be non-empty.
                            contactPojo.setName(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase() + name.substring(1));
                            contactPojo.setv(version);
                            contactPojo.setId(id);
                            contactPojo.setMobileNo(mobile);
                            contactPojo.setType("item");
                            contactPojo.setPhoto(R.drawable.profile_one);
                            contactPojo.setSelected(false);
                            contactPojo.setStatus(statusa);


                            // Keeps the address-book name from the phone row beside the server's
                            // fullname. It is capitalised the same way as in readContacts.
                            contactPojo.setContactListName(contactListName.substring(0, 1).toUpperCase() + contactListName.substring(1));

                            contactPojo.setProfile_image(image);

                            Log.d("***name", name + mobile);
                            // Matches on the server's ten-digit number, which has the same form
                            // readContacts stored. For example, "9876543210" from the server
                            // updates the row read from "+91 98765-43210".
                            databaseHelper.updateContactListByMobile(mobile, contactPojo);
                            handsetContactArrayList = databaseHelper.getPhoneContacts();


                        }

                    }

                }
            }
        }
    }
}
