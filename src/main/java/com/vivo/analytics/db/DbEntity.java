package com.vivo.analytics.db;

/** A row with an integer key (the _id column). */
public interface DbEntity {
    void setId(int id);

    int getId();
}
