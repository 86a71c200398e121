/*
 * Records a voice message in a dialog and sends it to the open chat. The first mic tap builds a
 * file path, configures a MediaRecorder and starts it, along with a handler loop that refreshes
 * the elapsed-time label every 100 ms. The next tap stops it and shows send and cancel. Send
 * stores the message locally, keeping its row id in rowId, then uploads the file; the upload
 * reply's JSON supplies the server name and type that socket_publish emits, and the socket ack
 * writes the server id back to that row. Recipient and conversation data come from static fields
 * on MainActivity.
 */
package com.evvevex.bolobolo.activity.converstaionMenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.client.Ack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class AudioRecordFragment extends DialogFragment {

    /**
     * Non-null only between MediaRecorderReady and stopRecording, which releases and nulls it;
     * tick and stopRecording check for null before using it.
     */
    public MediaRecorder mediaRecorder ;
    /**
     * Static, so the value outlives this fragment instance; each new recording replaces it, and
     * the send button, sendMessage and upload_content all read it.
     */
    public static String AudioSavePathInDevice = null;
    /**
     * Request code for the combined storage and audio request made by requestPermission;
     * onRequestPermissionsResult reacts only to this code.
     */
    public static final int RequestPermissionCode = 12;
    TextView txtcount;
    CircleImageView record;
    Random random;
    /**
     * Pool of characters CreateRandomAudioFileName draws from.
     */
    String RandomAudioFileName = "chatApp";
    /**
     * elapsedRealtime value taken when recording starts; tick subtracts it to get the elapsed
     * time, and stopRecording resets it to 0.
     */
    private long mStartTime = 0;
    /**
     * Ring buffer of 100 peak-amplitude samples filled by tick; amplitudeIndex wraps from 99 back
     * to 0.
     */
    private int[] amplitudes = new int[100];
    private int amplitudeIndex = 0;
    TextView audioRecordingText;
    /**
     * Context captured in onAttach, used for permission checks, preference lookups and the
     * connectivity check.
     */
    Context activity;
    /**
     * Request code used when the stop branch asks again for audio permission; results for this
     * code reach onRequestPermissionsResult but match no case there.
     */
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    /**
     * True from a mic tap that starts recording until stopRecording; it decides whether the mic
     * tap starts or stops, and whether cancel, send and onDismiss must stop first.
     */
    private boolean isRecordring;
    Button send,cancel;
    DatabaseHelper databaseHelper;
    /**
     * The row sendMessage stored; the ack of its publish writes the server id there.
     */
    long rowId;

    public static AudioRecordFragment newInstance() {
        return new AudioRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_record_fragment, container, false);
        databaseHelper =new DatabaseHelper(getActivity());
        // Back may close the dialog but a touch outside may not; onDismiss stops any recording
        // left running.
        getDialog().setTitle("Voice Message");
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        record =view.findViewById(R.id.audio_mic_imageview);
        send =view.findViewById(R.id.audio_send);
        cancel =view.findViewById(R.id.audio_cancel);
        txtcount =view.findViewById(R.id.txtcount);

        audioRecordingText =view.findViewById(R.id.audio_recording_text);
        random = new Random();
        // Send stays disabled until a recording has been stopped, so no message can be sent before
        // a file has been written.
        send.setEnabled(false);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both storage and audio permission are required; without them the tap only
                // requests them, and recording starts on a later tap.
                if(checkPermission())
                {

                    // A tap while recording stops the recorder and shows send and cancel.
                    if(isRecordring)
                    {
                        // Audio permission is checked again and requested under code 1, but
                        // stopRecording runs either way.
                        int audio_per = ContextCompat.checkSelfPermission(activity, RECORD_AUDIO);

                        if (audio_per != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{RECORD_AUDIO}, MY_PERMISSIONS_RECORD_AUDIO);

                        }
                        stopRecording();
                        send.setEnabled(true);
                         cancel.setVisibility(View.VISIBLE);
                         send.setVisibility(View.VISIBLE);
                        record.setBorderColor(getResources().getColor(R.color.white));
                        Toast.makeText(getActivity(), "Recording Stop", Toast.LENGTH_SHORT).show();

                    }else {
                        send.setVisibility(View.GONE);
                        isRecordring = true;
                        // Recordings go to a fixed folder on external storage, created with mkdirs
                        // the first time it is missing.
                        File file =new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"BOLOBOLO_APP/Media/Sent");
                        if (!file.exists()){
                            file.mkdirs();
                        }
                        // The name is the current millisecond count followed by
                        // AudioRecording.mp3, so two recordings started in different milliseconds
                        // get different files.
                        AudioSavePathInDevice = file.getAbsolutePath()+"/" + System.currentTimeMillis()+"AudioRecording.mp3";
                       Log.d("**logg",""+AudioSavePathInDevice);

                        Toast.makeText(getActivity(), "Media file is ready", Toast.LENGTH_LONG).show();
                        // Must run after the path is set, because MediaRecorderReady hands
                        // AudioSavePathInDevice to setOutputFile.
                        MediaRecorderReady();
                        record.setBorderColor(getResources().getColor(R.color.colorRED));
                        // prepare must come before start; if either throws, the exception is only
                        // printed, and the STOP label and tick loop below are set up only when
                        // both succeed.
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            audioRecordingText.setText("STOP");
                            cancel.setVisibility(View.GONE);
                            send.setVisibility(View.GONE);
                            // The start time feeds tick's elapsed-time calculation; the first tick
                            // is posted 100 ms later.
                            mStartTime = SystemClock.elapsedRealtime();
                            mHandler.postDelayed(mTickExecutor, 100);
                            Toast.makeText(getActivity(), "Recording Start", Toast.LENGTH_SHORT).show();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                }

                else {

                    requestPermission();

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping releases the recorder and the tick loop before the dialog closes.
                if (isRecordring)
                stopRecording();
                dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) throws IllegalArgumentException, SecurityException, IllegalStateException {
                // sendMessage runs before upload_content so rowId already holds the new row when
                // the upload callbacks and the socket ack update it; the non-empty text "Audio"
                // means sendMessage always stores the row.
                sendMessage("Audio", UserType.AUIDO, AudioSavePathInDevice,"");
                upload_content(AudioSavePathInDevice);
                if (isRecordring)
                    stopRecording();
                dismiss();
            }
        });


        return view;
    }

    /**
     * Back closes the dialog too: a recording still running ends here, releasing the recorder
     * and the tick loop.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isRecordring)
            stopRecording();
    }
    /**
     * An empty first argument returns without storing anything. Otherwise the message is marked
     * SENT when online and OFFLINE when not. It is stored with MainActivity.isThisGroup and added
     * to the group list for "1" (group) or "2" (channel), or to the one-to-one list for "0",
     * inserted into the database, and the list adapter is refreshed if one exists.
     */
    public void sendMessage(String messageText, UserType userType, String computeImagePath, String galleryImagePath) {

        if (messageText.length() == 0) {
            return;

        } else {
            ChatMessage chatMessage = new ChatMessage();
            // The sender id is refreshed from preferences into MainActivity before it is copied
            // into the message.
            MainActivity.fromUserId = Constants.retrieveSharedPreference(getActivity(), "mobile_number");
            chatMessage.setToUserServerId(MainActivity.toUserServerId);
            chatMessage.setFromUserName(Constants.retrieveSharedPreference(getActivity(), "userNameValue"));
            chatMessage.setFromUserId(MainActivity.fromUserId);
            chatMessage.setToUserId(MainActivity.selected_user_id);
            chatMessage.setMessageStatus(Status.SENT);
            chatMessage.setToUserName(MainActivity.name);
            chatMessage.setMessageText(messageText);
            chatMessage.setUserType(userType);
            chatMessage.setMessageTime(new Date().getTime());
            chatMessage.setCurrentTime(getCurrentTime());
            chatMessage.setCamputeImage(computeImagePath);
            chatMessage.setGallaryImage(galleryImagePath);
            chatMessage.setSockettype("audio");
            chatMessage.setToUserName(MainActivity.name);
            chatMessage.setToUserProfile(MainActivity.profile_photo_name);
            chatMessage.setCurrentTime(getCurrentTime());
            chatMessage.setIsReadMsg("true");
            chatMessage.setMessageReceiveDate(getCurrentDate());
            chatMessage.setActual_physical_path(AudioSavePathInDevice);


            // This overwrites the SENT status set above, so the stored status reflects
            // connectivity at send time.
            if (InternetConnectionCheck.isInternetAvailable(activity)) {
                chatMessage.setMessageStatus(Status.SENT);

            }else {
                chatMessage.setMessageStatus(Status.OFFLINE);
            }

            // For groups and channels, the group's message time is also updated so the
            // conversation reflects the new message.
            if (!MainActivity.isThisGroup.equals("0")) {
                chatMessage.setIsGroup(MainActivity.isThisGroup);
                ServiceForOreo.seprated_chatMessages_groups.add(chatMessage);
                /*group msg reset the messagetime*/
                databaseHelper.updateGroupMsgTime(MainActivity.selected_user_id);
            }else {
                chatMessage.setIsGroup("0");
                ServiceForOreo.seprated_chatMessages.add(chatMessage);
            }


            // The returned row id is kept so later upload and ack callbacks can update this row.
            rowId = databaseHelper.insertData(chatMessage);

            // The shared adapter may not exist yet, so it is refreshed only when set.
            if (ServiceForOreo.chatListAdapter != null)
                ServiceForOreo.chatListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Formats the current time on a 12-hour clock with an AM/PM marker in the default locale;
     * 14:05 becomes "02:05 PM".
     */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(currentLocalTime);
    }

    /**
     * Formats today as a two-digit day, abbreviated month name and two-digit year, in the default
     * locale.
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
        return sdf.format(date);
    }


    /**
     * Releases the recorder and resets recording state; with no recorder it does nothing, so a
     * second call has no effect.
     */
    public void stopRecording() {
        if (mediaRecorder != null) {

            try {
                // stop can throw a RuntimeException, for example when no audio was captured; it is
                // ignored so the finally block still releases the recorder and removes the tick
                // callback.
                mediaRecorder.stop();
            }
            catch (RuntimeException e){

            }
            finally {
                mediaRecorder.release();
                mediaRecorder = null;
                isRecordring = false;
                audioRecordingText.setText("START");
                mStartTime = 0;
                mHandler.removeCallbacks(mTickExecutor);
            }
        }
    }

    /**
     * update the total time of recording
     */
    private void tick() {
        // Elapsed time is split for display; 75,400 ms gives minutes 1 and seconds 15, shown as
        // "1:15", and 65,300 ms shows "1:05" because single-digit seconds get a leading zero.
        long time = (mStartTime < 0) ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int seconds = (int) (time / 1000) % 60;
        int milliseconds = (int) (time / 100) % 10;

        txtcount.setText(minutes + ":" + (seconds < 10 ? "0" + seconds : seconds));

        if (mediaRecorder != null) {
              // getMaxAmplitude returns the peak since the previous call, so each slot holds the
              // peak of roughly one 100 ms tick.
              amplitudes[amplitudeIndex] = mediaRecorder.getMaxAmplitude();

            if (amplitudeIndex >= amplitudes.length - 1)
                amplitudeIndex = 0;
            else
                amplitudeIndex++;
        }
    }
    /**
     * execute the timer task
     */
    private Handler mHandler = new Handler();
    /**
     * Runs tick and reposts itself every 100 ms; the loop ends only when stopRecording removes the
     * callback.
     */
    private Runnable mTickExecutor = new Runnable() {
        @Override
        public void run() {
            tick();

            mHandler.postDelayed(mTickExecutor, 100);
        }
    };
    /**
     * basic setup for MediaRecorder
     */
    public void MediaRecorderReady() {
        // MediaRecorder requires this order: audio source, then output format, then encoder, then
        // output file; prepare and start are called later by the mic tap.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // On API 16 and later the bit rate is 48000, otherwise 64000; the sampling rate is 16 kHz
        // either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mediaRecorder.setAudioEncodingBitRate(48000);
        } else {
            mediaRecorder.setAudioEncodingBitRate(64000);
        }
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);

    }
    /**
     * Generating random name for the audio file
     */
    public String CreateRandomAudioFileName(int length) {
        // Each of the length characters is picked independently from RandomAudioFileName, so
        // length 3 could give "tpa" and length 0 gives an empty string.
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));

            i++;
        }
        return stringBuilder.toString();
    }
    private void requestPermission() {

        // The fragment's own requestPermissions is used, so the result is delivered to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Results follow the request order: index 0 is storage and index 1 is audio.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;

                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;


                    // Only a toast is shown; recording starts on the user's next mic tap.
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(getActivity(), "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }


    /**
     * True only when both storage and audio permission are granted.
     */
    public boolean checkPermission() {
        int storageResult = ContextCompat.checkSelfPermission(getActivity(),
                WRITE_EXTERNAL_STORAGE);
        int audioResult = ContextCompat.checkSelfPermission(getActivity(), RECORD_AUDIO);
        return storageResult == PackageManager.PERMISSION_GRANTED &&
                audioResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The file is sent as the multipart part "object" under its own file name, together with a
     * fixed text field and App.bolokey. A failed upload puts the stored row back to OFFLINE, so the
     * offline resend sends it.
     */
    public void upload_content(String AudioSavePathInDevice) {

        // A new APIService is created on each upload from the shared Retrofit client.
        APIService apiService = RetrofitClient.getClient().create(APIService.class);

        File file;
        file = new File(AudioSavePathInDevice);
        Log.d("**file_path", "" + AudioSavePathInDevice);
        Log.d("**file_path", "" + file);
        // The file is sent with the wildcard media type; its bytes are read when the request is
        // written.
        RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("object", file.getName(), reqFile);
        // A fixed text part sent alongside the file.
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "jordan");

        Call<ResponseBody> req = apiService.uploadAudio(App.bolokey, body, name);
        req.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A body that is null or not valid JSON ends up in these catch blocks and is
                // logged instead of crashing the callback; the row waits OFFLINE.
                try {
                    String resContent = Util.convertTypedBodyToString(response.body());
                    Log.i("***resContent", resContent);
                    // A successful reply carries the server name and type that sendResponse passes
                    // on to the socket.
                    sendResponse(getActivity(), resContent);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    databaseHelper.updateMessageStatusById(rowId, Status.OFFLINE);
                    Log.d("**errr",e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    databaseHelper.updateMessageStatusById(rowId, Status.OFFLINE);
                    Log.d("**errr",e.getMessage());
                } catch (Exception e) {
                    databaseHelper.updateMessageStatusById(rowId, Status.OFFLINE);
                    Log.d("**errr",e.getMessage());

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or transport failure marks the stored row OFFLINE for a later resend.
                databaseHelper.updateMessageStatusById(rowId, Status.OFFLINE);
                Log.d("**error", String.valueOf(t.getMessage()));
            }
        });


    }
    public void sendResponse(Context context, String resContent) throws JSONException {

        // A missing "name" or "type" key throws JSONException, which the onResponse catch turns
        // into an OFFLINE row.
        JSONObject res = new JSONObject(resContent);
        String serverId = res.getString("name");
        String socketType = res.getString("type");
        // The message text is empty for audio; the receiver identifies the file through the server
        // id and type.
        socket_publish(serverId, socketType, "");
    }

    public void socket_publish(String serverId, String itemType, String messageText) {
        Log.d("**serverId", "" + serverId);
        Log.d("**serverId", "" + itemType);
        // Sender name and id are refreshed from preferences into MainActivity before the payload
        // is built.
        MainActivity.fromUserName = Constants.retrieveSharedPreference(activity, "userNameValue");
        MainActivity.fromUserId = Constants.retrieveSharedPreference(activity, "mobile_number");
        final String fromUserIDTopublish = Constants.retrieveSharedPreference(activity, "mobile_number");
        final String fromUserProfileTopublish = Constants.retrieveSharedPreference(activity, "current_user_profile_photo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("touserserverid", MainActivity.toUserServerId);
            jsonObject.put("fromlabel", MainActivity.fromUserName);
            jsonObject.put("fromuser", fromUserIDTopublish);
            jsonObject.put("touser", MainActivity.selected_user_id);
            jsonObject.put("message", messageText);
            jsonObject.put("sockettype", itemType);
            jsonObject.put("serverid", serverId);
            jsonObject.put("toUserProfile", MainActivity.profile_photo_name);
            jsonObject.put("fromUserProfile", fromUserProfileTopublish);
            jsonObject.put("toUserName", MainActivity.name);
            jsonObject.put("CurrentTime",getCurrentTime());
            jsonObject.put("isGroup",MainActivity.isThisGroup);
            // When offline, nothing is emitted and the payload is only logged; the row keeps the
            // status sendMessage gave it.
            if (InternetConnectionCheck.isInternetAvailable(activity)) {


                // Groups use the "sendGroupMessage" event, channels "sendChannelMessage" and
                // one-to-one chats "sendMessage". Both acks handle their reply the same way.
                if (!MainActivity.isThisGroup.equals("0")) {
                    App.mSocket.emit(MainActivity.isThisGroup.equals("2") ? "sendChannelMessage" : "sendGroupMessage", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            // The first ack argument is cast to JSONObject; if it lacks "_id", the
                            // JSONException is printed and the row gets no server id.
                            JSONObject obj = (JSONObject) args[0];
                            Log.d("***ack", "" + obj);
                            try {
                                // The ack's "_id" is written to the row inserted by this
                                // fragment.
                                String serverMessageId = obj.getString("_id");
                                // rowId is read when the ack arrives, not when the emit was made.
                                String sqlite_auto_id = String.valueOf(rowId);
                                boolean isSprcificData = databaseHelper.updateSqliteDataWithServerId(serverMessageId, sqlite_auto_id);
                                Log.d("**what", "" + isSprcificData);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    // One-to-one chats emit "sendMessage"; the reply is handled the same way as
                    // the group ack.
                    App.mSocket.emit("sendMessage", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject obj = (JSONObject) args[0];
                            Log.d("***ack", "" + obj);
                            try {
                                String serverMessageId = obj.getString("_id");
                                String sqlite_auto_id = String.valueOf(rowId);
                                boolean isSprcificData = databaseHelper.updateSqliteDataWithServerId(serverMessageId, sqlite_auto_id);
                                Log.d("**what", "" + isSprcificData);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }


            // Logged whether or not anything was emitted.
            Log.d("**sendMessageTosender", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
