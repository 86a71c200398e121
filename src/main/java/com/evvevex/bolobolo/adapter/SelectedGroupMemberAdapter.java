/*
 * Shows selected group members as rows with a name and a round profile picture loaded by Picasso.
 * There is no filter, so mFilteredList stays the list passed to the constructor, kept by
 * reference. Each bind requests the member's picture using the file name and App.bolokey.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SelectedGroupMemberAdapter extends RecyclerView.Adapter<SelectedGroupMemberAdapter.RecyclerViewHolder> {

    public static Boolean selected_crop = false;
    int selectedPosition = -1;
    /**
     * Overwritten on each onCreateViewHolder call, so it holds only the latest inflated row.
     */
    ViewGroup mainGroup;
    private Context context;
    private ArrayList<ContactPojo> arrayList, mFilteredList;
    private String UserProfileDetails;

    public SelectedGroupMemberAdapter(Context context, ArrayList<ContactPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
    }

    @Override
    public int getItemCount() {
        // mFilteredList must not be null, since no null check is made.
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final ContactPojo member = mFilteredList.get(position);

        holder.selected_group_member.setText(member.getName());

        String profile_image = member.getProfile_image();

        // Unlike the online-user list, no emptiness check is made on the file name. A null name is
        // joined into the query as the text "null", and any failed load shows default_profile.
        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + profile_image + "&bolokey=" + App.bolokey).
                placeholder(R.drawable.default_profile).
                error(R.drawable.default_profile).
                into(holder.selected_user_profile);

        // The key stays out of the system log
        Log.e("imageurl",""+RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + profile_image);

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selectgroupmember, parent, false);
        return new RecyclerViewHolder(mainGroup);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView selected_group_member,text2;
        LinearLayout linear_layout;
        /**
         * Filled with the member's picture in onBindViewHolder.
         */
        CircleImageView selected_user_profile;


        public RecyclerViewHolder(View view) {
            super(view);
            selected_group_member = view.findViewById(R.id.selected_group_member);
            selected_user_profile = view.findViewById(R.id.selected_user_profile);
        }
    }

}
