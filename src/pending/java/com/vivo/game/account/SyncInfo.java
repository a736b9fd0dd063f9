/*
 * Describes one sync entry, made of an id, account, authority and interval, all held in final
 * fields. It converts to the platform SyncInfo through SyncInfoCompat and is copied either through
 * a Parcel or through the copy constructor.
 */
package com.vivo.game.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class SyncInfo implements Parcelable {
    /**
     * Entries made through create share this placeholder account instead of a real one.
     */
    public static final Account PLACEHOLDER_ACCOUNT = new Account("*****", "*****");
    public final int syncId;
    public final Account account;
    public final String authority;
    public final long interval;

    public SyncInfo(int syncId, Account account, String authority, long interval) {
        this.syncId = syncId;
        this.account = account;
        this.authority = authority;
        this.interval = interval;
    }

    public static SyncInfo create(int syncId, String authority, long interval) {
        return new SyncInfo(syncId, PLACEHOLDER_ACCOUNT, authority, interval);
    }

    public android.content.SyncInfo toAndroidSyncInfo() {
        return SyncInfoCompat.create(syncId, account, authority, interval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(syncId);
        dest.writeParcelable(account, flags);
        dest.writeString(authority);
        dest.writeLong(interval);
    }

    public SyncInfo(SyncInfo source) {
        syncId = source.syncId;
        // The copy builds a fresh Account from the name and type, so it does not share the
        // source's Account object.
        account = new Account(source.account.name, source.account.type);
        authority = source.authority;
        interval = source.interval;
    }

    public SyncInfo(Parcel in) {
        syncId = in.readInt();
        // Reads mirror the writeToParcel order of int, Account, String and long, and the interval
        // stays a long throughout.
        account = in.readParcelable(Account.class.getClassLoader());
        authority = in.readString();
        interval = in.readLong();
    }

    public static final Creator<SyncInfo> CREATOR = new Creator<SyncInfo>() {
        @Override
        public SyncInfo createFromParcel(Parcel source) {
            return new SyncInfo(source);
        }

        @Override
        public SyncInfo[] newArray(int size) {
            return new SyncInfo[size];
        }
    };
}
