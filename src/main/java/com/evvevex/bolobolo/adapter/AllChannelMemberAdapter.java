/*
 * Lists contacts for a new broadcast, with a search filter and tick-to-select rows. arrayList
 * keeps the full contact list, and mFilteredList holds what is shown; the Filter swaps
 * mFilteredList and redraws. Each select or deselect updates the static updateMember list. It then
 * rebuilds SelectedGroupMemberAdapter on NewBroadCastActivity.selected_group_recyclerview, so the
 * chosen-members strip matches. NewBroadCastActivity.fabCreateNewGroup is shown while the
 * selection is non-empty and hidden when it empties. These static views must be set by
 * NewBroadCastActivity before any click.
 */
package com.evvevex.bolobolo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.SelectedGroupMember;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AllChannelMemberAdapter extends RecyclerView.Adapter<AllChannelMemberAdapter.RecyclerViewHolder> implements Filterable {

    ViewGroup mainGroup;
    private Context context;
    private ArrayList<ContactPojo> arrayList;
    /**
     * Rows currently shown. It is the same list object as arrayList until a filter runs, then the
     * filter's result.
     */
    private ArrayList<ContactPojo> mFilteredList;
    /**
     * Chosen contacts, static and cleared by each new adapter. Entries are copies keyed by mobile
     * number.
     */
    public static ArrayList<ContactPojo> updateMember;

    public ArrayList<SelectedGroupMember> selected_usersList = new ArrayList<>();


    int selectedPosition = -1;
    public static Boolean selected_crop = false;
    Boolean selectFlag = false;
    private String UserProfileDetails;

    public AllChannelMemberAdapter(Context context, ArrayList<ContactPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
        updateMember = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered list, so bind positions index mFilteredList, not
        // arrayList.
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Holders are marked not recyclable, so each row keeps its own views. The resets below
        // still run on every bind.
        holder.setIsRecyclable(false);
        final ContactPojo selectedGroupMember = mFilteredList.get(position);
        holder.text1.setText(selectedGroupMember.getContactListName());
        holder.user_mobile_no.setText(selectedGroupMember.getMobileNo());
        Log.d("**membersPhoto", selectedGroupMember.getProfile_image() + "");
        holder.selected_image.setTag(null);
        holder.selected_image.setImageResource(R.color.white);

        String profile_image = selectedGroupMember.getProfile_image();

        // Every row issues an image request with App.bolokey appended to the query.
        // default_profile covers loading and errors.
        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + profile_image
                        + "&bolokey=" + App.bolokey)
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into(holder.user_profile_photo);

        // Re-applies the tick for contacts already chosen. This is matched by mobile number, so it
        // still holds when filtering changes the row's position.
        if (updateMember.size() != 0) {
            for (int j = 0; j < updateMember.size(); j++) {
                if (mFilteredList.get(position).getMobileNo().equals(updateMember.get(j).getMobileNo())) {
                    holder.selected_image.setTag(R.drawable.ic_green_tick);
                    holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                }
            }
        }

        holder.linear_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A null tag maps to -1, which never equals a drawable id, so an untagged row is
                // treated as not selected.
                int tag = holder.selected_image.getTag() != null ? (int) holder.selected_image.getTag() : -1;
                if (tag == R.drawable.ic_green_tick) {
                    holder.selected_image.setTag(null);
                    holder.selected_image.setVisibility(View.GONE);
                    deleteAddedMember(selectedGroupMember.getMobileNo());

                } else {
                    holder.selected_image.setTag(R.drawable.ic_green_tick);
                    holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                    holder.selected_image.setVisibility(View.VISIBLE);

                    ContactPojo contactPojo = new ContactPojo();
                    // The copy takes its name from the contact-list name, which is also the text
                    // shown in the row.
                    contactPojo.setName(selectedGroupMember.getContactListName());
                    contactPojo.setProfile_image(selectedGroupMember.getProfile_image());
                    contactPojo.setId(selectedGroupMember.getId());
                    contactPojo.setMobileNo(selectedGroupMember.getMobileNo());

                    updateMember.add(contactPojo);
                    // Runs after the add, so the rebuilt selected-members adapter and the FAB
                    // check both see the new entry.
                    AddToSelectMemberlist(updateMember);
                }


            }
        });
    }

    /**
     * Removes entries whose mobile number matches. After each removal it rebuilds
     * SelectedGroupMemberAdapter over the same static list and sets it on NewBroadCastActivity's
     * recycler view. When the selection becomes empty, fabCreateNewGroup is hidden.
     */
    @SuppressLint("RestrictedApi")
    public void deleteAddedMember(String mobileNo) {

        for (int i = 0; i < updateMember.size(); i++) {
            if (mobileNo.equals(updateMember.get(i).getMobileNo())) {
                updateMember.remove(i);

                NewBroadCastActivity.selectedGroupMemberAdapter = new SelectedGroupMemberAdapter(context, updateMember);
                NewBroadCastActivity.selected_group_recyclerview.setAdapter(NewBroadCastActivity.selectedGroupMemberAdapter);
            }
        }
        if (updateMember.size() == 0) {
            NewBroadCastActivity.fabCreateNewGroup.setVisibility(View.GONE);
        }

    }


    /**
     * Always rebuilds and reattaches the selected-members adapter, even for an empty list. It then
     * shows the create FAB when anything is selected.
     */
    @SuppressLint("RestrictedApi")
    public void AddToSelectMemberlist(ArrayList<ContactPojo> updateMember) {
        NewBroadCastActivity.selectedGroupMemberAdapter = new SelectedGroupMemberAdapter(context, updateMember);
        NewBroadCastActivity.selected_group_recyclerview.setAdapter(NewBroadCastActivity.selectedGroupMemberAdapter);
        if (updateMember.size() > 0) {
            NewBroadCastActivity.fabCreateNewGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.all_group_member, parent, false);


        return new RecyclerViewHolder(itemView);
    }

    /**
     * Returns a new Filter on each call. Filter runs performFiltering off the main thread and
     * publishResults on it, so only publishResults touches the adapter's visible state.
     */
    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                Log.d("***charString", charString + "");
                ArrayList<ContactPojo> filteredList;
                // An empty query returns arrayList itself, not a copy, restoring the full list.
                if (charString.isEmpty()) {

                    filteredList = arrayList;
                } else {

                    filteredList = new ArrayList<>();

                    for (ContactPojo newPojo : arrayList) {
                        Log.d("***w", newPojo.getContactListName() + "");
                        // Names match case-insensitively and mobile numbers by plain substring.
                        // For example, query "AB" matches name "Cab" because "cab" contains "ab",
                        // and query "98" matches any number containing "98".
                        if (newPojo.getContactListName().toLowerCase().contains(charString.toLowerCase()) || newPojo.getMobileNo().contains(charString)) {

                            filteredList.add(newPojo);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the result and redraws every row, since the filtered set can change
                // arbitrarily.
                mFilteredList = (ArrayList<ContactPojo>) filterResults.values;
                Log.d("**size", mFilteredList.size() + "");
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Caches the row's views, found once when the view is inflated.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView text1, text2, user_mobile_no;
        CircleImageView user_profile_photo;
        LinearLayout linear_layout;
        ImageView selected_image;

        public RecyclerViewHolder(View view) {
            super(view);

            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            user_mobile_no = view.findViewById(R.id.user_mobile_no);
            selected_image = view.findViewById(R.id.selected_image);
            linear_layout = view.findViewById(R.id.linear_layout_all_contact);
            user_profile_photo = view.findViewById(R.id.user_profile_photo);

        }
    }
}
