/*
 * Shows a list of groups as RecyclerView rows, each with the group name, the last message time in
 * 12-hour form, a summary of the latest locally stored message and an icon loaded with Picasso.
 * The adapter keeps two list references: the full list passed in and the list currently shown.
 * getItemCount and onBindViewHolder read only the shown list, while the Filter from getFilter
 * scans the full list and swaps the shown list when it publishes results. Tapping a row opens
 * MainActivity with the group's details as intent extras.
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
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.RecyclerViewHolder> implements Filterable {
    private Context context;
    private ArrayList<GroupPOJO> arrayList;
    /**
     * Starts as the very same object as arrayList, so while unfiltered the adapter shows the
     * caller's list as it is. A non-empty query replaces it with a new list, and an empty query
     * points it back at arrayList.
     */
    private ArrayList<GroupPOJO> mFilteredList;
    /**
     * One helper per adapter, queried again on every bind to get the row's latest message.
     */
    DatabaseHelper databaseHelper;
    public GroupListAdapter(Context context, ArrayList<GroupPOJO> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
        this.databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The position indexes the filtered list, so the same position can mean a different group
        // after filtering.
        GroupPOJO model = mFilteredList.get(position);
        holder.group_member_name.setText(model.getGroupname());
        //show group message time
        String strServerTime = model.getGroupMessageTime();
        if (position == mFilteredList.size() - 1) {
            Log.d("****Date", "" + model.getGroupMessageTime());
        }

        if (strServerTime != null) {
            // The server string is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
            // zone. If it does not match, dateServer stays null and the row shows an empty time
            // instead of failing.
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateServer = null;
            try {
                dateServer = serverFormat.parse(strServerTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

// show the time in 12 hours format
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            // For example, a server time of 14:05:00 becomes "02:05 PM"; the AM/PM marker follows
            // the default locale.
            strServerTime = dateServer == null ? "" : displayFormat.format(dateServer);
            holder.recentTime.setText(strServerTime);
        } else {
            holder.recentTime.setText("");
        }
        Log.d("**json_gorup", "" + strServerTime);


        // Looks up this group's stored messages by its id, passing "1" as given. Only the first
        // entry returned decides the status text.
        ArrayList<ChatMessage> chatMessages = databaseHelper.getGroupMsgPerticular(model.get_id(), "1");
        if (chatMessages.size() > 0) {
            // Plain text types, sent or received, show the message itself. Media, contact,
            // location, document and audio types show a fixed label instead.
            if (chatMessages.get(0).getUserType().equals(UserType.OTHER) || chatMessages.get(0).getUserType().equals(UserType.SELF)) {
                holder.group_member_status.setText(chatMessages.get(0).getMessageText());
            } else if (chatMessages.get(0).getUserType().equals(UserType.SEND_IMAGE) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_IMAGES)) {
                holder.group_member_status.setText("Image");
            } else if (chatMessages.get(0).getUserType().equals(UserType.CONTACT) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_Contact)) {
                holder.group_member_status.setText("Contact");
            } else if (chatMessages.get(0).getUserType().equals(UserType.LOCATION) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_location)) {
                holder.group_member_status.setText("Location");
            } else if (chatMessages.get(0).getUserType().equals(UserType.DOCUMENT) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_doc)) {
                holder.group_member_status.setText("Document");
            } else if (chatMessages.get(0).getUserType().equals(UserType.AUIDO) || chatMessages.get(0).getUserType().equals(UserType.RECEIVE_audio)) {
                holder.group_member_status.setText("Audio");
            }

        } else {
            holder.group_member_status.setText("");
        }

        // The icon URL joins the base from RetrofitClient.at with the icon file name and
        // App.bolokey as query parameters. Both branches use the same URL and the same gray
        // placeholder and error drawable.
        if (!TextUtils.isEmpty(model.getGroupIcon())) {
            // When offline, NetworkPolicy.OFFLINE makes Picasso serve only a cached copy and skip
            // the network. If nothing is cached, it falls back to the error drawable.
            if (InternetConnectionCheck.isInternetAvailable(context))
                Picasso.get().load(RetrofitClient.at("http://203.0.113.7:7000/") + "api/img/view?type=" + "images" + "&f=" + model.getGroupIcon() + "&bolokey=" + App.bolokey)
                        .placeholder(R.drawable.ic_group_icon_gray)
                        .error(R.drawable.ic_group_icon_gray)
                        .into(holder.groupMember_icon);
            else
                Picasso.get().load(RetrofitClient.at("http://203.0.113.7:7000/") + "api/img/view?type=" + "images" + "&f=" + model.getGroupIcon() + "&bolokey=" + App.bolokey)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.ic_group_icon_gray)
                        .error(R.drawable.ic_group_icon_gray)
                        .into(holder.groupMember_icon);
        } else {
            // Cancels any load still pending from an earlier binding of this recycled view, so it
            // cannot later overwrite the default icon set next.
            Picasso.get().cancelRequest(holder.groupMember_icon);
            holder.groupMember_icon.setImageResource(R.drawable.ic_group_icon_gray);
        }

        // The listener is rebuilt on each bind and captures this bind's model, so a recycled row
        // opens the group it is showing now.
        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // Starting an activity from a Context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userName", model.getGroupname());
                intent.putExtra("profilePageStatus", "groupDetails");
                intent.putExtra("profile_photo_name", model.getGroupIcon());
                intent.putExtra("selected_user_id", model.get_id());
                intent.putExtra("profile_photo_name", model.getGroupIcon());
                intent.putExtra("groupMemberList", model.getUsers());
                intent.putExtra("groupAdminList", model.getGroupAdmin());
                intent.putExtra("isUserBlock", "00");
                Log.d("**get_group_admin", "" + model.getIsAdmin());
                context.startActivity(intent);
                Log.e("Groupname", "" + model.getGroupIcon());


            }
        });


    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                ArrayList<GroupPOJO> filteredList;
                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {

                    filteredList = arrayList;
                } else {

                    filteredList = new ArrayList<>();

                    for (GroupPOJO group : arrayList) {

                        // Case-insensitive substring match using default-locale lowercasing; for
                        // example, the query "fam" keeps a group named "Family Chat".
                        if (group.getGroupname().toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(group);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread, so replacing the shown list and
                // notifying here keeps changes to the RecyclerView's data on that thread.
                mFilteredList = (ArrayList<GroupPOJO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The inflated view is
        // also kept in mainGroup, which is overwritten each time a holder is created.
        mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item, parent, false);
        return new RecyclerViewHolder(mainGroup);
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and never
     * searches the layout again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView group_member_name;
        public TextView group_member_status;
        public TextView recentTime;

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

    /**
     * Holds the row inflated most recently by onCreateViewHolder.
     */
    ViewGroup mainGroup;
}
