/*
 * Checks DatabaseHelper directly under Robolectric. One test upserts conversations by mobile
 * number, one picks out offline messages and marks them sent, and one counts unread one-to-one
 * messages before and after marking them read. The insert helper fills every field a message query
 * filters on, so each test only varies status, read flag and group flag.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;

import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Returns the row id from insertData, which the offline test compares with the id of the
     * pending message.
     */
    private long insert(String from, String to, Status status, String isRead, String isGroup) {
        ChatMessage m = new ChatMessage();
        m.setFromUserId(from);
        m.setToUserId(to);
        m.setMessageText("hi");
        m.setUserType(UserType.OTHER);
        m.setMessageStatus(status);
        m.setMessageTime(System.currentTimeMillis());
        m.setSockettype("text");
        m.setIsReadMsg(isRead);
        m.setIsGroup(isGroup);
        return db.insertData(m);
    }

    @Test
    public void conversationIsUpsertedByMobile() {
        ContactPojo peer = new ContactPojo();
        peer.setMobileNo("9000000001");
        peer.setName("Old");
        peer.setPhoto(R.drawable.profile_one);
        db.insertConverstaionData(peer);
        peer.setName("New");
        db.insertConverstaionData(peer);
        ArrayList<ContactPojo> rows = db.getConversationById();
        assertEquals(1, rows.size());
        assertEquals("New", rows.get(0).getName());
        assertEquals("No", rows.get(0).getUserBlocked());
    }

    @Test
    public void offlineMessagesAreResentOnceThenMarkedSent() {
        long offline = insert("9000000000", "9000000001", Status.OFFLINE, "true", "0");
        insert("9000000000", "9000000001", Status.SENT, "true", "0");
        // Only the OFFLINE message comes back; the SENT one is skipped. After updateOfflineMessage
        // on its id, nothing is pending.
        ArrayList<ChatMessage> pending = db.getOfflineMessage(Status.OFFLINE);
        assertEquals(1, pending.size());
        assertEquals(offline, pending.get(0).getAuto_increment_chat_id());
        db.updateOfflineMessage((int) offline);
        assertEquals(0, db.getOfflineMessage(Status.OFFLINE).size());
    }

    @Test
    public void unreadCountFollowsReadFlagAndKind() {
        insert("9000000001", "9000000000", Status.DELIVERED, "false", "0");
        insert("9000000001", "9000000000", Status.DELIVERED, "false", "0");
        // This message is flagged as a group message ("1"), so the count for kind "0" leaves it
        // out and stays at 2. updateIsReadMsg on the sender then brings that count to 0.
        insert("9000000001", "g1", Status.DELIVERED, "false", "1");
        assertEquals(2, db.getUnreadMsgCount("9000000001", "0"));
        db.updateIsReadMsg("9000000001");
        assertEquals(0, db.getUnreadMsgCount("9000000001", "0"));
    }
}
