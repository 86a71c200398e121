/*
 * Shows the logged-in user's chat groups in a swipe-to-refresh list, reading them from the server
 * when the device is online and from the local SQLite store when it is not. loadFirstPage sends an
 * asynchronous Retrofit request, and its response text goes to sendResponse. That method parses
 * the JSON array, keeps the groups whose members include the stored mobile number, inserts them
 * into the database, and then rebuilds the adapter from the database. The same online-or-offline
 * choice runs at view creation, on swipe refresh, in onResume, and when either broadcast receiver
 * fires; the receivers are registered in onCreateView and unregistered in onDestroyView. The
 * options menu filters the current adapter by search text, opens other screens, switches the app
 * language and restarts TabWhatsupActivity, and opens an image picker once camera and storage
 * permission are held, passing the picked result to ThirdFragment.keepWallpaper.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.evvevex.bolobolo.activity.blockUserList.BlockUserListActivity;
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.activity.toobarMenuOptions.AppVersion;
import com.evvevex.bolobolo.activity.userProfile.UserProfileActivity;
import com.evvevex.bolobolo.adapter.GroupListAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecondFragment extends Fragment {
    RecyclerView gruopListRecyclerView;
    GroupListAdapter groupListAdapter;

    SharedPreferences sharedPreferences;
    DatabaseHelper databaseHelper;
    /**
     * Both filters are built from the same action string, so one broadcast with that action
     * reaches both receivers, and each of them reloads the list.
     */
    public IntentFilter filter, filter1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<ContactPojo> arrayList;
    Resources resources;
    /**
     * groupArrayList collects the groups parsed from the latest server response and is cleared at
     * the start of each parse; offlineGroupArrayList holds the list last read from the database on
     * the offline path.
     */
    ArrayList<GroupPOJO> groupArrayList, offlineGroupArrayList;
    private Locale locale;
    /**
     * Request code sent with the combined camera and storage permission request in
     * requestPermission.
     */
    public static final int RequestPermissionCode = 1;

    /**
     * Name of the shared-preferences file, and the key inside it, under which the chosen locale
     * tag is saved by each language menu case.
     */
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";

    /**
     * Each of these tags is both saved to preferences and passed to the Locale constructor when
     * its menu item is picked.
     */
    private static final String ENGLISH_LOCALE = "en_US";
    private static final String HINDI_LOCALE = "hi";
    private static final String PUNJABI_LOCALE = "pb";
    private static final String BENGALI_LOCALE = "bng";
    SharedPreferences.Editor editor;
    Configuration configuration;
    Intent intent;

    public SecondFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_second, container, false);

        filter = new IntentFilter("Hello World");
        filter1 = new IntentFilter("Hello World");
        gruopListRecyclerView = rootView.findViewById(R.id.groupList);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_groupList);
        databaseHelper = new DatabaseHelper(getActivity());
        // Declares that item changes do not resize the RecyclerView, so it can skip a full
        // relayout when the adapter changes.
        gruopListRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gruopListRecyclerView.setLayoutManager(mLayoutManager);
        groupArrayList = new ArrayList<>();
        offlineGroupArrayList = new ArrayList<>();
        databaseHelper = new DatabaseHelper(getActivity());
        // When online, the list is filled asynchronously by loadFirstPage, so the adapter stays
        // null until the response arrives. The offline path shows rows saved by earlier online
        // loads.
        if (InternetConnectionCheck.isInternetAvailable(getActivity()))
            loadFirstPage();
        else {
            // The offline rows are keyed by the user id saved in shared preferences, so an empty
            // or missing id finds only rows stored under that same value.
            String loginUserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");
            Log.e("loginUserId", "--" + loginUserId);
            offlineGroupArrayList = databaseHelper.getGroupOfflineList(loginUserId);
            groupListAdapter = new GroupListAdapter(getActivity(), offlineGroupArrayList);
            gruopListRecyclerView.setAdapter(groupListAdapter);
        }

        // The swipe runs the same online-or-offline choice as view creation.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                if (InternetConnectionCheck.isInternetAvailable(getActivity()))
                    loadFirstPage();
                else {
                    String loginUserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");
                    offlineGroupArrayList = databaseHelper.getGroupOfflineList(loginUserId);

                    groupListAdapter = new GroupListAdapter(getActivity(), offlineGroupArrayList);
                    gruopListRecyclerView.setAdapter(groupListAdapter);
                }
                // This runs right after the request is queued, so the spinner stops before the
                // online result arrives; only the offline path has finished by then.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });

        // Without this call, Android does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        joinNewGroup = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                // The intent data is only logged; any matching broadcast triggers the same reload
                // whatever it carries.
                Log.d("**joinNewGroup", "" + intent.getData());

                if (InternetConnectionCheck.isInternetAvailable(getActivity()))
                    loadFirstPage();
                else {
                    String loginUserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");
                    offlineGroupArrayList = databaseHelper.getGroupOfflineList(loginUserId);

                    groupListAdapter = new GroupListAdapter(getActivity(), offlineGroupArrayList);
                    gruopListRecyclerView.setAdapter(groupListAdapter);
                }


            }
        };
        // Registered on the host activity's context, so the receiver stays active until
        // onDestroyView unregisters it.
        getActivity().registerReceiver(joinNewGroup, filter);
        filter1 = new IntentFilter("Hello World");
        // Handles broadcasts on the second filter with the same reload rule as joinNewGroup.
        receiveGroupMessage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                if (InternetConnectionCheck.isInternetAvailable(getActivity()))
                    loadFirstPage();
                else {
                    String loginUserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");
                    offlineGroupArrayList = databaseHelper.getGroupOfflineList(loginUserId);

                    groupListAdapter = new GroupListAdapter(getActivity(), offlineGroupArrayList);
                    gruopListRecyclerView.setAdapter(groupListAdapter);
                }

            }
        };
        // The receivers are registered here, when the view is created, and onDestroyView
        // unregisters them.
        getActivity().registerReceiver(receiveGroupMessage, filter1);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_second_tab, menu);
        // The search setup is wrapped so that a missing search item, action view or search service
        // prints a stack trace instead of crashing; the inflated menu items still appear.
        try {
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.search).getActionView();
            // Links the SearchView to the searchable configuration of the host activity's
            // component.
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submission to the SearchView's default handling;
                    // filtering happens only as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // This filters whichever adapter is current. Every reload creates a new
                    // adapter, so text already in the search box is not reapplied to it. The
                    // adapter is only set once the group list has loaded.
                    if (groupListAdapter != null) {
                        groupListAdapter.getFilter().filter(s);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case breaks to the final return false; only ids not listed here go to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(getActivity(), UserProfileActivity.class));
                break;
            case R.id.createnewgroup:

                startActivity(new Intent(getActivity(), SelectGroupMemberActivitiy.class));
                break;
            case R.id.createchannel:

                startActivity(new Intent(getActivity(), NewBroadCastActivity.class));
                break;
            case R.id.viewchannel:

                startActivity(new Intent(getActivity(), ContactList.class));
                break;
            case R.id.blockList:

                startActivity(new Intent(getActivity(), BlockUserListActivity.class));
                break;

            case R.id.appVersionBuild:

                startActivity(new Intent(getActivity(), AppVersion.class));
                break;

            // Each language case follows the same steps: save the tag under LOCALE_KEY, set the
            // locale on the current configuration, push that configuration into the application's
            // base-context resources, then start TabWhatsupActivity and finish this activity so
            // the screens are rebuilt with the new strings.
            case R.id.eng:
                Log.e("Selected", "eledsfdfd");
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale(ENGLISH_LOCALE);
                editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                // apply writes to disk in the background, but the new value can be read from the
                // preferences at once, so the restarted activity sees it.
                editor.apply();
                configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(), TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;
            case R.id.hind:
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale(HINDI_LOCALE);
                editor.putString(LOCALE_KEY, HINDI_LOCALE);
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
                locale = new Locale(BENGALI_LOCALE);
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
                locale = new Locale(PUNJABI_LOCALE);
                editor.putString(LOCALE_KEY, PUNJABI_LOCALE);
                editor.apply();
                configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(), TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.changeBackground:
                // The picker opens only when both permissions are already granted; otherwise the
                // request dialog is shown and the picker is not opened on this tap.
                if (checkPermissionALL()) {
                    selectImage();
                } else {
                    requestPermission();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

    private void loadFirstPage() {
        // A service instance is created on every load from the shared Retrofit client.
        APIService api = RetrofitClient.getClient().create(APIService.class);
        String mobiile = Constants.retrieveSharedPreference(getActivity(), "mobile_number");
        Log.d("**mobille", "" + mobiile);
        // The stored mobile number is appended to the path text as it is, with no encoding;
        // App.bolokey goes in as the first argument.
        Call<ResponseBody> call = api.getGroupList(App.bolokey, "group?mobile=" + mobiile);
        // enqueue returns at once, and Retrofit delivers the callbacks on the Android main thread,
        // so sendResponse can touch the RecyclerView directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonData;
                    // A parse failure in sendResponse, or a null pointer from an empty body, is
                    // caught here and only printed, so the list on screen stays as it was.
                    jsonData = Util.convertTypedBodyToString(response.body());
                    Log.d("**groupListResponce", "" + jsonData);
                    sendResponse("firstLoad", "" + jsonData);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the list is not refreshed and there is no
                // fallback to the offline rows.
                Log.i("***error = ", "error" + t.getMessage());

            }
        });

    }

    /**
     * Only the "firstLoad" procedure is handled; any other value returns without doing anything.
     */
    public void sendResponse(String procedure, String response) throws JSONException {
        if (procedure.equals("firstLoad")) {
            Log.d("**firstLoad", "" + response);
            // Cleared first so that repeated loads do not pile up entries from earlier responses.
            groupArrayList.clear();
            JSONArray array = new JSONArray(response);
            for (int j = 0; j < array.length(); j++) {
                JSONObject groupObj = array.getJSONObject(j);
                // getString throws JSONException when _id, groupname, groupStartDate or __v is
                // missing, which ends the whole parse; groups inserted before that point stay in
                // the database, and the adapter is not rebuilt.
                String groupId = groupObj.getString("_id");
                String groupname = groupObj.getString("groupname");
                String groupStartDate = groupObj.getString("groupStartDate");
                // groupIcon is the only optional field; for example, a group without that key is
                // stored with an empty icon string.
                String groupIcon = groupObj.has("groupIcon") ? groupObj.getString("groupIcon") : "";
                String temp_v = groupObj.getString("__v");
                // The full users array is kept as JSON text and copied into every record built
                // from this group.
                String userStr = String.valueOf(groupObj.getJSONArray("users"));
                Log.e("usersgrgrgr", ":" + userStr);
                JSONArray jsonArrayUserss = groupObj.getJSONArray("users");
                String mobiile = Constants.retrieveSharedPreference(getActivity(), "mobile_number");
                // Example: with stored mobile "A", users [{user:{mobile:"A"}}, {user:null},
                // {user:{mobile:"B"}}] yields one record, because the null entry is skipped and
                // "B" does not match. If "A" appears twice, the group is added and inserted twice.
                for (int k = 0; k < jsonArrayUserss.length(); k++) {
                    JSONObject userJsonObj = jsonArrayUserss.getJSONObject(k);
                    if (!userJsonObj.isNull("user")) {
                        JSONObject userObj = userJsonObj.getJSONObject("user");
                        String loginuserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");

                        String mobileData = userObj.getString("mobile");
                        if (mobileData.equals(mobiile)) {
                            GroupPOJO groupPOJO = new GroupPOJO();
                            groupPOJO.setUser_id(loginuserId);
                            groupPOJO.set_id(groupId);
                            groupPOJO.setGroupname(groupname);
                            // Every matched group is marked "admin", whatever role the response
                            // gives.
                            groupPOJO.setIsAdmin("admin");
                            groupPOJO.setGroupIcon(groupIcon);
                            groupPOJO.setGroupStartDate(groupStartDate);
                            groupPOJO.setUsers(userStr);
                            groupPOJO.set__v(temp_v);
                            groupArrayList.add(groupPOJO);
                            // Each match is written to the database at once, before the rest of
                            // the array is parsed.
                            databaseHelper.insertGroupList(groupPOJO);
                        }

                    }
                }

            }


            // The adapter is built from what the database returns for the logged-in user after the
            // inserts, not from groupArrayList, so the online and offline paths show the
            // same source.
            String loginuserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");
            ArrayList<GroupPOJO> items = databaseHelper.getGroupOfflineList(loginuserId);
            groupListAdapter = new GroupListAdapter(getActivity(), items);
            gruopListRecyclerView.setAdapter(groupListAdapter);
        }


    }

    public BroadcastReceiver updateConversationList, joinNewGroup, receiveGroupMessage;

    @Override
    public void onResume() {
        super.onResume();
        // On first display, both onCreateView and onResume run this choice, so when the device is
        // online two requests are sent.
        if (InternetConnectionCheck.isInternetAvailable(getActivity()))
            loadFirstPage();
        else {
            String loginUserId = Constants.retrieveSharedPreference(getActivity(), "login_user_id");
            offlineGroupArrayList = databaseHelper.getGroupOfflineList(loginUserId);

            groupListAdapter = new GroupListAdapter(getActivity(), offlineGroupArrayList);
            gruopListRecyclerView.setAdapter(groupListAdapter);
        }


    }


    @Override
    public void onDestroyView() {
        // The null checks keep a second call from unregistering a receiver that is already gone,
        // which would throw IllegalArgumentException.
        if (joinNewGroup != null) {
            // Uses the activity the receiver was registered on, which is still attached while the
            // view is being destroyed.
            getActivity().unregisterReceiver(joinNewGroup);
            joinNewGroup = null;
        }
        if (receiveGroupMessage != null) {
            getActivity().unregisterReceiver(receiveGroupMessage);
            receiveGroupMessage = null;
        }
        super.onDestroyView();
    }


    /**
     * Returns true only when both camera and external-storage read permissions are granted; one
     * alone is not enough.
     */
    public boolean checkPermissionALL() {
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int StoragePermissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
                StoragePermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void selectImage() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 2 marks the picker result; onActivityResult forwards it together with that
        // code.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 2);


    }

    private void requestPermission() {
        // The request goes through the host activity, so the grant result is delivered to that
        // activity's callback, not to this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed with the host activity to
        // ThirdFragment.keepWallpaper, which decides what to do with it.
        ThirdFragment.keepWallpaper(getActivity(), requestCode, resultCode, data);
    }
}
