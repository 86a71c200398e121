/*
 * Copies the handset's contacts into the local database, then asks the server which of them are
 * registered users. doInBackground reads every contact with readContacts and stores each one
 * through DatabaseHelper. onPostExecute then reads the stored contacts back and starts one
 * getUserByMobile lookup for each number of ten or more characters. Each answer goes through
 * sendResponse, which updates the matching row from the server's user record and reloads
 * handsetContactArrayList. The lookups field counts the calls in flight, so the "Hello World"
 * broadcast is sent only after the last answer or failure.
 */
package com.evvevex.bolobolo.activity.ContactSyncModule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Util;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("StaticFieldLeak")
public class LoadContactsFromHandset extends AsyncTask<Void, Void, Void> {

    /**
     * Used both by the content resolver in readContacts and for the final broadcast from the
     * network callbacks.
     */
    private Context context;
    /**
     * Opened in the constructor. readContacts inserts through it, and the lookup callbacks update
     * through it.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Stays null until sendResponse first assigns it. It is refilled from the database after each
     * server match.
     */
    public ArrayList<ContactPojo> handsetContactArrayList;
    /** Lookups sent and not yet answered; the last answer broadcasts "Hello World". */
    private int lookups;

    public LoadContactsFromHandset(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the UI thread. The lookups start only in onPostExecute, after every contact has
        // been stored.
        readContacts();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Reads back what readContacts stored, so each lookup uses the cleaned number rather than
        // the raw handset entry.
        ArrayList<ContactPojo> phoneContacts = databaseHelper.getPhoneContacts();
        Log.d("**logSize", phoneContacts.size() + "");

        for (int i = 0 ; i < phoneContacts.size() ; i++){
            String mobileNo ;
            if (phoneContacts.get(i).getMobileNo() != null){
                mobileNo = phoneContacts.get(i).getMobileNo();
            } else {
                // The placeholder is eleven characters long, so a contact without a number also
                // passes the length check below.
                mobileNo = "00000000000";
            }

            Log.d("***mobileNo",mobileNo+"/"+phoneContacts.get(i).getName());

            String contactListName = phoneContacts.get(i).getContactListName();
            Log.d("*ctx1213",""+contactListName);
            // Only numbers of at least ten characters are looked up. For example, "9876543210"
            // passes and "12345" does not.
            if (mobileNo.length()>=10 && mobileNo != null){
                getUserByMobile(mobileNo,contactListName);
            }
        }// for

        databaseHelper.close();
    }

    private void readContacts() {
        ArrayList<ContactPojo> arrayListPojo = new ArrayList<>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor_mainTable = context.getContentResolver().query(uri, null, null, null, "display_name ASC ");

        // An empty contacts table skips the loop and stores nothing.
        if (cursor_mainTable.moveToFirst()) {
            do {
                String phone = "";
                String  email = "";
                long contact_ID = cursor_mainTable.getLong(cursor_mainTable.getColumnIndex("_ID"));
                Uri data_URI = ContactsContract.Data.CONTENT_URI;
                // Restricts the data table to this contact's rows, where each row holds one field,
                // such as a phone number or an email.
                String selection = ContactsContract.Data.CONTACT_ID + " = " + contact_ID;
                Cursor cursor_dataTable = context.getContentResolver().query(data_URI, null, selection, null, null);
                if (cursor_dataTable.moveToFirst()) {
                    // The display name is taken from the contact's first data row.
                    String contact_name = cursor_dataTable.getString(cursor_dataTable.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));// CONTACT NAME
                    do {
                        String mimeType = cursor_dataTable.getString(cursor_dataTable.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // Only mobile-type numbers are kept. If a contact has several, the
                            // last row read wins, and a contact with none keeps the empty string.
                            if (cursor_dataTable.getInt(cursor_dataTable.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                phone = cursor_dataTable.getString(cursor_dataTable.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }// if
                        }

                        if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            // Likewise, only home-type emails are kept, and the last one read
                            // wins.
                            if (cursor_dataTable.getInt(cursor_dataTable.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)) == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                                email = cursor_dataTable.getString(cursor_dataTable.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            }// if
                        }


                    } while (cursor_dataTable.moveToNext());

                    // All but digits and "+" is removed before "+91", so "+91 98765-43210" becomes
                    // "9876543210".
                    String cleanedNumber = phone.replaceAll("[^\\d+]", "");
                    cleanedNumber = cleanedNumber.replace("+91", "");

                    ContactPojo contactPojo = new ContactPojo();
                    contactPojo.setMobileNo(cleanedNumber.trim());
                    // A null name leaves the pojo holding only its number, and it is still
                    // inserted below. Named contacts get their first letter uppercased, so "abc"
                    // becomes "Abc".
                    if(contact_name!=null) {
                        contactPojo.setName(contact_name.substring(0, 1).toUpperCase() + contact_name.substring(1));
                        contactPojo.setEmail_id(email);
                        contactPojo.setContactListName(contact_name.substring(0, 1).toUpperCase() + contact_name.substring(1));
                        arrayListPojo.add(contactPojo);
                    }
                    databaseHelper.insertPhoneContact(contactPojo);
                }// if
                // Closed for every contact, including contacts with no data rows.
                cursor_dataTable.close();
            } while (cursor_mainTable.moveToNext());
        }// if
        cursor_mainTable.close();
    }

