package com.vivo.analytics.common;

/** A pooled row object of the DAO layer; the Factory gives the objects that query results are read into. */
public interface Recycler {
    void recycle();

    interface Factory {
        /**
         * Called once per cursor row. The object it gives must also be a RowEntity, or the query's
         * cast fails.
         */
        Recycler create();
    }
}
