/*
 * Shows the contacts chosen as channel members so the choice can be confirmed. Each row shows a
 * contact's name, mobile number and profile photo, loaded from the server by image name or
 * replaced with a default.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class ConfirmChannelMemberAdpter extends RecyclerView.Adapter<ConfirmChannelMemberAdpter.RecyclerViewHolder>{
    private Context context;
    private ArrayList<ContactPojo> arrayList;
    private ArrayList<ContactPojo> mFilteredList;
    ViewGroup mainGroup;
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1; // no selection by default
    /**
     * Static, so every instance and the rest of the app share one value.
     */
    public static Boolean selected_crop=false;
    private String UserProfileDetails;

    public ConfirmChannelMemberAdpter(Context context, ArrayList<ContactPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // mFilteredList is the same object as arrayList, so rows follow changes the caller makes
        // to the passed list.
        this.mFilteredList = arrayList;

    }

    @Override
    public int getItemCount() {
        // Logs the size every time RecyclerView asks for the count.
        Log.e("Sizemember",""+mFilteredList.size());
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final ConfirmChannelMemberAdpter.RecyclerViewHolder holder, int position) {
        final ContactPojo model = mFilteredList.get(position);
        holder.selected_group_member.setText(model.getName());
        holder.selected_group_member.setText(model.getName());
        holder.selected_group_member_mobile.setText(model.getMobileNo());

        String profile_photo_name=model.getProfile_image();

        // The photo URL carries the image name and App.bolokey as query parameters. A null or
        // empty name uses the default image.
        if (!TextUtils.isEmpty(profile_photo_name)) {
            Picasso.get()
                    .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile"+"&f="+profile_photo_name+"&bolokey="+App.bolokey)
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(holder.selected_user_profile);
        } else {
            // Cancelling stops a pending load from the holder's previous row from overwriting the
            // default after recycling.
            Picasso.get().cancelRequest(holder.selected_user_profile);
            holder.selected_user_profile.setImageResource(R.drawable.default_profile);
        }
    }

    @Override
    public ConfirmChannelMemberAdpter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        mainGroup = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.confirmselectgroupmember, parent, false);
        RecyclerViewHolder mainHolder = new RecyclerViewHolder(mainGroup);
        return mainHolder;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView selected_group_member;
        public TextView selected_group_member_mobile;
        CircleImageView selected_user_profile;
        LinearLayout linear_layout;

        public RecyclerViewHolder(View view) {
            super(view);
            selected_group_member = view.findViewById(R.id.selected_group_member);
            selected_group_member_mobile = view.findViewById(R.id.selected_group_member_mobile);
            selected_user_profile = view.findViewById(R.id.selected_user_profile);
        }
    }

}
