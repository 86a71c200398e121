package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.evvevex.bolobolo.activity.groupChat.GroupEdit;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.createchannel.ChannelEdit;
import com.evvevex.bolobolo.utils.Constants;

import com.squareup.picasso.PicassoProvider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group and channel edit screens, with the extras the detail screens send: the server gets
 * the new name (and a picked icon) and keeps the members, and the prefs and my table follow.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);
    private String myId;

    private static JSONObject call(Request.Builder request) throws Exception {
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.startsWith("[") ? new JSONArray(body).getJSONObject(0) : new JSONObject(body);
    }

    /** Registers me and creates a group or channel of mine on the server; returns its id. */
    private String create(String mobile, String kind, FormBody.Builder form) throws Exception {
        myId = RestoreChatHistoryTest.register(mobile, "Me");
        Constants.storeSharedPreference(app, "mobile_number", mobile);
        Constants.storeSharedPreference(app, "login_user_id", myId);
        db.getWritableDatabase();
        form.add(kind + "name", "Old").add("users", myId + "|admin").add("action", "create");
        return call(new Request.Builder().url(StandInServer.start() + "api/" + kind).post(form.build())).getString("_id");
    }

    /** Types the new name (and description), saves, and returns what the server then holds. */
    private JSONObject save(Activity edit, String kind, String id, String description) throws Exception {
        ((EditText) edit.findViewById(kind.equals("group") ? R.id.edt_group_name : R.id.edt_channel_name)).setText("New");
        if (description != null)
            ((EditText) edit.findViewById(R.id.edt_channel_desc)).setText(description);
        edit.findViewById(R.id.btn_save).performClick();
        OneToOneMessageTest.await(edit::isFinishing);
        JSONObject held = call(new Request.Builder().url(StandInServer.start() + "api/" + kind + "?" + kind + "id=" + id));
        assertEquals("New", held.getString(kind + "name"));
        assertEquals(myId, held.getJSONArray("users").getJSONObject(0).getJSONObject("user").getString("_id"));
        return held;
    }

    @Test
    public void groupIsRenamed() throws Exception {
        String id = create("9000000041", "group", new FormBody.Builder().add("icon", "g.png"));
        Intent intent = new Intent(app, GroupEdit.class).putExtra("selected_group_id", id).putExtra("old_group_name", "Old")
                .putExtra("group_image", "g.png").putExtra("old_group_member", myId + "|admin");
        save(Robolectric.buildActivity(GroupEdit.class, intent).setup().get(), "group", id, null);
        assertEquals("New", Constants.retrieveSharedPreference(app, "updatedGroupName"));
        assertEquals("g.png", Constants.retrieveSharedPreference(app, "updatedGroupIcon"));
        assertEquals("New", db.getGroupOfflineList(myId).get(0).getGroupname());
    }

    @Test
    public void groupGetsAPickedIcon() throws Exception {
        String id = create("9000000043", "group", new FormBody.Builder().add("icon", "g.png"));
        Intent intent = new Intent(app, GroupEdit.class).putExtra("selected_group_id", id).putExtra("old_group_name", "Old")
                .putExtra("group_image", "g.png").putExtra("old_group_member", myId + "|admin");
        // Robolectric starts no content provider, and the screen shows the pick with Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        GroupEdit edit = Robolectric.buildActivity(GroupEdit.class, intent).setup().get();
        NewGroupTest.pick(edit, R.id.group_icon, "new icon");
        String icon = save(edit, "group", id, null).getString("groupIcon");
        assertEquals("new icon", NewGroupTest.served("images", icon));
        assertEquals(icon, Constants.retrieveSharedPreference(app, "updatedGroupIcon"));
        assertEquals(icon, db.getGroupOfflineList(myId).get(0).getGroupIcon());
    }

    @Test
    public void channelIsRenamedAndDescribed() throws Exception {
        String id = create("9000000042", "channel", new FormBody.Builder().add("icon", "c.png"));
        Intent intent = new Intent(app, ChannelEdit.class).putExtra("selected_channel_id", id).putExtra("old_channel_name", "Old")
                .putExtra("channel_image", "c.png").putExtra("old_channel_member", myId + "|admin");
        JSONObject held = save(Robolectric.buildActivity(ChannelEdit.class, intent).setup().get(), "channel", id, "About");
        assertEquals("About", held.getString("channeldesc"));
        assertEquals("New", Constants.retrieveSharedPreference(app, "updatedChannelName"));
        assertEquals("c.png", Constants.retrieveSharedPreference(app, "updatedChannelIcon"));
        assertEquals("New", db.getChannelOfflineList(myId).get(0).getChannelname());
    }
}
