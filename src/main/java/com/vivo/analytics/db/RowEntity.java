package com.vivo.analytics.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.common.Recycler;

/** A row that writes itself to ContentValues and reads itself from a cursor. */
public interface RowEntity extends Recycler {
    ContentValues toContentValues(ContentValues values);

    boolean readFromCursor(Cursor cursor);
}
