/*
 * Settings screen that opens BlockUserListActivity, saves a gallery image path as the chat
 * wallpaper, switches the app language and opens vendor autostart screens on some manufacturers'
 * devices. The wallpaper path goes to one preferences file under KEY_NAME, and the chosen locale
 * code goes to another under LOCALE_KEY. A language pick also updates the application context's
 * resources, then starts TabWhatsupActivity and finishes this screen. Back and Up both start
 * UserProfileActivity instead of returning to the previous screen.
 */
package com.evvevex.bolobolo.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.blockUserList.BlockUserListActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.userProfile.UserProfileActivity;
import com.evvevex.bolobolo.appHelper.App;

import java.util.Locale;

public class ChatSettingActivity extends AppCompatActivity  {
    /**
     * The wallpaper path is written to the SHARED_PREF_NAME file under KEY_NAME, so any reader
     * must use that same pair.
     */
    private static final String KEY_NAME = "keyname";
    /**
     * The locale code goes to a separate file, LOCALE_PREF_KEY, under LOCALE_KEY, opened through
     * the App instance rather than this activity.
     */
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";
    private static final String SHARED_PREF_NAME = "mysharedpref";
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static int RESULT_LOAD_IMG = 1;
    /**
     * Each code is saved verbatim to preferences and is also passed as the language argument of
     * new Locale.
     */
    private static final String PUNJABI_LOCALE = "pb";
    private static final String HINDI_LOCALE = "hi";
    private static final String ENGLISH_LOCALE = "en_US";
    private static final String BENGALI_LOCALE = "bng";
    /**
     * Three of these rows are vendor rows, each made visible only for a matching manufacturer;
     * listeners for systemsetting and systemsettingoppo are attached on every device.
     */
    LinearLayout systemsetting;
    LinearLayout systemsettingoppo;
    LinearLayout systemsettingmi;
    LinearLayout block_contacts;
    LinearLayout wallpaper;
    LinearLayout selectlang;
    LinearLayout main_layout;

