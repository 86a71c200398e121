/*
 * Shows the logged-in user's channel list in a RecyclerView with pull-to-refresh. When the device
 * is online, loadFirstPage asks the server for the channel JSON through Retrofit. sendResponse
 * keeps the channels whose users array holds the stored mobile number, writes them to the local
 * database through DatabaseHelper, and then shows the list read back from that database. When
 * offline, the database list is shown directly. The same online/offline refresh runs on view
 * creation, on resume, on swipe and when the registered broadcast arrives, while the options menu
 * adds a search filter, locale switching and links to other screens.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.evvevex.bolobolo.adapter.ChannelListAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.model.ChannelPojo;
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

public class FourthFragment extends Fragment {

    RecyclerView channelListRecyclerView;
    /**
     * Rebuilt from scratch on each server load; the adapter is fed from the database instead, so
     * this list only collects the matches of the latest response.
     */
    ArrayList<ChannelPojo> ChannelMemberArrayList;
    /**
     * Replaced on each offline refresh by the database rows stored for the current login_user_id.
     */
    ArrayList<ChannelPojo> offlineChannelArrayList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    DatabaseHelper databaseHelper;
    /**
     * Recreated on every refresh, so the search listener always filters whichever adapter is
     * current; it stays null until the first refresh assigns it.
     */
    ChannelListAdapter channelListAdapter;
    /**
     * Both receivers rerun the same online/offline refresh when their broadcast arrives.
     */
    public BroadcastReceiver joinNewChannel, receiveChannelMessage;
    IntentFilter filter, filter1;
    private Locale locale;
    Configuration configuration;
    Intent intent;
    /**
     * Name of the preferences file that holds the chosen locale; LOCALE_KEY is the entry inside
     * it.
     */
    private static final String LOCALE_PREF_KEY = "localePref";
    private static final String LOCALE_KEY = "localekey";
    /**
     * These codes are passed unchanged to new Locale(...) and saved as they are, so the stored
     * value is exactly what the restarted screen receives.
     */
    private static final String ENGLISH_LOCALE = "en_US";
    private static final String PUNJABI_LOCALE = "pb";
    private static final String BENGALI_LOCALE = "bng";
    private static final String HINDI_LOCALE = "hi";

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Resources resources;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fourth, container, false);

        channelListRecyclerView = rootView.findViewById(R.id.channel_list);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_channel);
        databaseHelper = new DatabaseHelper(getActivity());
        // Lets the RecyclerView skip re-measuring itself when adapter contents change.
        channelListRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        channelListRecyclerView.setLayoutManager(mLayoutManager);
        ChannelMemberArrayList = new ArrayList<ChannelPojo>();
        offlineChannelArrayList = new ArrayList<ChannelPojo>();
        databaseHelper = new DatabaseHelper(getActivity());
        // Online loads go through the server and the database, offline ones read only the
        // database, so offline the user sees the channels cached by the last successful load.
        if (InternetConnectionCheck.isInternetAvailable(getActivity())) {
            loadFirstPage();
        } else {
            // Rows are looked up by login_user_id because sendResponse tags every saved channel
            // with that same id.
            String loginUserId=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
            offlineChannelArrayList =databaseHelper.getChannelOfflineList(loginUserId);
            channelListAdapter = new ChannelListAdapter(getActivity(), offlineChannelArrayList);
            channelListRecyclerView.setAdapter(channelListAdapter);
        }

        // Pull-to-refresh repeats the start-up choice between server and cache.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (InternetConnectionCheck.isInternetAvailable(getActivity())) {

                            loadFirstPage();
                        } else {
                            String loginUserId=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
                            offlineChannelArrayList =databaseHelper.getChannelOfflineList(loginUserId);
                            channelListAdapter = new ChannelListAdapter(getActivity(), offlineChannelArrayList);
                            channelListRecyclerView.setAdapter(channelListAdapter);
                        }
                        // loadFirstPage only enqueues the request, so the spinner stops at once
                        // and the list is replaced later, when the response callback runs.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
        joinNewChannel = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                // Logs the intent's data before refreshing.
                Log.d("**joinNewChannel", "" + intent.getData());
                if (InternetConnectionCheck.isInternetAvailable(getActivity())) {

                    loadFirstPage();
                } else {
                    String loginUserId=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
                    offlineChannelArrayList =databaseHelper.getChannelOfflineList(loginUserId);
                    channelListAdapter = new ChannelListAdapter(getActivity(), offlineChannelArrayList);
                    channelListRecyclerView.setAdapter(channelListAdapter);
                }

            }
        };

        // Matches only broadcasts whose action is exactly this string; it is the filter
        // receiveChannelMessage is registered with.
        filter1 = new IntentFilter("Hello World");

       receiveChannelMessage=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {

                if (InternetConnectionCheck.isInternetAvailable(getActivity())) {

                    loadFirstPage();
                } else {
                    String loginUserId=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
                    offlineChannelArrayList =databaseHelper.getChannelOfflineList(loginUserId);
                    channelListAdapter = new ChannelListAdapter(getActivity(), offlineChannelArrayList);
                    channelListRecyclerView.setAdapter(channelListAdapter);
                }

            }
        };
        // Registered on the host activity, so it must be removed in onDestroyView; each new view
        // creation registers a fresh receiver.
        getActivity().registerReceiver(receiveChannelMessage,filter1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView before the view goes away, so a receiver is
        // not left holding this fragment's views.
        getActivity().unregisterReceiver(receiveChannelMessage);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes whenever the fragment returns to the foreground, for example after a screen
        // opened from the menu closes.
        if (InternetConnectionCheck.isInternetAvailable(getActivity())) {

            loadFirstPage();
        } else {
            String loginUserId=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
            offlineChannelArrayList =databaseHelper.getChannelOfflineList(loginUserId);
            channelListAdapter = new ChannelListAdapter(getActivity(), offlineChannelArrayList);
            channelListRecyclerView.setAdapter(channelListAdapter);
        }

    }

    private void loadFirstPage() {
        // A service is created on each call from the shared Retrofit client.
        APIService service = RetrofitClient.getClient().create(APIService.class);
        String MYMobile=Constants.retrieveSharedPreference(getActivity(), "mobile_number");
        Log.d("**Mymobille", "" + MYMobile);
        // The request is identified by the App.bolokey value and a path carrying the stored mobile
        // number as the mobile query parameter.
        Call<ResponseBody> call = service.getChannelList(App.bolokey, "channel?mobile=" + MYMobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("**11213channelList", "" + response);
                try {
                    // Retrofit leaves body() null on an error status. Both catch blocks only print
                    // the trace, so a failed read or parse leaves the current list on screen.
                    String responseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnsechannelList", "" + responseBody);
                    sendResponse("firstLoad", "" + responseBody);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the list already shown stays unchanged.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }

    /**
     * Only the "firstLoad" status does anything; any other status is ignored. data must be the
     * text of a JSON array of channel objects, or a JSONException is thrown back to the caller.
     */
    public void sendResponse(String status, String data) throws JSONException {


        if (status.equals("firstLoad")) {
            Log.d("**firstLoadList", "" + data);
            // Cleared first so this list holds only the matches from the response being parsed.
            ChannelMemberArrayList.clear();
            JSONArray array = new JSONArray(data);

            // Extract data from json and store into ArrayList as class objects
            for (int n = 0; n < array.length(); n++) {
                JSONObject object = array.getJSONObject(n);
                // getString throws on a missing key, so a channel lacking _id, channelname,
                // ownerid, channelStartDate or channeldesc stops the whole parse before the
                // adapter is replaced.
                String _id = object.getString("_id");
                String channelName = object.getString("channelname");
                String ownerId = object.getString("ownerid");
                String channelStartDate = object.getString("channelStartDate");

                String channeldesc = object.getString("channeldesc");
                String channelIcon = "";
                // channelIcon is the one optional field and falls back to an empty string when
                // absent.
                if (!object.has("channelIcon")) {

                    channelIcon = "";
                } else {

                    channelIcon = object.getString("channelIcon");

                }

                Log.e("admin1111", object.getString("ownerid"));
                String __v = object.getString("__v");
                // The whole users array is kept as its JSON text on every saved channel, not just
                // the matching entry.
                String users = String.valueOf(object.getJSONArray("users"));

                JSONArray usersArray = object.getJSONArray("users");
                String MymobileNumber=Constants.retrieveSharedPreference(getActivity(),"mobile_number");
                // Entries whose "user" is null or missing are skipped, since isNull is true for
                // both. A ChannelPojo is built and saved for each entry whose mobile equals the
                // stored number, so a channel with no matching entry is never shown.
                for (int i = 0; i < usersArray.length(); i++) {
                    JSONObject elem = usersArray.getJSONObject(i);

                    if (!elem.isNull("user")) {
                        Log.e("usersss123", "" + elem);
                        JSONObject user = elem.getJSONObject("user");
                        // Tags the row with the logged-in user's id, which is what
                        // getChannelOfflineList later filters on.
                        String user_id=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
                        if (user.getString("mobile").equals(MymobileNumber)) {
                            ChannelPojo channelPojo = new ChannelPojo();
                            channelPojo.setUser_id(user_id);
                            channelPojo.set_id(_id);
                            channelPojo.setChannelname(channelName);
                            channelPojo.setChannelIcon(channelIcon);
                            channelPojo.setDescription(channeldesc);
                            channelPojo.setChannelStartDate(channelStartDate);
                            channelPojo.setOwnerid(ownerId);
                            channelPojo.setUsers(users);
                            channelPojo.set__v(__v);
                            ChannelMemberArrayList.add(channelPojo);
                            Log.e("size132132", "" + ChannelMemberArrayList.size());
                            databaseHelper.insertChannelList(channelPojo);

                        }
                    }
                }
            }

            // The screen is filled from the database, not from ChannelMemberArrayList, so it shows
            // every row stored for this user, including rows saved by earlier loads.
            String loginUserId=Constants.retrieveSharedPreference(getActivity(),"login_user_id");
            ArrayList<ChannelPojo> list = databaseHelper.getChannelOfflineList(loginUserId);

            channelListAdapter = new ChannelListAdapter(getActivity(), list);
            channelListRecyclerView.setAdapter(channelListAdapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu needs an item with id search whose action view is a SearchView, or the cast
        // below fails.
        inflater.inflate(R.menu.menu_second_tab, menu);
        try {
            // Associate searchable configuration with the SearchView
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.search).getActionView();
            // Links the SearchView to the host activity's searchable configuration.
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // The adapter is only set once the channel list has loaded
                    if (channelListAdapter != null) {
                        // Typing filters the current adapter in place; an empty query is passed
                        // through like any other text.
                        channelListAdapter.getFilter().filter(newText);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour.
                    return false;
                }
            });
        } catch (Exception
                e) {

            // Any failure while wiring search is only printed, so the rest of the menu still
            // appears.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // Each language item runs the same steps: it saves the code in preferences, sets it on
            // the resources configuration, and pushes that configuration into the app's base
            // context. It then starts TabWhatsupActivity and finishes the current activity, so the
            // screens are inflated again with the new strings.
            case R.id.eng:
                Log.e("Selected", "eledsfdfd");
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();

                locale = new Locale(ENGLISH_LOCALE);
                /**
                 * Save the locale code in shared preference
                 */
                editor.putString(LOCALE_KEY, ENGLISH_LOCALE);
                editor.apply();
                configuration = resources.getConfiguration();
                // this.locale was just assigned above, so the configuration receives the locale
                // chosen by this item.
                configuration.setLocale(this.locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration,
                        App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(),
                        TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                return false;

            // Same steps as English, using the Punjabi code.
            case R.id.punjabi:
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale(PUNJABI_LOCALE);
                editor.putString(LOCALE_KEY, PUNJABI_LOCALE);
                editor.apply();
                configuration = resources.getConfiguration();
                configuration.setLocale(this.locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration,
                        App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(),
                        TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                return false;
            // Same steps as English, using the Bengali code.
            case R.id.bengali:


                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale(BENGALI_LOCALE);
                editor.putString(LOCALE_KEY, BENGALI_LOCALE);
                editor.apply();
                configuration = resources.getConfiguration();
                configuration.setLocale(this.locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration,
                        App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(),
                        TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                return false;
            // Same steps as English, using the Hindi code.
            case R.id.hind:
                resources = getResources();
                sharedPreferences = App.getInstance().getSharedPreferences(LOCALE_PREF_KEY, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                locale = new Locale(HINDI_LOCALE);
                editor.putString(LOCALE_KEY, HINDI_LOCALE);
                editor.apply();
                configuration = resources.getConfiguration();
                configuration.setLocale(this.locale);
                App.getInstance().getBaseContext().getResources().updateConfiguration(configuration,
                        App.getInstance().getBaseContext().getResources().getDisplayMetrics());
                intent = new Intent(getContext(),
                        TabWhatsupActivity.class);
                startActivity(intent);
                getActivity().finish();
                return false;


            // Opens the blocked-users screen; this fragment stays in place underneath.
            case R.id.blockList:


                startActivity(new Intent(getActivity(), BlockUserListActivity.class));
                return false;
            // After starting the screen, break reaches the return false after the switch, the same
            // result the other items give.
            case R.id.createchannel:
                startActivity(new Intent(getActivity(), NewBroadCastActivity.class));

                break;
            case R.id.createnewgroup:

                startActivity(new Intent(getActivity(), SelectGroupMemberActivitiy.class));
                return false;

            case R.id.viewchannel:


                startActivity(new Intent(getActivity(), ContactList.class));
                return false;
            // Has no action beyond reaching the final return false.
            case R.id.changeBackground:


                break;
            case R.id.action_settings:

                startActivity(new Intent(getActivity(), UserProfileActivity.class));
                return false;


            case R.id.appVersionBuild:
                startActivity(new Intent(getActivity(), AppVersion.class));
                return false;

            // Items not handled here are passed to the Fragment default.
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }


}
