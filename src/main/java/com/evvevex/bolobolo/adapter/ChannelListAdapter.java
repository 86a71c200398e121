/*
 * Shows the channel list: each row gets the channel name, the stored last-message time reformatted
 * to hour and minute, a preview of a message read from DatabaseHelper, and an icon loaded with
 * Picasso. When the device reports no connection, the icon is requested from Picasso's cache only,
 * so no network request is tried. Tapping a row opens MainActivity with the channel's name, icon,
 * id, member list and owner id as intent extras. The filter narrows mFilteredList to channels
 * whose name contains the query, and binding, counting and clicks all use mFilteredList.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.RecyclerViewHolder> implements Filterable {
    ViewGroup mainGroup;
    DatabaseHelper databaseHelper;
    private Context context;
    private ArrayList<ChannelPojo> arrayList;
    private ArrayList<ChannelPojo> mFilteredList;

    public ChannelListAdapter(Context context, ArrayList<ChannelPojo> channels) {

        this.context = context;
        this.arrayList = channels;
        // mFilteredList stays the same object as arrayList until the filter publishes a narrowed
        // list.
        this.mFilteredList = channels;

        databaseHelper = new DatabaseHelper(context);
    }




    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }



    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final ChannelPojo model = mFilteredList.get(position);

        holder.group_member_name.setText(model.getChannelname());

        // Expected in "yyyy-MM-dd HH:mm:ss" form; a stored time of 14:05:30 is shown as "02:05 PM"
        // in an English locale, since "hh:mm a" uses a 12-hour clock with a marker.
        String messageDateTime = model.getChannelMessageTime();

        if (position == mFilteredList.size() - 1) {

            Log.d("****Date", "" + model.getChannelMessageTime());
        }

        if (messageDateTime!=null) {
            // A new SimpleDateFormat is built per bind; instances of that class are not
            // thread-safe, so none is shared.
            SimpleDateFormat groupMessageTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = groupMessageTime.parse(messageDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            groupMessageTime = new SimpleDateFormat("hh:mm a");
            // If parsing fails, date stays null and the row shows an empty time rather than
            // failing in format.
            messageDateTime = date == null ? "" : groupMessageTime.format(date);
            holder.recentTime.setText(messageDateTime);
        } else {
            holder.recentTime.setText("");
        }
        Log.d("**json_gorup", "" + messageDateTime);

        // Only the first message returned for this channel id is used for the preview.
        ArrayList<ChatMessage> recentMsg = databaseHelper.getGroupMsgPerticular(model.get_id(), "2");


        if (recentMsg.size() > 0) {
            // Sent and received text show the message itself; image, contact, location, document
            // and audio messages show a fixed label naming the type.
            if (recentMsg.get(0).getUserType().equals(UserType.OTHER) ||
                    recentMsg.get(0).getUserType().equals(UserType.SELF)) {
                holder.group_member_status.setText(recentMsg.get(0).getMessageText());
            } else if (recentMsg.get(0).getUserType().equals(UserType.SEND_IMAGE) ||
                    recentMsg.get(0).getUserType().equals(UserType.RECEIVE_IMAGES)) {
                holder.group_member_status.setText("Image");
            } else if (recentMsg.get(0).getUserType().equals(UserType.CONTACT) ||
                    recentMsg.get(0).getUserType().equals(UserType.RECEIVE_Contact)) {
                holder.group_member_status.setText("Contact");
            } else if (recentMsg.get(0).getUserType().equals(UserType.LOCATION) ||
                    recentMsg.get(0).getUserType().equals(UserType.RECEIVE_location)) {
                holder.group_member_status.setText("Location");
            } else if (recentMsg.get(0).getUserType().equals(UserType.DOCUMENT) ||
                    recentMsg.get(0).getUserType().equals(UserType.RECEIVE_doc)) {
                holder.group_member_status.setText("Document");
            } else if (recentMsg.get(0).getUserType().equals(UserType.AUIDO) ||
                    recentMsg.get(0).getUserType().equals(UserType.RECEIVE_audio)) {
                holder.group_member_status.setText("Audio");
            }
        } else {
            holder.group_member_status.setText("");
        }
        String chatGroupIcon = model.getChannelIcon();
        if (!TextUtils.isEmpty(chatGroupIcon)) {
            // Online, Picasso checks its memory and disk caches before the network; offline,
            // NetworkPolicy.OFFLINE restricts it to the cache and falls back to the gray group
            // icon on a miss.
            if (InternetConnectionCheck.isInternetAvailable(context)) {
                Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f=" + chatGroupIcon + "&bolokey=" + App.bolokey)
                        .placeholder(R.drawable.ic_group_icon_gray)
                        .error(R.drawable.ic_group_icon_gray)
                        .into(holder.groupMember_icon);

            } else {
                // offline: load from cache only
                Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=images&f=" + chatGroupIcon + "&bolokey=" + App.bolokey)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.ic_group_icon_gray)
                        .error(R.drawable.ic_group_icon_gray)
                        .into(holder.groupMember_icon);
            }

        } else {
            // Cancelling any pending load for this view keeps an earlier request from a reused
            // holder replacing the gray default icon.
            Picasso.get().cancelRequest(holder.groupMember_icon);
            holder.groupMember_icon.setImageResource(R.drawable.ic_group_icon_gray);
        }

        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, MainActivity.class);
                // Required by Android when startActivity is called from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userName", model.getChannelname());
                intent.putExtra("profilePageStatus", "channelCreated");
                // Both profile_photo and profile_photo_name carry the same channel icon name.
                intent.putExtra("profile_photo", model.getChannelIcon());
                intent.putExtra("selected_user_id", model.get_id());
                intent.putExtra("profile_photo_name", model.getChannelIcon());
                intent.putExtra("channelMemberList", model.getUsers());
                intent.putExtra("channelAdmin", model.getOwnerid());
                intent.putExtra("isUserBlock","00");
                Log.d("**get_channel_admin",""+model.getUsers());
                Log.e("ChannelAdmin",""+model.getOwnerid());
                context.startActivity(intent);


            }
        });

    }


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // An empty query restores arrayList itself; otherwise a channel passes when its
                // name contains the query ignoring case, e.g. "news" matches "Daily News".
                String charString = charSequence.toString();
                ArrayList<ChannelPojo> filteredList;
                if (charString.isEmpty()) {
                    filteredList = arrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (ChannelPojo channel : arrayList) {

                        if (channel.getChannelname().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(channel);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering finishes on a worker thread, then
                // redraws every row from the new list.
                mFilteredList = (ArrayList<ChannelPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };


    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, since RecyclerView attaches rows itself;
        // mainGroup keeps only the latest row.
        mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_list_item, viewGroup, false);
        return new RecyclerViewHolder(mainGroup);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView group_member_name, group_member_status, recentTime;
        LinearLayout linear_layout, groupAdminName;
        CircleImageView groupMember_icon;

        public RecyclerViewHolder(View view) {
            super(view);

            group_member_name = view.findViewById(R.id.group_member_name);
            group_member_status = view.findViewById(R.id.group_member_status);
            linear_layout = view.findViewById(R.id.group_linear_layout);
            groupMember_icon = view.findViewById(R.id.groupMember_icon);
            groupAdminName = view.findViewById(R.id.groupAdminName);
            recentTime = view.findViewById(R.id.recentTime);

        }
    }
}
