/*
 * Presents contacts as selectable rows for adding participants to a group chat. On each bind, a
 * contact whose mobile number appears in App.groupMemberList_arraylist gets a tick tag on its
 * photo and a grey name, marking it as already in the group. The tick on selected_image is
 * restored from the static updateMember list. Clicking a free row toggles it in and out of
 * updateMember. The shared add_participants_button on AddParticipentToGroup is shown after an add
 * and hidden when the list empties.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.groupChat.AddParticipentToGroup;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AddParticipantsAdapter extends RecyclerView.Adapter<AddParticipantsAdapter.RecyclerViewHolder> {
    private Context context;
    private ArrayList<ContactPojo> arrayList;
    /**
     * Contacts picked so far, reachable statically. Each is a new ContactPojo copy, compared with
     * rows only by mobile number.
     */
    public static ArrayList<ContactPojo> updateMember;

    public AddParticipantsAdapter(Context context, ArrayList<ContactPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // Clears selections left in the static list by any earlier adapter instance.
        updateMember = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final ContactPojo selectedGroupMember = arrayList.get(position);
        holder.text1.setText(selectedGroupMember.getName());
        holder.user_mobile_no.setText(selectedGroupMember.getMobileNo());
        // All per-row state is reset before binding, because a recycled holder still carries the
        // previous contact's tags, tick and grey text colour.
        holder.selected_image.setTag(null);
        holder.selected_image.setImageResource(R.color.white);
        holder.selected_image.setVisibility(View.VISIBLE);
        holder.user_profile_photo.setTag(null);
        holder.text1.setTextColor(holder.user_mobile_no.getTextColors());

        // Users already in the group get a green tick tag on their photo
        for (int i = 0; i < App.groupMemberList_arraylist.size(); i++) {
            // Existing group members are recognised by mobile number. The tag, not the image, is
            // what onClick checks to block re-adding them.
            String mobileNo = App.groupMemberList_arraylist.get(i).getGroupMemberMobile();
            if (mobileNo.equals(selectedGroupMember.getMobileNo())) {
                Log.d("**alreday", "added" + " " + mobileNo + " " + selectedGroupMember.getMobileNo());
                holder.user_profile_photo.setTag(R.drawable.ic_green_tick);
                holder.text1.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        }
        String profile_image = selectedGroupMember.getProfile_image();
        // Empty or null image names skip the network load and show the default picture directly.
        if (!TextUtils.isEmpty(profile_image)) {

            Picasso.get()
                    .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + profile_image)
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(holder.user_profile_photo);
        } else {
            // Cancels a load a recycled view may still have pending, so it cannot replace the
            // default image afterwards.
            Picasso.get().cancelRequest(holder.user_profile_photo);
            holder.user_profile_photo.setImageResource(R.drawable.default_profile);
        }

        // Re-applies the tick for any contact already in updateMember. For example, a contact
        // picked, scrolled away and bound again shows its tick here.
        if (updateMember.size() != 0) {
            for (int j = 0; j < updateMember.size(); j++) {
                if (arrayList.get(position).getMobileNo().equals(updateMember.get(j).getMobileNo())) {
                    holder.selected_image.setTag(R.drawable.ic_green_tick);
                    holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                }
            }
        }

        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("**che", "cchecjkc");
                // A null tag becomes -1, which never equals a drawable id, so untagged rows fall
                // through to the selection toggle.
                int tagImageview = holder.user_profile_photo.getTag() != null ? (int) holder.user_profile_photo.getTag() : -1;
                if (tagImageview == R.drawable.ic_green_tick) {
                    Log.d("**che", "already");
                    Toast.makeText(context, "This user is already added in this group", Toast.LENGTH_SHORT).show();
                } else {
                    int tag = holder.selected_image.getTag() != null ? (int) holder.selected_image.getTag() : -1;
                    // A ticked row is unticked and its entry removed by mobile number. Unlike the
                    // channel adapter, there is no admin check here.
                    if (tag == R.drawable.ic_green_tick) {
                        holder.selected_image.setTag(null);
                        holder.selected_image.setVisibility(View.GONE);
                        deleteAddedMember(selectedGroupMember.getMobileNo());
                    } else {
                        // The tag is set before the list is changed, so a repeated click on the
                        // same row unticks it rather than adding the contact again.
                        holder.selected_image.setTag(R.drawable.ic_green_tick);
                        holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                        holder.selected_image.setVisibility(View.VISIBLE);

                        ContactPojo contactPojo = new ContactPojo();
                        contactPojo.setName(selectedGroupMember.getName());
                        contactPojo.setProfile_image(selectedGroupMember.getProfile_image());
                        contactPojo.setId(selectedGroupMember.getId());
                        contactPojo.setMobileNo(selectedGroupMember.getMobileNo());

                        updateMember.add(contactPojo);
                        // Called after the add, so the list always has at least one entry and the
                        // button is shown.
                        AddToSelectMemberlist(updateMember);
                    }
                }
            }
        });
    }

    /**
     * Walks updateMember and removes entries with the given mobile number. When none remain, it
     * hides AddParticipentToGroup's static add button, which must already have been set by that
     * screen.
     */
    public void deleteAddedMember(String mobileNo) {

        for (int i = 0; i < updateMember.size(); i++) {
            if (mobileNo.equals(updateMember.get(i).getMobileNo())) {
                updateMember.remove(i);
                Log.d("**deleteAddMember", "" + updateMember.size());
            }
        }
        if (updateMember.size() == 0) {
            AddParticipentToGroup.add_participants_button.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the add button for a non-empty selection and never hides it.
     */
    public void AddToSelectMemberlist(ArrayList<ContactPojo> updateMember) {
        if (updateMember.size() > 0) {
            AddParticipentToGroup.add_participants_button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches item views itself, hence the false attach flag.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.all_group_member, parent, false);

        return new RecyclerViewHolder(itemView);
    }


    /**
     * Holds references to the row's views so binding does not repeat the lookups.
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