    private void getUserByMobile(String mobileNo,String contactListName){

        // Counted before the call is enqueued. Each call decrements the count once, in onResponse
        // or in onFailure.
        lookups++;
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The path is built as "user?search=" plus the number and passed with App.bolokey to
        // getRegisterUser.
        Call<ResponseBody> call = apiService.getRegisterUser(App.bolokey, "user?search=" + mobileNo);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String response_getStatus = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnse_getStatus", response_getStatus + "");

                    sendResponse("getUserByMobile", "" + response_getStatus,contactListName);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Broadcasts when this brings the open lookups to zero. If no number passed the
                // length check, no lookup starts and nothing is broadcast.
                if (--lookups == 0) context.sendBroadcast(new Intent("Hello World"));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
                // A failed call counts as finished too, so a network error still lets the
                // broadcast happen.
                if (--lookups == 0) context.sendBroadcast(new Intent("Hello World"));

            }
        });

    }

    public void sendResponse(String APINAME, String result,String contactListName) throws JSONException {
        // Only the "getUserByMobile" name is handled. Any other name does nothing.
        if (APINAME.equals("getUserByMobile")) {

            Log.d("**response", "|:" + result.length());

            // A body of two characters or fewer, such as the empty array "[]", means no match and
            // is skipped. A longer body must parse as a JSON array, or JSONException reaches the
            // caller.
            if (result.length() > 2) {
                JSONArray array = new JSONArray(result);
                if (array.length() != 0) {
                    // Only the first match is used.
                    JSONObject obj = array.getJSONObject(0);

                    Log.d("***objprofile", "" + obj);
                    // _id and __v are required: getString throws JSONException if either is
                    // missing, and the caller logs it and skips the update. The other fields fall
                    // back to fixed defaults.
                    String user_id = obj.getString("_id");

                    String fullname;
                    String mobile;

                    if (obj.has("fullname")) {
                        fullname = obj.getString("fullname");
                    } else {
                        fullname = "User";
                    }

                    if (obj.has("mobile")) {
                        mobile = obj.getString("mobile");
                    } else {
                        mobile = "0000000000";
                    }

                    String __v = obj.getString("__v");

                    String profile_image;
                    if (obj.has("profilePic")) {
                        profile_image = obj.getString("profilePic");
                    } else {
                        profile_image = "group.png";
                    }


                    String email;
                    if (obj.has("email")) {
                        email = obj.getString("email");
                    } else {
                        email = "-";
                    }

                    String  status;

                    if (obj.has("status")) {
                        status = obj.getString("status");
                    } else {
                        status = " ";
                    }

                    ContactPojo contactPojo = new ContactPojo();
                    contactPojo.setEmail_id(email);
                    // An empty fullname stays empty. Otherwise its first letter is uppercased, so
                    // "abc" becomes "Abc".
                    contactPojo.setName(fullname.isEmpty() ? "" : fullname.substring(0, 1).toUpperCase() + fullname.substring(1));
                    contactPojo.setv(__v);
                    contactPojo.setId(user_id);
                    contactPojo.setMobileNo(mobile);
                    contactPojo.setType("item");
                    contactPojo.setPhoto(R.drawable.profile_one);
                    contactPojo.setSelected(false);
                    contactPojo.setStatus(status);
                    // The contact-list name keeps the handset name, not the server name.
                    contactPojo.setContactListName(contactListName.substring(0, 1).toUpperCase() + contactListName.substring(1));
                    contactPojo.setProfile_image(profile_image);
                    Log.d("***name",fullname+mobile);

                    // The row is matched by the server's mobile value, which is "0000000000" when
                    // the record has none.
                    databaseHelper.updateContactListByMobile(mobile,contactPojo);

                    // Reloads the whole list so it reflects this update.
                    handsetContactArrayList = databaseHelper.getPhoneContacts();

                }
            }// if
        }// apiCheck
    }// ResponseMethod

}
