/*
 * Adapts an Android SQLiteDatabase to the SqlDatabase interface. Most methods forward to the
 * wrapped database unchanged, and compileStatement wraps its result in StatementWrapper. Queries
 * arrive as RowSource objects, whose bindTo is called on the compiled SQLiteQuery inside a cursor
 * factory. deleteRows and updateRows build their SQL text here, bind arguments with
 * SimpleQuery.bind and return the statement's getState result.
 */
package com.vivo.game.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Locale;

public class SQLiteDatabaseWrapper implements SqlDatabase {

  /**
   * Indexed by the conflict argument of updateRows. The order matches SQLiteDatabase's CONFLICT_
   * constants, 0 for none through 5 for replace, so 4 puts OR IGNORE after UPDATE.
   */
  public static final String[] CONFLICT_CLAUSES;
  public static final String[] EMPTY_ARGS;
  public final SQLiteDatabase database;

  static {
    CONFLICT_CLAUSES = new String[] { "", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE " };
    // Passed as selectionArgs to rawQueryWithFactory, since arguments are bound through
    // RowSource.bindTo instead.
    EMPTY_ARGS = new String[0];
  }

  public SQLiteDatabaseWrapper(final SQLiteDatabase database) {
    this.database = database;
  }

  @Override public void beginTransactionWithListener(final SQLiteTransactionListener sqLiteTransactionListener) {
    this.database.beginTransactionWithListener(sqLiteTransactionListener);
  }

  @Override public void beginTransactionWithListenerNonExclusive(final SQLiteTransactionListener sqLiteTransactionListener) {
    this.database.beginTransactionWithListenerNonExclusive(sqLiteTransactionListener);
  }

  /**
   * Wraps the SQL in a SimpleQuery and runs it through rawQueryWithFactory, the same path
   * rawQueryWithArgs uses.
   */
  @Override public Cursor rawQuery(final String s) {
    return this.rawQueryWithFactory(new SimpleQuery(s));
  }

  /**
   * Each call compiles anew and returns a new StatementWrapper around the SQLiteStatement.
   */
  @Override public SqlStatement compileStatement(final String s) {
    return new StatementWrapper(this.database.compileStatement(s));
  }

  @Override public void setVersion(final int version) {
    this.database.setVersion(version);
  }

  @Override public boolean yieldIfContendedSafely(final long n) {
    return this.database.yieldIfContendedSafely(n);
  }

  @Override public void setPageSize(final long pageSize) {
    this.database.setPageSize(pageSize);
  }

  @Override public long setMaximumSize(final long n) {
    return this.database.setMaximumSize(n);
  }

  @Override public List<Pair<String, String>> getAttachedDbs() {
    return this.database.getAttachedDbs();
  }

  @Override public void beginTransaction() {
    this.database.beginTransaction();
  }

  @MinApi(api = 16) @Override public void disableWriteAheadLogging() {
    this.database.disableWriteAheadLogging();
  }

  @Override public boolean isDatabaseIntegrityOk() {
    return this.database.isDatabaseIntegrityOk();
  }

  @Override public void setTransactionSuccessful() {
    this.database.setTransactionSuccessful();
  }

  @Override public long getPageSize() {
    return this.database.getPageSize();
  }

  @Override public long getMaximumSize() {
    return this.database.getMaximumSize();
  }

  @Override public void beginTransactionNonExclusive() {
    this.database.beginTransactionNonExclusive();
  }

  @Override public boolean isDbLockedByCurrentThread() {
    return this.database.isDbLockedByCurrentThread();
  }

  @Override public boolean yieldIfContendedSafely() {
    return this.database.yieldIfContendedSafely();
  }

  @Override public void endTransaction() {
    this.database.endTransaction();
  }

  @Override public boolean inTransaction() {
    return this.database.inTransaction();
  }

  @Override public int getVersion() {
    return this.database.getVersion();
  }

  @MinApi(api = 16) @Override public boolean isWriteAheadLoggingEnabled() {
    return this.database.isWriteAheadLoggingEnabled();
  }

  @Override public boolean enableWriteAheadLogging() {
    return this.database.enableWriteAheadLogging();
  }

  @Override public void close() {
    this.database.close();
  }

  @Override public String getPath() {
    return this.database.getPath();
  }

  @Override public boolean isOpen() {
    return this.database.isOpen();
  }

  @Override public boolean isReadOnly() {
    return this.database.isReadOnly();
  }

  @Override public Cursor rawQueryWithArgs(final String s, final Object[] bindArgs) {
    return this.rawQueryWithFactory(new SimpleQuery(s, bindArgs));
  }

  @Override public void execSql(final String s) {
    this.database.execSQL(s);
  }

  @Override public boolean needUpgrade(final int n) {
    return this.database.needUpgrade(n);
  }

  @Override public void setMaxSqlCacheSize(final int maxSqlCacheSize) {
    this.database.setMaxSqlCacheSize(maxSqlCacheSize);
  }

  /**
   * The factory is called with the compiled SQLiteQuery, wraps it in ProgramWrapper, passes it to
   * query.bindTo and then builds a plain SQLiteCursor. The null last argument means no edit table.
   */
  @Override public Cursor rawQueryWithFactory(final RowSource query) {
    return this.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
        public Cursor newCursor(final SQLiteDatabase sqLiteDatabase, final SQLiteCursorDriver sqLiteCursorDriver, final String s, final SQLiteQuery sqLiteQuery) {
          query.bindTo(new ProgramWrapper(sqLiteQuery));
          return new SQLiteCursor(sqLiteCursorDriver, s, sqLiteQuery);
        }
      }, query.getSql(), SQLiteDatabaseWrapper.EMPTY_ARGS, null);
  }

  @Override public void execSqlWithArgs(final String s, final Object[] bindArgs) {
    this.database.execSQL(s, bindArgs);
  }

  @MinApi(api = 16) @Override public void setForeignKeyConstraintsEnabled(final boolean foreignKeyConstraintsEnabled) {
    this.database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);
  }

  /**
   * Same as rawQueryWithFactory, with the CancellationSignal passed through so the query can be
   * canceled.
   */
  @MinApi(api = 16) @Override public Cursor rawQueryWithFactoryAndSignal(final RowSource query, final CancellationSignal cancellationSignal) {
    return this.database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
        public Cursor newCursor(final SQLiteDatabase sqLiteDatabase, final SQLiteCursorDriver sqLiteCursorDriver, final String s, final SQLiteQuery sqLiteQuery) {
          query.bindTo(new ProgramWrapper(sqLiteQuery));
          return new SQLiteCursor(sqLiteCursorDriver, s, sqLiteQuery);
        }
      }, query.getSql(), SQLiteDatabaseWrapper.EMPTY_ARGS, null, cancellationSignal);
  }

  /**
   * Reorders the arguments for insertWithOnConflict and passes null for nullColumnHack, so n is
   * the conflict algorithm.
   */
  @Override public long insertWithConflict(final String s, final int n, final ContentValues contentValues) {
    return this.database.insertWithOnConflict(s, null, contentValues, n);
  }

  /**
   * s names the table and s2 an optional WHERE clause whose ? marks take array. An empty or null
   * s2 omits WHERE, so the statement deletes every row.
   */
  @Override public int deleteRows(final String s, final String s2, final Object[] array) {
    final SqlStatement compileStatement = this.compileStatement("DELETE FROM " + s + (TextUtils.isEmpty(s2) ? "" : (" WHERE " + s2)));
    SimpleQuery.bind(compileStatement, array);
    return compileStatement.getState();
  }

  /**
   * Builds UPDATE, the conflict clause, the table, SET col=? for each value and an optional WHERE
   * s2, with one argument array: the values first, then args for the WHERE placeholders. For
   * example, values a=1 and b=2 with keys in that order, n 4, s2 id=? and args [7] give UPDATE OR
   * IGNORE t SET a=?,b=? WHERE id=?, bound to [1, 2, 7].
   */
  @Override public int updateRows(final String s, final int n, final ContentValues contentValues, final String s2, Object[] args) {
    if (contentValues == null || contentValues.size() == 0) {
      throw new IllegalArgumentException("Empty values");
    }
    final StringBuilder sb = new StringBuilder(120);
    sb.append("UPDATE ");
    // An n outside 0 to 5 throws ArrayIndexOutOfBoundsException.
    sb.append(SQLiteDatabaseWrapper.CONFLICT_CLAUSES[n]);
    sb.append(s);
    sb.append(" SET ");
    final int size = contentValues.size();
    // Value slots come first so that the WHERE arguments line up with the placeholders that follow
    // SET in the SQL.
    final int length = (args == null) ? size : (args.length + size);
    final Object[] array = new Object[length];
    int n2 = 0;
    // Each key's name and value are taken in the same pass, so they stay paired whatever order
    // keySet returns.
    for (final String s3 : contentValues.keySet()) {
      sb.append((n2 > 0) ? "," : "");
      sb.append(s3);
      array[n2] = contentValues.get(s3);
      sb.append("=?");
      ++n2;
    }
    if (args != null) {
      for (int i = size; i < length; ++i) {
        array[i] = args[i - size];
      }
    }
    if (!TextUtils.isEmpty(s2)) {
      sb.append(" WHERE ");
      sb.append(s2);
    }
    args = array;
    final SqlStatement versionString = this.compileStatement(sb.toString());
    SimpleQuery.bind(versionString, args);
    return versionString.getState();
  }

  @Override public void setLocale(final Locale locale) {
    this.database.setLocale(locale);
  }

  /**
   * Compares by reference, so it is true only for this exact SQLiteDatabase object.
   */
  public boolean isWrappingDatabase(final SQLiteDatabase sqLiteDatabase) {
    return this.database == sqLiteDatabase;
  }
}
