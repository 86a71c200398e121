/*
 * Shows chat messages as rows of one layout, using each message's UserType as its view type.
 * onCreateViewHolder aligns and colours a row by sent or received, and onBindViewHolder fills in
 * the text, time, status tick, sender, forward or reply mark, and the image or a placeholder
 * label. A tap goes to open, which chooses by type between the full-screen viewer, an in-place
 * MediaPlayer and an external viewer. Sent media come from local paths. Received media come from
 * the server through mediaUrl. Received images are saved by PhotoLoader under
 * BOLOBOLO_APP/Media/Received/<serverid>, the path open later shows full screen.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fullScreenPhoto.FullScreenImageViewActivity;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.PhotoLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The chat screen's messages. It may be built on the socket thread with the application
 * context, so the constructor only keeps its arguments.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static Bitmap caputerImage;
    public static Uri setUri;
    /**
     * The constructor stores the caller's list itself, so the rows follow whatever the owner puts
     * in it once it notifies the adapter.
     */
    private ArrayList<ChatMessage> chatMessages;
    private Context context;

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    /**
     * One view type per UserType; OTHER to AUIDO are the rows I sent.
     */
    @Override
    public int getItemViewType(int position) {
        // Because the view type is the enum ordinal, reordering UserType changes which rows isSent
        // treats as sent.
        return chatMessages.get(position).getUserType().ordinal();
    }

    /**
     * Depends on the order of the enum: every constant declared up to and including AUIDO counts
     * as sent. For example, if AUIDO had ordinal 5, view types 0 to 5 would be right-aligned green
     * rows and 6 upward left-aligned white ones.
     */
    static boolean isSent(int viewType) {
        return viewType <= UserType.AUIDO.ordinal();
    }

    /**
     * Builds a media address from the base that RetrofitClient.at returns, the kind, the server id
     * and the key. For example, type "audio" with serverid "42" gives base +
     * "api/img/view?type=audio&f=42&bolokey=" + the key.
     */
    static String mediaUrl(String type, String serverid) {
        return RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=" + type + "&f=" + serverid + "&bolokey=" + App.bolokey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        // Alignment and bubble colour are set once per holder, because RecyclerView only binds a
        // holder to rows of the view type it was created for.
        view.setGravity(isSent(viewType) ? Gravity.END : Gravity.START);
        // Child 0 of the inflated LinearLayout is treated as the bubble, so the layout must keep
        // the bubble as its first child.
        view.getChildAt(0).setBackgroundResource(isSent(viewType) ? R.color.light_green : R.color.white);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever makes ChatViewHolder, so this cast holds.
        ChatViewHolder holder = (ChatViewHolder) viewHolder;
        final ChatMessage chatMessage = chatMessages.get(position);
        UserType userType = chatMessage.getUserType();
        boolean sent = isSent(userType.ordinal());
        holder.chat_text.setText(chatMessage.getMessageText());
        holder.chat_time.setText(chatMessage.getCurrentTime());
        // Received rows get no tick. For sent rows, OFFLINE shows a clock, SENT shows one tick,
        // and any other status shows two ticks.
        if (!sent) {
            holder.chat_tick.setText("");
        } else if (chatMessage.getMessageStatus().equals(Status.OFFLINE)) {
            holder.chat_tick.setText("⏲");
        } else if (chatMessage.getMessageStatus().equals(Status.SENT)) {
            holder.chat_tick.setText("✓");
        } else {
            holder.chat_tick.setText("✓✓");
        }
        // The tick turns the primary colour only for READ and is gray otherwise. Received rows get
        // a colour as well, but their tick text is empty.
        holder.chat_tick.setTextColor(ContextCompat.getColor(context, chatMessage.getMessageStatus() == Status.READ ? R.color.colorPrimary : R.color.gray));
        // Group and channel rows name their sender
        holder.chat_sender.setVisibility(!sent && !"0".equals(chatMessage.getIsGroup()) ? View.VISIBLE : View.GONE);
        // The name is set even when the label is hidden, so it is ready whatever the visibility.
        holder.chat_sender.setText(chatMessage.getFromUserName());
        // Forward takes priority over reply. A reply (by type or by mode) quotes the referenced
        // message: mode "reply" with reference "hi" gives “hi”. Any other row gets null, which
        // hides the label.
        String mark = "forward".equals(chatMessage.getMessagemode()) ? "Forwarded"
                : userType == UserType.REPLY || "reply".equals(chatMessage.getMessagemode()) ? "\u201C" + chatMessage.getReferencemessage() + "\u201D" : null;
        holder.chat_mark.setVisibility(mark == null ? View.GONE : View.VISIBLE);
        holder.chat_mark.setText(mark);

        // The image view is visible only for the two image types.
        holder.chat_image.setVisibility(userType == UserType.SEND_IMAGE || userType == UserType.RECEIVE_IMAGES ? View.VISIBLE : View.GONE);
        if (userType == UserType.SEND_IMAGE) {
            // The file comes from localImage, so a sent image is read from the device and never
            // from the server.
            Picasso.get().load(new File(localImage(chatMessage))).into(holder.chat_image);
        } else if (userType == UserType.RECEIVE_IMAGES) {
            // Picasso keeps its targets weakly: the view holds the loader, which saves a copy.
            PhotoLoader photoLoader = new PhotoLoader(context, "BOLOBOLO_APP/Media/Received/" + chatMessage.getServerid(), holder.chat_image);
            holder.chat_image.setTag(photoLoader);
            // The received image is fetched with type "images" and goes into the loader kept in
            // the view's tag.
            Picasso.get().load(mediaUrl("images", chatMessage.getServerid())).into(photoLoader);
        } else if (TextUtils.isEmpty(chatMessage.getMessageText())) {
            if (userType.equals(UserType.CONTACT) || userType.equals(UserType.RECEIVE_Contact)) {
                holder.chat_text.setText("Contact");
            } else if (userType.equals(UserType.LOCATION) || userType.equals(UserType.RECEIVE_location)) {
                holder.chat_text.setText("Location");
            } else if (userType.equals(UserType.DOCUMENT) || userType.equals(UserType.RECEIVE_doc)) {
                holder.chat_text.setText("Document");
            } else if (userType.equals(UserType.AUIDO) || userType.equals(UserType.RECEIVE_audio)) {
                holder.chat_text.setText("Audio");
            }
        }

        // Both listeners are set again on every bind so they capture this position's message and
        // not one from an earlier bind of the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(chatMessage);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the chat screen's own adapter has the message actions
                if (context instanceof MainActivity) {
                    ((MainActivity) context).messageActions(chatMessage);
                }
                // Returning true consumes the long-press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * A sent image's file: the camera path, or the gallery path when the camera column says
     * "getGalleryImage".
     */
    static String localImage(ChatMessage chatMessage) {
        // The camera column doubles as a flag. If it holds "getGalleryImage" the gallery column is
        // used; a value such as "/sdcard/a.jpg" is itself the file.
        return "getGalleryImage".equals(chatMessage.getCamputeImage()) ? chatMessage.getGallaryImage() : chatMessage.getCamputeImage();
    }

    /**
     * A tap shows an image full screen, plays audio, opens a document or a location.
     */
    void open(ChatMessage chatMessage) {
        Intent intent;
        // Only image, audio, document and location rows react to a tap. Every other type reaches
        // default and does nothing.
        switch (chatMessage.getUserType()) {
            case SEND_IMAGE:
            case RECEIVE_IMAGES:
                intent = new Intent(context, FullScreenImageViewActivity.class);
                // A sent image passes its local file. A received one passes external storage +
                // "/BOLOBOLO_APP/Media/Received/" + server id, the same relative path given to
                // PhotoLoader when the row was bound.
                intent.putExtra("sendPhotoUrl", chatMessage.getUserType() == UserType.SEND_IMAGE ? localImage(chatMessage)
                        : Environment.getExternalStorageDirectory().getPath() + "/BOLOBOLO_APP/Media/Received/" + chatMessage.getServerid());
                break;
            case AUIDO:
            case RECEIVE_audio:
                // "no" in the physical path means there is no local copy, so the audio streams
                // from the server. prepareAsync keeps the UI thread free, and playback starts in
                // onPrepared.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource("no".equals(chatMessage.getActual_physical_path()) ? mediaUrl("audio", chatMessage.getServerid()) : chatMessage.getActual_physical_path());
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Audio plays in place, so it leaves here before any intent is started.
                return;
            case DOCUMENT:
                // A sent document is offered through the FileProvider authority as a PDF. The read
                // grant lets the chosen viewer open the app's file.
                intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context, "com.evvevex.bolobolo.provider",
                        new File(chatMessage.getCamputeImage())), "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                break;
            case RECEIVE_doc:
                // A received document is handed to a viewer as a server address, without being
                // saved first.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUrl("doc", chatMessage.getServerid())));
                break;
            case LOCATION:
            case RECEIVE_location:
                // The message text becomes a map query: text "12.9,77.6" gives
                // "geo:0,0?q=12.9,77.6".
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + chatMessage.getMessageText()));
                break;
            default:
                return;
        }
        // NEW_TASK is needed because the context may be the application context, which cannot
        // start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    /**
     * Looks up the row's views once, so each bind only sets their contents.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView chat_sender, chat_mark, chat_text, chat_time, chat_tick;
        ImageView chat_image;

        public ChatViewHolder(View view) {
            super(view);
            chat_sender = view.findViewById(R.id.chat_sender);
            chat_mark = view.findViewById(R.id.chat_mark);
            chat_image = view.findViewById(R.id.chat_image);
            chat_text = view.findViewById(R.id.chat_text);
            chat_time = view.findViewById(R.id.chat_time);
            chat_tick = view.findViewById(R.id.chat_tick);
        }
    }
}
