/*
 * Exercises OtpVerification and the screens that lead to it against the local server. The tests
 * cover a signup OTP check, a log-in through the older MobileVerification screen, and a log-in
 * that copies the server profile into preferences and schedules the socket job. LoginFragment is
 * tested with an unknown number, a failing SMS gateway, a failing log-in request and finally
 * success. open() builds the OTP screen from the extras its callers pass, with the expected OTP
 * fixed at 4821. Tests that redirect the network, through the bolobolo.server property or
 * RetrofitClient's static retrofit field, restore it in finally blocks because later tests share
 * both.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.evvevex.bolobolo.activity.advertisement.ChatHistorySyncActivity;
import com.evvevex.bolobolo.activity.fragments.MobileVerification;
import com.evvevex.bolobolo.activity.otpActivity.OtpVerification;
import com.evvevex.bolobolo.activity.signuploginfragment.LoginFragment;
import com.evvevex.bolobolo.activity.signuploginfragment.MainLoginSignupTabActivity;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;

import com.sun.net.httpserver.HttpServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The OTP screen as SignupFragment, LoginFragment and MobileVerification start it, and the log-in that
 * starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * responce selects the flow ("Signup" or "Login" in these tests), and otpfill is passed
     * through as given, here null or "auto".
     */
    private OtpVerification open(String responce, String mobile, String otpfill) {
        Intent intent = new Intent(app, OtpVerification.class).putExtra("mobile_no", mobile).putExtra("otp_number", "4821")
                .putExtra("full_name", "Ann").putExtra("responce", responce).putExtra("otpfill", otpfill);
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist when this returns.
        return Robolectric.buildActivity(OtpVerification.class, intent).setup().get();
    }

    @Test
    public void signupGoesToHistoryOnlyWithTheRightOtp() {
        // Stored beforehand because the next screen's login_user_id extra must carry this value.
        Constants.storeSharedPreference(app, "login_user_id", "u1");
        OtpVerification otp = open("Signup", "9000000031", null);
        EditText typed = otp.findViewById(R.id.edt_otp);
        // 4820 differs from the expected 4821 only in the last digit, which must still give the
        // toast, start no screen and leave the OTP screen open.
        typed.setText("4820");
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(otp.isFinishing());

        // The same field is retyped with the expected OTP, so the second click takes the success
        // path on the same screen instance.
        typed.setText("4821");
        otp.findViewById(R.id.btn_verify).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatHistorySyncActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000031", next.getStringExtra("mobile"));
        assertEquals("u1", next.getStringExtra("login_user_id"));
        assertTrue(otp.isFinishing());
    }

    @Test
    public void theOlderSignupScreenLogsInWithTheRightOtp() throws Exception {
        // The lookup request is built up front; the search by mobile returns a JSON array, and the
        // first element's _id is the id the server gave the new user.
        Request get = new Request.Builder().url(StandInServer.start() + "api/user?search=9000000033").build();
        MobileVerification signup = Robolectric.buildActivity(MobileVerification.class).setup().get();
        ((EditText) signup.findViewById(R.id.mobile_number)).setText("9000000033");
        ((EditText) signup.findViewById(R.id.full_name)).setText("Cy");
        signup.findViewById(R.id.next).performClick();
        // The signup screen finishes only after its request comes back, so await keeps idling the
        // looper until then.
        OneToOneMessageTest.await(signup::isFinishing);

        // nextScreen() yields the intent MobileVerification started, and the OTP is copied from
        // its otp_number extra, so the typed code always matches what was sent.
        OtpVerification otp = Robolectric.buildActivity(OtpVerification.class, AppStartTest.nextScreen()).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(otp.getIntent().getStringExtra("otp_number"));
        otp.findViewById(R.id.btn_verify).performClick();
        OneToOneMessageTest.await(otp::isFinishing);
        String id = new JSONArray(new OkHttpClient().newCall(get).execute().body().string()).getJSONObject(0).getString("_id");
        assertEquals(id, Constants.retrieveSharedPreference(app, "login_user_id"));
        // The id must reach both the preferences and the extra of the screen the OTP screen starts
        // next.
        assertEquals(id, AppStartTest.nextScreen().getStringExtra("login_user_id"));
    }

    @Test
    public void loginStoresTheServerProfileAndSchedulesTheJob() throws Exception {
        // register returns the server id the log-in must later store.
        String id = RestoreChatHistoryTest.register("9000000032", "Ben");
        // Setting a status and a city on the server gives values that registration alone did not,
        // so the preference checks below show the log-in copied the server's profile.
        Request update = new Request.Builder().url(StandInServer.start() + "api/user/profileupdate")
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("mobile", "9000000032")
                        .put("fullname", "Ben").put("status", "busy").put("city", "Pune").toString())).build();
        // The response is closed right away since only the update's effect matters.
        new OkHttpClient().newCall(update).execute().close();

        // The verify button is clicked without typing an OTP, with otpfill set to "auto".
        OtpVerification otp = open("Login", "9000000032", "auto");
        otp.findViewById(R.id.btn_verify).performClick();
        OneToOneMessageTest.await(() -> otp.isFinishing());
        assertEquals(id, Constants.retrieveSharedPreference(app, "login_user_id"));
        assertEquals("9000000032", Constants.retrieveSharedPreference(app, "mobile_number"));
        assertEquals("Ben", Constants.retrieveSharedPreference(app, "userNameValue"));
        assertEquals("busy", Constants.retrieveSharedPreference(app, "status"));
        assertEquals("Pune", Constants.retrieveSharedPreference(app, "user_city"));
        assertEquals(id, shadowOf(app).getNextStartedActivity().getStringExtra("login_user_id"));
        // The looper is advanced a second before checking that the socket job service was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ServiceForOreo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginTurnsAnUnknownNumberAwayAndSendsAKnownOneToTheOtpScreen() throws Exception {
        // 9000000036 is registered and 9000000037 is not, giving one known and one unknown number.
        RestoreChatHistoryTest.register("9000000036", "Dan");
        MainLoginSignupTabActivity host = Robolectric.buildActivity(MainLoginSignupTabActivity.class).setup().get();
        View login = null;
        // Finds LoginFragment's view among the host's fragments; login stays null if none is a
        // LoginFragment.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            login = f instanceof LoginFragment ? f.getView() : login;
        }
        EditText mobile = login.findViewById(R.id.mobile_number);
        mobile.setText("9000000037");
        login.findViewById(R.id.next).performClick();
        OneToOneMessageTest.await(() -> "You are not registered with us".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());

        // The SMS gateway answers other than 200 (the stand-in's "no route"): the known number stays here, told so.
        String server = StandInServer.start();
        mobile.setText("9000000036");
        System.setProperty("bolobolo.server", server + "api/");
        try {
            login.findViewById(R.id.next).performClick();
            OneToOneMessageTest.await(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even when the await fails, since later clicks and tests read the property.
            System.setProperty("bolobolo.server", server);
        }
        assertFalse(host.isFinishing());

        // The log-in request itself answers other than 2xx: the spinner goes and the status is told.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> exchange.sendResponseHeaders(500, -1));
        failing.start();
        // Replacing RetrofitClient's static retrofit field sends the log-in request to the failing
        // server; the field is set back to null and that server stopped in the finally block.
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit",
                new Retrofit.Builder().baseUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/").build());
        try {
            login.findViewById(R.id.next).performClick();
            OneToOneMessageTest.await(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", null);
            failing.stop(0);
        }
        // After the failed request the latest dialog, the spinner, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With both redirects undone, the fourth click takes the known number through to the OTP
        // screen with responce "Login".
        login.findViewById(R.id.next).performClick();
        OneToOneMessageTest.await(host::isFinishing);
        Intent otp = AppStartTest.nextScreen();
        assertEquals(OtpVerification.class.getName(), otp.getComponent().getClassName());
        assertEquals("9000000036 Login", otp.getStringExtra("mobile_no") + " " + otp.getStringExtra("responce"));
    }
}
