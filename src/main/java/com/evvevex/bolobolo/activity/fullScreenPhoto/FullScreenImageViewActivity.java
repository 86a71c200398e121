/*
 * Shows one image full screen, taking it from whichever sources are present, in a fixed order on
 * the same ImageView: a local file path extra, a profile URL extra loaded through Picasso, then a
 * bitmap and then a URI that ChatListAdapter leaves in static fields. Each later source overwrites
 * the earlier one, so the URI wins when several are set. Picasso delivers asynchronously, so its
 * image can still arrive after the others and replace them. The two static hand-off fields are
 * cleared once read.
 */
package com.evvevex.bolobolo.activity.fullScreenPhoto;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.adapter.ChatListAdapter;

public class FullScreenImageViewActivity extends AppCompatActivity {

    ImageView full_screen_image;
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_view);

        // To get back button in Action bar.
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected, which treats it as a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        full_screen_image=findViewById(R.id.full_screen_image);

        /*Image passed through intent extras*/
        Intent intent=getIntent();
        if (intent != null) {
            // This extra is a file path, not a URL. BitmapFactory.decodeFile returns null when the
            // file cannot be decoded, which leaves the view with no image.
            String localPhotoUrl = intent.getStringExtra("sendPhotoUrl");
            Log.d("**sendPhotoUrl", "" + localPhotoUrl);
            if (localPhotoUrl != null) {
                full_screen_image.setImageBitmap(BitmapFactory.decodeFile(localPhotoUrl));
            }

            if (intent.hasExtra("fromActivity")) {
                // A "user" origin or no origin at all gets the person placeholder. Any other
                // origin value gets the group icon as its placeholder and error image.
                if (intent.getStringExtra("fromActivity").equals("user")) {
                    String photoUrl = intent.getStringExtra("chatUserProfile");
                    Log.d("**chatUserProfile1", "" + photoUrl);

                    if (photoUrl != null) {
                        Picasso.get().load(photoUrl).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(full_screen_image);
                    }
                } else {
                    String photoUrl = intent.getStringExtra("chatUserProfile");
                    Log.d("**chatUserProfile2", "" + photoUrl);

                    if (photoUrl != null) {
                        Picasso.get().load(photoUrl).placeholder(R.drawable.group_hd_icon).error(R.drawable.group_hd_icon).into(full_screen_image);
                    }
                }
            } else {
                String photoUrl = intent.getStringExtra("chatUserProfile");
                Log.d("**chatUserProfile3", "" + photoUrl);

                if (photoUrl != null) {
                    Picasso.get().load(photoUrl).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(full_screen_image);
                }
            }
        }

        /*Image handed over as a bitmap*/
        if (ChatListAdapter.caputerImage != null){
            full_screen_image.setImageBitmap(ChatListAdapter.caputerImage);
            // Cleared after use so the next opening of this screen does not show the same bitmap
            // again when nothing new was handed over.
            ChatListAdapter.caputerImage = null;
        }

        /*Image handed over as a URI*/
        if (ChatListAdapter.setUri != null){
            // Runs last, so a pending URI replaces every image set above. It is cleared for the
            // same reason as the bitmap.
            full_screen_image.setImageURI(ChatListAdapter.setUri);
            ChatListAdapter.setUri = null;
        }

        /*Status bar color*/
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Drawing system bar backgrounds must be enabled, and the translucent flag cleared,
            // for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // Closes the screen exactly as the hardware back button would.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(0.1f, Math.min(detector.getScaleFactor(), 5.0f));
            matrix.setScale(scale, scale);
            full_screen_image.setImageMatrix(matrix);
            return true;
        }
    }
}
