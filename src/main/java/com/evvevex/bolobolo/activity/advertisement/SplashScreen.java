/*
 * Picks the first screen after launch. A stored "mobile_number" other than "false" leads to the
 * main tabs, and anything else leads to the login/signup tabs. Routing happens only once the
 * permission check passes, either straight from onCreate or after the permission dialog returns to
 * onRequestPermissionsResult. onCreate also makes the media folders on external storage and, on
 * API 23 and up, asks to be exempt from battery optimization.
 */
package com.evvevex.bolobolo.activity.advertisement;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.signuploginfragment.MainLoginSignupTabActivity;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Activity {

    String login_user_id;
    /**
     * Tags the permission request so that onRequestPermissionsResult can tell its reply apart from
     * others.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Null when nothing is stored; onCreate treats both null and "false" as not logged in.
        login_user_id = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        // When a permission is missing, the request is sent and routing waits for the result
        // callback, so the splash stays on screen meanwhile.
        if (checkAndRequestPermissions(true)) {
            if (login_user_id != null && !login_user_id.equals("false")) {
                startActivity(new Intent(SplashScreen.this, TabWhatsupActivity.class));
            } else {
                startActivity(new Intent(SplashScreen.this, MainLoginSignupTabActivity.class));
            }
            // finish() does not stop onCreate, so the folder creation and the battery prompt below
            // still run after routing.
            finish();
        }

        File Received = new File(Environment.getExternalStorageDirectory().getPath() + "/BOLOBOLO_APP/Media/Received");
        File Sent = new File(Environment.getExternalStorageDirectory().getPath() + "/BOLOBOLO_APP/Media/Sent");

        try {
            if (!Sent.exists()) {
                // mkdirs also creates the missing BOLOBOLO_APP and Media parent folders. Its
                // boolean result is not checked, and the catch only sees exceptions.
                Sent.mkdirs();
            }
            if (!Received.exists()) {
                Received.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The system request screen opens on each launch until the app is exempt.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    /**
     * Collects each of the five permissions not yet granted. With isAvailable true and at least
     * one missing, it requests them all in a single dialog and returns false; otherwise it returns
     * true. With contacts and call log denied, for example, both go into one request with code 121
     * and the method returns false.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean checkAndRequestPermissions(boolean isAvailable) {

        int firstpermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int secondpermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int thirdpermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int fourthpermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fifthpermissionResult2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (firstpermissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (secondpermissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (thirdpermissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (fourthpermissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (fifthpermissionResult2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }

        if (!listPermissionsNeeded.isEmpty() && isAvailable) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    /**
     * Calls the check with false, which always returns true, so any reply to request 121 moves on
     * to routing whether or not the permissions were granted.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (checkAndRequestPermissions(false)) {
                Log.d("**current_uid", "" + login_user_id);
                if (!login_user_id.equals("false")) {
                    startActivity(new Intent(SplashScreen.this, TabWhatsupActivity.class));
                    // Only the logged-in path runs the connectivity check, and it runs after the
                    // tabs screen has been started.
                    InternetConnectionCheck.isInternetAvailable(getApplicationContext());
                } else {
                    startActivity(new Intent(SplashScreen.this, MainLoginSignupTabActivity.class));
                }
                finish();
            }
        }
    }
}
