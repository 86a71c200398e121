// Stand-in for the unserved com.commonsware.cwac.provider library: a CursorWrapper that
// passes every call through to the wrapped cursor.
package com.commonsware.cwac.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

public class LegacyCompatCursorWrapper extends CursorWrapper {
    public LegacyCompatCursorWrapper(Cursor cursor) {
        super(cursor);
    }
}
