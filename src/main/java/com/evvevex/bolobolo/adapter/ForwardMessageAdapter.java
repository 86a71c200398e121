package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevex.bolobolo.model.ContactPojo;

import java.util.ArrayList;

/**
 * The contacts a message may be forwarded to; the picks are kept in updateMember.
 */
public class ForwardMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ArrayList<ContactPojo> updateMember;
    private Context context;
    private ArrayList<ContactPojo> contactList;

    public ForwardMessageAdapter(Context context, ArrayList<ContactPojo> contactList) {
        this.context = context;
        this.contactList = contactList;
        updateMember = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(contactList.get(position).getContactListName());
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }
}
