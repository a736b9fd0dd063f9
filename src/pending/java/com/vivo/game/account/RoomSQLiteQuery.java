package com.vivo.game.account;

import androidx.annotation.RestrictTo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A RoomSQLite query that can be reused.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class RoomSQLiteQuery implements RowSource, RowBinder {
    @VisibleForTesting
    public static final int TRIM_TARGET = 10;
    @VisibleForTesting
    public static final int MAX_POOL_SIZE = 15;

    public static final int BINDING_NULL = 1;
    public static final int BINDING_LONG = 2;
    public static final int BINDING_DOUBLE = 3;
    public static final int BINDING_STRING = 4;
    public static final int BINDING_BLOB = 5;


    @VisibleForTesting
    public final long[] bindLongs;
    @VisibleForTesting
    public final double[] bindDoubles;
    @VisibleForTesting
    public final String[] bindStrings;
    @VisibleForTesting
    public final byte[][] bindBlobs;
    public final int[] bindingTypes;

    /**
     * Used to keep the queries ordered in the pool.
     */
    @VisibleForTesting
    public static final TreeMap<Integer, RoomSQLiteQuery> STATEMENT_POOL = new TreeMap<>();

    @VisibleForTesting
    public final int maxArgCount;

    // set on-demand
    public volatile String sql;
    @VisibleForTesting
    public int argCount;

    public RoomSQLiteQuery(int capacity) {
        maxArgCount = capacity;
        // because there is no 0 binding index, args array is 1 based.
        final int argCount = capacity + 1;
        bindingTypes = new int[argCount];
        bindLongs = new long[argCount];
        bindDoubles = new double[argCount];
        bindStrings = new String[argCount];
        bindBlobs = new byte[argCount][];
    }

    /**
     * Copies the incoming {@link RowSource} into a pooled query.
     * <p>
     * The given {@link RowSource} must be fully bound, once it is attached, it is safe to
     * release it.
     *
     * @param supportQuery The query to attach.
     * @return The RoomSQLiteQuery with attached bindings.
     */
    public static RoomSQLiteQuery copyFrom(RowSource supportQuery) {
        final RoomSQLiteQuery roomSQLiteQuery = obtain(supportQuery.getSql(),
                supportQuery.getArgCount());
        // Replays the source's bindings into the pooled query, so the source can be released once
        // this returns.
        supportQuery.bindTo(new RowBinder() {
            @Override
            public void bindNull(int index) {
                roomSQLiteQuery.bindNull(index);
            }

            @Override
            public void bindLong(int index, long value) {
                roomSQLiteQuery.bindLong(index, value);
            }

            @Override
            public void bindDouble(int index, double value) {
                roomSQLiteQuery.bindDouble(index, value);
            }

            @Override
            public void bindString(int index, String value) {
                roomSQLiteQuery.bindString(index, value);
            }

            @Override
            public void bindBlob(int index, byte[] value) {
                roomSQLiteQuery.bindBlob(index, value);
            }

            @Override
            public void clearBindings() {
                roomSQLiteQuery.clearBindings();
            }

            @Override
            public void close() {
                // no-op
            }
        });
        return roomSQLiteQuery;
    }

    /**
     * Takes a RoomSQLiteQuery from the pool, or creates a new one, to run the given query
     * and ready to bind args.
     *
     * @param query     The query string
     * @param argsCount The number of query arguments
     * @return A RoomSQLiteQuery that holds the given query.
     */
    public static RoomSQLiteQuery obtain(String query, int argsCount) {
        synchronized (STATEMENT_POOL) {
            Map.Entry<Integer, RoomSQLiteQuery> entry =
                    STATEMENT_POOL.ceilingEntry(argsCount);
            if (entry != null) {
                STATEMENT_POOL.remove(entry.getKey());
                RoomSQLiteQuery sqliteQuery = entry.getValue();
                // A reused query keeps the bindings from its previous use. Only sql and argCount
                // are reset here.
                sqliteQuery.init(query, argsCount);
                return sqliteQuery;
            }
        }
        RoomSQLiteQuery roomSQLiteQuery = new RoomSQLiteQuery(argsCount);
        roomSQLiteQuery.init(query, argsCount);
        return roomSQLiteQuery;
    }

    /**
     * This method takes no lock itself. Callers must hold the STATEMENT_POOL monitor, as release()
     * does.
     */
    public static void trimPool() {
        if (STATEMENT_POOL.size() > MAX_POOL_SIZE) {
            int removed = 0;
            int toBeRemoved = STATEMENT_POOL.size() - TRIM_TARGET;
            // The largest capacities are removed first until TRIM_TARGET entries remain. For
            // example, 16 pooled entries drop the 6 largest, leaving 10.
            Iterator<Integer> iterator = STATEMENT_POOL.descendingKeySet().iterator();
            while (removed < toBeRemoved) {
                iterator.next();
                iterator.remove();
                removed++;
            }
        }
    }

    public void init(String query, int argCount) {
        this.sql = query;
        this.argCount = argCount;
    }

    @Override
    public void bindTo(RowBinder photoBinder) {
        // The loop runs only to argCount, which may be below maxArgCount for a reused query. A
        // type of 0 is the array default for a never-bound index; it matches no case, so that
        // index is skipped.
        for (int index = 1; index <= argCount; index++) {
            switch (bindingTypes[index]) {
                case BINDING_NULL:
                    photoBinder.bindNull(index);
                    break;
                case BINDING_LONG:
                    photoBinder.bindLong(index, bindLongs[index]);
                    break;
                case BINDING_DOUBLE:
                    photoBinder.bindDouble(index, bindDoubles[index]);
                    break;
                case BINDING_STRING:
                    photoBinder.bindString(index, bindStrings[index]);
                    break;
                case BINDING_BLOB:
                    photoBinder.bindBlob(index, bindBlobs[index]);
                    break;
            }
        }
    }

    @Override
    public void close() {
        // no-op
    }

    /**
     * Call this method when you are done with this query and want to reuse it.
     */
    public void release() {
        synchronized (STATEMENT_POOL) {
            // The pool is keyed by capacity, so releasing a second query of the same capacity
            // replaces the first. Do not use this object after releasing it, since obtain() may
            // hand it out again.
            STATEMENT_POOL.put(maxArgCount, this);
            trimPool();
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bindingTypes[index] = BINDING_BLOB;
        bindBlobs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        bindingTypes[index] = BINDING_DOUBLE;
        bindDoubles[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        bindingTypes[index] = BINDING_LONG;
        bindLongs[index] = value;
    }

    @Override
    public void bindNull(int index) {
        bindingTypes[index] = BINDING_NULL;
    }

    @Override
    public void bindString(int index, String value) {
        bindingTypes[index] = BINDING_STRING;
        bindStrings[index] = value;
    }

    @Override
    public void clearBindings() {
        // After clearing, every index reports BINDING_NULL, so bindTo binds nulls instead of
        // skipping them. Long and double slots are left as they are, because the type decides
        // which array is read.
        Arrays.fill(bindingTypes, BINDING_NULL);
        Arrays.fill(bindStrings, null);
        Arrays.fill(bindBlobs, null);
        sql = null;
    }

    /**
     * Copies the arguments from the given {@link RoomSQLiteQuery} into the current query.
     * This RoomSQLiteQuery must have large enough capacity to hold all arguments.
     *
     * @param other The query where arguments should be copied from.
     */
    public void copyBindingsFrom(RoomSQLiteQuery other) {
        // arg count + 1 since 1 based indexing
        final int limit = other.getArgCount() + 1;
        // The limit covers index 0 through argCount; for example, argCount 4 copies 5 slots. This
        // query's maxArgCount must be at least the other query's argCount, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(other.bindingTypes, 0, this.bindingTypes, 0, limit);
        System.arraycopy(other.bindLongs, 0, this.bindLongs, 0, limit);
        System.arraycopy(other.bindStrings, 0, this.bindStrings, 0, limit);
        System.arraycopy(other.bindBlobs, 0, this.bindBlobs, 0, limit);
        System.arraycopy(other.bindDoubles, 0, this.bindDoubles, 0, limit);
    }
}
