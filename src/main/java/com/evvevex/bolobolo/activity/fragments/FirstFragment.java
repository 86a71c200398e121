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
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import com.evvevex.bolobolo.adapter.ContactAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;

import java.util.Locale;

/**
 * The chats tab: the stored conversations, newest first, reloaded on swipe, on resume and on every
 * "Hello World" broadcast while the tab is started. The options menu is the one of the other tabs.
 */
public class FirstFragment extends Fragment {

    RecyclerView chatListRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    DatabaseHelper databaseHelper;
    ContactAdapter contactAdapter;
    public BroadcastReceiver updateConversationList;

    public FirstFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first, container, false);
        chatListRecyclerView = rootView.findViewById(R.id.chat_list);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_chatList);
        databaseHelper = new DatabaseHelper(getActivity());
        chatListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadConversations();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        setHasOptionsMenu(true);
        return rootView;
    }

    private void loadConversations() {
        contactAdapter = new ContactAdapter(getActivity(), databaseHelper.getConversationById(), "UserProfileDetails");
        chatListRecyclerView.setAdapter(contactAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateConversationList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadConversations();
            }
        };
        getActivity().registerReceiver(updateConversationList, new IntentFilter("Hello World"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(updateConversationList);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_second_tab, menu);
        try {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    if (contactAdapter != null) {
                        contactAdapter.getFilter().filter(s);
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
            case R.id.eng:
                changeLanguage("en_US");
                break;
            case R.id.hind:
                changeLanguage("hi");
                break;
            case R.id.bengali:
                changeLanguage("bng");
                break;
            case R.id.punjabi:
                changeLanguage("pb");
                break;
            case R.id.changeBackground:
                // As in the groups tab: pick an image once camera and storage are granted, else
                // ask for them through the activity.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, SecondFragment.RequestPermissionCode);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Stores the code under "localekey" in "localePref", updates the app's resources and restarts
     * TabWhatsupActivity, as the other tabs' language items do.
     */
    private void changeLanguage(String code) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("localePref", Context.MODE_PRIVATE).edit();
        editor.putString("localekey", code);
        editor.apply();
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(new Locale(code));
        App.getInstance().getBaseContext().getResources().updateConfiguration(configuration, App.getInstance().getBaseContext().getResources().getDisplayMetrics());
        startActivity(new Intent(getContext(), TabWhatsupActivity.class));
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdFragment.keepWallpaper(getActivity(), requestCode, resultCode, data);
    }
}
