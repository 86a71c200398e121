/*
 * Shows a searchable list of contacts for picking group members, where tapping a row toggles a
 * green tick and adds or removes a copy of that contact in the static updateMember list. Each
 * change rebuilds SelectGroupMemberActivitiy's selected-members list from updateMember and shows
 * or hides its create-group button. Selection is matched by mobile number, and a row's tick state
 * lives in the image view's tag, which the click handler reads to decide which way to toggle. Each
 * constructor call empties updateMember. Binding and getItemCount read only mFilteredList, which
 * the filter swaps for a subset of arrayList.
 */
package com.evvevex.bolobolo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.SelectedGroupMember;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AllMemberAdapter extends RecyclerView.Adapter<AllMemberAdapter.RecyclerViewHolder>implements Filterable{
    /**
     * Static, so the same list is shared by every instance and read by the activity; it holds
     * copies of the picked contacts, one per tap, and is replaced with an empty list whenever a
     * new adapter is built.
     */
    public static ArrayList<ContactPojo> updateMember;
    public static Boolean selected_crop = false;
    ViewGroup mainGroup;
    private Context context;
    private ArrayList<ContactPojo> arrayList;
    private String UserProfileDetails;
    public ArrayList<SelectedGroupMember> selected_usersList = new ArrayList<>();
    int selectedPosition = -1;
    Boolean selectFlag =false;
    private ArrayList<ContactPojo> mFilteredList;
    public AllMemberAdapter(Context context, ArrayList<ContactPojo> contacts) {

        this.context = context;
        this.arrayList = contacts;
        // Both fields start as the very list passed in; only a published filter result gives
        // mFilteredList a different list object.
        this.mFilteredList = contacts;
        updateMember = new ArrayList<>();

    }




    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        // Keeps this holder out of the recycle pool, so the tag and click listener set below are
        // never carried over to another position.
        holder.setIsRecyclable(false);
        final ContactPojo model = mFilteredList.get(position);
        holder.text1.setText(model.getContactListName());
        holder.user_mobile_no.setText(model.getMobileNo());
        Log.d("**membersPhoto", "" + model.getProfile_image());
        // Reset to unselected before the loop re-marks the row; the tag, not the image, is what
        // onClick checks.
        holder.selected_image.setTag(null);
        holder.selected_image.setImageResource(R.color.white);
        String contactImageUrl = model.getProfile_image();
        // No request is made for an empty image name, so the photo keeps whatever the inflated
        // layout shows.
        if (!TextUtils.isEmpty(contactImageUrl)){
            Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + contactImageUrl + "&bolokey=" + App.bolokey)

                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(holder.user_profile_photo);
        }


            // mark contacts that are already selected
            if(updateMember.size()!=0){

                for(int z=0;z<updateMember.size();z++){

                    // Matching is by mobile number, so the model's number must not be null;
                    // duplicates in updateMember just set the tick again.
                    if(model.getMobileNo().equals(updateMember.get(z).getMobileNo())){

                        holder.selected_image.setTag(R.drawable.ic_green_tick);
                        holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                    }


                }




            }



        holder.linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object tag = holder.selected_image.getTag();
                // The tag is either null or the tick drawable id stored as an Integer; -1 stands
                // for "not selected".
                int intTag = (tag == null) ? -1: (Integer)tag;

                if (intTag == R.drawable.ic_green_tick) {

                    holder.selected_image.setTag(null);
                    // Deselecting hides the image with GONE, so the select branch must set it
                    // VISIBLE again.
                    holder.selected_image.setVisibility(View.GONE);
                  deleteAddedMember(model.getMobileNo());


                } else {

                    holder.selected_image.setTag(R.drawable.ic_green_tick);
                    holder.selected_image.setImageResource(R.drawable.ic_green_tick);
                    holder.selected_image.setVisibility(View.VISIBLE);


                    // A fresh ContactPojo with only name, image, id and number is stored, not the
                    // bound model; the list name is copied into the name field.
                    ContactPojo addUserContact = new ContactPojo();
                    addUserContact.setName(model.getContactListName());
                    addUserContact.setProfile_image(model.getProfile_image());
                    addUserContact.setId(model.getId());
                    addUserContact.setMobileNo(model.getMobileNo());
                    updateMember.add(addUserContact);
                    AddToSelectMemberlist(updateMember);


                }


            }
        });


    }

    @SuppressLint("RestrictedApi")
    public void deleteAddedMember(String mobileNo) {


        // Removal is by mobile number, and the selected-members adapter is rebuilt and reattached
        // for every match found.
        for (int z = 0; z < updateMember.size(); z++) {

            if (mobileNo.equals(updateMember.get(z).getMobileNo())) {
                updateMember.remove(z);
                SelectGroupMemberActivitiy.selectedGroupMemberAdapter =
                        new SelectedGroupMemberAdapter(context,updateMember);
                SelectGroupMemberActivitiy.selected_group_recyclerview.setAdapter(SelectGroupMemberActivitiy.selectedGroupMemberAdapter);
            }

        }

        // The create-group button is hidden only once no member remains; AddToSelectMemberlist
        // shows it again when the list is non-empty.
        if (updateMember.size()==0) {
            SelectGroupMemberActivitiy.fabCreateNewGroup.setVisibility(View.GONE);
        }

    }


    @SuppressLint("RestrictedApi")
    public void AddToSelectMemberlist(ArrayList<ContactPojo> updateMember) {


        // A new SelectedGroupMemberAdapter is built on each call instead of notifying the old one,
        // so the activity's static recycler view and button must already be set before any row is
        // tapped.
        SelectGroupMemberActivitiy.selectedGroupMemberAdapter = new SelectedGroupMemberAdapter(context,updateMember);
        SelectGroupMemberActivitiy.selected_group_recyclerview.setAdapter(SelectGroupMemberActivitiy.selectedGroupMemberAdapter);
        if (updateMember.size()>0) {
            SelectGroupMemberActivitiy.fabCreateNewGroup.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int i) {
        View view = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.all_group_member, parentViewGroup, false);


        return new RecyclerViewHolder(view);
    }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    // An empty query returns arrayList itself; otherwise a contact passes if its
                    // list name contains the query ignoring case, or its mobile number contains
                    // the query as typed, e.g. "ra" matches "Ravi" and "98" matches a number
                    // containing "98".
                    String charString = charSequence.toString();
                    Log.d("***charString", "" + charString);

                    ArrayList<ContactPojo> filteredList;
                    if (charString.isEmpty()) {

                        filteredList = arrayList;
                    } else {

                        filteredList = new ArrayList<>();

                        for (ContactPojo contact : arrayList) {

                            Log.d("***w", "" + contact.getContactListName());

                            if (contact.getContactListName().toLowerCase().contains(charString.toLowerCase()) || contact.getMobileNo().contains(charString)) {

                                filteredList.add(contact);
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Filter runs performFiltering on a worker thread and this method on the UI
                    // thread, so the list swap and notify happen where the RecyclerView reads
                    // them.
                    mFilteredList = (ArrayList<ContactPojo>) filterResults.values;
                    Log.d("**size", "" + mFilteredList.size());
                    notifyDataSetChanged();
                }
            };
        }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView text1, text2, user_mobile_no;

        LinearLayout linear_layout;
        CircleImageView user_profile_photo;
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
