/*
 * Shows a filterable list of phone contacts in a RecyclerView and checks each contact's mobile
 * number against the server as its row is bound. bindData fills the row from a ContactPojo, then
 * getUserByMobile enqueues a Retrofit search whose reply goes to sendResponse. sendResponse stores
 * the first matching user through DatabaseHelper, or hides the row when the reply is too short to
 * hold a match. Binding reads mFilteredList, which the Filter replaces with a name-matched subset
 * of arrayList. Tapping a row opens MainActivity with extras chosen by profilePageStatus, and the
 * invite button opens a share chooser.
 */
package com.evvevex.bolobolo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnLineUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Created in the constructor; sendResponse writes each server match into the local contact
     * table through it.
     */
    public DatabaseHelper databaseHelper;
    OnLoadMoreListener loadMoreListener;
    /**
     * notifyDataChanged resets isLoading to false after refreshing the rows.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    private Context context;
    /**
     * arrayList is the full list passed to the constructor, kept by reference. mFilteredList is
     * what getItemCount and binding read. Both start as the same list object, and the filter later
     * points mFilteredList at a new list or back at arrayList.
     */
    private ArrayList<ContactPojo> arrayList, mFilteredList;
    /**
     * Compared with equals in the row click handler, so it must not be null; values other than
     * "UserProfileDetails" and "groupDetails" make a tap do nothing.
     */
    private String profilePageStatus;
    private static final int REQUEST_SMS = 0;
    private Activity mActivity;
    /**
     * getItemViewType returns ITEM for every row; onCreateViewHolder builds a LoadingVH for any
     * other type.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    public static ArrayList<ContactPojo> serverContactInfo;


    /**
     * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
     * here.
     */
    public OnLineUserAdapter(Context context, ArrayList<ContactPojo> arrayList, String profilPageStatus) {
        this.context = context;
        this.arrayList = arrayList;
        this.mFilteredList = arrayList;
        this.profilePageStatus = profilPageStatus;
        this.mActivity = (Activity) context;
        databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Only the ITEM case binds data; the cast holds because onCreateViewHolder makes a
        // RecyclerViewHolder for ITEM.
        switch (getItemViewType(position)) {
            case ITEM:
                ((RecyclerViewHolder) holder).bindData(mFilteredList.get(position), holder, position);
                break;

        }
        ((RecyclerViewHolder) holder).invite_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("MObileNumber", "" + arrayList.get(position).getMobileNo());
                Log.e("MObileNumber", "" + arrayList.get(position).getName());
                shareOption(mFilteredList.get(position).getName());
                ((RecyclerViewHolder) holder).invite_button.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than ITEM gets the item_progress layout.
        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater);
        } else {
            View view = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new LoadingVH(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is shown as a contact item
        mFilteredList.size();
        return ITEM;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.contact_item, parent, false);
        viewHolder = new RecyclerViewHolder(v1);
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                Log.d("**seachString", "" + charString);
                ArrayList<ContactPojo> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    filteredList = arrayList;

                } else {

                    for (ContactPojo contactPojo : arrayList) {
                        Log.d("**name", "" + contactPojo.getContactListName());

                        if (contactPojo.getContactListName() != null) {

                            Log.d("**notnull", "" + contactPojo.getContactListName());
                            if (contactPojo.getContactListName().toLowerCase().contains(charString.toLowerCase())) {
                                Log.d("**serach_match", "" + contactPojo.getContactListName().toLowerCase()
                                        + "|" + charString.toLowerCase());

                                filteredList.add(contactPojo);
                            }
                        }
                    }
                    Log.d("**filter_size", "" + filteredList.size());
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; swaps in the new list and redraws every row.
                mFilteredList = (ArrayList<ContactPojo>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Redraws all rows, then clears isLoading so another load can start.
     */
    public void notifyDataChanged() {

        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Holds the views of one contact_item row; bindData fills them and sendResponse may update
     * them later.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView text1, text2;
        LinearLayout linear_layout;
        CircleImageView profile_user;
        TextView mobile_number;
        Button invite_button;


        RecyclerViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            linear_layout = view.findViewById(R.id.linear_layout);
            profile_user = view.findViewById(R.id.profile_user);
            mobile_number = view.findViewById(R.id.mobile_number);
            invite_button = view.findViewById(R.id.invite_button);
        }

        /**
         * Resets visibility and the picture on every bind because a recycled holder may still
         * carry a hidden layout, a hidden invite button or another row's image.
         */
        @SuppressLint("SetTextI18n")
        void bindData(final ContactPojo model,
                      final RecyclerView.ViewHolder holder,
                      final int position) {

            final String contactListName = model.getContactListName();

            final String contactListMobile = model.getMobileNo();

            // A missing block flag becomes "0"; the final copy is what the click listener sends as
            // isUserBlock.
            final String[] userBlocked = {model.getUserBlocked()};

            if (userBlocked[0] == null) {
                userBlocked[0] = "0";

            }
            final String finalUserBlock = userBlocked[0];


            text1.setText(contactListName);
            mobile_number.setText(contactListMobile);
            linear_layout.setVisibility(View.VISIBLE);
            invite_button.setVisibility(View.VISIBLE);
            // The default picture is set first so a recycled holder never shows the previous row's
            // photo while Picasso loads.
            profile_user.setImageResource(R.drawable.default_profile);

            String profile_image = model.getProfile_image();

            // Looks up this contact on the server and caches the result locally
            getUserByMobile(contactListMobile, holder, contactListName, position, contactListName);

            // The remote image is requested only for a non-empty file name. The URL is the result
            // of RetrofitClient.at followed by a query holding the file name and App.bolokey, and
            // a failed load falls back to default_profile.
            if (!TextUtils.isEmpty(profile_image)) {

                Picasso.get()
                        .load(RetrofitClient.at("http://203.0.113.10:7000/") + "api/img/view?type=profile&f=" + model.getProfile_image() + "&bolokey=" + App.bolokey).
                        placeholder(R.drawable.default_profile).
                        error(R.drawable.default_profile).
                        into(profile_user);

            }

            linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String userBlock = finalUserBlock;
                    Log.d("**userBlock", "" + userBlock);

                    // Both branches open MainActivity with the row's name, number, server id and
                    // block flag. Only the "UserProfileDetails" branch also passes
                    // profile_photo_name.
                    if (profilePageStatus.equals("UserProfileDetails")) {

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userName", contactListName);
                        intent.putExtra("profilePageStatus", "UserProfileDetails");
                        intent.putExtra("profile_photo", model.getPhoto());
                        intent.putExtra("profile_photo_name", model.getProfile_image());
                        intent.putExtra("selected_user_id", contactListMobile);
                        intent.putExtra("toUserServerId", model.getId());
                        intent.putExtra("isUserBlock", userBlock);
                        context.startActivity(intent);

                    } else if (profilePageStatus.equals("groupDetails")) {

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userName", contactListName);
                        intent.putExtra("profilePageStatus", "groupDetails");
                        intent.putExtra("profile_photo", model.getPhoto());
                        intent.putExtra("selected_user_id", contactListMobile);
                        intent.putExtra("toUserServerId", model.getId());
                        intent.putExtra("isUserBlock", userBlock);
                        context.startActivity(intent);

                    }


                }
            });

        }


    }

    /**
     * Each bind enqueues one search request, so scrolling back to a row asks the server again.
     * Retrofit delivers the callback on the main thread, which lets sendResponse touch the views
     * directly. Both name and contactListName receive the contact list name from bindData.
     */
    private void getUserByMobile(final String mobile_number, final RecyclerView.ViewHolder holder,
                                 final String name, final int pos, final String contactListName) {


        APIService apiService = RetrofitClient.getClient().create(APIService.class);

        String URL = "user?search=" + mobile_number;

        Call<ResponseBody> call = apiService.getRegisterUser(App.bolokey, URL);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A NullPointerException or JSONException from reading or parsing the reply is
                // printed and dropped, so the row stays as bound.
                try {

                    String stringResult = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnse_getStatus", "" + stringResult);
                    sendResponse("getUserByMobile", "" + stringResult, holder, mobile_number,
                            name, pos, contactListName);


                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network failure is only logged; the row keeps what bindData showed.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });

    }

    /**
     * Takes the raw reply text for the "getUserByMobile" method; other method names do nothing. A
     * reply of two characters or fewer, such as "[]", counts as no match.
     */
    public void sendResponse(String method, String response, final RecyclerView.ViewHolder holder,
                             String mobileNumber, String name, int pos, String contactListName)
            throws JSONException {

        if (method.equals("getUserByMobile")) {


            Log.d("**response", "-|" + response.length());


            if (response.length() > 2) {

                // Only the first element is read. The "_id" and "__v" keys are read with
                // getString, so a reply without them throws JSONException to the caller. Missing
                // optional keys keep the defaults below.
                JSONArray jsonArray = new JSONArray(response);

                String id = null;
                String fullname = "User";
                String mobile = "0000000000";
                String img_file_name = "group.png";
                String status = " ";
                String v = null;
                String email = "-";


                Log.d("**jsonArray", "" + mobileNumber + " " + name + " " + jsonArray);

                if (jsonArray.length() != 0) {

                    // Only the first match is used
                    JSONObject obj = jsonArray.getJSONObject(0);
                    Log.d("***obj", "" + obj);

                    id = obj.getString("_id");

                    if (obj.has("fullname")) {
                        fullname = obj.getString("fullname");
                    }

                    if (obj.has("mobile")) {
                        mobile = obj.getString("mobile");
                    }

                    v = obj.getString("__v");

                    if (obj.has("profilePic")) {

                        Log.e("profile_url", "" + obj.getString("profilePic"));
                        img_file_name = obj.getString("profilePic");
                    }

                    if (obj.has("email")) {
                        email = obj.getString("email");
                    }
                    if (obj.has("status")) {
                        status = obj.getString("status");
                    }

                    // Only a mobile of exactly 10 characters is stored. The default "0000000000"
                    // is 10 characters, so a user without a "mobile" key still passes.
                    if (mobile.length() == 10) {
                        // Upper-cases the first letter of the server name: "asha" becomes "Asha",
                        // and an empty name stays empty.
                        String firstLetter = fullname.isEmpty() ? "" : fullname.substring(0, 1);
                        String coltRemainigText = fullname.isEmpty() ? "" : fullname.substring(1);
                        firstLetter = firstLetter.toUpperCase();
                        coltRemainigText = firstLetter + coltRemainigText;


                        // The capitalized server name goes into name, while contactListName keeps
                        // the name from the phone's contact list.
                        ContactPojo items = new ContactPojo();
                        items.setEmail_id(email);
                        items.setName(coltRemainigText);
                        items.setv(v);
                        items.setId(id);
                        items.setMobileNo(mobile);
                        items.setType("item");
                        items.setPhoto(R.drawable.profile_one);
                        items.setSelected(false);
                        items.setStatus(status);
                        items.setContactListName(contactListName);
                        items.setProfile_image(img_file_name);

                        Log.d("***name", "" + fullname + "" + mobile);
                        // The local row is matched by the server's mobile value, not by the number
                        // that was searched.
                        databaseHelper.updateContactListByMobile(mobile, items);

                        // The holder is touched only while it still shows the searched number,
                        // since it may have been rebound to another row before the reply arrived.
                        if (((RecyclerViewHolder) holder).mobile_number.getText().toString().equals(mobileNumber))
                            ((RecyclerViewHolder) holder).text1.setText(contactListName);
                    }

                }
            } else if (((RecyclerViewHolder) holder).mobile_number.getText().toString().equals(mobileNumber)) {
                // Only while the holder still shows this number: it may be showing another row now.

                ((RecyclerViewHolder) holder).linear_layout.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND with a fixed subject and message. Any exception
     * while starting it is caught and nothing is shown.
     */
    public void shareOption(String text) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            String shareMessage = " Hi check out Bolo Bolo App, I use it to send messages, videos, audio,documents " +
                    "and location. Get it for free at https://invite.example/app";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {

        }
    }

    /**
     * Builds and shows a dialog in which Ok runs okListener and Cancel has no listener, so Cancel
     * only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * Holds the progress bar of the item_progress layout that onCreateViewHolder inflates for
     * non-ITEM types.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingVH(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
        }
    }

    /**
     * Returns a fully opaque colour whose red, green and blue are each drawn from 0 to 255, using
     * a new Random on each call.
     */
    public int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

}
