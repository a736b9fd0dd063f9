/*
 * Describes one task: its id, launching Intent, base and target components and a hidden flag. It
 * copies them through a Parcel field by field in a fixed order.
 */
package com.vivo.game.account;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable {
    public int taskId;
    public Intent intent;
    public ComponentName baseComponent;
    public ComponentName targetComponent;
    public boolean hidden;

    public TaskInfo(int taskId, Intent intent, ComponentName baseComponent, ComponentName targetComponent, boolean hidden) {
        this.taskId = taskId;
        this.intent = intent;
        this.baseComponent = baseComponent;
        this.targetComponent = targetComponent;
        this.hidden = hidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        // Each Parcelable is written with its class name, so a null component or intent is
        // preserved and reads back as null.
        dest.writeParcelable(intent, flags);
        dest.writeParcelable(baseComponent, flags);
        dest.writeParcelable(targetComponent, flags);
        dest.writeByte((byte) (hidden ? 1 : 0));
    }

    public TaskInfo(Parcel in) {
        taskId = in.readInt();
        // Reads must mirror the write order exactly: int, Intent, two ComponentNames, then the
        // flag byte, with class loaders taken from the framework classes.
        intent = in.readParcelable(Intent.class.getClassLoader());
        baseComponent = in.readParcelable(ComponentName.class.getClassLoader());
        targetComponent = in.readParcelable(ComponentName.class.getClassLoader());
        // The flag was written as 1 or 0, so a byte above zero restores true.
        hidden = in.readByte() > 0;
    }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel source) {
            return new TaskInfo(source);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
}
