/*
 * Serializable box for one save-way int, stored as the "saveway" object file on API 28 and below.
 */
package com.vivo.ic.crashcollector.model;

import java.io.Serializable;

public final class SaveWayInfo implements Serializable {

    public int mSaveWay;

    public final int getSaveWay() {
        return this.mSaveWay;
    }

    public final void setSaveWay(int i) {
        this.mSaveWay = i;
    }
}
