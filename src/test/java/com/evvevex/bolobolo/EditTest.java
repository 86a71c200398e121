/*
 * Drives the group edit screen end to end under Robolectric. It creates a group by HTTP, opens
 * GroupEdit with the extras the info screen passes, picks a new icon, types a new name and taps
 * Save. It then checks that four places agree on the new name and icon: the server's record, the
 * image the server serves, the shared preferences and the local group table.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.evvevex.bolobolo.activity.groupChat.GroupEdit;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.utils.Constants;

import com.squareup.picasso.PicassoProvider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group edit screen, with the extras the info screen sends: the server gets the new name and
 * a picked icon and keeps the members, and the prefs and my table follow.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the test's application; the last assertion reads the offline group list through it.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's tests; each later call's result is used as the base URL of
        // a request.
        StandInServer.start();
    }

    /**
     * Sends the request synchronously and parses the body. A body starting with "[" is a JSON
     * array, and only its first object is returned; any other body is parsed as one object. An
     * empty array throws.
     */
    private static JSONObject call(Request.Builder request) throws Exception {
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.startsWith("[") ? new JSONArray(body).getJSONObject(0) : new JSONObject(body);
    }

    @Test
    public void groupGetsAPickedIcon() throws Exception {
        String myId = RestoreChatHistoryTest.register("9000000043", "Me");
        // The mobile and login id go into the preferences before the screen is built, so it starts
        // as this registered user.
        Constants.storeSharedPreference(app, "mobile_number", "9000000043");
        Constants.storeSharedPreference(app, "login_user_id", myId);
        // The users field holds "id|role" pairs; here the only member is me, as admin.
        FormBody.Builder form = new FormBody.Builder().add("groupname", "Old").add("icon", "g.png").add("users", myId + "|admin")
                .add("action", "create");
        // The new group's id is the "_id" of the create response.
        String id = call(new Request.Builder().url(StandInServer.start() + "api/group").post(form.build())).getString("_id");
        Intent intent = new Intent(app, GroupEdit.class).putExtra("selected_group_id", id).putExtra("old_group_name", "Old")
                .putExtra("group_image", "g.png").putExtra("old_group_member", myId + "|admin");
        // Robolectric starts no content provider, and the screen shows the pick with Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs the create, start and resume steps, so the views exist for the calls below.
        GroupEdit edit = Robolectric.buildActivity(GroupEdit.class, intent).setup().get();
        NewGroupTest.pick(edit, R.id.group_icon, "new icon");
        // Waits until the icon view shows the picked picture before the name is changed and Save
        // is tapped.
        ChatScreenTest.awaitPicture(() -> edit.findViewById(R.id.group_icon));
        ((EditText) edit.findViewById(R.id.edt_group_name)).setText("New");
        edit.findViewById(R.id.btn_save).performClick();
        // Waits for the screen to finish, so the save has ended before the server is queried.
        OneToOneMessageTest.await(edit::isFinishing);

        JSONObject held = call(new Request.Builder().url(StandInServer.start() + "api/group?groupid=" + id));
        String icon = held.getString("groupIcon");
        // Name and first member id are joined so one assertion checks both, e.g. "New " followed
        // by my id; the member list must survive the edit.
        assertEquals("New " + myId, held.getString("groupname") + " " + held.getJSONArray("users").getJSONObject(0).getJSONObject("user").getString("_id"));
        // The icon name the server now holds is fetched back as an image and must hold what was
        // picked.
        assertEquals("new icon", NewGroupTest.served("images", icon));
        // Joined the same way as the server check, so the preferences must hold the same name and
        // the same new icon name.
        assertEquals("New " + icon, Constants.retrieveSharedPreference(app, "updatedGroupName") + " "
                + Constants.retrieveSharedPreference(app, "updatedGroupIcon"));
        assertEquals("New " + icon, db.getGroupOfflineList(myId).get(0).getGroupname() + " "
                + db.getGroupOfflineList(myId).get(0).getGroupIcon());
    }
}
