/*
 * Serves files like the support library's FileProvider, except that each query result is wrapped
 * in a LegacyCompatCursorWrapper before it reaches the caller.
 */
package com.evvevex.bolobolo;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.commonsware.cwac.provider.LegacyCompatCursorWrapper;

public class LegacyCompatFileProvider extends FileProvider {
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    // The superclass still does the lookup. Only the cursor it returns is changed, by wrapping it.
    return(new LegacyCompatCursorWrapper(super.query(uri, projection,
                                                     selection,
                                                     selectionArgs,
                                                     sortOrder)));
  }
}
