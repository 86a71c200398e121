/*
 * Checks the own profile screen, its edit screen and photo upload, and blocking a peer from that
 * peer's profile. The local server starts once for the class, and PicassoProvider is set up before
 * each test. Screens read profile data from shared preferences, while remote results are read back
 * through the server's api/user search. Blocking is checked in DatabaseHelper's block list and
 * conversation rows, and register, pick and served are borrowed from other test classes.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.fragments.ProfileDetailsActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.activity.userProfile.UpdateProfileActivity;
import com.evvevex.bolobolo.activity.userProfile.UserProfileActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.utils.Constants;

import com.squareup.picasso.PicassoProvider;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The own profile screen, its photo and its edit screen, and blocking a peer from its profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Robolectric starts no content provider, and the rows load pictures with Picasso. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void profileShowsThePrefsAndOpensTheEditScreen() {
        // The four preferences the profile screen shows, with an empty email.
        Constants.storeSharedPreference(app, "userNameValue", "Ann");
        Constants.storeSharedPreference(app, "status", "Busy");
        Constants.storeSharedPreference(app, "mobile_number", "9000000031");
        Constants.storeSharedPreference(app, "user_email", "");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Name and status are read through UserProfileActivity's static text views, the mobile
        // number through the screen's own view.
        assertEquals("Ann Busy 9000000031", UserProfileActivity.txt_profile_name.getText() + " "
                + UserProfileActivity.txt_profile_status.getText() + " " + ((TextView) profile.findViewById(R.id.mobile_number)).getText());

        profile.findViewById(R.id.edit_profile).performClick();
        // The edit button must start UpdateProfileActivity, read from the next started screen.
        Intent edit = AppStartTest.nextScreen();
        assertEquals(UpdateProfileActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void profileSaveRefusesAMalformedEmail() throws Exception {
        RestoreChatHistoryTest.register("9000000034", "Cat");
        Constants.storeSharedPreference(app, "mobile_number", "9000000034");
        Robolectric.buildActivity(UserProfileActivity.class).setup();
        UpdateProfileActivity update = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        EditText email = update.findViewById(R.id.edt_email_id);
        // "cat@" has nothing after the at sign, so saving must put "Email id invalid" on the
        // field.
        email.setText("cat@");
        update.findViewById(R.id.btn_save).performClick();
        assertEquals("Email id invalid", String.valueOf(email.getError()));
        // A short wait gives any request from the rejected save time to reach the server before
        // its stored email is checked to still be empty.
        Thread.sleep(300);
        Request get = new Request.Builder().url(StandInServer.start() + "api/user?search=9000000034").build();
        assertEquals("", new JSONArray(new OkHttpClient().newCall(get).execute().body().string()).getJSONObject(0).getString("email"));
    }

    @Test
    public void aPickedPhotoIsStoredAsMineOnTheServer() throws Exception {
        RestoreChatHistoryTest.register("9000000035", "Ann");
        Constants.storeSharedPreference(app, "mobile_number", "9000000035");
        // "false" is the value the await below waits to see replaced by the stored photo's name.
        Constants.storeSharedPreference(app, "current_user_profile_photo", "false");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The text passed to pick is what served() must later return for the photo's stored name.
        NewGroupTest.pick(profile, R.id.profile_image, "photo of Ann");
        OneToOneMessageTest.await(() -> !Constants.retrieveSharedPreference(app, "current_user_profile_photo").equals("false"));

        String photo = Constants.retrieveSharedPreference(app, "current_user_profile_photo");
        assertEquals("photo of Ann", NewGroupTest.served("profile", photo));
        Request request = new Request.Builder().url(StandInServer.start() + "api/user?search=9000000035").build();
        // The server's profilePic for this user must equal the same name kept in preferences.
        assertEquals(photo, new JSONArray(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject(0).getString("profilePic"));
    }

    @Test
    public void blockOnThePeersProfileListsThePeerAndMarksItsChat() {
        DatabaseHelper db = new DatabaseHelper(app);
        ContactPojo peer = new ContactPojo();
        peer.setMobileNo("9000000038");
        peer.setName("Dan");
        // A conversation row for the peer is needed so blocking has a row to mark with userBlocked
        // "Yes".
        db.insertConverstaionData(peer);
        Intent intent = new Intent(app, ProfileDetailsActivity.class).putExtra("userName", "Dan")
                .putExtra("toUserServerId", "idDan").putExtra("user_mobile_number", "9000000038");
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
        profile.findViewById(R.id.block_contact).performClick();
        assertTrue(profile.isFinishing());
        ContactPojo blocked = db.getBlockUserList().get(0);
        // The block row takes its mobile, name and id from the screen's extras, the id being
        // toUserServerId.
        assertEquals("9000000038 Dan idDan", blocked.getMobileNo() + " " + blocked.getName() + " " + blocked.getId());
        assertEquals("Yes", db.getConversationById().get(0).getUserBlocked());
    }
}
