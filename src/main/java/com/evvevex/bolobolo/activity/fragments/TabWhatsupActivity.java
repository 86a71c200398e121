/*
 * Hosts the main three-tab screen. onCreate applies the stored language, makes the Sent and
 * Received media folders, and records any shared text or image. It then schedules a one-off
 * background job, builds a ViewPager of three fragments under a TabLayout with a floating button,
 * and asks the Play update service for an immediate update. The page listener writes
 * selected_position and the button's click handler reads it, so the tab order set in
 * setupViewPager decides what the button opens. onStart and onStop bracket
 * NetworkSchedulerService, and onDestroy either cancels the job or schedules it again, depending
 * on the stored login id.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.internetCheck.NetworkSchedulerService;
import com.evvevex.bolobolo.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabWhatsupActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Public static, so the fragments and other classes can reach the pager and button without a
     * reference to this activity; each onCreate overwrites them with the new instance's views.
     */
    public static ViewPager viewPager;
    public static FloatingActionButton fab;
    private AdView mAdView;
    /**
     * Tab index kept as a string, "0" to "2", written by the page listener and compared in the
     * button's click handler; "5" is only the value before onCreate first sets "0", and it matches
     * no branch.
     */
    public static String selected_position = "5";
    /**
     * The last shared item received: the type flag stays "false" until a text or image share is
     * stored, then reads "text" or "image" to say which of the two fields holds it.
     */
    public static Uri getDataFromShareImage;
    public static String getDataFromShareIntentType = "false";
    public static String getDataFromShareText = "false";
    private Locale locale;
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";
    private static final String HINDI_LOCALE = "hi";
    private static final String ENGLISH_LOCALE = "en_US";

    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET
    };
    boolean checkupdate = false;
    // Request code to pass into startUpdateFlowForResult. This can be any int.
    private static final int MY_REQUEST_CODE = 123;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_whatsup);
        Log.d("**tab", "onCreate");

        // Applies the stored language to this activity's resources before the tabs are built, so
        // the titles read with getString in setupViewPager use it; with nothing stored the tag
        // "en_US" is used. ThirdFragment's language items restart this activity so this block runs
        // again with the new tag.
        Resources resources = getResources();
        SharedPreferences pref = getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
        locale = new Locale(pref.getString(LOCALE_KEY, "en_US")); //if no pref exists, use English
        Log.e("Local", "///" + locale);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // Both paths hang off external storage; mkdirs also creates the BOLOBOLO_APP and Media
        // parents when absent, and the exists checks skip folders already there. Any exception is
        // printed and onCreate carries on.
        File receivedImage = new File(Environment.getExternalStorageDirectory().getPath() + "/BOLOBOLO_APP/Media/Received");

        File sentImage = new File(Environment.getExternalStorageDirectory().getPath() + "/BOLOBOLO_APP/Media/Sent");
        try {

            if (!sentImage.exists()) {
                sentImage.mkdirs();
            }
            if (!receivedImage.exists()) {
                receivedImage.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //For Multiple image and texts
        Intent receiveIntent = getIntent();
        if (receiveIntent != null) {
            String type = receiveIntent.getType();
            Log.d("***receiveTu", type + "");

            // A launch whose intent has no MIME type skips all share handling.
            if (type != null) {
                if (type.startsWith("text/") && type.startsWith("image/")) {

                    String handleSendText =
                            receiveIntent.getStringExtra(Intent.EXTRA_TEXT);  // Handle text being sent
                    if (handleSendText != null) {
                        getDataFromShareText = handleSendText;
                        getDataFromShareIntentType = "text";
                    }
                    Uri handleSendImage = receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM);// Handle single image being sent
                    if (handleSendImage != null) {
                        getDataFromShareImage = handleSendImage;
                        getDataFromShareIntentType = "image";
                    }
                } else if (type.startsWith("text/")) {
                    // For a text type such as text/plain, EXTRA_TEXT is kept and the flag set to
                    // "text"; a share without that extra leaves both fields unchanged.
                    String handleSendText =
                            receiveIntent.getStringExtra(Intent.EXTRA_TEXT);  // Handle text being sent
                    if (handleSendText != null) {
                        getDataFromShareText = handleSendText;
                        getDataFromShareIntentType = "text";
                    }

                } else if (type.startsWith("image/")) {
                    // For an image type such as image/jpeg, the EXTRA_STREAM Uri is kept and the
                    // flag set to "image"; any other type, say application/pdf, only shows the
                    // toast.
                    Uri handleSendImage = receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM);// Handle single image being sent
                    if (handleSendImage != null) {
                        getDataFromShareImage = handleSendImage;
                        getDataFromShareIntentType = "image";
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "This file format is not supported", Toast.LENGTH_LONG).show();
                }
            }
        }

        //Firebase Job Shedule
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));

        //creating new job and adding it with dispatcher
        Job job = dispatcher.newJobBuilder()
                //persist the task across boots
                .setLifetime(Lifetime.FOREVER)
                .setService(ServiceForOreo.class)
                .setRecurring(false)
                .setTag("my_job_tag")
                .setTrigger(Trigger.executionWindow(1, 2))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();

        // The job runs ServiceForOreo once, 1 to 2 seconds after scheduling, and only with a
        // network. The tag plus replace-current means scheduling again replaces a pending job with
        // that tag rather than adding a second. schedule returns a result code, which is not read
        // here.
        dispatcher.schedule(job);

        toolbar = findViewById(R.id.toolbar1);

        // Set by hand because ViewPager does not call onPageSelected for the page shown first, so
        // the button would otherwise keep an older value.
        selected_position = "0";

        // set a toolbar to replace the action bar
        setSupportActionBar(toolbar);

        // find the view pager that will allow the user to swipe between fragments
        viewPager = findViewById(R.id.viewpager);

        //default load  Messenger Fragment
        viewPager.setCurrentItem(0);

        //initailize fab
        fab = findViewById(R.id.fab);

        // create the adapter that will pass each fragment for the three tabs
        setupViewPager(viewPager);

        // insert all tabs from pagerAdapter data
        tabLayout = findViewById(R.id.tabs);
        // Makes one tab per adapter page, labelled from getPageTitle, and keeps tab and page
        // selection in step; it needs the adapter that setupViewPager has just attached.
        tabLayout.setupWithViewPager(viewPager);

        // Each of the three positions shows the button and records its index; any other position
        // leaves both unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    fab.setVisibility(View.VISIBLE);
                    selected_position = "0";
                } else if (position == 1) {
                    selected_position = "1";
                    fab.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    selected_position = "2";
                    fab.setVisibility(View.VISIBLE);
                }

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "0" opens ContactList, "1" group member selection, "2" the new broadcast screen,
                // matching the chat, group and channel list tab order from setupViewPager.
                if (selected_position.equals("0")) {

                    Intent intent = new Intent(TabWhatsupActivity.this, ContactList.class);
                    startActivity(intent);

                } else if (selected_position.equals("1")) {
                    startActivity(new Intent(getApplicationContext(), SelectGroupMemberActivitiy.class));

                } else if (selected_position.equals("2")) {

                    startActivity(new Intent(getApplicationContext(), NewBroadCastActivity.class));
                }
            }
        });


        //version update checking
        // Creates instance of the manager.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        // Returns a task that checks for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Runs only if the update-info task succeeds; a failed check does nothing. An
                // immediate update takes over the screen, and its outcome comes back to
                // onActivityResult with MY_REQUEST_CODE.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        // For a flexible update, use AppUpdateType.FLEXIBLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.

                    try {

                        appUpdateManager.startUpdateFlowForResult(
                                // Pass the intent that is returned by 'getAppUpdateInfo()'.
                                appUpdateInfo,
                                // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                TabWhatsupActivity.this,
                                // Include a request code to later monitor this update request.
                                MY_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        // A failed launch of the update flow is printed and the app keeps running.
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /*
     *Setting Up the Tabs
     * Set all three tabs in group management*/
    private void setupViewPager(ViewPager viewPager) {
        // The adding order fixes positions 0, 1 and 2, which onPageSelected and the button's click
        // handler depend on.
        TabWhatsupActivity.ViewPagerAdapter adapter = new TabWhatsupActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FirstFragment(), getString(R.string.chat));
        adapter.addFragment(new SecondFragment(), getString(R.string.group));
        adapter.addFragment(new FourthFragment(), getString(R.string.channellist));
        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the stored login_user_id reads "false", the dispatcher's jobs are cancelled. Any
        // other id builds the same one-off job as onCreate and uses mustSchedule, which throws
        // instead of returning a code if scheduling fails.
        String userId = Constants.retrieveSharedPreference(getApplicationContext(), "login_user_id");
        Log.d("**1_id", userId + "");
        if (userId.equals("false")) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
            dispatcher.cancelAll();
        } else {
            //Firebase Job Shedule
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
            Job job = dispatcher.newJobBuilder()
                    //persist the task across boots
                    .setLifetime(Lifetime.FOREVER)
                    .setService(ServiceForOreo.class)
                    .setRecurring(false)
                    .setTag("my_job_tag")
                    .setTrigger(Trigger.executionWindow(1, 2))
                    .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                    .setReplaceCurrent(true)
                    .setConstraints(Constraint.ON_ANY_NETWORK)
                    .build();

            dispatcher.mustSchedule(job);
        }

    }


    /**
     * Adapter for the viewpager using FragmentPagerAdapter
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists kept in step by addFragment, so index i in each describes the same
         * page; positions never added throw IndexOutOfBoundsException.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when it holds no fragment for it yet,
            // and gets back the instance built in setupViewPager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {



        super.onPause();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("**tab", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started when the activity becomes visible and stopped in onStop, before super.onStop, so
        // the service is tied to the visible period.
        startService(new Intent(this, NetworkSchedulerService.class));
    }

    @Override
    protected void onStop() {

        stopService(new Intent(this, NetworkSchedulerService.class));
        super.onStop();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The in-app update's result finishes this activity; the others go on to the fragments.
        if (requestCode == MY_REQUEST_CODE) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
