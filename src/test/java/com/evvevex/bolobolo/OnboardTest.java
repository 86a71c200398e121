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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.advertisement.SplashScreen;
import com.evvevex.bolobolo.activity.blockUserList.BlockUserListActivity;
import com.evvevex.bolobolo.activity.fragments.ContactList;
import com.evvevex.bolobolo.activity.fragments.ProfileDetailsActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.signuploginfragment.MainLoginSignupTabActivity;
import com.evvevex.bolobolo.activity.signuploginfragment.SignupFragment;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.activity.userProfile.UpdateProfileActivity;
import com.evvevex.bolobolo.activity.userProfile.UserProfileActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.setting.ChatSettingActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * Onboarding, the own and peer profile, chat settings, the home tabs, contacts and the block list.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Robolectric starts no content provider, and the rows load pictures with Picasso. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void post(String path, RequestBody body) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(StandInServer.start() + path).post(body).build()).execute().close();
    }

    /** A handset contact as the contacts import stores it. */
    private void contact(String mobile, String name) {
        ContactPojo c = new ContactPojo();
        c.setMobileNo(mobile);
        c.setName(name);
        db.insertPhoneContact(c);
    }

    private static RecyclerView laidOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    private int helloWorldReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction("Hello World") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void signUpDropsTheSpinnerOnARejectAndOnSuccessStoresTheDobAndSendsTheWholeFirstName() throws Exception {
        MainLoginSignupTabActivity host = Robolectric.buildActivity(MainLoginSignupTabActivity.class).setup().get();
        View signup = null;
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

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            mobile.setText("9080000001");
            signup.findViewById(R.id.next).performClick();
            OneToOneMessageTest.await(host::isFinishing);
            OneToOneMessageTest.await(() -> printed.toString().contains("sms to 9080000001: "));
        } finally {
            System.setOut(out);
            out.print(printed);
        }
        assertTrue(printed.toString().contains(", first name Ann&Co\n"));
        assertEquals("", Constants.retrieveSharedPreference(app, "user_dob"));
    }

    @Test
    public void aPickedPunjabiOrBengaliStaysHighlightedOnLoginAndSignup() {
        int green = app.getResources().getColor(R.color.light_green);
        String[] codes = {"pb", "bng"};
        int[] buttons = {R.id.punjabi, R.id.bengali};
        for (int i = 0; i < codes.length; i++) {
            app.getSharedPreferences("localePref", 0).edit().putString("localekey", codes[i]).commit();
            MainLoginSignupTabActivity host = Robolectric.buildActivity(MainLoginSignupTabActivity.class).setup().get();
            assertEquals(2, host.getSupportFragmentManager().getFragments().size());
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                Drawable background = f.getView().findViewById(buttons[i]).getBackground();
                assertTrue(codes[i], background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == green);
            }
        }
    }

    @Test
    public void splashAlsoAsksToWriteTheMediaFolders() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
