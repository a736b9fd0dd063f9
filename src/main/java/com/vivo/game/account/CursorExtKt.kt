/*
 * Null-safe Cursor readers. Each function checks isNull on the column first and returns null for
 * SQL NULL; otherwise it calls the matching typed getter. This lets callers tell a missing value
 * apart from zero or an empty value.
 */
package com.vivo.game.account

import android.database.Cursor

fun Cursor.getBlobOrNull(columnIndex: Int): ByteArray? {
    return if(this.isNull(columnIndex)) null else this.getBlob(columnIndex)
}

fun Cursor.getDoubleOrNull(columnIndex: Int): Double? {
    return if(this.isNull(columnIndex)) null else this.getDouble(columnIndex)
}

fun Cursor.getIntOrNull(columnIndex: Int): Int? {
    return if(this.isNull(columnIndex)) null else this.getInt(columnIndex)
}

fun Cursor.getFloatOrNull(columnIndex: Int): Float? {
    return if(this.isNull(columnIndex)) null else this.getFloat(columnIndex)
}

fun Cursor.getLongOrNull(columnIndex: Int): Long? {
    return if(this.isNull(columnIndex)) null else this.getLong(columnIndex)
}

fun Cursor.getShortOrNull(columnIndex: Int): Short? {
    return if(this.isNull(columnIndex)) null else this.getShort(columnIndex)
}

fun Cursor.getStringOrNull(columnIndex: Int): String? {
    return if(this.isNull(columnIndex)) null else this.getString(columnIndex)
}
