/*
 * Lists group names in a RecyclerView, binding only each CommonGroupModel's group name into its
 * row.
 */
package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.model.CommonGroupModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommonGroupRecyclerView extends RecyclerView.Adapter<CommonGroupRecyclerView.RecyclerViewHolder>{

    Context context;
    ArrayList<CommonGroupModel> commonGroupModels;

    /**
     * Keeps the passed list itself rather than a copy and logs its size.
     */
    public CommonGroupRecyclerView(Context context, ArrayList<CommonGroupModel> commonGroupModels) {
        this.context=context;
        this.commonGroupModels=commonGroupModels;
        Log.e("constructore",""+commonGroupModels.size());
    }

    @Override
    public int getItemCount() {
        return commonGroupModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The position must be within the list, whose size getItemCount reports.
        CommonGroupModel commonGroupModel=commonGroupModels.get(position);
        holder.groupName.setText(commonGroupModel.getGroupname());
    }

    @Override
    public CommonGroupRecyclerView.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.commongroup_memberlist, parent, false);
        return new RecyclerViewHolder(v);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView groupName;
        public TextView get_pariticipants;
        public TextView user_mobile_no;
        CircleImageView user_profile_photo;
        LinearLayout linear_layout;
        ImageView selected_image;
        /**
         * Looks up the name, participants and photo views in the row layout. Binding currently
         * sets only the name.
         */
        public RecyclerViewHolder(View view) {
            super(view);
            groupName = view.findViewById(R.id.groupName);
            get_pariticipants=view.findViewById(R.id.get_pariticipants);
            user_profile_photo=view.findViewById(R.id.user_profile_photo);

        }
    }
}
