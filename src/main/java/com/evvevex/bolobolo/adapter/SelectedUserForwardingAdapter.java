/*
 * Shows the picked forward recipients as chips with name and profile picture. It reads the list it
 * was given, so the chips follow that list each time the adapter is rebuilt.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The picked recipients of a forward, as chips with name and picture.
 */
public class SelectedUserForwardingAdapter extends RecyclerView.Adapter<SelectedUserForwardingAdapter.RecyclerViewHolder> {

    private Context context;
    private ArrayList<ContactPojo> arrayList;

    public SelectedUserForwardingAdapter(Context context, ArrayList<ContactPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // One chip per picked entry, so an empty list shows no chips.
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ContactPojo contact = arrayList.get(position);
        // getName returns the name that ForwardMessageAdapter copied from the contact-list name.
        holder.selected_group_member.setText(contact.getName());
        // The picture comes from the server by profile file name. The default image shows while
        // loading and when the load fails.
        Picasso.get()
                .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + contact.getProfile_image() + "&bolokey=" + App.bolokey)
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into(holder.selected_user_profile);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectgroupmember, parent, false));
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView selected_group_member;
        CircleImageView selected_user_profile;

        public RecyclerViewHolder(View view) {
            super(view);
            selected_group_member = view.findViewById(R.id.selected_group_member);
            selected_user_profile = view.findViewById(R.id.selected_user_profile);
        }
    }
}
