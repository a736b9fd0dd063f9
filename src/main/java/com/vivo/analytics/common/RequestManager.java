/*
 * Turns annotated DAO interfaces into working objects that read and write SQLite rows through a
 * dynamic proxy. create binds a DaoHandler to one database helper and one row factory. Each call
 * first becomes a Call, which sorts the arguments into table override, bound args, limit and row
 * payload. The handler then picks insert, query or delete from the method's annotation and wraps
 * the outcome in a DbResult. A RuntimeException from any branch is remembered per table for a
 * later LastError call and turned into a failure result instead of being thrown.
 */
package com.vivo.analytics.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.db.BaseDbHelper;
import com.vivo.analytics.db.DbEntity;
import com.vivo.analytics.db.DbLogger;
import com.vivo.analytics.db.DbResult;
import com.vivo.analytics.db.RowEntity;
import com.vivo.analytics.db.annotation.Arg;
import com.vivo.analytics.db.annotation.Delete;
import com.vivo.analytics.db.annotation.Insert;
import com.vivo.analytics.db.annotation.LastError;
import com.vivo.analytics.db.annotation.Limit;
import com.vivo.analytics.db.annotation.Query;
import com.vivo.analytics.db.annotation.TableName;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DAO layer: {@link #create} gives an implementation of a DAO interface whose methods carry
 * {@link Insert}, {@link Query}, {@link Delete} or {@link LastError}; the statements run on the
 * helper's database, values bound as parameters. A {@link TableName} argument replaces the table
 * the statement names.
 */
public final class RequestManager {
    public static final String TAG = "RequestManager";

    /**
     * Both are used only to label the error log written when a DAO call fails.
     */
    private final String appId;
    private final DbLogger logger;

    private RequestManager(Builder builder) {
        this.appId = builder.appId;
        this.logger = builder.logger;
    }

    /**
     * The proxy implements only daoClass, and each call to create gets its own DaoHandler, so
     * every DAO made here keeps a separate last-error map.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> daoClass, BaseDbHelper helper, Recycler.Factory factory) {
        return (T) Proxy.newProxyInstance(daoClass.getClassLoader(), new Class[]{daoClass},
                new DaoHandler(helper, factory));
    }

    /**
     * Neither setter is required; with no logger set, failures are still recorded for LastError
     * but nothing is logged.
     */
    public static final class Builder {
        private final Context context;
        private String appId;
        private DbLogger logger;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setLogger(DbLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder useDefaultConfig() {
            return this;
        }

        public RequestManager build() {
            return new RequestManager(this);
        }
    }

    private final class DaoHandler implements InvocationHandler {
        private final BaseDbHelper helper;
        private final Recycler.Factory factory;
        /**
         * Keyed by the table a failing insert or delete used; a failing query leaves table at its
         * initial "", so it is filed under that key. A newer failure on the same key replaces the
         * older one.
         */
        private final Map<String, Throwable> lastErrors = new ConcurrentHashMap<>();

        DaoHandler(BaseDbHelper helper, Recycler.Factory factory) {
            this.helper = helper;
            this.factory = factory;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object methods never touch the database: equals compares proxies by identity,
            // hashCode is the identity hash, and toString is the handler's own.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                return "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : toString();
            }
            Call call = new Call(method, args);
            // LastError looks up the key from a TableName argument, or "" when there is none; a
            // DAO method carrying no TableName argument therefore sees the last query failure.
            if (method.isAnnotationPresent(LastError.class)) {
                return new DbResult<>(lastErrors.get(call.table("")));
            }
            // Set before each operation runs so the catch below can file the error under the table
            // that was in use.
            String table = "";
            try {
                // The checks run in the order Insert, Query, Delete, so a method carrying several
                // of these annotations runs only the first match.
                Insert insert = method.getAnnotation(Insert.class);
                if (insert != null) {
                    table = call.table(insert.table());
                    return new DbResult<>(insert(table, call));
                }
                Query query = method.getAnnotation(Query.class);
                if (query != null) {
                    return new DbResult<>(query(query.sql(), call));
                }
                Delete delete = method.getAnnotation(Delete.class);
                if (delete != null) {
                    table = call.table(delete.table());
                    return new DbResult<>(delete(table, delete, call));
                }
            } catch (RuntimeException e) {
                lastErrors.put(table, e);
                if (logger != null) {
                    logger.error(TAG, appId + ": " + method.getName() + " failed", e);
                }
                // An Integer result gets -1, so a failure can be told apart from a count of 0;
                // every other result type gets null.
                return new DbResult<>(call.resultClass() == Integer.class ? -1 : null);
            }
            // Thrown outside the try, so it reaches the caller and is not recorded as a last
            // error.
            throw new UnsupportedOperationException(method.getName() + " has no DAO annotation");
        }

        private Object insert(String table, Call call) {
            SQLiteDatabase db = helper.getWritableDatabase();
            Object rows = call.rows();
            if (rows instanceof List) {
                List<?> list = (List<?>) rows;
                List<Object> inserted = new ArrayList<>(list.size());
                // insertOrThrow throws on the first failing row, which ends the loop; the finally
                // then calls endTransaction without setTransactionSuccessful, so SQLite rolls back
                // every row of the list.
                db.beginTransaction();
                try {
                    for (Object row : list) {
                        if (insertRow(db, table, row) >= 0) {
                            inserted.add(row);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // An Integer result gets the number of rows stored: a list of 3 rows gives 3.
                return call.resultClass() == Integer.class ? (Object) inserted.size() : inserted;
            }
            // With a single row, an Integer result gets the new row id cast to int, and any other
            // result type gets the row object itself.
            long id = insertRow(db, table, rows);
            if (call.resultClass() == Integer.class) {
                return (int) id;
            }
            return id >= 0 ? rows : null;
        }

        private long insertRow(SQLiteDatabase db, String table, Object row) {
            // toContentValues leaves _id out so SQLite assigns it; a DbEntity row gets that id
            // written back, which a later delete by key column depends on.
            long id = db.insertOrThrow(table, null, ((RowEntity) row).toContentValues(new ContentValues()));
            if (row instanceof DbEntity) {
                ((DbEntity) row).setId((int) id);
            }
            return id;
        }

        private Object query(String sql, Call call) {
            // Passing null tells replaceTable to find the table after the statement's first FROM.
            String statement = call.replaceTable(sql, null);
            // Only a Limit argument sets limit; the default of -1 means no clause. For example,
            // Limit 50 turns "SELECT * FROM t" into "SELECT * FROM t LIMIT 50".
            if (call.limit >= 0) {
                statement = statement + " LIMIT " + call.limit;
            }
            Class<?> result = call.resultClass();
            // try-with-resources closes the cursor on every return path and on exceptions.
            try (Cursor cursor = helper.getReadableDatabase().rawQuery(statement, call.args())) {
                if (result == Integer.class) {
                    // Count-style queries read the first column of the first row, and 0 when the
                    // query returns no row.
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                }
                List<Object> rows = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Recycler row = factory.create();
                    // A row that cannot be read goes back to its pool through recycle instead of
                    // into the result.
                    if (((RowEntity) row).readFromCursor(cursor)) {
                        rows.add(row);
                    } else {
                        row.recycle();
                    }
                }
                if (result == List.class) {
                    return rows;
                }
                // A single-object result gets the first row read, or null when none was read.
                return rows.isEmpty() ? null : rows.get(0);
            }
        }

        private int delete(String table, Delete delete, Call call) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // With a key column set, each given entity is deleted by its id, one statement per
            // row, and the counts are summed. For example, two rows with ids 4 and 9 run "_id = ?"
            // twice.
            if (!delete.keyColumn().isEmpty()) {
                Object rows = call.rows();
                List<?> list = rows instanceof List ? (List<?>) rows : Collections.singletonList(rows);
                int count = 0;
                for (Object row : list) {
                    count += db.delete(table, delete.keyColumn() + " = ?",
                            new String[]{String.valueOf(((DbEntity) row).getId())});
                }
                return count;
            }
            // The where clause gets the same table substitution against the declared table. An
            // empty where becomes null, which makes SQLiteDatabase.delete remove every row of the
            // table.
            String where = delete.where().isEmpty() ? null : call.replaceTable(delete.where(), delete.table());
            return db.delete(table, where, call.args());
        }
    }

    /** The arguments of one DAO call, sorted by their annotations. */
    private static final class Call {
        /**
         * Case-insensitive; captures the word that follows the first FROM, such as "events" in
         * "select * from events where ...".
         */
        private static final Pattern FROM = Pattern.compile("(?i)\\bFROM\\s+(\\w+)");
        private final Method method;
        private final List<String> args = new ArrayList<>();
        private String tableName;
        private Object rows;
        private int limit = -1;

        /**
         * Only the first annotation of each parameter decides its role. Unannotated values become
         * the row payload, with the last one winning. Arg values go through String.valueOf, so a
         * null binds the text "null". values is null for a method with no parameters.
         */
        Call(Method method, Object[] values) {
            this.method = method;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; values != null && i < values.length; i++) {
                Class<? extends Annotation> kind = annotations[i].length > 0 ? annotations[i][0].annotationType() : null;
                if (kind == TableName.class) {
                    tableName = (String) values[i];
                } else if (kind == Arg.class) {
                    args.add(String.valueOf(values[i]));
                } else if (kind == Limit.class) {
                    limit = ((Number) values[i]).intValue();
                } else {
                    rows = values[i];
                }
            }
        }

        /**
         * A TableName argument, when given, overrides the table declared in the annotation.
         */
        String table(String declared) {
            return tableName != null ? tableName : declared;
        }

        /** Puts the given table in place of the declared one (for a query, the table after its first FROM). */
        String replaceTable(String sql, String declared) {
            if (tableName == null) {
                return sql;
            }
            if (declared == null) {
                Matcher from = FROM.matcher(sql);
                if (!from.find()) {
                    return sql;
                }
                declared = from.group(1);
            }
            // Replacement is whole-word: with declared "events" and tableName "events_2", "FROM
            // events WHERE events_id > ?" becomes "FROM events_2 WHERE events_id > ?". events_id
            // is left as it is because _ is a word character. quoteReplacement keeps a $ or \ in
            // the table name literal.
            return sql.replaceAll("\\b" + Pattern.quote(declared) + "\\b", Matcher.quoteReplacement(tableName));
        }

        Object rows() {
            return rows;
        }

        String[] args() {
            // Returns null when there are no Arg values, so the statement runs without bound
            // parameters.
            return args.isEmpty() ? null : args.toArray(new String[0]);
        }

        /**
         * Reads the first type argument of the generic return type: DbResult<List<EventEntity>>
         * gives List, DbResult<Integer> gives Integer. A raw or wildcard return gives Object.
         */
        Class<?> resultClass() {
            Type type = method.getGenericReturnType();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
            return Object.class;
        }
    }
}
