/*
 * Robolectric tests of the launch path: SplashScreen is built, and every activity it starts is
 * then built in turn until none is left. nextScreen takes started intents off the application's
 * queue, printing and skipping ones that have no component. follow builds each started screen and
 * prints its visible text views with their hints. One test grants the requested permissions
 * through onRequestPermissionsResult and expects the login tabs; the other stores a mobile number,
 * grants permissions up front and expects the home tabs.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.advertisement.SplashScreen;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.signuploginfragment.MainLoginSignupTabActivity;
import com.evvevex.bolobolo.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: README's start command runs this class. SplashScreen comes up in the real
 * App, the user grants what it asks for, and each screen the app then starts is shown and printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Started once for the whole class, before the first activity is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The next screen of the app's own that was started; the system's requests are printed. */
    static Intent nextScreen() {
        Intent next;
        // The loop stops at the first intent with a component, or when the queue is empty, in
        // which case null is returned.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() == null) {
            System.out.println("[app] asks the system for " + next.getAction());
        }
        return next;
    }

    /** Shows the next screen the app started, which must be of the given class. */
    static <T extends Activity> T opened(Class<T> screen) {
        Intent next = nextScreen();
        // If nothing was started, next is null and this throws NullPointerException rather than
        // failing the assertion.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Shows and prints each screen the app starts from the given one; returns the last. */
    static Activity follow(Activity from) {
        for (Intent next = nextScreen(); next != null; next = nextScreen()) {
            // Each new screen becomes from, so the result is the last screen built; if nothing was
            // started, the given screen itself comes back.
            from = Robolectric.buildActivity(activityClass(next), next).setup().get();
            System.out.println("[app] screen " + from.getClass().getSimpleName() + ":");
            print(from.getWindow().getDecorView(), "  ");
        }
        return from;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class name missing from the test classpath becomes an AssertionError, which fails
            // the test without making callers handle a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so they are printed too, for example "EditText:
        // [Name]" for an empty field with a hint.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        // Children keep the same indent, so every printed line sits one level under the screen
        // name.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    @Test
    public void newUserGrantsPermissionsAndReachesLogin() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The permissions SplashScreen requested on creation; the test fails unless storage write
        // is among them.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivers the answer by calling the callback directly, with request code 121 and every
        // result set to granted.
        splash.onRequestPermissionsResult(121, asked, granted);
        assertEquals(MainLoginSignupTabActivity.class, follow(splash).getClass());
    }

    @Test
    public void storedNumberWithPermissionsGoesHome() {
        // With a stored number and these five permissions already granted, the chain of screens
        // ends at TabWhatsupActivity instead of the login tabs.
        Constants.storeSharedPreference(RuntimeEnvironment.getApplication(), "mobile_number", "9000000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_CALL_LOG);
        assertEquals(TabWhatsupActivity.class, follow(Robolectric.buildActivity(SplashScreen.class).setup().get()).getClass());
    }
}
