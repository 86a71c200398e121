/*
 * Lists ProductPojo items by name with the same price text on every row, and filters them by
 * product name. The adapter reads mFilteredList, which starts as the constructor's list, for both
 * the count and binding. The filter swaps in the matching items or, on an empty query, the full
 * list. Tapping a row puts a fixed product link into MainActivity.chatEditText1.
 */
package com.evvevex.bolobolo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.model.ProductPojo;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.RecyclerViewHolder> implements Filterable {

    public static Boolean selected_crop = false;
    int selectedPosition = -1;
    /**
     * Overwritten with each newly inflated row, so it refers only to the most recent one.
     */
    ViewGroup mainGroup;
    private Context context;
    /**
     * Both start as the same list object; filtering replaces only mFilteredList.
     */
    private ArrayList<ProductPojo> arrayList, mFilteredList;


    public ProductAdapter(Context context, ArrayList<ProductPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final ProductPojo items = mFilteredList.get(position);


        holder.product_name.setText(items.getProductName());
        // The price is the R.string.Rs text followed by " 8999" for every row, whatever the item.
        holder.text_price.setText(context.getString(R.string.Rs)+" 8999");

        holder.product_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                // Writes to the static chatEditText1, which must already be set when a row is
                // tapped. The text is a fixed link, not taken from the item.
                MainActivity.chatEditText1.setText("https://www.amazon.in/Titan-Regalia-Chronograph-Analog-Silver" +
                        "/dp/B007V37K20/ref=br_asw_pdt-2?pf_rd_m=A1VBAL9TL5WCBF&pf_rd_s=&pf_rd_r=YVQAVPR1EQJCRE7TNTP9&pf_rd_t=36701&pf_rd_p=6633c439-7cdf-41e5-8f14-cdb44c49ef88&pf_rd_i=desktop");

            }
        });


    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ProductPojo> filteredList;
                if (charString.isEmpty()) {
                    filteredList = arrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (ProductPojo product : arrayList) {

                        if (product.getProductName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(product);
                        }

                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; replaces the shown list and redraws every row.
                mFilteredList = (ArrayList<ProductPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Also stores the inflated row in mainGroup before wrapping it in a holder.
        mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_item, parent, false);
        return new RecyclerViewHolder(mainGroup);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView product_name, text_price;
        /**
         * product_layout is the tap target bound in onBindViewHolder.
         */
        LinearLayout linear_layout, product_layout;

        public RecyclerViewHolder(View view) {
            super(view);
            product_name = view.findViewById(R.id.product_name);
            text_price = view.findViewById(R.id.text_price);
            product_layout = view.findViewById(R.id.product_layout);
        }
    }

}
