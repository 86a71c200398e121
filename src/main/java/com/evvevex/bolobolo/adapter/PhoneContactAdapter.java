/*
 * Lists UserModel entries in a RecyclerView, showing first name, status and email, and opens
 * MainActivity when a row is tapped. The adapter always reads mFilteredList, which starts as the
 * constructor's list. The filter replaces it with first-name matches taken from
 * MobileVerification.contact, or with the full list when the query is empty.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fragments.MobileVerification;
import com.evvevex.bolobolo.model.UserModel;

import java.util.ArrayList;

public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.RecyclerViewHolder> implements Filterable {

    public static Boolean selected_crop = false;
    int selectedPosition = -1;
    private Context context;
    /**
     * Both start as the same list object; only mFilteredList is replaced by filtering.
     */
    private ArrayList<UserModel> arrayList, mFilteredList;


    public PhoneContactAdapter(Context context, ArrayList<UserModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
    }

    @Override
    public int getItemCount() {
        // mFilteredList must not be null here, since no null check is made.
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        if (position >= 0) {

            // Reads from the filtered list so positions match what getItemCount reported.
            final UserModel items = mFilteredList.get(position);

            Log.d("**postiion", "" + position);

            holder.text1.setText(items.getFirstName());
            holder.text2.setText(items.getStatus());
            holder.phone_number.setText(items.getEmailAddress());

            // Set on every bind so a recycled holder opens the right user. The intent carries the
            // first name and the fixed page status "UserP".
            holder.linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("userName", items.getFirstName());
                    intent.putExtra("profilePageStatus", "UserP");
                    context.startActivity(intent);
                }
            });


        }

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_contact_layout, parent, false);
        return new RecyclerViewHolder(mainGroup);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView text1, text2, phone_number;
        LinearLayout linear_layout;

        public RecyclerViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            linear_layout = view.findViewById(R.id.linear_layout);
            phone_number = view.findViewById(R.id.phone_number);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores arrayList itself. Otherwise the search runs over
                // MobileVerification.contact rather than arrayList, keeping each user whose first
                // name contains the query, ignoring case; "jo" keeps "John" and "Majo". Every
                // first name there must be non-null, or toLowerCase throws.
                String charString = charSequence.toString();
                ArrayList<UserModel> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    filteredList = arrayList;
                } else {
                    for (UserModel user : MobileVerification.contact) {

                        if (user.getFirstName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(user);
                        }

                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the main thread; swaps in the result and redraws all rows.
                mFilteredList = (ArrayList<UserModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