    /**
     * Compared case-insensitively with Build.MANUFACTURER in onCreate.
     */
    String xiaomiManufacturer = "xiaomi";
    String vivoManufacturer = "vivo";
    /**
     * Holds the path read from the picked image's DATA column in onActivityResult.
     */
    String imgpath;
    /**
     * Reassigned on each language pick, so these hold whatever the last pick used.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Resources resources;
    Configuration configuration;
    private Locale locale;
    String storedpath;
    String mFilePath;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the rows first, because every listener below needs them; the Up arrow enabled here
        // is handled in onOptionsItemSelected.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);

        systemsetting=findViewById(R.id.systemsetting);
        systemsettingoppo=findViewById(R.id.systemsettingoppo);
        systemsettingmi=findViewById(R.id.systemsettingmi);
        block_contacts=findViewById(R.id.block_contacts);
        main_layout=findViewById(R.id.main_layout);
        selectlang=findViewById(R.id.selectlang);
        wallpaper=findViewById(R.id.wallpaper);
        ActionBar actionBar=getSupportActionBar();
        // Requires a theme with an action bar, since getSupportActionBar() returns null otherwise.
        actionBar.setDisplayHomeAsUpEnabled(true);
        block_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChatSettingActivity.this, BlockUserListActivity.class);
                startActivity(intent);
            }
        });
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // The picked image comes back to onActivityResult under RESULT_LOAD_IMG.
                startActivityForResult(i, RESULT_LOAD_IMG);
            }
        });

        selectlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadioButtonDialog();


            }
        });


        // The row appears and gets its listener only for this manufacturer. The catch matters
        // because startActivity throws when no activity matches the explicit component, so a
        // missing vendor screen only logs a stack trace.
        if (xiaomiManufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
            systemsettingmi.setVisibility(View.VISIBLE);
            systemsettingmi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("tete","fir");

                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Only shows the row; the listener below is attached on every device but acts only for the
        // same manufacturer.
        if(vivoManufacturer.equalsIgnoreCase(Build.MANUFACTURER)){
            systemsetting.setVisibility(View.VISIBLE);
        }


        systemsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tries three vendor settings components in turn, each catch falling through to
                // the next; if all three fail, only a stack trace is printed.
                if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.iqoo.secure",
                                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                            startActivity(intent);
                        } catch (Exception e1) {
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.iqoo.secure",
                                        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                startActivity(intent);
                            } catch (Exception e2) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }}});

        String manufacturer = Build.MANUFACTURER;
        // Both manufacturer names share this one row.
        if(manufacturer.equalsIgnoreCase("realme")||manufacturer.equalsIgnoreCase("oppo")){
            systemsettingoppo.setVisibility(View.VISIBLE);
        }
        systemsettingoppo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-step fallback with other component names; if the last attempt fails,
                // the exception is dropped without any output.
                if ( Build.MANUFACTURER.equalsIgnoreCase("oppo")|| Build.MANUFACTURER.equalsIgnoreCase("realme")) {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.coloros.safecenter",
                                "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.oppo.safe",
                                    "com.oppo.safe.permission.startup.StartupAppListActivity");
                            startActivity(intent);
                        } catch (Exception ex) {
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.coloros.safecenter",
                                        "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                startActivity(intent);
                            } catch (Exception exx) {

                            }
                        }
                    }
                }
            }
        });







    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Saves only when the request code matches, the pick succeeded and data came back; any
        // other result, including a cancelled pick, shows the not-picked toast.
        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // Queries the content resolver for the DATA column, the image's file path; a null
            // cursor or an empty result counts as no pick.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path string is stored unchanged; nothing here checks that the file exists.
            imgpath = cursor.getString(columnIndex);
            Log.e("path",""+imgpath);
            cursor.close();
            // apply() writes in the background, so the success toast can appear before the value
            // reaches disk.
            SharedPreferences pref = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(KEY_NAME, imgpath);
            editor.apply();
            Toast.makeText(ChatSettingActivity.this, "Wallpaper successfully changed", Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(this, "You haven't picked Image",
                    Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Shows a dialog built from language_select_dialog. Checking one of the four known radio
     * buttons saves its code, applies the locale, starts TabWhatsupActivity and finishes this
     * screen; any other id does nothing and leaves the dialog open.
     */
    private void showRadioButtonDialog() {


        final Dialog dialog = new Dialog(ChatSettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_select_dialog);
        RadioGroup rg = dialog.findViewById(R.id.radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // find which radio button is selected
                int selectedId = rg.getCheckedRadioButtonId();

                // The id is read again from the group, which here equals the checkedId argument.
                if (selectedId == R.id.panjabi) {
                    resources = getResources();
                    // Mode 0 is MODE_PRIVATE.
                    sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, 0);
                    editor = sharedPreferences.edit();
                    locale = new Locale(PUNJABI_LOCALE);
                    editor.putString(LOCALE_KEY, PUNJABI_LOCALE);
                    editor.apply();
                    // setLocale edits the Configuration taken from this activity's resources, and
                    // updateConfiguration then applies it to the application base context's
                    // resources using their own display metrics.
                    configuration = resources.getConfiguration();
                    configuration.setLocale(locale);

                    App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                    Log.e("Hello", "language panjabi");
                    // Starting TabWhatsupActivity and finishing here builds fresh screens whose
                    // text loads under the new locale.
                    Intent intent = new Intent(ChatSettingActivity.this, TabWhatsupActivity.class);
                    startActivity(intent);
                    finish();
                    dialog.dismiss();

                } else if (selectedId == R.id.hind) {
                    // update global variable

                    resources = getResources();

                    // Same steps as the first branch with HINDI_LOCALE; only the order of dismiss
                    // and logging differs.
                    sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, 0);
                    editor = sharedPreferences.edit();
                    locale = new Locale(HINDI_LOCALE);
                    editor.putString(LOCALE_KEY, HINDI_LOCALE);
                    editor.apply();
                    configuration = resources.getConfiguration();
                    configuration.setLocale(locale);
                    App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                    dialog.dismiss();
                    Intent intent = new Intent(ChatSettingActivity.this, TabWhatsupActivity.class);
                    startActivity(intent);
                    finish();
                    Log.e("Hello", "language hind");

                } else if (selectedId == R.id.english) {
                    // update global variable
                    resources = getResources();

                    sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, 0);
                    editor = sharedPreferences.edit();
                    // For example, LOCALE_KEY receives the whole ENGLISH_LOCALE string, and that
                    // same string becomes the Locale's language argument.
                    locale = new Locale(ENGLISH_LOCALE);
                    editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                    editor.apply();
                    configuration = resources.getConfiguration();
                    configuration.setLocale(locale);
                    App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                    dialog.dismiss();
                    Intent intent = new Intent(ChatSettingActivity.this, TabWhatsupActivity.class);
                    startActivity(intent);
                    finish();
                    Log.e("Hello", "language english");

                } else if (selectedId == R.id.bangla) {
                    // update global variable
                    resources = getResources();
                    // Same sequence for BENGALI_LOCALE.
                    sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, 0);
                    editor = sharedPreferences.edit();
                    locale = new Locale(BENGALI_LOCALE);
                    editor.putString(LOCALE_KEY, BENGALI_LOCALE);
                    editor.apply();
                    configuration = resources.getConfiguration();
                    configuration.setLocale(locale);
                    App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                    dialog.dismiss();
                    Intent intent = new Intent(ChatSettingActivity.this, TabWhatsupActivity.class);
                    startActivity(intent);
                    finish();
                    Log.e("Hello", "language bangla");
                }

            }
        });
        dialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up starts UserProfileActivity and finishes this screen rather than going back to the
            // caller.
            case android.R.id.home:
                Intent i= new Intent(ChatSettingActivity.this, UserProfileActivity.class);
                startActivity(i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
@Override
    public void onBackPressed() {
        // Starts UserProfileActivity and finishes before super.onBackPressed(), so Back also lands
        // on the profile screen.
        Intent i= new Intent(ChatSettingActivity.this, UserProfileActivity.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

}
