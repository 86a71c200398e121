package com.evvevex.bolobolo.appHelper;

import android.app.Application;
import android.util.Log;

import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.ConnectivityReceiver;
import com.evvevex.bolobolo.utils.Constants;

import java.net.URISyntaxException;
import java.util.ArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application: holds the one socket of the process, the key sent to the server and the
 * lists the screens share.
 */
public class App extends Application {

    /**
     * Sent as the bolokey header and image parameter; the system property bolobolo.key sets it.
     */
    public static String bolokey = System.getProperty("bolobolo.key", "bolobolo");
    public static Socket mSocket;
    public static ArrayList<GroupPOJO> groupMemberList_arraylist = new ArrayList<>();
    public static ArrayList<ChannelPojo> channelMemberList_arraylist = new ArrayList<>();
    public static ArrayList<ContactPojo> contactPojos_arrylist = new ArrayList<>();
    private static App mInstance;

    /**
     * "true" while a one-to-one or a group chat is on screen; the services notify only on "false".
     */
    public String chatWindowOpenIsChat = "false", chatWindowOpenIsGroup = "false";
    public ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    public ArrayList<ContactPojo> arrayList_Connected_user = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    /**
     * One socket for the process, made on the first call; the server knows its user by the
     * stored mobile number in the query.
     */
    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(RetrofitClient.BASE_URL_BOLOBOLO + "?mobile="
                        + Constants.retrieveSharedPreference(this, "mobile_number"));
            } catch (URISyntaxException e) {
                Log.e("socket", "" + e.getMessage());
            }
        }
        return mSocket;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
