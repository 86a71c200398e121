/*
 * Sets up the shared Universal Image Loader singleton for the image picker. It first tries a
 * configuration with an unlimited disk cache in its own cache folder, and falls back to one
 * without that disk cache if anything throws. Both attempts use exact image scaling and RGB_565
 * bitmaps, but only the first turns on in-memory caching in its display options. Failures are only
 * printed through sendExceptionReport, so the caller can get null back.
 */
package com.evvevex.bolobolo.imagepicker.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class Utils {


    /**
     * Initialize ImageLoader, falling back to a configuration without disk cache directory on failure.
     */
    public static ImageLoader initImageLoader(final Context context) {
        // Stays null if both attempts throw before reaching getInstance, and that null is what the
        // method returns.
        ImageLoader imageLoader = null;

        try {
            // Initialize ImageLoader with configuration.
            final File cacheDir = StorageUtils.getOwnCacheDirectory(context, ".multipleImage/Cache");
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, which
            // halves bitmap memory. EXACTLY asks the loader to scale decoded images to the exact
            // target size.
            final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

            // UnlimitedDiskCache puts no size limit on the cache folder. WeakMemoryCache holds
            // bitmaps through weak references, so the garbage collector can reclaim them under
            // memory pressure.
            final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions).diskCache(new UnlimitedDiskCache(cacheDir)).memoryCache(new WeakMemoryCache()).build();

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

            // Turns off the library's own logging.
            L.writeLogs(false);
        } catch (final Exception exp) {
            // Reached when the cache folder lookup, either builder or init throws. The exception
            // is printed and the setup is retried.
            Utils.sendExceptionReport(exp);

            try {
                // The retry drops cacheInMemory from the display defaults and sets no disk cache
                // of its own, so it needs no cache folder.
                final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

                final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();

                imageLoader = ImageLoader.getInstance();
                imageLoader.init(config);

                L.writeLogs(false);
            } catch (final Exception exp1) {
                // If the retry also fails, whatever imageLoader holds is returned. It is non-null
                // only if a getInstance call ran before the failure.
                Utils.sendExceptionReport(exp1);
            }
        }

        return imageLoader;
    }


    /**
     * Print the exception's stack trace
     */
    public static void sendExceptionReport(final Exception exp) {
        exp.printStackTrace();
    }

}
