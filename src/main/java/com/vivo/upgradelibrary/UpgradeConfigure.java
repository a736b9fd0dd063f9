/*
 * Holds an integer flag set given at construction and a switch for whether default flags apply;
 * getConfigure simply wraps the constructor.
 */
package com.vivo.upgradelibrary;

public class UpgradeConfigure {

    public int mFlags = 0;

    /**
     * The constructor leaves this at true, so only setUseDefultFlags changes it.
     */
    public boolean mUseDefultFlags = true;

    public UpgradeConfigure(int flags) {
        mFlags = flags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags);
    }

    public int getFlags() {
        return mFlags;
    }

    public boolean isUseDefultFlags() {
        return mUseDefultFlags;
    }

    public void setUseDefultFlags(boolean useDefultFlags) {
        mUseDefultFlags = useDefultFlags;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(20);
        str.append("UpgradeConfigure:");
        str.append("(mUseDefultFlags," + mUseDefultFlags + ")");
        // With flags 5 and the switch untouched, the result reads
        // UpgradeConfigure:(mUseDefultFlags,true)(mFlags,5) followed by a newline.
        str.append("(mFlags," + mFlags + ")"+"\n");
        return str.toString();
    }
}
