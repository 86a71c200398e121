/*
 * Lists blocked contacts, each with an unblock button, using a DatabaseHelper the adapter creates
 * from the given context. Unblocking writes "No" to the contact's user and conversation block
 * status, deletes its block-table row, then removes the row from mFilteredList and animates the
 * removal. mFilteredList is the list object passed to the constructor, so removals also show in
 * the caller's list and in arrayList.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.RecyclerViewHolder> implements Filterable {
    ViewGroup mainGroup;
    DatabaseHelper databaseHelper;
    private Context context;
    private ArrayList<ContactPojo> arrayList;
    private ArrayList<ContactPojo> mFilteredList;



    public BlockListAdapter(Context context, ArrayList<ContactPojo> contactList) {

        this.context = context;
        this.arrayList = contactList;
        this.mFilteredList = contactList;

        databaseHelper = new DatabaseHelper(context);

    }


    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        final ContactPojo model = mFilteredList.get(position);
        holder.text1.setText(model.getMobileNo());
        holder.mobileNumber.setText(model.getName());
        // Reset to the default photo first so a reused holder does not keep the previous contact's
        // image when this contact has none.
        holder.profile_user.setImageResource(R.drawable.default_profile);
        // Captured for the click handler; the number, not the bound position, identifies the
        // database rows to change.
        final String userMobileNo = model.getMobileNo();

        String imgUrl = model.getProfile_image();
        if (!TextUtils.isEmpty(imgUrl)) {

            Picasso.get().load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + imgUrl)
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .into(holder.profile_user);

        }


        holder.btnUnblockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now; a row already removed has none.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The three database writes happen before the row leaves the list, so the stored
                // block state is cleared even though the row then vanishes from view.
                databaseHelper.updateUserBlockStatus(userMobileNo, "No");
                databaseHelper.updateConverstaionUserBlockStatus(userMobileNo,"No");
                databaseHelper.deleteRowFromBlockTable(userMobileNo);
                mFilteredList.remove(position);
                // notifyItemRemoved animates the single removal, and the range change rebinds the
                // rows that shifted up so their positions match mFilteredList again.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mFilteredList.size());
                Toast.makeText(context,"User is unblock.",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public BlockListAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mainGroup is overwritten on every inflation and so holds only the most recently created
        // row.
        mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.block_list_item, parent, false);
        return new RecyclerViewHolder(mainGroup);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView text1,unreadCountMsg,mobileNumber;
        LinearLayout linear_layout;
        public CircleImageView profile_user;
        Button btnUnblockUser;
        public RecyclerViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            btnUnblockUser = view.findViewById(R.id.btnUnblockUser);
            unreadCountMsg = view.findViewById(R.id.unreadCountMsg);
            linear_layout = view.findViewById(R.id.linear_layout);
            profile_user = view.findViewById(R.id.profile_user);
            mobileNumber = view.findViewById(R.id.mobile_number);
        }
    }


}
