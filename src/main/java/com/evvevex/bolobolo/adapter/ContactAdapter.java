/*
 * Lists conversations, and each row shows the name, a summary of the last one-to-one message, the
 * 12-hour time, an unread badge and the profile picture. contactList holds every conversation and
 * mFilteredList the rows shown. getFilter swaps mFilteredList for the name matches, and a delete
 * removes the entry from both lists. A tap opens MainActivity with the contact's details as
 * extras. A long-press asks for confirmation, then deletes the conversation row and all its
 * messages from the database before removing the row.
 */
package com.evvevex.bolobolo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The conversation list of the chats tab; mode is always "UserProfileDetails". The services build
 * it on their own threads with the application context, so the constructor only stores its
 * arguments, a tap starts a new task, and a long-press asks before deleting.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.RecyclerViewHolder> implements Filterable {

    private Context context;
    private ArrayList<ContactPojo> contactList;
    private ArrayList<ContactPojo> mFilteredList;
    private String mode;

    public ContactAdapter(Context context, ArrayList<ContactPojo> contactList, String mode) {
        this.context = context;
        this.contactList = contactList;
        // Both fields start as the same list object until a filter with a non-empty query replaces
        // mFilteredList.
        this.mFilteredList = contactList;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // Counts only the rows the current filter shows.
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final ContactPojo model = mFilteredList.get(position);
        final DatabaseHelper databaseHelper = new DatabaseHelper(context);
        holder.text1.setText(model.getName());

        // The last one-to-one message with this number, as the group rows show theirs.
        String lastMessage = "";
        // Element 0 is used as the latest message, so this relies on the helper returning newest
        // first.
        ArrayList<ChatMessage> chatMessages = databaseHelper.getPerticularUserChatData(model.getMobileNo(), "0");
        // With no messages the summary stays empty.
        if (chatMessages.size() > 0) {
            if (chatMessages.get(0).getUserType().equals(UserType.SEND_IMAGE) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_IMAGES)) {
                lastMessage = "Image";
            } else if (chatMessages.get(0).getUserType().equals(UserType.CONTACT) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_Contact)) {
                lastMessage = "Contact";
            } else if (chatMessages.get(0).getUserType().equals(UserType.LOCATION) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_location)) {
                lastMessage = "Location";
            } else if (chatMessages.get(0).getUserType().equals(UserType.DOCUMENT) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_doc)) {
                lastMessage = "Document";
            } else if (chatMessages.get(0).getUserType().equals(UserType.AUIDO) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_audio)) {
                lastMessage = "Audio";
            } else {
                // A text message is shown as it is.
                lastMessage = chatMessages.get(0).getMessageText();
            }
        }
        holder.text2.setText(lastMessage);

        // The conversation time is stored as "yyyy-MM-dd HH:mm:ss" and shown in 12 hours format.
        String time = "";
        try {
            // The stored value is reformatted. For example, a time part of 14:05:30 shows as
            // "02:05 PM", with the marker following the default locale. A null or badly formatted
            // value throws and is caught, which leaves the time empty.
            time = new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(model.getMessageDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.recentTime.setText(time);

        int unread = databaseHelper.getUnreadMsgCount(model.getMobileNo(), "0");
        // Concatenating with "" passes a string. setText(int) would treat the count as a resource
        // id.
        holder.unreadCountMsg.setText("" + unread);
        // The badge is hidden when the count is zero.
        holder.unreadCountMsg.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        // The default picture shows while loading and when the load fails.
        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + model.getProfile_image()
                        + "&bolokey=" + App.bolokey)
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into(holder.profile_user);

        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK lets the start work when the context is the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userName", model.getName());
                // The adapter's mode goes to the chat screen as profilePageStatus.
                intent.putExtra("profilePageStatus", mode);
                intent.putExtra("profile_photo_name", model.getProfile_image());
                intent.putExtra("selected_user_id", model.getMobileNo());
                intent.putExtra("toUserServerId", model.getToUserServerId());
                intent.putExtra("isUserBlock", model.getUserBlocked());
                context.startActivity(intent);
            }
        });

        holder.linear_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("Delete chat with " + model.getName() + "?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the conversation row by its auto id, then every message
                                // stored under the contact's number.
                                databaseHelper.deleteConverstaiontById(model.getAuto_increment_id());
                                databaseHelper.deleteAllChatByMobile(model.getMobileNo());
                                contactList.remove(model);
                                // When both fields are still the same list, the first remove
                                // already took the entry and this remove finds nothing.
                                mFilteredList.remove(model);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
                // Returning true consumes the long-press, so the tap that opens the chat does not
                // follow it.
                return true;
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the filter's worker thread. It matches names case-insensitively by
                // substring, so "an" matches "Anita" and "Ryan".
                String charString = charSequence.toString();
                ArrayList<ContactPojo> filteredList = new ArrayList<>();
                for (ContactPojo contactPojo : contactList) {
                    if (contactPojo.getName().toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.add(contactPojo);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // An empty query restores the full list object itself, so later deletes again act
                // on one shared list.
                filterResults.values = charString.isEmpty() ? contactList : filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and swaps the shown list before the redraw.
                mFilteredList = (ArrayList<ContactPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false));
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView text1, text2, recentTime, unreadCountMsg;
        LinearLayout linear_layout;
        CircleImageView profile_user;

        public RecyclerViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            recentTime = view.findViewById(R.id.recentTime);
            unreadCountMsg = view.findViewById(R.id.unreadCountMsg);
            linear_layout = view.findViewById(R.id.linear_layout);
            profile_user = view.findViewById(R.id.profile_user);
        }
    }
}
