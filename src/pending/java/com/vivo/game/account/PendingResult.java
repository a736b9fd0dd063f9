/*
 * Copies the state of a framework BroadcastReceiver.PendingResult into plain fields so it can be
 * parcelled, kept under a generated key and later rebuilt to finish the broadcast. The first
 * constructor reads each field through the BroadcastReceiverRef accessors and may force ordered to
 * true. toBroadcastResult rebuilds a framework object from the stored fields, and finishQuietly
 * finishes that object while discarding any error.
 */
package com.vivo.game.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class PendingResult implements Parcelable {

    public static final String TAG = "PendingResult";

    public int resultCode;
    public boolean ordered;
    public boolean abortBroadcast;
    public IBinder token;
    public int flags;
    public int sendingUserId;
    public int sequence;
    public String resultData;
    public Bundle resultExtras;
    public boolean sticky;
    public boolean abortFlag;
    /**
     * Identifies this snapshot. It is built once in the first constructor and carried unchanged
     * through parcelling.
     */
    public String key;

    public PendingResult(BroadcastReceiver.PendingResult result, Intent intent) {
        resultCode = BroadcastReceiverRef.ResultAccessor.resultCodeAccessor.read(result);
        ordered = BroadcastReceiverRef.ResultAccessor.orderedAccessor.read(result);
        abortBroadcast = BroadcastReceiverRef.ResultAccessor.abortBroadcastAccessor.read(result);
        token = BroadcastReceiverRef.ResultAccessor.tokenAccessor.read(result);
        flags = BroadcastReceiverRef.ResultAccessor.flagsAccessor.read(result);
        sendingUserId = BroadcastReceiverRef.ResultAccessor.sendingUserIdAccessor.read(result);
        sequence = BroadcastReceiverRef.ResultAccessor.sequenceAccessor.read(result);
        resultData = BroadcastReceiverRef.ResultAccessor.resultDataAccessor.read(result);
        resultExtras = BroadcastReceiverRef.ResultAccessor.resultExtrasAccessor.read(result);
        sticky = BroadcastReceiverRef.ResultAccessor.stickyAccessor.read(result);
        abortFlag = BroadcastReceiverRef.ResultAccessor.abortFlagAccessor.read(result);

        // The key is the hex hashCode joined to the current millisecond time: a hashCode of 255
        // gives "ff_" followed by the time.
        key = Integer.toHexString(hashCode()) + "_" + System.currentTimeMillis();
        // When the action matcher accepts the intent's action, the snapshot is treated as ordered,
        // whatever value was read from the result.
        if (ActionMatcher.matcher.match(intent.getAction())) {
            ordered = true;
        }
    }

    /**
     * Only the nine values passed to build shape the returned result, and sticky, abortFlag and
     * key are not among them.
     */
    public BroadcastReceiver.PendingResult toBroadcastResult() {
        return BroadcastReceiverRef.ResultAccessor.build(sequence, resultData, resultExtras, resultCode,
                ordered, abortBroadcast, token, flags, sendingUserId);
    }

    /**
     * Any Throwable from rebuilding or finishing is discarded, so the caller cannot learn whether
     * finish took effect.
     */
    public void finishQuietly() {
        try {
            BroadcastReceiver.PendingResult pendingResult = toBroadcastResult();
            pendingResult.finish();
        } catch (Throwable e) {
            // failures while finishing are ignored
        }
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0. The Parcel constructor reads every field in
        // this same order, so both must change together.
        dest.writeInt(resultCode);
        dest.writeByte(ordered ? (byte) 1 : 0);
        dest.writeByte(abortBroadcast ? (byte) 1 : 0);
        dest.writeStrongBinder(token);
        dest.writeInt(this.flags);
        dest.writeInt(sendingUserId);
        dest.writeInt(sequence);
        dest.writeString(resultData);
        dest.writeBundle(resultExtras);
        dest.writeByte(sticky ? (byte) 1 : 0);
        dest.writeByte(abortFlag ? (byte) 1 : 0);
        dest.writeString(key);
    }

    public PendingResult(Parcel in) {
        resultCode = in.readInt();
        ordered = in.readByte() != 0;
        abortBroadcast = in.readByte() != 0;
        token = in.readStrongBinder();
        flags = in.readInt();
        sendingUserId = in.readInt();
        sequence = in.readInt();
        resultData = in.readString();
        resultExtras = in.readBundle();
        sticky = in.readByte() != 0;
        abortFlag = in.readByte() != 0;
        key = in.readString();
    }

    public static final Parcelable.Creator<PendingResult> CREATOR = new Parcelable.Creator<PendingResult>() {

        @Override
        public PendingResult createFromParcel(Parcel source) {
            return new PendingResult(source);
        }

        @Override
        public PendingResult[] newArray(int size) {
            return new PendingResult[size];
        }
    };
}
