/*
 * Keeps the chat client's local SQLite store in six tables: chat messages, the conversation list,
 * phone contacts, groups, blocked users and channels. onCreate builds all six together and
 * onUpgrade drops and rebuilds them together. Most writers fill ContentValues from a model object
 * and upsert: they update rows whose key text column (a mobile number or an _id) matches through
 * LIKE, and insert only when that update changed no row. The list readers run rawQuery, copy each
 * row into a new ContactPojo, GroupPOJO, ChannelPojo or ChatMessage, then close the cursor and the
 * helper's shared database, which the next getWritableDatabase call opens again. A chat row's
 * integer ID, returned by insertData, is the handle for the ID-based updates; server_id, filled by
 * updateSqliteDataWithServerId, is the key for the status updates that come in by server id.
 */
package com.evvevex.bolobolo.activity.sqliteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One helper instance wraps one cached connection from SQLiteOpenHelper. Writer methods leave that
 * connection open, while the list readers close it at the end, so callers must not keep a
 * SQLiteDatabase from an earlier call and reuse it after a reader has run.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The file name picks the database file, so changing it starts an empty store and leaves the
     * old file untouched.
     */
    private static final String DATABASE_NAME = "chatingDatabase.db";

    /**
     * These constants are the table names used by onCreate, onUpgrade and the queries; the channel
     * table has no constant and is spelled "tableChannelList" at each use, so renaming it means
     * changing every one of those literals.
     */
    private static final String TABLE_NAME = "chatTable";
    private static final String TABLE_NAME_CONVERSATION = "conversationTable";
    private static final String TABLE_CONTACT_LIST = "contactListTable";
    private static final String TABLE_GROUP_LIST = "tableGroupList";
    private static final String TABLE_BLOCK_USER = "tableBlockUserList";
    /**
     * Two different columns hold server identifiers: server_id is filled after the insert by
     * updateSqliteDataWithServerId and is the match key for updateMessageStatusByServerId and
     * updaetMessageStatusToREAD, while serverid is copied from the message's own getServerid value
     * at insert time.
     */
    private static final String server_id = "server_id";
    private static final String fromUserName = "fromUserName";
    private static final String fromUserId = "fromUserId";
    private static final String toUserId = "toUserId";
    /**
     * The mode and reference columns are written by insertData; of the readers, only
     * getConverstionFromToID copies messagemode, referencemessageid and referencemessage back into
     * the ChatMessage.
     */
    private static final String messagemode = "messagemode";
    private static final String referencemessage = "referencemessage";
    private static final String referencemessageid = "referencemessageid";
    private static final String referencesockettype = "referencesockettype";
    private static final String toUserServerId = "toUserServerId";
    private static final String toUserName = "toUserName";
    private static final String message = "message";
    private static final String messageText = "messageText";
    /**
     * userType and messageStatus hold enum constant names, written with String.valueOf and read
     * back with UserType.valueOf and Status.valueOf, so renaming an enum constant makes existing
     * rows throw IllegalArgumentException when read.
     */
    private static final String userType = "userType";
    private static final String messageStatus = "messageStatus";
    private static final String contactFrom = "contactFrom";
    /**
     * messageTime goes in as the message's numeric time and is read back as text and parsed with
     * Long.parseLong, so the column must only ever receive whole numbers.
     */
    private static final String messageTime = "messageTime";
    private static final String camputeImage = "camputeImage";
    private static final String gallaryImage = "gallaryImage";
    private static final String serverid = "serverid";
    private static final String sockettype = "sockettype";
    /**
     * The Java constant name differs from the column text: current_time names the column
     * "currentTime" in the schema and in every query.
     */
    private static final String current_time = "currentTime";
    /**
     * The read flag is the text "true" or "false", not a boolean: updateIsReadMsg and
     * updateIsReadMsgById write "true", and getUnreadMsgCount counts only rows holding exactly
     * 'false'.
     */
    private static final String isReadMsg = "isReadMsg";
    /**
     * isGroup is compared with = against the caller's string, so readers and updaters must pass
     * the same spelling that insertData stored from getIsGroup.
     */
    private static final String isGroup = "isGroup";
    private static final String actualPathOfDoc = "actualPathDoc";
    private static final String currentDate = "currentDate";
    private static final String base64_image = "base64_image";
    private static final String userInContact = "userInContact";

    /**
     * The channel and group column sets share the names "_id" and "users", which is harmless
     * because they live in separate tables.
     */
    private static final String C_ToUserServerId = "C_ToUserServerId";
    private static final String Channel_START_DATE = "channelStartDate";
    private static final String Channel_NAME = "channelname";
    private static final String Channel_Description = "channeldescription";
    private static final String Channel_ICON = "channelIcon";
    private static final String Channel_USERS = "users";
    private static final String Channel_MSG_TIME = "channelMessageTime";
    /**
     * Several constants (Channel_id, GROUP_id, _id, BLOCK_USER_ID) all name a text column "_id"
     * that holds the server-side identifier; it is distinct from each table's ID INTEGER PRIMARY
     * KEY AUTOINCREMENT column.
     */
    private static final String Channel_id = "_id";

    private static final String GROUP_START_DATE = "groupStartDate";
    private static final String GROUP_NAME = "groupname";
    private static final String GROUP_ICON = "groupIcon";
    private static final String GROUP_USERS = "users";
    private static final String GROUP_MSG_TIME = "groupMessageTime";
    private static final String GROUP_id = "_id";
    /**
     * USER_ID is the owning login user's id in the group and channel tables; getGroupOfflineList
     * and getChannelOfflineList filter on it.
     */
    private static final String USER_ID = "user_id";
    private static final String OwnerID = "ownerid";


    private static final String C_EMAIL = "c_emailId";
    private static final String C_NAME = "c_name";
    private static final String C_ID = "c_id";
    private static final String C_MOBILE_NO = "c_mob_no";
    private static final String C_PHOTO = "c_photo";
    private static final String C_PROFILE = "c_profile";
    /**
     * Conversation rows get "No" here only when first inserted; after that, only
     * updateConverstaionUserBlockStatus changes the value, so later calls to
     * insertConverstaionData keep the block state.
     */
    private static final String C_blockUser = "C_blockUser";
    /**
     * Rewritten to the current time on every insertConverstaionData call, and getConversationById
     * sorts on it in descending order, so the most recently touched conversation comes first.
     */
    private static final String C_messageDate = "messageDate";
    private static final String CAdmin_ID = "user_id";



    private static final String C_AUTOINCREMENT_ID = "id";
    private static final String _id = "_id";
    private static final String BLOCK_USER_ID = "_id";
    private static final String BLOCK_USER_NAME = "userName";
    private static final String BLOCK_USER_EMAIL = "userEmail";
    private static final String BLOCK_USER_MOBILE = "userMobile";
    private static final String BLOCK_USER_PROFILE = "userProfile";

    private static final String fullname = "fullname";
    private static final String contactListName = "contactListName";
    private static final String mobile = "mobile";
    private static final String status = "status";
    private static final String email = "email";
    private static final String profilePic = "profilePic";
    /**
     * Holds "notLive" from insertPhoneContact or "Live" from updateContactListByMobile. SQLite's
     * default BINARY collation puts 'L' (0x4C) before 'n' (0x6E), so ORDER BY mFlag ASC lists Live
     * contacts before notLive ones.
     */
    private static final String mFlag = "mFlag";
    /**
     * Starts as "No" on insert; afterwards, only updateUserBlockStatus writes it, with whatever
     * text the caller passes.
     */
    private static final String userBlocked = "userBlocked";
    /**
     * Needed after construction: insertData passes it to Constants.storeSharedPreference, and
     * updateSqliteDataWithServerId uses it to build a second helper with its own connection.
     */
    public Context context;
    /**
     * Static, so every instance shares one list, and each constructor call swaps in a new empty
     * list.
     */
    private static ArrayList<String> saveSqliteId;

    /**
     * Version 30 is compared with the version stored in the file: a new file runs onCreate, and a
     * file with a lower version runs onUpgrade, which here discards all tables.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 30);
        this.context = context;
        saveSqliteId = new ArrayList<>();
    }

    /**
     * Builds a local-time stamp with zero-padded, most-significant-first fields, so comparing the
     * text also compares the times; for example "09:05:00" sorts before "10:00:00". A new
     * SimpleDateFormat is made on each call because that class keeps mutable state and must not be
     * shared between threads.
     */
    private static String getMessageDateTime() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(new Date());
    }

    /**
     * Runs only when the database file has no tables yet, or when onUpgrade calls it after
     * dropping them. Every table gets an ID INTEGER PRIMARY KEY AUTOINCREMENT column, and other
     * code reads values by column name, never by position.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declared types such as UserType, long and String are not SQLite keywords; by SQLite's
        // affinity rules, names without INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB get
        // NUMERIC affinity. So numeric-looking values in those columns are stored as numbers, and
        // other text stays text.
        String CREATE_CHAT_TABLE = "create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + toUserServerId + " TEXT," + server_id + " TEXT," + base64_image + " TEXT," + fromUserName + " TEXT,"
                + fromUserId + " TEXT," + toUserId + " TEXT," + toUserName + " TEXT," + message + " TEXT,"
                + messageText + " TEXT," + userType + " UserType," + messageStatus + " TEXT,"
                + contactFrom + " TEXT," + messageTime + " long," + camputeImage + " String," + gallaryImage
                + " String," + serverid + " TEXT," + sockettype + " TEXT," + current_time + " TEXT ,"
                + isReadMsg + " TEXT," + isGroup + " TEXT," + actualPathOfDoc + " TEXT," + currentDate
                + " TEXT," + userInContact + " TEXT," + messagemode + " TEXT, " + referencemessageid +" TEXT, "+referencemessage+" TEXT, "+referencesockettype+" TEXT )";
        db.execSQL(CREATE_CHAT_TABLE);

        // One row per contact that has a chat; insertConverstaionData keeps the mobile number
        // unique by updating before inserting.
        String CREATE_CONVERSATION_TABLE = "create table " + TABLE_NAME_CONVERSATION + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + C_ToUserServerId + " TEXT,"
                + C_EMAIL + " TEXT,"
                + C_NAME + " TEXT,"
                + C_ID + " TEXT,"
                + C_MOBILE_NO + " TEXT,"
                + C_PHOTO + " TEXT,"
                + C_PROFILE + " TEXT,"
                + C_messageDate + " TEXT,"
                + C_blockUser + " TEXT )";
        db.execSQL(CREATE_CONVERSATION_TABLE);

        // Device contacts, keyed in practice by the mobile column through the LIKE-based upsert in
        // insertPhoneContact.
        String CREATE_CONTACTLIST_TABLE = "create table " + TABLE_CONTACT_LIST + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + _id + " TEXT,"
                + fullname + " TEXT,"
                + contactListName + " TEXT,"
                + mobile + " TEXT,"
                + status + " TEXT ," +
                email + " TEXT," +
                profilePic + " TEXT," +
                mFlag + " TEXT," +
                userBlocked + " TEXT)";
        db.execSQL(CREATE_CONTACTLIST_TABLE);

        // Groups the login user belongs to, keyed by the group's _id; groupMessageTime drives the
        // list order.
        String CREATE_GROUPLIST_TABLE = "create table " + TABLE_GROUP_LIST + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GROUP_id + " TEXT,"
                + USER_ID + " TEXT,"
                + GROUP_NAME + " TEXT,"
                + GROUP_ICON + " TEXT,"
                + GROUP_START_DATE + " TEXT ," +
                GROUP_USERS + " TEXT," +
                GROUP_MSG_TIME + " TEXT)";
        db.execSQL(CREATE_GROUPLIST_TABLE);

        // Blocked users, keyed by mobile number through addBlockUser.
        String CREATE_BLOCK_USER_TABLE = "create table " + TABLE_BLOCK_USER + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BLOCK_USER_ID + " TEXT,"
                + BLOCK_USER_NAME + " TEXT,"
                + BLOCK_USER_EMAIL + " TEXT,"
                + BLOCK_USER_MOBILE + " TEXT,"
                + BLOCK_USER_PROFILE + " TEXT)";
        db.execSQL(CREATE_BLOCK_USER_TABLE);

        // Channels, same layout as groups plus owner id and description.
        String CREATE_CHANNELLIST_TABLE = "create table " + "tableChannelList" + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Channel_id + " TEXT,"
                + OwnerID + " TEXT,"
                + USER_ID + " TEXT,"
                + Channel_NAME + " TEXT, "
                + Channel_Description + " TEXT, "
                + Channel_ICON + " TEXT,"
                + Channel_START_DATE + " TEXT ," +
                Channel_USERS + " TEXT," +
                Channel_MSG_TIME + " TEXT)";
        db.execSQL(CREATE_CHANNELLIST_TABLE);


        Log.d("**oldVersion", "0");
    }

    /**
     * Both branches run the same six DROP TABLE statements followed by onCreate, so any version
     * change discards every stored message, contact, group, channel and block entry; raising the
     * number passed to the constructor is enough to reset the store.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("****version", "===" + oldVersion + "==" + newVersion);
        if (oldVersion < 30) {

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CONVERSATION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCK_USER);
            db.execSQL("DROP TABLE IF EXISTS " + "tableChannelList");

            // The drops must come first, because onCreate uses plain CREATE TABLE, which fails if
            // the table still exists.
            onCreate(db);

        } else {

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CONVERSATION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCK_USER);
            db.execSQL("DROP TABLE IF EXISTS " + "tableChannelList");


            onCreate(db);
        }

        Log.d("**oldVersion", oldVersion + " " + newVersion);
    }

    /**
     * Copies every field of the ChatMessage into one new chat row and returns
     * SQLiteDatabase.insert's result, which is the new row ID or -1 if the insert failed. Later
     * ID-based calls (updateMessageStatusById, updateOfflineMessage, updateSqliteDataWithServerId,
     * deleteChatMessage) take this value.
     */
    public long insertData(ChatMessage chatMessage) {
        String Chatting_on = "true";

        Log.e("Chatting_on", "" + Chatting_on);

        Log.e("@@#@#message@@#@#", "--" + chatMessage.getMessageText());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The reference fields describe a message that this one points to; only
        // getConverstionFromToID restores three of them when reading.
        contentValues.put(messagemode, chatMessage.getMessagemode());
        contentValues.put(referencemessageid, chatMessage.getReferencemessageid());
        contentValues.put(referencemessage, chatMessage.getReferencemessage());
        contentValues.put(referencesockettype, chatMessage.getReferencesockettype());

        contentValues.put(toUserServerId, chatMessage.getToUserServerId());

        contentValues.put(server_id, chatMessage.getServer_id());
        contentValues.put(fromUserName, chatMessage.getFromUserName());
        contentValues.put(fromUserId, chatMessage.getFromUserId());
        contentValues.put(toUserId, chatMessage.getToUserId());
        contentValues.put(toUserName, chatMessage.getToUserName());
        contentValues.put(message, chatMessage.getMessage());
        contentValues.put(messageText, chatMessage.getMessageText());
        // Enum fields are stored by name through String.valueOf, and the readers depend on that
        // format when they call valueOf on the text.
        contentValues.put(userType, String.valueOf(chatMessage.getUserType()));
        contentValues.put(messageStatus, String.valueOf(chatMessage.getMessageStatus()));
        contentValues.put(contactFrom, chatMessage.getContactFrom());
        contentValues.put(messageTime, chatMessage.getMessageTime());
        contentValues.put(camputeImage, chatMessage.getCamputeImage());
        contentValues.put(gallaryImage, chatMessage.getGallaryImage());
        contentValues.put(serverid, String.valueOf(chatMessage.getServerid()));
        contentValues.put(sockettype, String.valueOf(chatMessage.getSockettype()));
        contentValues.put(current_time, String.valueOf(chatMessage.getCurrentTime()));
        contentValues.put(isReadMsg, chatMessage.getIsReadMsg());
        contentValues.put(isGroup, chatMessage.getIsGroup());
        contentValues.put(actualPathOfDoc, chatMessage.getActual_physical_path());
        contentValues.put(currentDate, chatMessage.getMessageReceiveDate());
        contentValues.put(base64_image, chatMessage.getBase64_image());
        contentValues.put(userInContact, chatMessage.getUserInContacts());
        // server_id is written from the message here, and updateSqliteDataWithServerId may
        // overwrite it later for this same row.
        long rowid = db.insert(TABLE_NAME, null, contentValues);

        // The row ID is saved under the key "sqlite_auto_id" exactly as returned, so a failed
        // insert stores "-1"; each insert replaces the previous value.
        Constants.storeSharedPreference(context, "sqlite_auto_id", String.valueOf(rowid));
        return rowid;
    }




    /**
     * Sets userInContact to "Yes" on every message whose fromUserId equals the first argument or
     * whose toUserId equals the second, limited to rows whose isGroup text equals groupStatus;
     * rows of the other kind are not touched.
     */
    public void updateStatusUserInContact(String fromUserId, String toUserId, String groupStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(userInContact, "Yes");

        String strFilter = " ( " + DatabaseHelper.fromUserId + "=? OR " + DatabaseHelper.toUserId + "=? )" + " AND " + DatabaseHelper.isGroup + "=?";
        db.update(TABLE_NAME, contentValues, strFilter, new String[]{String.valueOf(fromUserId), String.valueOf(toUserId), String.valueOf(groupStatus)});
    }

    /**
     * Upserts by mobile number. On update, only _id, mobile, status and email are refreshed, so an
     * existing contact keeps its names, flag, block state and picture. On insert, the display name
     * falls back to the number: name null and mobile "12345" gives fullname null and
     * contactListName "12345".
     */
    public void insertPhoneContact(ContactPojo contactPojo) {

        SQLiteDatabase db = this.getWritableDatabase();
        String ownerName = contactPojo.getName();

        // The name read above is checked again here; only a null name is replaced, and an empty
        // name is kept as it is.
        if (contactPojo.getName() == null) {
            ownerName = contactPojo.getMobileNo();
        } else {
            ownerName = contactPojo.getName();
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(_id, contactPojo.getId());
        contentValues.put(mobile, contactPojo.getMobileNo());
        contentValues.put(status, contactPojo.getStatus());
        contentValues.put(email, contactPojo.getEmail_id());

        // LIKE with the number as pattern matches equal text case-insensitively for ASCII; a '%'
        // or '_' inside the value would act as a wildcard and could match several rows.
        String strFilter = DatabaseHelper.mobile + " LIKE ? ";
        long update = db.update(TABLE_CONTACT_LIST, contentValues, strFilter, new String[]{String.valueOf(contactPojo.getMobileNo())});

        // update returns the number of rows changed; zero means no contact has this number yet, so
        // the extra columns are added to the same values and a new row is inserted.
        if (update == 0) {
            contentValues.put(fullname, contactPojo.getName());
            contentValues.put(contactListName, ownerName);
            contentValues.put(mFlag, "notLive");
            contentValues.put(userBlocked, "No");
            contentValues.put(profilePic, contactPojo.getProfile_image());
            db.insert(TABLE_CONTACT_LIST, null, contentValues);
        }
    }


    /**
     * Only updates and never inserts: if no contact row matches the number, nothing happens.
     * Matching rows are marked "Live" and get the server's id, status, email, names and picture,
     * while the mobile column itself stays unchanged.
     */
    public void updateContactListByMobile(String mobileNo, ContactPojo contactPojo) {
        Log.e("imageurl", contactPojo.getProfile_image() + "");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(_id, contactPojo.getId());
        contentValues.put(status, contactPojo.getStatus());
        contentValues.put(email, contactPojo.getEmail_id());
        contentValues.put(fullname, contactPojo.getName());
        contentValues.put(contactListName, contactPojo.getContactListName());
        contentValues.put(mFlag, "Live");
        contentValues.put(profilePic, contactPojo.getProfile_image());

        String strFilter = DatabaseHelper.mobile + " LIKE ? ";
        long update = db.update(TABLE_CONTACT_LIST, contentValues, strFilter, new String[]{String.valueOf(mobileNo)});
        Log.d("**nameChanges", update + "/" + contactPojo.getName());
    }

    /**
     * Returns the number of contact rows changed; the number is trimmed before matching, so a null
     * mobileNo throws NullPointerException, and a number with no row returns 0.
     */
    public int updateUserBlockStatus(String mobileNo, String status) {
        Log.d("***updateStatu22s", "" + status);

        String strFilter = DatabaseHelper.mobile + " LIKE ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(userBlocked, status);
        return db.update(TABLE_CONTACT_LIST, contentValues, strFilter, new String[]{mobileNo.trim()});
    }

    /**
     * Same as updateUserBlockStatus but for the conversation list, so a caller that blocks someone
     * in both lists must call both methods.
     */
    public int updateConverstaionUserBlockStatus(String mobileNo, String status) {
        String strFilter = DatabaseHelper.C_MOBILE_NO + " LIKE ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(C_blockUser, status);
        return db.update(TABLE_NAME_CONVERSATION, contentValues, strFilter, new String[]{mobileNo.trim()});
    }

    /**
     * Uses = rather than the LIKE that addBlockUser matches with, so the number must equal the
     * stored text exactly, including case and any extra characters.
     */
    public void deleteRowFromBlockTable(String blockuserNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BLOCK_USER, DatabaseHelper.BLOCK_USER_MOBILE + "=?", new String[]{blockuserNo});
    }


    /**
     * Removes every message but keeps the table. Because ID is AUTOINCREMENT, new rows keep
     * counting up from the highest ID ever used instead of starting again at 1.
     */
    public void deleteChatTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME);

    }

    // /////////////////////////////// Group chating _________________

    public void insertGroupList(GroupPOJO groupPOJO) {
        // Upserts a group by its _id. groupMessageTime is set only when the row is first inserted,
        // so refreshing an existing group does not move it in getGroupOfflineList;
        // updateGroupMsgTime is what moves it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ID, groupPOJO.getUser_id());
        contentValues.put(GROUP_id, groupPOJO.get_id());
        contentValues.put(GROUP_NAME, groupPOJO.getGroupname());
        contentValues.put(GROUP_ICON, groupPOJO.getGroupIcon());
        contentValues.put(GROUP_START_DATE, groupPOJO.getGroupStartDate());
        contentValues.put(GROUP_USERS, groupPOJO.getUsers());

        String strFilter = DatabaseHelper.GROUP_id + " LIKE ? ";
        long update = db.update(TABLE_GROUP_LIST, contentValues, strFilter, new String[]{String.valueOf(groupPOJO.get_id())});
        if (update == 0) {
            contentValues.put(GROUP_MSG_TIME, getMessageDateTime());
            db.insert(TABLE_GROUP_LIST, null, contentValues);
        }
    }

    /**
     * Same upsert as insertGroupList for channels, keyed by the channel's _id; channelMessageTime
     * is stamped only on first insert.
     */
    public void insertChannelList(ChannelPojo channelPojo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ID, channelPojo.getUser_id());
        contentValues.put(OwnerID, channelPojo.getOwnerid());
        contentValues.put(Channel_Description, channelPojo.getDescription());
        contentValues.put(Channel_id, channelPojo.get_id());
        contentValues.put(Channel_NAME, channelPojo.getChannelname());
        contentValues.put(Channel_ICON, channelPojo.getChannelIcon());
        contentValues.put(Channel_START_DATE, channelPojo.getChannelStartDate());
        contentValues.put(Channel_USERS, channelPojo.getUsers());

        String strFilter = DatabaseHelper.Channel_id + " LIKE ? ";
        long update = db.update("tableChannelList", contentValues, strFilter, new String[]{String.valueOf(channelPojo.get_id())});
        if (update == 0) {
            contentValues.put(Channel_MSG_TIME, getMessageDateTime());
            db.insert("tableChannelList", null, contentValues);
        }
    }

    /**
     * Stamps the group with the current time, which moves it to the top of getGroupOfflineList's
     * descending order; an id that matches no row changes nothing.
     */
    public void updateGroupMsgTime(String groupId) {
        Log.d("**groupId123", getMessageDateTime() + groupId);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.GROUP_MSG_TIME, getMessageDateTime());

        String strFilter = DatabaseHelper.GROUP_id + " LIKE ? ";
        long update = db.update(TABLE_GROUP_LIST, contentValues, strFilter, new String[]{String.valueOf(groupId)});

        Log.d("***logTime", "" + update);

    }

    /**
     * Upserts a blocked user by mobile number; blocking the same number twice refreshes the one
     * row instead of adding a second one.
     */
    public void addBlockUser(ContactPojo contactPojo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(BLOCK_USER_ID, contactPojo.getId());
        contentValues.put(BLOCK_USER_NAME, contactPojo.getName());
        contentValues.put(BLOCK_USER_MOBILE, contactPojo.getMobileNo());
        contentValues.put(BLOCK_USER_EMAIL, contactPojo.getEmail_id());
        contentValues.put(BLOCK_USER_PROFILE, contactPojo.getProfile_image());

        String strFilter = DatabaseHelper.BLOCK_USER_MOBILE + " LIKE ? ";
        long update = db.update(TABLE_BLOCK_USER, contentValues, strFilter, new String[]{String.valueOf(contactPojo.getMobileNo())});
        if (update == 0) {
            db.insert(TABLE_BLOCK_USER, null, contentValues);
        }


    }

    /**
     * Returns every blocked user in table order, or an empty list when none exist. Like the other
     * list readers it closes the shared connection at the end.
     */
    public ArrayList<ContactPojo> getBlockUserList() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ContactPojo> blockList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_BLOCK_USER, null);
        if (cursor.moveToFirst()) {
            do {
                ContactPojo contactPojo = new ContactPojo();

                // getColumnIndex returns -1 for an unknown name and getString(-1) then throws, so
                // these names must match the schema built in onCreate.
                contactPojo.setId(cursor.getString(cursor.getColumnIndex(BLOCK_USER_ID)));
                contactPojo.setName(cursor.getString(cursor.getColumnIndex(BLOCK_USER_NAME)));
                contactPojo.setMobileNo(cursor.getString(cursor.getColumnIndex(BLOCK_USER_MOBILE)));
                contactPojo.setEmail_id(cursor.getString(cursor.getColumnIndex(BLOCK_USER_EMAIL)));
                contactPojo.setProfile_image(cursor.getString(cursor.getColumnIndex(BLOCK_USER_PROFILE)));

                blockList.add(contactPojo);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return blockList;

    }

    /**
     * Same mapping as getBlockUserList, but limited to rows whose mobile matches the argument
     * through LIKE; the caller tests the list size to see whether a number is blocked.
     */
    public ArrayList<ContactPojo> getBlockUserByMobile(String mobileNo) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ContactPojo> blockList = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_BLOCK_USER + " WHERE " + BLOCK_USER_MOBILE + " LIKE ?";
        Log.d("**loginUserId", "" + query);
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(mobileNo)});
        if (cursor.moveToFirst()) {
            do {
                ContactPojo contactPojo = new ContactPojo();

                contactPojo.setId(cursor.getString(cursor.getColumnIndex(BLOCK_USER_ID)));
                contactPojo.setName(cursor.getString(cursor.getColumnIndex(BLOCK_USER_NAME)));
                contactPojo.setMobileNo(cursor.getString(cursor.getColumnIndex(BLOCK_USER_MOBILE)));
                contactPojo.setEmail_id(cursor.getString(cursor.getColumnIndex(BLOCK_USER_EMAIL)));
                contactPojo.setProfile_image(cursor.getString(cursor.getColumnIndex(BLOCK_USER_PROFILE)));

                blockList.add(contactPojo);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return blockList;

    }

    /**
     * Returns the user's groups, newest activity first. The descending sort on the "yyyy-MM-dd
     * HH:mm:ss" text works because that format compares as text in time order.
     */
    public ArrayList<GroupPOJO> getGroupOfflineList(String loginUserId) {
        Log.d("**loginUserId", "" + loginUserId);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ArrayList<GroupPOJO> groupList = new ArrayList<>();
        String query = "SELECT  * FROM " + DatabaseHelper.TABLE_GROUP_LIST + " WHERE " + DatabaseHelper.USER_ID + " LIKE ? ORDER BY " + DatabaseHelper.GROUP_MSG_TIME + " DESC";
        Log.d("**loginUserId", "" + query);
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(loginUserId)});
        if (cursor.moveToFirst()) {
            do {
                GroupPOJO groupPOJO = new GroupPOJO();

                groupPOJO.set_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GROUP_id)));
                groupPOJO.setGroupname(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GROUP_NAME)));
                groupPOJO.setGroupIcon(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GROUP_ICON)));
                groupPOJO.setGroupStartDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GROUP_START_DATE)));
                groupPOJO.setUsers(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GROUP_USERS)));
                groupPOJO.setGroupMessageTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.GROUP_MSG_TIME)));


                groupList.add(groupPOJO);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return groupList;

    }

    /**
     * Channel counterpart of getGroupOfflineList: filters by user_id through LIKE and orders by
     * channelMessageTime, newest first.
     */
    public ArrayList<ChannelPojo> getChannelOfflineList(String loginUserId) {
        Log.d("**loginUserIdChannel", "" + loginUserId);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ArrayList<ChannelPojo> channelList = new ArrayList<>();
        String query = "SELECT  * FROM " + "tableChannelList" + " WHERE " + DatabaseHelper.USER_ID + " LIKE ? ORDER BY " + DatabaseHelper.Channel_MSG_TIME + " DESC";
        Log.d("**loginUserId", "" + query);
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(loginUserId)});
        if (cursor.moveToFirst()) {
            do {
                ChannelPojo channelPojo = new ChannelPojo();

                channelPojo.set_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Channel_id)));
                channelPojo.setOwnerid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.OwnerID)));
                channelPojo.setChannelname(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Channel_NAME)));
                channelPojo.setChannelIcon(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Channel_ICON)));
                channelPojo.setChannelStartDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Channel_START_DATE)));
                channelPojo.setUsers(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Channel_USERS)));
                channelPojo.setChannelMessageTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Channel_MSG_TIME)));


                channelList.add(channelPojo);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return channelList;

    }


    /**
     * Returns every stored contact; the ascending sort on mFlag puts "Live" contacts before
     * "notLive" ones, and the order inside each group is whatever SQLite returns.
     */
    public ArrayList<ContactPojo> getPhoneContacts() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ContactPojo> contactList = new ArrayList<>();
        String select = "SELECT  * FROM " + DatabaseHelper.TABLE_CONTACT_LIST + "  ORDER BY " + DatabaseHelper.mFlag + " ASC";
        Log.d("***log", "" + select);

        Cursor cursor = sqLiteDatabase.rawQuery(select, null);
        if (cursor.moveToFirst()) {
            do {
                ContactPojo contactPojo = new ContactPojo();
                Log.d("**1userBlocked", "" + cursor.getString(cursor.getColumnIndex(DatabaseHelper.userBlocked)));

                contactPojo.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper._id)));
                contactPojo.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fullname)));
                contactPojo.setMobileNo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.mobile)));
                contactPojo.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.status)));
                contactPojo.setEmail_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.email)));
                contactPojo.setProfile_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profilePic)));
                contactPojo.setUserBlocked(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userBlocked)));
                contactPojo.setContactListName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.contactListName)));

                contactList.add(contactPojo);
                Log.d("conatactSize", contactList.size() + "");

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return contactList;

    }

    /**
     * Only contacts whose flag matches 'Live'; because LIKE ignores ASCII case, "live" or "LIVE"
     * would also match.
     */
    public ArrayList<ContactPojo> getOnlineUser() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ContactPojo> contactList = new ArrayList<>();
        String select = "SELECT  * FROM " + DatabaseHelper.TABLE_CONTACT_LIST + " WHERE " + DatabaseHelper.mFlag + " LIKE '" + "Live" + "'  ORDER BY " + DatabaseHelper.mFlag + " ASC";
        Log.d("***log", "" + select);

        Cursor cursor = sqLiteDatabase.rawQuery(select, null);
        if (cursor.moveToFirst()) {
            do {
                ContactPojo contactPojo = new ContactPojo();
                Log.d("**1userBlocked", "" + cursor.getString(cursor.getColumnIndex(DatabaseHelper.userBlocked)));

                contactPojo.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper._id)));
                contactPojo.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fullname)));
                contactPojo.setMobileNo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.mobile)));
                contactPojo.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.status)));
                contactPojo.setEmail_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.email)));
                contactPojo.setProfile_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profilePic)));
                contactPojo.setUserBlocked(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userBlocked)));
                contactPojo.setContactListName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.contactListName)));
                contactList.add(contactPojo);
                Log.d("conatactSize", contactList.size() + "");

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return contactList;

    }

    /**
     * Contacts whose flag equals the given text exactly, minus the row whose mobile equals
     * contactFrom. A row with a NULL mobile is also dropped, because NULL != value gives NULL in
     * SQL, not true.
     */
    public ArrayList<ContactPojo> getContactByFlag(String flag, String contactFrom) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ContactPojo> contactList = new ArrayList<>();
        String selectQuery = "select * from " + TABLE_CONTACT_LIST + " where " + DatabaseHelper.mFlag + " =? AND " + mobile + " !=?";
        Log.e("selectQuery", selectQuery);

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(flag), String.valueOf(contactFrom)});
        if (cursor.moveToFirst()) {
            do {
                ContactPojo contactPojo = new ContactPojo();

                contactPojo.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper._id)));
                contactPojo.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fullname)));
                contactPojo.setMobileNo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.mobile)));
                contactPojo.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.status)));
                contactPojo.setEmail_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.email)));
                contactPojo.setProfile_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profilePic)));
                contactPojo.setUserBlocked(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userBlocked)));
                contactPojo.setContactListName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.contactListName)));
                contactList.add(contactPojo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return contactList;

    }


    /**
     * Exact-match test on the mobile column; it closes the cursor on both paths but leaves the
     * connection open.
     */
    public boolean checkIfMobilePresent(String mobileNo) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT mobile FROM  contactListTable WHERE mobile    =?", new String[]{mobileNo});
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true; // contact exists
    }


    /**
     * Counts all contact rows by loading them into a cursor and reading getCount, so the cost
     * grows with the table size.
     */
    public int getPhoneContactCount() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_CONTACT_LIST, null);
        int count = cursor.getCount();
        cursor.close();
        sqLiteDatabase.close();
        return count;

    }

    /**
     * Marks every message to or from this id as read, for both direct and group rows, since
     * isGroup is not part of the filter.
     */
    public void updateIsReadMsg(String userId) {
        // get db from our DatabaseHelper class
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(isReadMsg, "true");
        db.update(TABLE_NAME, contentValues, "fromUserId = ? OR toUserId = ?", new String[]{userId, userId});
    }

    /**
     * Attaches the server's id to the local row found by its integer ID, so the later status
     * updates that arrive by server id can find it. It returns true whether or not a row matched.
     */
    public boolean updateSqliteDataWithServerId(String serverId, String sqliteId) {
        Log.d("**logCheckCamer", serverId + "/" + sqliteId);
        // Acks come on the socket thread while readers on the main thread close this helper's
        // database, so the ack writes through a database of its own that nothing else closes.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.server_id, serverId);
        db.update(TABLE_NAME, contentValues, "ID = ?", new String[]{String.valueOf(sqliteId)});
        db.close();
        return true;
    }

    /**
     * Upserts the conversation row for this contact's mobile number and stamps it with the current
     * time on every call, so each new message moves that conversation to the top of
     * getConversationById.
     */
    public void insertConverstaionData(ContactPojo contactPojo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(C_ToUserServerId, contactPojo.getToUserServerId());
        contentValues.put(C_EMAIL, contactPojo.getEmail_id());
        contentValues.put(C_NAME, contactPojo.getName());
        contentValues.put(C_ID, contactPojo.getId());
        contentValues.put(C_MOBILE_NO, contactPojo.getMobileNo());
        contentValues.put(C_PHOTO, contactPojo.getPhoto());
        contentValues.put(C_PROFILE, contactPojo.getProfile_image());
        contentValues.put(C_messageDate, getMessageDateTime());


        String strFilter = DatabaseHelper.C_MOBILE_NO + " LIKE ? ";
        long update = db.update(TABLE_NAME_CONVERSATION, contentValues, strFilter, new String[]{String.valueOf(contactPojo.getMobileNo())});
        if (update == 0) {
            // Inserting Chat Row
            contentValues.put(C_blockUser, "No");
            db.insert(TABLE_NAME_CONVERSATION, null, contentValues);
        }

    }


    /**
     * Returns every conversation, most recently stamped first, with ID copied into
     * auto_increment_id for deleteConverstaiontById.
     */
    public ArrayList<ContactPojo> getConversationById() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ContactPojo> contactList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME_CONVERSATION + " ORDER BY " + DatabaseHelper.C_messageDate + " DESC", null);

        if (cursor.moveToFirst()) {
            do {
                ContactPojo contactPojo = new ContactPojo();
                contactPojo.setToUserServerId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_ToUserServerId)));

                contactPojo.setAuto_increment_id(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndexOrThrow("ID"))));
                contactPojo.setEmail_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_EMAIL)));
                contactPojo.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_NAME)));
                contactPojo.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_ID)));
                contactPojo.setMobileNo(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_MOBILE_NO)));
                // The photo is parsed as an int, so a null or non-numeric C_PHOTO makes
                // Integer.parseInt throw NumberFormatException and ends the whole read.
                contactPojo.setPhoto(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_PHOTO))));
                contactPojo.setProfile_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_PROFILE)));
                contactPojo.setMessageDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_messageDate)));
                contactPojo.setUserBlocked(cursor.getString(cursor.getColumnIndex(DatabaseHelper.C_blockUser)));

                contactList.add(contactPojo);

            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();

        return contactList;

    }


    /**
     * Deletes by the integer ID that getConversationById returns; the chat messages for that
     * contact stay in the chat table.
     */
    public void deleteConverstaiontById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_CONVERSATION, "ID = ?", new String[]{String.valueOf(id)});

    }

    /**
     * Deletes one message by the integer ID returned from insertData or read into
     * auto_increment_chat_id.
     */
    public void deleteChatMessage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});

    }

    /**
     * Removes every message where the value appears as sender or recipient id, with no isGroup
     * filter.
     */
    public void deleteAllChatByMobile(String mobileNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "fromUserId = ? OR toUserId = ?", new String[]{mobileNo, mobileNo});

    }

    /**
     * Counts messages whose read flag is exactly 'false' and where the id is sender or recipient,
     * limited to one isGroup value. For example, three matching rows flagged 'false', 'true',
     * 'false' give 2, and a row with NULL in the flag is not counted.
     */
    public int getUnreadMsgCount(String userId, String isGroup) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + isReadMsg + "='false' AND  ( " + fromUserId + "=? OR " + toUserId + "=? )" + " AND " + DatabaseHelper.isGroup + "=?", new String[]{String.valueOf(userId), String.valueOf(userId), String.valueOf(isGroup)});

        int count = cursor.getCount();
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }

    /**
     * Walks every message to or from the id and keeps overwriting the result, so the value
     * returned comes from the last row the cursor yields; the query has no ORDER BY, so that order
     * is SQLite's choice. With no matching row it returns null.
     */
    public String getUnreadMsgTime(String userId) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String curent_time = null;

        String select = "SELECT * FROM " + TABLE_NAME + " WHERE  " + " ( " + DatabaseHelper.fromUserId + "=? OR " + DatabaseHelper.toUserId + "=? )";


        Cursor cursor = sqLiteDatabase.rawQuery(select, new String[]{String.valueOf(userId), String.valueOf(userId)});


        if (cursor.moveToFirst()) {
            do {

                curent_time = cursor.getString(cursor.getColumnIndex(DatabaseHelper.current_time));


            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return curent_time;
    }

    /**
     * Returns every message where fromUserId equals fromId or toUserId equals toId, for one
     * isGroup value, in SQLite's order since there is no ORDER BY; an empty list means no match.
     */
    public ArrayList<ChatMessage> getConverstionFromToID(String fromId, String toId, String isgroupMessage) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + "( " + DatabaseHelper.fromUserId + "=? OR " + DatabaseHelper.toUserId + "=? )" + " AND " + DatabaseHelper.isGroup + "=?";
        Log.e("query",selectQuery);

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(fromId), String.valueOf(toId), String.valueOf(isgroupMessage)});

        if (cursor.moveToFirst()) {
            do {
                ChatMessage chatMessage = new ChatMessage();

                chatMessage.setToUserServerId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserServerId)));

                // ID, status, user type and time are parsed strictly: a null or unknown value
                // throws from Integer.parseInt, Status.valueOf, UserType.valueOf or
                // Long.parseLong, and that aborts the whole list.
                chatMessage.setAuto_increment_chat_id(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndexOrThrow("ID"))));
                chatMessage.setFromUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserName)));
                chatMessage.setFromUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserId)));
                chatMessage.setToUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserId)));
                chatMessage.setToUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserName)));
                chatMessage.setMessageStatus(Status.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageStatus))));
                chatMessage.setMessageText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageText)));
                chatMessage.setUserType(UserType.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userType))));
                // The time comes back as the text form of the stored number and is parsed back to
                // a long.
                chatMessage.setMessageTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageTime))));
                chatMessage.setServerid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.serverid)));
                chatMessage.setSockettype(cursor.getString(cursor.getColumnIndex(DatabaseHelper.sockettype)));
                chatMessage.setCamputeImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.camputeImage)));
                chatMessage.setGallaryImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.gallaryImage)));
                chatMessage.setCurrentTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.current_time)));
                chatMessage.setIsReadMsg(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isReadMsg)));
                chatMessage.setIsGroup(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isGroup)));
                chatMessage.setActual_physical_path(cursor.getString(cursor.getColumnIndex(DatabaseHelper.actualPathOfDoc)));
                chatMessage.setMessageReceiveDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.currentDate)));
                chatMessage.setServer_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.server_id)));
                chatMessage.setBase64_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.base64_image)));
                chatMessage.setUserInContacts(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userInContact)));

                chatMessage.setMessagemode(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messagemode)));
                chatMessage.setReferencemessageid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.referencemessageid)));
                chatMessage.setReferencemessage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.referencemessage)));

                chatMessages.add(chatMessage);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return chatMessages;
    }


    /**
     * Returns at most one message: the newest by ID (ORDER BY ID DESC LIMIT 1) where the id is
     * sender or recipient, for the given isGroup value. The same argument fills both placeholders,
     * so the list size is 0 or 1.
     */
    public ArrayList<ChatMessage> getPerticularUserChatData(String fromUserId, String isGroupMessage) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + "( " + DatabaseHelper.fromUserId + "=? OR " + DatabaseHelper.toUserId + "=? )" + " AND " + DatabaseHelper.isGroup + "=" +
                "?" + " ORDER BY " + " " + "ID" + " " + "DESC" + " " + " LIMIT 1";
        Log.e("Thisisblock","for perticuler chat data");
        Log.e("selectQuery1", "" + selectQuery);

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(fromUserId), String.valueOf(fromUserId), String.valueOf(isGroupMessage)});
        if (cursor.moveToFirst()) {
            do {
                ChatMessage chatMessage = new ChatMessage();

                chatMessage.setToUserServerId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserServerId)));
                chatMessage.setAuto_increment_chat_id(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndexOrThrow("ID"))));
                chatMessage.setFromUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserName)));
                chatMessage.setFromUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserId)));
                chatMessage.setToUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserId)));
                chatMessage.setToUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserName)));
                chatMessage.setMessageStatus(Status.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageStatus))));
                chatMessage.setMessageText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageText)));
                chatMessage.setUserType(UserType.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userType))));
                chatMessage.setMessageTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageTime))));
                chatMessage.setServerid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.serverid)));
                chatMessage.setSockettype(cursor.getString(cursor.getColumnIndex(DatabaseHelper.sockettype)));
                chatMessage.setCamputeImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.camputeImage)));
                chatMessage.setGallaryImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.gallaryImage)));
                chatMessage.setCurrentTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.current_time)));
                chatMessage.setIsReadMsg(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isReadMsg)));
                chatMessage.setIsGroup(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isGroup)));
                chatMessage.setActual_physical_path(cursor.getString(cursor.getColumnIndex(DatabaseHelper.actualPathOfDoc)));
                chatMessage.setMessageReceiveDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.currentDate)));
                chatMessage.setServer_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.server_id)));
                chatMessage.setBase64_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.base64_image)));
                chatMessage.setUserInContacts(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userInContact)));

                chatMessages.add(chatMessage);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return chatMessages;
    }


    /**
     * Same single-newest-row query as getPerticularUserChatData, with a group id bound to both
     * sender and recipient placeholders; unlike getConverstionFromToID, the reference fields are
     * not restored.
     */
    public ArrayList<ChatMessage> getGroupMsgPerticular(String groupId, String isGroupMessage) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + "( " + DatabaseHelper.fromUserId + "=? OR " + DatabaseHelper.toUserId + "=? )" + " AND " + DatabaseHelper.isGroup + "=" +
                "?" + " ORDER BY " + " " + "ID" + " " + "DESC" + " " + " LIMIT 1";

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(groupId), String.valueOf(groupId), String.valueOf(isGroupMessage)});

        if (cursor.moveToFirst()) {
            do {
                ChatMessage chatMessage = new ChatMessage();

                chatMessage.setToUserServerId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserServerId)));
                chatMessage.setAuto_increment_chat_id(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndexOrThrow("ID"))));
                chatMessage.setFromUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserName)));
                chatMessage.setFromUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserId)));
                chatMessage.setToUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserId)));
                chatMessage.setToUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserName)));
                chatMessage.setMessageStatus(Status.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageStatus))));
                chatMessage.setMessageText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageText)));
                chatMessage.setUserType(UserType.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userType))));
                chatMessage.setMessageTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageTime))));
                chatMessage.setServerid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.serverid)));
                chatMessage.setSockettype(cursor.getString(cursor.getColumnIndex(DatabaseHelper.sockettype)));
                chatMessage.setCamputeImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.camputeImage)));
                chatMessage.setGallaryImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.gallaryImage)));
                chatMessage.setCurrentTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.current_time)));
                chatMessage.setIsReadMsg(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isReadMsg)));
                chatMessage.setIsGroup(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isGroup)));
                chatMessage.setActual_physical_path(cursor.getString(cursor.getColumnIndex(DatabaseHelper.actualPathOfDoc)));
                chatMessage.setMessageReceiveDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.currentDate)));
                chatMessage.setServer_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.server_id)));
                chatMessage.setBase64_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.base64_image)));
                chatMessage.setUserInContacts(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userInContact)));

                chatMessages.add(chatMessage);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return chatMessages;
    }


    /**
     * Selects every row whose messageStatus text equals Status.OFFLINE's name, across all chats.
     * The caller is expected to resend each one and then call updateOfflineMessage with its
     * auto_increment_chat_id.
     */
    public ArrayList<ChatMessage> getOfflineMessage(Status offline) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + "messageStatus = ?", new String[]{String.valueOf(Status.OFFLINE)});

        if (cursor.moveToFirst()) {
            do {
                ChatMessage chatMessage = new ChatMessage();

                chatMessage.setToUserServerId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserServerId)));

                chatMessage.setAuto_increment_chat_id(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndexOrThrow("ID"))));
                chatMessage.setFromUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserName)));
                chatMessage.setFromUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromUserId)));
                chatMessage.setToUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserId)));
                chatMessage.setToUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.toUserName)));
                chatMessage.setMessageStatus(Status.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageStatus))));
                chatMessage.setMessageText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageText)));
                chatMessage.setUserType(UserType.valueOf(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userType))));
                chatMessage.setMessageTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(DatabaseHelper.messageTime))));
                chatMessage.setServerid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.serverid)));
                chatMessage.setSockettype(cursor.getString(cursor.getColumnIndex(DatabaseHelper.sockettype)));
                chatMessage.setCamputeImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.camputeImage)));
                chatMessage.setGallaryImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.gallaryImage)));
                chatMessage.setCurrentTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.current_time)));
                chatMessage.setIsReadMsg(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isReadMsg)));
                chatMessage.setIsGroup(cursor.getString(cursor.getColumnIndex(DatabaseHelper.isGroup)));
                chatMessage.setActual_physical_path(cursor.getString(cursor.getColumnIndex(DatabaseHelper.actualPathOfDoc)));
                chatMessage.setMessageReceiveDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.currentDate)));
                chatMessage.setServer_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.server_id)));
                chatMessage.setBase64_image(cursor.getString(cursor.getColumnIndex(DatabaseHelper.base64_image)));
                chatMessage.setUserInContacts(cursor.getString(cursor.getColumnIndex(DatabaseHelper.userInContact)));

                chatMessages.add(chatMessage);

            } while (cursor.moveToNext());
        }

        cursor.close();

        sqLiteDatabase.close();

        return chatMessages;
    }


    /**
     * Moves one row to SENT by integer ID; only the int goes into the where clause, and an ID with
     * no row changes nothing.
     */
    public void updateOfflineMessage(int chat_id_auto_increment) {

        // get db from our DatabaseHelper class
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(messageStatus, String.valueOf(Status.SENT));

        db.update(TABLE_NAME, contentValues, "ID=" + chat_id_auto_increment, null);
    }

    /**
     * Sets the status of one message, by its integer ID.
     */
    public void updateMessageStatusById(long id, Status messageStatus) {
        // Any Status value can be written, including moving a message back to an earlier one;
        // nothing here checks the order of statuses.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.messageStatus, String.valueOf(messageStatus));
        db.update(TABLE_NAME, contentValues, "ID = ?", new String[]{String.valueOf(id)});
    }

    /**
     * SQLite's changes() reports how many rows the most recent INSERT, UPDATE or DELETE on that
     * connection modified. getReadableDatabase normally returns the same connection as
     * getWritableDatabase, so the count reflects this helper's last write.
     */
    public long getChangesCount() {
        return getReadableDatabase().compileStatement("SELECT changes()").simpleQueryForLong();
    }

    /**
     * Sets the status on every row whose server_id matches through LIKE. Rows whose server_id was
     * never filled in by updateSqliteDataWithServerId cannot match, and the method returns true
     * either way.
     */
    public boolean updateMessageStatusByServerId(String serverId, Status messageStatus) {

        String status = String.valueOf(messageStatus);

        // get db from our DatabaseHelper class
        SQLiteDatabase db = this.getWritableDatabase();
        getChangesCount();

        String strFilter = DatabaseHelper.server_id + " LIKE ? ";

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.messageStatus, status);

        db.update(TABLE_NAME, contentValues, strFilter, new String[]{String.valueOf(serverId)});


        return true;
    }

    /**
     * Fixed-status form of updateMessageStatusByServerId that always writes READ; it changes
     * messageStatus and leaves the isReadMsg flag alone.
     */
    public boolean updaetMessageStatusToREAD(String serverId) {

        String status = String.valueOf(Status.READ);

        // get db from our DatabaseHelper class
        SQLiteDatabase db = this.getWritableDatabase();

        String strFilter = DatabaseHelper.server_id + " LIKE ? ";

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.messageStatus, status);

        db.update(TABLE_NAME, contentValues, strFilter, new String[]{String.valueOf(serverId)});
        return true;
    }

    /**
     * Marks one message, by its integer ID, as read.
     */
    public void updateIsReadMsgById(int id) {
        // Only the isReadMsg flag changes, and that flag is what getUnreadMsgCount counts;
        // messageStatus, which updaetMessageStatusToREAD sets to READ, is not touched.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(isReadMsg, "true");
        db.update(TABLE_NAME, contentValues, "ID = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Matches the channel's text _id exactly, not with the LIKE that insertChannelList upserts
     * with.
     */
    public void deleteChannelId(String channelId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tableChannelList", "_id = ?", new String[]{String.valueOf(channelId)});

    }

    /**
     * Removes only the group row; messages stored for that group stay in the chat table.
     */
    public void deleteGroupId(String groupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GROUP_LIST, "_id = ?", new String[]{String.valueOf(groupId)});

    }



}
