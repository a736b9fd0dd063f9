/*
 * Runs body inside a SQLite transaction, exclusive by default, and marks it successful only if
 * body returns; it always ends the transaction, so a thrown exception rolls it back.
 */
package com.vivo.game.account

import android.database.sqlite.SQLiteDatabase

inline fun <T> SQLiteDatabase.transaction(exclusive: Boolean = true, body: SQLiteDatabase.() -> T): T {
    if (exclusive) {
        beginTransaction()
    } else {
        beginTransactionNonExclusive()
    }
    try {
        val result = body()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}
