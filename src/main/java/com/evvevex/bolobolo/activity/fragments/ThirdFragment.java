/*
 * Shows the contacts stored in the local database in a RecyclerView and offers the home options
 * menu. The list is rebuilt from DatabaseHelper.getPhoneContacts when the view is created, on each
 * resume, and whenever the host activity receives the "Hello World" broadcast; a swipe starts
 * LoadContactsFromHandset to reread the handset. The menu filters the list through a SearchView,
 * opens other screens, saves a language tag under the preference keys TabWhatsupActivity reads and
 * then restarts it, and picks a background image whose path keepWallpaper stores. The receiver
 * registered in onCreateView is released in onDestroyView.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.ContactSyncModule.LoadContactsFromHandset;
import com.evvevex.bolobolo.activity.blockUserList.BlockUserListActivity;
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.activity.toobarMenuOptions.AppVersion;
import com.evvevex.bolobolo.activity.userProfile.UserProfileActivity;
import com.evvevex.bolobolo.adapter.OnLineUserAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.Locale;

//My Contacts Fragment
public class ThirdFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener, LocationListener {
    /**
     * Request code for the camera and storage request; it goes through ActivityCompat to the host
     * activity, not to this fragment.
     */
    public static final int RequestPermissionCode = 1;
    OnLineUserAdapter onLineUserAdapter;
    /**
     * Static, so other classes can reach the list; each onCreateView replaces it with the new
     * view's list.
     */
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public ArrayList<ContactPojo> handsetContactArrayList;
    DatabaseHelper databaseHelper;
    /**
     * Mirrors the last report to onNetworkConnectionChanged; it stays true until a report arrives
     * after onResume registers this fragment.
     */
    public Boolean internetChecking = true;
    ArrayList<ContactPojo> arrayList;
    SharedPreferences sharedPreferences;
    Configuration configuration;
    Resources resources;
    SharedPreferences.Editor editor;
    Intent intent;
    private Locale locale;

    /**
     * The same file and key names TabWhatsupActivity reads in onCreate, so a tag written here is
     * the language applied on its next start.
     */
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";

    private static final String HINDI_LOCALE = "hi";
    private static final String BENGALI_LOCALE= "bng";
    private static final String PUNJABI_LOCALE = "pb";
    private static final String ENGLISH_LOCALE = "en_US";

    public BroadcastReceiver onlineUserReceiver;
    IntentFilter filter;
    public BroadcastReceiver updateConversationList;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        recyclerView = view.findViewById(R.id.contact_list);

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that item changes never alter its own size, so adapter updates need
        // not relayout the whole view.
        recyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_userList);

        databaseHelper = new DatabaseHelper(getActivity());
        handsetContactArrayList = databaseHelper.getPhoneContacts();

        // Debug output only: logs each stored contact's blocked flag by index; an empty table logs
        // nothing.
        for (int i = 0; handsetContactArrayList.size() > i; i++) {
            Log.d("***sizeContact", i + " " + handsetContactArrayList.get(i).getUserBlocked());

        }


            // Registered on the host activity for the action "Hello World". Each broadcast
            // rereads the stored contacts and builds a new adapter over them.
            filter = new IntentFilter("Hello World");
            onlineUserReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, @NonNull Intent intent) {
                    handsetContactArrayList = databaseHelper.getPhoneContacts();
                    onLineUserAdapter = new OnLineUserAdapter(getActivity(), handsetContactArrayList, "UserProfileDetails");
                    recyclerView.setAdapter(onLineUserAdapter);
                    onLineUserAdapter.notifyDataSetChanged();
                }
            };
            getActivity().registerReceiver(onlineUserReceiver, filter);


        // Clears the spinner at once rather than when LoadContactsFromHandset finishes; the
        // task's broadcast after its last lookup makes the receiver above show what it stored.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //refresh list
                new LoadContactsFromHandset(getActivity()).execute();
                mSwipeRefreshLayout.setRefreshing(false);
                // Drops cached item views so rows bound after the reload are built fresh instead
                // of reused with their old content.
                recyclerView.getRecycledViewPool().clear();
                handsetContactArrayList = databaseHelper.getPhoneContacts();
                onLineUserAdapter.notifyDataSetChanged();

            }

        });

        // The first adapter over the list read above; the mode string "UserProfileDetails" is
        // passed to OnLineUserAdapter as it stands, as on every rebuild.
        onLineUserAdapter = new OnLineUserAdapter(getActivity(), handsetContactArrayList, "UserProfileDetails");
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(onLineUserAdapter);
        onLineUserAdapter.notifyDataSetChanged();


        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tab, menu);
        try {
            // Searchable info is looked up for the host activity's component, so submit follows
            // that activity's searchable setup. Any exception, such as the menu having no search
            // item, is printed and leaves the inflated menu without a query listener.
            SearchManager searchManager = (SearchManager) App.getInstance().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false lets SearchView carry out its default submit action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Filters whichever adapter is current when the text changes; since onResume
                    // and the broadcast replace the adapter, typing after a refresh filters the
                    // new one. Returning true marks the change handled.
                    onLineUserAdapter.getFilter().filter(s);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(getActivity(), UserProfileActivity.class));
                break;
            case R.id.viewchannel:
                startActivity(new Intent(getActivity(), ContactList.class));
                break;

            case R.id.createnewgroup:

                startActivity(new Intent(getActivity(), SelectGroupMemberActivitiy.class));

                break;

            case R.id.createchannel:

                startActivity(new Intent(getActivity(), NewBroadCastActivity.class));

                break;
            case R.id.blockList:

                startActivity(new Intent(getActivity(), BlockUserListActivity.class));

                break;

            case R.id.appVersionBuild:
                startActivity(new Intent(getActivity(), AppVersion.class));

                break;

            // Each language item saves its tag with apply(), which updates the in-memory
            // preferences at once, so the TabWhatsupActivity started right after reads the new tag
            // even while the disk write is pending. It also updates the app's base context
            // configuration, then finishes the host activity so the restarted one replaces it. For
            // example, Hindi stores "hi" under "localekey", and the next onCreate builds new
            // Locale("hi").
            case R.id.hind:


                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale("hi");
                editor.putString(LOCALE_KEY, HINDI_LOCALE);
                editor.apply();

                configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());

                intent = new Intent(getContext(), TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;
            // Same steps as the Hindi item; only the tag differs, "en_US" here and "bng" and "pb"
            // in the next two items.
            case R.id.eng:
                Log.e("Selected", "eledsfdfd");
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale("en_US");
                editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                editor.apply();
                configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(), TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;
            case R.id.bengali:

                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale("bng");
                editor.putString(LOCALE_KEY, BENGALI_LOCALE);
                editor.apply();

                configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(), TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.punjabi:
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale("pb");
                editor.putString(LOCALE_KEY, PUNJABI_LOCALE);
                editor.apply();

                configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(), TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            // The picker opens only when both camera and storage reads are granted; otherwise the
            // permissions are only requested, and the item has to be chosen again after granting.
            case R.id.changeBackground:

                if (checkPermissionALL()) {
                    selectImage();
                } else {
                    requestPermission();

                }
                break;


        }
        // Every case falls through to here, so the value returned is always the superclass's, even
        // after a case has started a screen.
        return super.onOptionsItemSelected(item);
    }

    //multiple permission and selection files
    public boolean checkPermissionALL() {
        // True only when both permissions are granted; either one denied gives false.
        int CAMERA_Permission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
        int Media_Permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return CAMERA_Permission == PackageManager.PERMISSION_GRANTED && Media_Permission == PackageManager.PERMISSION_GRANTED;
    }

    private void selectImage() {
        Intent chooseIntent = new Intent();
        chooseIntent.setType("image/*");
        chooseIntent.setAction(Intent.ACTION_PICK);
        // The chooser wraps ACTION_PICK for images so the user picks the gallery app; request code
        // 2 is what keepWallpaper checks.
        startActivityForResult(Intent.createChooser(chooseIntent, "Select File"), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick started from this fragment returns here; keepWallpaper gets the host activity
        // for its content resolver and preferences.
        keepWallpaper(getActivity(), requestCode, resultCode, data);
    }

    /**
     * The image picked for request code 2 by a home tab's change-background item: its path
     * becomes the chat wallpaper, as ChatSettingActivity stores it.
     */
    static void keepWallpaper(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) {
            // The MediaStore DATA column gives the file path behind the picked content Uri, and
            // the first row's value is stored. A cancelled pick or a null intent stores nothing,
            // and a null or empty cursor returns early.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return;
            String imgpath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            activity.getSharedPreferences("mysharedpref", Context.MODE_PRIVATE).edit().putString("keyname", imgpath).apply();
        }
    }

    private void requestPermission() {
        // Asked through the host activity, so the answer goes to that activity's
        // onRequestPermissionsResult with code 1.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the App connectivity listener set in onResume.
        if (isConnected) {
            internetChecking = true;
        } else {
            internetChecking = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        App.getInstance().setConnectivityListener(this);
        // get contact list from DB
        handsetContactArrayList = databaseHelper.getPhoneContacts();
        // A new adapter on each resume picks up contacts stored while another screen was open, and
        // it becomes the adapter the search box filters.
        onLineUserAdapter = new OnLineUserAdapter(getActivity(), handsetContactArrayList, "UserProfileDetails");
        recyclerView.setAdapter(onLineUserAdapter);

        onLineUserAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        // Unregistered with the view that registered it, so a stop keeps it. Set to null after
        // unregistering, so a second call does not unregister again. Doing that twice throws
        // IllegalArgumentException.
        if (onlineUserReceiver != null) {

            getActivity().unregisterReceiver(onlineUserReceiver);

            onlineUserReceiver = null;

        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * All four LocationListener callbacks are empty, so location events change nothing here.
     */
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
}
