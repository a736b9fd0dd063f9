package com.vivo.analytics.db;

/** The value a DAO method gives back. */
public final class DbResult<T> {
    private final T value;

    public DbResult(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
