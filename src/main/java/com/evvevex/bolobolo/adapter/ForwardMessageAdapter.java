/*
 * Lists contacts as forward targets and ticks those whose number is in the static updateMember.
 * The constructor resets that list, so each new adapter starts with no picks. A tap toggles the
 * pick: it either adds a copy holding the name, picture, id and number, or removes entries with
 * the same number. Each tap then builds a new SelectedUserForwardingAdapter over updateMember,
 * puts it on ForwordMessageActivity's static list, and shows the send button only while there is
 * at least one pick.
 */
package com.evvevex.bolobolo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.ForwordMessageActivity.ForwordMessageActivity;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The contacts a message may be forwarded to; a tap ticks or unticks one, and the picks are kept
 * in updateMember and shown in ForwordMessageActivity's chip list.
 */
public class ForwardMessageAdapter extends RecyclerView.Adapter<ForwardMessageAdapter.RecyclerViewHolder> {

    public static ArrayList<ContactPojo> updateMember;
    private Context context;
    private ArrayList<ContactPojo> arrayList;

    public ForwardMessageAdapter(Context context, ArrayList<ContactPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        updateMember = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Holders are not recycled, so the tick and tag set on a holder stay with the row they
        // were bound to.
        holder.setIsRecyclable(false);
        final ContactPojo contact = arrayList.get(position);
        holder.text1.setText(contact.getContactListName());
        holder.user_mobile_no.setText(contact.getMobileNo());
        // The tick is cleared first and then set again only if updateMember holds this number. A
        // null tag means unticked.
        holder.selected_image.setTag(null);
        holder.selected_image.setImageResource(R.color.white);

        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + contact.getProfile_image()
                        + "&bolokey=" + App.bolokey)
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into(holder.user_profile_photo);

        // Picks are matched by mobile number, not by object, because the stored entries are
        // copies.
        for (ContactPojo picked : updateMember) {
            if (contact.getMobileNo().equals(picked.getMobileNo())) {
                holder.selected_image.setTag(R.drawable.ic_green_tick);
                holder.selected_image.setImageResource(R.drawable.ic_green_tick);
            }
        }

        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                // A non-null tag means the row is ticked, so this tap unticks it.
                if (holder.selected_image.getTag() != null) {
                    holder.selected_image.setTag(null);
                    holder.selected_image.setVisibility(View.GONE);
                    // Removes the entries whose number matches this contact.
                    for (int i = 0; i < updateMember.size(); i++) {
                        if (contact.getMobileNo().equals(updateMember.get(i).getMobileNo())) {
                            updateMember.remove(i);
                        }
                    }
                } else {
                    holder.selected_image.setTag(R.drawable.ic_green_tick);
                    holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                    holder.selected_image.setVisibility(View.VISIBLE);
                    // The copy takes its name from the contact-list name, which is the name the
                    // chips show.
                    ContactPojo contactPojo = new ContactPojo();
                    contactPojo.setName(contact.getContactListName());
                    contactPojo.setProfile_image(contact.getProfile_image());
                    contactPojo.setId(contact.getId());
                    contactPojo.setMobileNo(contact.getMobileNo());
                    updateMember.add(contactPojo);
                }
                // The chip list gets a new adapter over the same updateMember on every tap, rather
                // than being notified of the change.
                ForwordMessageActivity.selectedGroupMemberAdapter = new SelectedUserForwardingAdapter(context, updateMember);
                ForwordMessageActivity.selectedUser.setAdapter(ForwordMessageActivity.selectedGroupMemberAdapter);
                // The send button is visible only while at least one contact is picked.
                ForwordMessageActivity.fabCreateNewGroup.setVisibility(updateMember.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_group_member, parent, false));
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView text1, user_mobile_no;
        CircleImageView user_profile_photo;
        LinearLayout linear_layout;
        ImageView selected_image;

        public RecyclerViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            user_mobile_no = view.findViewById(R.id.user_mobile_no);
            selected_image = view.findViewById(R.id.selected_image);
            linear_layout = view.findViewById(R.id.linear_layout_all_contact);
            user_profile_photo = view.findViewById(R.id.user_profile_photo);
        }
    }
}
