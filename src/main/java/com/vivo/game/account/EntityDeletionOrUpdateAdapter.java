package com.vivo.game.account;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.annotation.RestrictTo;
import androidx.room.RoomDatabase;

/**
 * A convenience class to extend when you only want to handle delete or update for a table.
 *
 * @param <T> The type parameter of the entity to be deleted or updated.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class EntityDeletionOrUpdateAdapter<T> extends SharedSQLiteStatement {
    /**
     * Creates an EntityDeletionOrUpdateAdapter.
     *
     * @param database The database to delete/update the data in.
     */
    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Create the deleteOrUpdate query, this is the SQL statement that will be executed when
     * binding arguments and calling {@link #insertAndCount(Object)} or
     * {@link #insertAndCount(Object[])}.
     *
     * @return An SQL statement for deleting or updating an entity of the adapter's type.
     * e.g. DELETE FROM entityTable WHERE id = ?
     */
    @Override
    public abstract String createQuery();

    /**
     * Bind the arguments of an entity to the deleteOrUpdate statement.
     *
     * @param statement The SQLite statement to bind the arguments to.
     * @param entity    The entity to read the values from.
     */
    public abstract void bind(SupportSQLiteStatement statement, T entity);

    /**
     * Deletes or updates the given entity from the database.
     *
     * @param entity The entity to delete or update
     * @return The number of affected rows (deleted/updated) in the database
     */
    public final int insertAndCount(T entity) {
        // One shared statement is acquired per call. It is released in finally, so it is returned
        // even if bind or executeUpdateDelete throws.
        SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            release(stmt);
        }
    }

    /**
     * Deletes or updates a set of entities from the database.
     *
     * @param entities The entities to delete or update.
     * @return The number of affected rows (deleted/updated) in the database
     */
    public final int insertAndCount(Iterable<? extends T> entities) {
        SupportSQLiteStatement stmt = acquire();
        int totalCount = 0;
        try {
            // The same statement is rebound for each entity and the per-entity results are summed.
            // An empty collection returns 0 without any bind.
            for (T entity : entities) {
                bind(stmt, entity);
                totalCount += stmt.executeUpdateDelete();
            }
        } finally {
            release(stmt);
        }
        return totalCount;
    }

    /**
     * Deletes or updates a set of entities from the database.
     *
     * @param entities The entities to delete or update
     * @return The number of affected rows (deleted/updated) in the database
     */
    public final int insertAndCount(T[] entities) {
        SupportSQLiteStatement stmt = acquire();
        int totalCount = 0;
        try {
            // This is the same loop as the Iterable overload. A null array throws inside the try
            // block, so the statement is still released.
            for (T entity : entities) {
                bind(stmt, entity);
                totalCount += stmt.executeUpdateDelete();
            }
        } finally {
            release(stmt);
        }
        return totalCount;
    }
}
