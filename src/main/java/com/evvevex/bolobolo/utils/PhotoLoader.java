/*
 * Picasso Target that, when a bitmap arrives, saves it as a JPEG at quality 75 under the given
 * name in the external storage root, then shows it in the given ImageView. The failure and
 * placeholder callbacks do nothing.
 */
package com.evvevex.bolobolo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoLoader implements Target {

    private final String name;
    public Context ctx;
    private ImageView imageView;

    public PhotoLoader(Context context, String name, ImageView imageView) {
        this.ctx = context;
        this.name = name;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // name is relative to the external storage root. Any folders in it must already exist,
        // since only the file itself is created.
        File myImageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + name);
        try {

            // This returns false without error if the file already exists, and the stream below
            // then overwrites it.
            myImageFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(myImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
            ostream.close();
            // The view is set only after the file is written. Any exception skips this step, so a
            // failed save also leaves the image unshown.
            imageView.setImageBitmap(bitmap);
            Log.d("**log", "download");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("**ex", "" + e.getMessage());
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
