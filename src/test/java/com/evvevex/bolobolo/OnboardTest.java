/*
 * Robolectric tests that run the app's screens in-process against the HTTP server whose base URL
 * StandInServer.start() returns. Each test first seeds state through shared preferences,
 * DatabaseHelper rows, RestoreChatHistoryTest.register or direct posts to the server. It then
 * builds an activity, clicks views or menu items and idles the main looper, or waits through
 * OneToOneMessageTest.await, until background replies have landed. Assertions read views, the
 * local database, the next started intent or the server's stored user. The server starts once per
 * class, and the Picasso provider is set up before every test because list rows and the ad load
 * images through it.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.advertisement.AdvertisementActivity;
import com.evvevex.bolobolo.activity.blockUserList.BlockUserListActivity;
import com.evvevex.bolobolo.activity.fragments.ContactList;
import com.evvevex.bolobolo.activity.fragments.ProfileDetailsActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.fragments.ThirdFragment;
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.activity.signuploginfragment.MainLoginSignupTabActivity;
import com.evvevex.bolobolo.activity.signuploginfragment.SignupFragment;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.activity.toobarMenuOptions.AppVersion;
import com.evvevex.bolobolo.activity.userProfile.UpdateProfileActivity;
import com.evvevex.bolobolo.activity.userProfile.UserProfileActivity;
import com.evvevex.bolobolo.adapter.OnLineUserAdapter;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.setting.ChatSettingActivity;
import com.evvevex.bolobolo.setting.FAQ;
import com.evvevex.bolobolo.setting.HelpActivity;
import com.evvevex.bolobolo.setting.TermsPolicyActivity;
import com.evvevex.bolobolo.utils.Constants;

import com.squareup.picasso.PicassoProvider;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * Onboarding, the ad, the own and peer profile, chat settings and help, the home tabs and their menus, contacts
 * and the block list.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardTest {

    /**
     * The application Robolectric creates for the running test; prefs, broadcasts and the database
     * below all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened over the test application, so the rows a test inserts are the ones the screens under
     * test read back.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test; post and the other helpers get their base URL from
        // StandInServer.start() again.
        StandInServer.start();
    }

    /** Robolectric starts no content provider, and the rows load pictures with Picasso. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void post(String path, RequestBody body) throws Exception {
        // Builds the URL from StandInServer.start() plus a relative path, then runs the call
        // synchronously so the server has the change before the test goes on. The response is
        // closed unread and its status is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(StandInServer.start() + path).post(body).build()).execute().close();
    }

    /** A handset contact as the contacts import stores it. */
    private void contact(String mobile, String name) {
        // Only the mobile number and name are set; the id, status and contact-list name stay as
        // ContactPojo leaves them.
        ContactPojo c = new ContactPojo();
        c.setMobileNo(mobile);
        c.setName(name);
        db.insertPhoneContact(c);
    }

    private static RecyclerView laidOut(RecyclerView list, int height) {
        // A RecyclerView creates and binds no row holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this. The width is fixed at
        // 480 and the height sets how many rows fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Laying out again after an adapter change or scroll rebinds the holders the test then
        // inspects.
        list.layout(0, 0, 480, height);
        return list;
    }

    private int helloWorldReceivers() {
        // Counts the registered receivers whose filter carries the "Hello World" action. For
        // example, one receiver from the home screen and one from a tab would give 2; the
        // tab-switching test needs that count to stay the same.
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction("Hello World") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void signUpDropsTheSpinnerOnARejectAndOnSuccessStoresTheDobAndSendsTheWholeFirstName() throws Exception {
        // setup() drives create, start and resume, so both tab fragments have views before they
        // are searched.
        MainLoginSignupTabActivity host = Robolectric.buildActivity(MainLoginSignupTabActivity.class).setup().get();
        View signup = null;
        // If several fragments are SignupFragment, the last one wins; any other fragment leaves
        // signup unchanged.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            signup = f instanceof SignupFragment ? f.getView() : signup;
        }
        EditText mobile = signup.findViewById(R.id.mobile_number);
        ((EditText) signup.findViewById(R.id.full_name)).setText("Ann&Co Bee");
        // Ten blanks pass the length check, and the server turns the blank number down (400).
        mobile.setText("          ");
        signup.findViewById(R.id.next).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        OneToOneMessageTest.await(() -> !spinner.isShowing());

        // System.out is swapped for a buffer because the app's printed output is the only place
        // the test can see the message text and the first name it sent.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush lets the await below see each println as soon as it is written.
        System.setOut(new PrintStream(printed, true));
        try {
            mobile.setText("9080000001");
            signup.findViewById(R.id.next).performClick();
            // The screen finishes on a successful sign-up; the printed line can come after that,
            // so it is waited for separately.
            OneToOneMessageTest.await(host::isFinishing);
            OneToOneMessageTest.await(() -> printed.toString().contains("sms to 9080000001: "));
        } finally {
            // The real stream is restored even if a wait times out, and the captured text is
            // echoed so it still shows in the test log.
            System.setOut(out);
            out.print(printed);
        }
        // The full name "Ann&Co Bee" must yield the first name "Ann&Co", with the ampersand kept,
        // followed by a newline.
        assertTrue(printed.toString().contains(", first name Ann&Co\n"));
        // Success stores the date of birth preference; for this sign-up the stored value is
        // expected to be empty.
        assertEquals("", Constants.retrieveSharedPreference(app, "user_dob"));
    }

    @Test
    public void aPickedPunjabiOrBengaliStaysHighlightedOnLoginAndSignup() {
        int green = app.getResources().getColor(R.color.light_green);
        String[] codes = {"pb", "bng"};
        int[] buttons = {R.id.punjabi, R.id.bengali};
        for (int i = 0; i < codes.length; i++) {
            // commit() writes synchronously, so the language code is in place before the activity
            // below reads it on create.
            app.getSharedPreferences("localePref", 0).edit().putString("localekey", codes[i]).commit();
            MainLoginSignupTabActivity host = Robolectric.buildActivity(MainLoginSignupTabActivity.class).setup().get();
            // Both the login and the sign-up fragment must be attached, and each is checked for
            // the same button.
            assertEquals(2, host.getSupportFragmentManager().getFragments().size());
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                Drawable background = f.getView().findViewById(buttons[i]).getBackground();
                // The code is the assertion message, so a failure names the language whose button
                // lost its light-green background.
                assertTrue(codes[i], background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == green);
            }
        }
    }

    @Test
    public void profileSaveSendsTheEditedFields() throws Exception {
        RestoreChatHistoryTest.register("9080000011", "Cid");
        // The edit screen is expected to use these stored values to find the user it updates.
        Constants.storeSharedPreference(app, "mobile_number", "9080000011");
        Constants.storeSharedPreference(app, "user_email", "");
        // The edit screen writes the profile screen's name and status views, so that one is open.
        Robolectric.buildActivity(UserProfileActivity.class).setup();
        UpdateProfileActivity edit = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        int[] fields = {R.id.edt_enter_city, R.id.edt_enter_district, R.id.edt_enter_state, R.id.edt_enter_gp,
                R.id.edt_profesion, R.id.edt_house_hold_income};
        String[] values = {"Pune", "Haveli", "Maharashtra", "Wagholi", "Farmer", "5000"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) edit.findViewById(fields[i])).setText(values[i]);
        }
        edit.findViewById(R.id.edt_birth_Date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 becomes March. The saved dob is therefore
        // expected as "1990-3-5": year, month plus one, day, with no zero padding.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) edit.findViewById(R.id.spinner_married)).setSelection(2);
        ((Spinner) edit.findViewById(R.id.spinner_no_children)).setSelection(4);
        ((Spinner) edit.findViewById(R.id.spinner_no_people_in_house)).setSelection(6);
        // Spinner selection listeners and the date callback post to the main looper; idling
        // delivers them before save reads the fields.
        shadowOf(Looper.getMainLooper()).idle();

        edit.findViewById(R.id.btn_save).performClick();
        // The screen finishes once the save call has returned, so the server holds the new profile
        // after this wait.
        OneToOneMessageTest.await(edit::isFinishing);
        Request get = new Request.Builder().url(StandInServer.start() + "api/user?search=9080000011").build();
        // The search reply is a JSON array, and its first element is the record for this number.
        JSONObject sent = new JSONArray(new OkHttpClient().newCall(get).execute().body().string()).getJSONObject(0);
        // One joined string is compared so a failure shows every field at once. The spinners'
        // chosen positions 2, 4 and 6 are expected to be sent as "No", "3" and "5".
        assertEquals("Pune Haveli Maharashtra Wagholi Farmer 5000 1990-3-5 No 3 5", sent.getString("city") + " "
                + sent.getString("dist") + " " + sent.getString("state") + " " + sent.getString("gp") + " "
                + sent.getString("profession") + " " + sent.getString("income") + " " + sent.getString("dob") + " "
                + sent.getString("married") + " " + sent.getString("children") + " " + sent.getString("peopleinfamily"));
    }

    @Test
    public void peerProfileRefreshKeepsTheStoredContactsIdStatusAndEmail() throws Exception {
        String id = RestoreChatHistoryTest.register("9080000021", "Dee");
        // The server now holds status "On leave" and the email, while the local row below still
        // says "Busy".
        post("api/user/profileupdate", RequestBody.create(MediaType.parse("application/json"), new JSONObject()
                .put("mobile", "9080000021").put("fullname", "Dee").put("status", "On leave").put("email", "dee@mail.example").toString()));
        ContactPojo stored = new ContactPojo();
        stored.setMobileNo("9080000021");
        stored.setName("Dee");
        stored.setContactListName("Dee");
        stored.setId(id);
        stored.setEmail_id("dee@mail.example");
        stored.setStatus("Busy");
        db.insertPhoneContact(stored);
        // The contact is written both to the phone contacts and to the contact-list row keyed by
        // its mobile number. getOnlineUser reads the latter back.
        db.updateContactListByMobile("9080000021", stored);

        Intent intent = new Intent(app, ProfileDetailsActivity.class).putExtra("userName", "Dee")
                .putExtra("toUserServerId", id).putExtra("user_mobile_number", "9080000021");
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
        TextView status = profile.findViewById(R.id.profile_status);
        // The profile screen fetches the peer from the server; the status view changing to the
        // server's value marks the refresh as done.
        OneToOneMessageTest.await(() -> "On leave".contentEquals(status.getText()));
        ContactPojo now = db.getOnlineUser().get(0);
        // After the refresh the stored row must keep its server id, name and email but take the
        // server's status.
        assertEquals(id + " Dee On leave dee@mail.example", now.getId() + " " + now.getName() + " " + now.getStatus() + " "
                + now.getEmail_id());
    }

    @Test
    public void aFreshPeersProfileShowsItsEmptyStatusAndTheCommonGroups() throws Exception {
        String myId = RestoreChatHistoryTest.register("9080000061", "Jo");
        String peerId = RestoreChatHistoryTest.register("9080000062", "Kit");
        // The users field lists id|role pairs separated by commas, so this group holds both users,
        // one as admin and one as user.
        post("api/group", new FormBody.Builder().add("action", "create").add("groupname", "Ramblers")
                .add("users", myId + "|admin," + peerId + "|user").build());
        // The screen compares groups against this id, so the logged-in user must be the group's
        // other member.
        Constants.storeSharedPreference(app, "login_user_id", myId);

        Intent intent = new Intent(app, ProfileDetailsActivity.class).putExtra("userName", "Kit")
                .putExtra("toUserServerId", peerId).putExtra("user_mobile_number", "9080000062");
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
        TextView count = profile.findViewById(R.id.count);
        // The count view turning "1" shows that the common-groups request has come back.
        OneToOneMessageTest.await(() -> "1".contentEquals(count.getText()));
        // Kit was registered with no status, so the status view must be empty rather than holding
        // a default text.
        assertEquals("", ((TextView) profile.findViewById(R.id.profile_status)).getText().toString());
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.recyclerViewcommongroup)).getAdapter().getItemCount());
    }

    @Test
    public void chatSettingsSurviveAPhoneWithoutItsAutostartScreen() {
        // This manufacturer string routes the click below to a vendor-specific settings screen.
        ShadowBuild.setManufacturer("Xiaomi");
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        // With checkActivities on, Robolectric throws when a started intent resolves to no
        // activity, which is the case for that vendor screen here. The click must therefore handle
        // the failure itself.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.systemsettingmi).performClick();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void homeClosesOnTheUpdateFlowsResultOnlyAndPassesPicksOn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TabWhatsupActivity home = Robolectric.buildActivity(TabWhatsupActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(R.id.changeBackground);
        // The menu item must start an activity for a result; its intent is needed to deliver the
        // matching result.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // A picked image returned as OK data must leave the home screen open.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/8")));
        assertFalse(home.isFinishing());

        // A cancelled result with request code 123 and no data is the one case expected to finish
        // the home screen.
        shadowOf(home).callOnActivityResult(123, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachTabsFabAndMenuOpenTheirScreens() {
        TabWhatsupActivity home = Robolectric.buildActivity(TabWhatsupActivity.class).setup().get();
        Class<?>[] fabs = {ContactList.class, SelectGroupMemberActivitiy.class, NewBroadCastActivity.class};
        int[] items = {R.id.action_settings, R.id.createnewgroup, R.id.createchannel, R.id.viewchannel, R.id.blockList,
                R.id.appVersionBuild};
        Class<?>[] screens = {UserProfileActivity.class, SelectGroupMemberActivitiy.class, NewBroadCastActivity.class,
                ContactList.class, BlockUserListActivity.class, AppVersion.class};
        // The FAB's target changes with the selected page, while each menu item must open the same
        // screen on every page.
        for (int page = 0; page < 3; page++) {
            ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page);
            // Page changes notify listeners through the looper, and the FAB reads the current page
            // only once they have run.
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.fab).performClick();
            // The page number is part of both strings, so a mismatch says on which tab it
            // happened.
            assertEquals(page + " " + fabs[page].getName(), page + " " + AppStartTest.nextScreen().getComponent().getClassName());
            for (int i = 0; i < items.length; i++) {
                shadowOf(home).clickMenuItem(items[i]);
                assertEquals(page + " " + screens[i].getName(), page + " " + AppStartTest.nextScreen().getComponent().getClassName());
            }
        }
    }

    @Test
    public void aLanguagePickedInSettingsIsStoredAndTheHomeTabsShowIt() {
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        settings.findViewById(R.id.selectlang).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.hind)).setChecked(true);
        assertEquals("hi", app.getSharedPreferences("localePref", 0).getString("localekey", null));
        // The home screen must be the next one started, and its tab titles must come from Hindi
        // resources.
        TabWhatsupActivity home = AppStartTest.opened(TabWhatsupActivity.class);
        assertEquals("चैट", ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
    }

    @Test
    public void helpOpensTheVersionTheTermsAndTheFaq() {
        // Help is reached from the own-profile screen, which is then left behind.
        Robolectric.buildActivity(UserProfileActivity.class).setup().get().findViewById(R.id.help).performClick();
        HelpActivity help = AppStartTest.opened(HelpActivity.class);
        help.findViewById(R.id.version).performClick();
        // Each click must start the next screen, which AppStartTest.opened brings up for the
        // checks.
        AppVersion version = AppStartTest.opened(AppVersion.class);
        // The text is compared in full, prefix included.
        assertEquals("Version 1.0.88", ((TextView) version.findViewById(R.id.app_version)).getText().toString());
        help.findViewById(R.id.termandcondition).performClick();
        WebView terms = AppStartTest.opened(TermsPolicyActivity.class).findViewById(R.id.termpolicy);
        // The terms screen must load exactly this page into its WebView.
        assertEquals("http://chatapp.example/privacy-policy.html", shadowOf(terms).getLastLoadedUrl());
        help.findViewById(R.id.faq).performClick();
        WebView faq = AppStartTest.opened(FAQ.class).findViewById(R.id.faq);
        // The FAQ screen must load the page's questions anchor.
        assertEquals("http://chatapp.example/#questions_page", shadowOf(faq).getLastLoadedUrl());
    }

    @Test
    public void theAdShowsTheServersImageAndClosesItselfFiveSecondsLater() throws Exception {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Picasso hands its loaded images over in timed batches, so the clock moves on while it loads.
        for (int i = 0; i < 40 && spinner.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(spinner.isShowing());
        // A BitmapDrawable shows that the server's image was decoded and set, not a placeholder
        // colour.
        assertTrue(((ImageView) ad.findViewById(R.id.ad_imageview)).getDrawable() instanceof BitmapDrawable);
        assertFalse(ad.isFinishing());
        // The screen must still be open up to here; five more seconds of looper time must then
        // close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAdClosesAtOnceWhenItsServerIsOffOrRefusesIt() throws Exception {
        // Port 0 makes the system pick a free port. Closing the socket right away leaves nothing
        // listening there, so connections fail at once.
        ServerSocket free = new ServerSocket(0);
        String off = "http://127.0.0.1:" + free.getLocalPort() + "/";
        free.close();
        try {
            // One base URL refuses connections; the other reaches the server under a path it does
            // not answer. Both must close the ad screen.
            for (String server : new String[]{off, StandInServer.start() + "api/none/"}) {
                // The app's shared Retrofit instance is replaced through its private static field,
                // so the screen's request goes to this base URL.
                ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", new Retrofit.Builder().baseUrl(server).build());
                AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
                Dialog spinner = ShadowDialog.getLatestDialog();
                OneToOneMessageTest.await(ad::isFinishing);
                // The progress dialog must already be dismissed when the screen finishes.
                assertFalse(spinner.isShowing());
            }
        } finally {
            // Cleared even if an assertion fails, so the swapped base URL does not leak into later
            // tests.
            ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", null);
        }
    }

    @Test
    public void homeTabsReloadOnBroadcastAfterAStopAndKeepOneChannelReceiver() throws Exception {
        String myId = RestoreChatHistoryTest.register("9080000031", "Eve");
        Constants.storeSharedPreference(app, "mobile_number", "9080000031");
        Constants.storeSharedPreference(app, "login_user_id", myId);
        ActivityController<TabWhatsupActivity> tabs = Robolectric.buildActivity(TabWhatsupActivity.class).setup();
        ViewPager pager = tabs.get().findViewById(R.id.viewpager);
        // Page 2 is the group tab; selecting it attaches its fragment and receiver.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The baseline count, taken with page 2 shown once.
        int receivers = helloWorldReceivers();
        // Two round trips to page 0 and back must not register more receivers for the same action.
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(0);
            shadowOf(Looper.getMainLooper()).idle();
            pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(receivers, helloWorldReceivers());

        // A full stop and restart is the path after which the tab must still answer the broadcast.
        tabs.pause().stop().restart().start().resume();
        // Ten rounds of idle plus a 50 ms sleep, about half a second, let any reload started by
        // the restart finish first. That way the empty count below is not hit by a late reply.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView groups = tabs.get().findViewById(R.id.groupList);
        assertEquals(0, groups.getAdapter().getItemCount());
        // The group is created on the server only, so the list can learn of it only by reloading.
        post("api/group", new FormBody.Builder().add("action", "create").add("groupname", "Walkers")
                .add("users", myId + "|admin").build());
        // This broadcast is the one trigger for the reload; the wait passes once the new group is
        // listed.
        app.sendBroadcast(new Intent("Hello World"));
        OneToOneMessageTest.await(() -> groups.getAdapter().getItemCount() == 1);
    }

    @Test
    public void contactsBroadcastRereadsTheStoredContacts() throws Exception {
        String id = RestoreChatHistoryTest.register("9080000041", "Fay");
        // Only Fay is registered, so of the two stored contacts just Fay should become an online
        // user.
        contact("9080000042", "Gus");
        contact("9080000041", "Fay");
        ActivityController<ContactList> screen = Robolectric.buildActivity(ContactList.class).setup();
        RecyclerView list = laidOut(screen.get().findViewById(R.id.contact_list), 800);
        // The screen checks each stored contact with the server; one match means the check is
        // done.
        OneToOneMessageTest.await(() -> db.getOnlineUser().size() == 1);

        // left for another screen and come back to, it still hears the broadcast
        screen.pause().stop().restart().start().resume();
        // Sent after the restart, so it tests that the receiver is still registered.
        app.sendBroadcast(new Intent("Hello World"));
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again so it binds the rows of the reread data.
        laidOut(list, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row must open the chat screen for Fay's server id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(id, AppStartTest.nextScreen().getStringExtra("toUserServerId"));
    }

    /** The phone book as the contacts provider serves it: a contact a row, and a contact's number as its data row. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Contact names by row index; the data query for contact i returns NAMES[i] with
         * numbers[i].
         */
        private static final String[] NAMES = {"lee", "Max", "ned"};
        /**
         * An instance field rather than a constant, so a subclass can swap the numbers. The three
         * formats cover a country prefix with spaces, plain digits, and brackets with a dash.
         */
        String[] numbers = {"+91 90800 00081", "9080000082", "(908) 000-0083"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query with no selection is read as the contact list and gets only an _id column.
            // With a selection it is read as a data query and gets name, MIME type, phone type and
            // number columns.
            MatrixCursor rows = new MatrixCursor(selection == null ? new String[]{"_id"} : new String[]{"display_name", "mimetype", "data2", "data1"});
            for (int i = 0; i < NAMES.length; i++) {
                if (selection == null) {
                    rows.addRow(new Object[]{i});
                } else if (selection.replace(" ", "").endsWith("=" + i)) {
                    // Each number is reported as a mobile phone row.
                    rows.addRow(new Object[]{NAMES[i], Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE, numbers[i]});
                }
            }
            // An unmatched selection yields an empty cursor, not null.
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The same phone book with other numbers, for the contacts tab. */
    public static class OtherPhoneBook extends PhoneBook {
        { numbers = new String[]{"9080000085", "+91 90800 00086", "(908) 000-0084"}; }
    }

    @Test
    public void contactsMenuInvitesDialsAndRefreshesThePhoneBookAgainstTheServer() throws Exception {
        // Registered as "Lee S", but the phone book entry "lee" is the name expected to be kept.
        String id = RestoreChatHistoryTest.register("9080000081", "Lee S");
        // A user without a name, saved in the phone book with brackets and a dash.
        RestoreChatHistoryTest.register("9080000083", "");
        // Installs PhoneBook under the contacts authority, so the app's contacts queries read its
        // rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ContactList contacts = Robolectric.buildActivity(ContactList.class).setup().get();
        shadowOf(contacts).clickMenuItem(R.id.invite_friend);
        // The share intent is wrapped in a chooser, and the text the user would send is inside it.
        Intent invite = shadowOf(contacts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("Bolo Bolo App"));
        shadowOf(contacts).clickMenuItem(R.id.phone_contact);
        assertEquals(Intent.ACTION_DIAL, shadowOf(contacts).getNextStartedActivityForResult().intent.getAction());
        shadowOf(contacts).clickMenuItem(R.id.refresh_contact);
        // Refresh reads the phone book and checks each number against the server. Two of the three
        // numbers are registered, so two online users are expected.
        OneToOneMessageTest.await(() -> db.getOnlineUser().size() == 2);
        ContactPojo live = db.getOnlineUser().get(0);
        // "+91 90800 00081" must be stored as 9080000081, and the phone book name rather than the
        // server's name is kept.
        assertEquals(id + " 9080000081 Lee", live.getId() + " " + live.getMobileNo() + " " + live.getContactListName());
        // "(908) 000-0083" must be stored as 9080000083, and the lower-case phone book name is
        // expected back as "Ned".
        assertEquals("9080000083 Ned", db.getOnlineUser().get(1).getMobileNo() + " " + db.getOnlineUser().get(1).getContactListName());
        // All three phone book contacts are stored, registered or not.
        assertEquals(3, db.getPhoneContacts().size());
        // The screen shows what the refresh stored.
        OneToOneMessageTest.await(() -> ContactList.recyclerView.getAdapter().getItemCount() == 2);
    }

    @Test
    public void contactsTabsPullToRefreshShowsThePhoneBookItStored() throws Exception {
        // Only the third number in OtherPhoneBook, "(908) 000-0084", belongs to a registered user.
        RestoreChatHistoryTest.register("9080000084", "");
        Robolectric.setupContentProvider(OtherPhoneBook.class, ContactsContract.AUTHORITY);
        ActivityController<TabWhatsupActivity> home = Robolectric.buildActivity(TabWhatsupActivity.class).setup();
        // The contacts tab fragment is added by hand to the home screen's manager, so its list
        // starts empty.
        ThirdFragment tab = new ThirdFragment();
        home.get().getSupportFragmentManager().beginTransaction().add(tab, "contacts").commitNow();
        // ThirdFragment.recyclerView is static, so this reads the list of the fragment just added.
        assertEquals(0, ThirdFragment.recyclerView.getAdapter().getItemCount());
        home.pause().stop().restart().start().resume();
        // SwipeRefreshLayout offers no public getter for its listener, so the private mListener
        // field is read to fire a refresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipe_refresh_userList))).onRefresh();
        // The tab lists all three phone book contacts, while only the registered one is stored as
        // an online user.
        OneToOneMessageTest.await(() -> ThirdFragment.recyclerView.getAdapter().getItemCount() == 3);
        OneToOneMessageTest.await(() -> db.getOnlineUser().size() == 1);
        assertEquals("9080000084 Ned", db.getOnlineUser().get(0).getMobileNo() + " " + db.getOnlineUser().get(0).getContactListName());
    }

    @Test
    public void contactRowsHideOnlyForAnUnknownNumberAndComeBackWhenReused() throws Exception {
        // Hal is stored locally but never registered, so the server check finds no user for him.
        contact("9080000050", "Hal");
        for (int i = 1; i <= 8; i++) {
            // Ivy 1 has no name on the server.
            RestoreChatHistoryTest.register("908000005" + i, i == 1 ? "" : "Ivy " + i);
            contact("908000005" + i, "Ivy " + i);
        }
        ContactList contacts = Robolectric.buildActivity(ContactList.class).setup().get();
        // A 130-pixel list shows only the first rows. Scrolling by 400 then moves Hal's row off
        // screen, and its holder is reused for a later contact.
        RecyclerView list = laidOut(contacts.findViewById(R.id.contact_list), 130);
        RecyclerView.ViewHolder hal = list.findViewHolderForAdapterPosition(0);
        // A row whose number the server does not know is hidden once the reply comes in.
        OneToOneMessageTest.await(() -> hal.itemView.getVisibility() == View.GONE);
        hal.itemView.findViewById(R.id.invite_button).performClick();
        // Scrolling on hands Hal's hidden row, its invite tapped, to another contact, which must show with its invite.
        list.scrollBy(0, 400);
        // The same holder now sits at a later position, so it was reused for another contact.
        assertTrue(hal.getAdapterPosition() > 0);
        assertEquals(View.VISIBLE, hal.itemView.getVisibility());
        // The reused row must undo both the hiding and the tapped invite state.
        assertEquals(View.VISIBLE, hal.itemView.findViewById(R.id.invite_button).getVisibility());

        // Back to Hal and on again before Hal's answer is in: the late "[]" must not hide the other contact.
        list.scrollBy(0, -400);
        RecyclerView.ViewHolder again = list.findViewHolderForAdapterPosition(0);
        // The holder at position 0 shows Hal again before any reply for Hal has arrived.
        assertEquals("9080000050", ((TextView) again.itemView.findViewById(R.id.mobile_number)).getText().toString());
        // A late answer for the contact the row showed before names no other contact's row.
        ((OnLineUserAdapter) list.getAdapter()).sendResponse("getUserByMobile", "[{\"_id\":\"i1\",\"__v\":0,\"fullname\":\"Ivy 1\","
                + "\"mobile\":\"9080000051\"}]", again, "9080000051", "Ivy 1", 1, "Ivy 1");
        // Hal's name must stay, since the reply was for the contact the row showed earlier.
        assertEquals("Hal", ((TextView) again.itemView.findViewById(R.id.text1)).getText().toString());
        list.scrollBy(0, 400);
        assertTrue(again.getAdapterPosition() > 0);
        // Half a second of real time plus an idle lets Hal's real "[]" reply arrive after the
        // holder has moved to another contact.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // That late reply must not hide the contact the holder now shows.
        assertEquals(View.VISIBLE, again.itemView.getVisibility());
    }

    @Test
    public void aDoubleTapOnUnblockRemovesOnlyThatRow() {
        for (String mobile : new String[]{"9080000071", "9080000072"}) {
            ContactPojo c = new ContactPojo();
            c.setMobileNo(mobile);
            c.setName("User " + mobile);
            // Both users go only into the local block table; no server call is made.
            db.addBlockUser(c);
        }
        Robolectric.buildActivity(ChatSettingActivity.class).setup().get().findViewById(R.id.block_contacts).performClick();
        // The block list must open from the settings entry and is then laid out so row holders
        // exist.
        RecyclerView list = laidOut(AppStartTest.opened(BlockUserListActivity.class).findViewById(R.id.block_user_list), 800);
        View unblock = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnUnblockUser);
        unblock.performClick();
        // The second click hits the same, now stale, row and must not remove the user in the next
        // row.
        unblock.performClick();
        laidOut(list, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        // The remaining row must be the second user, so it was the first one that was removed.
        assertEquals("9080000072", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1)).getText());
    }
}
