/*
 * A File for a /proc-style path whose whole text is read once at construction and kept in content,
 * so later reads and length use that snapshot, not the live file. Subclasses parse content in
 * their own constructors and extend the Parcel format by writing after the path and content this
 * class writes.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    public static String readContent(String str) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(str));
        // The first line is appended even when null, so an empty file yields the text "null";
        // later lines are joined with '\n', with no trailing newline.
        stringBuilder.append(bufferedReader.readLine());
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                stringBuilder.append('\n');
                stringBuilder.append(readLine);
            } else {
                // Reached only at a normal end of input.
                bufferedReader.close();
                return stringBuilder.toString();
            }
        }
    }

    public ProcFile(String str) throws IOException {
        super(str);
        this.content = readContent(str);
    }

    /**
     * Length is the character count of the cached text, not the size the file system reports.
     */
    public long length() {
        return (long) this.content.length();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Parcel layout is the absolute path, then the content; the Parcel constructor reads them
        // back in this order.
        parcel.writeString(getAbsolutePath());
        parcel.writeString(this.content);
    }

    public ProcFile(Parcel parcel) {
        super(parcel.readString());
        this.content = parcel.readString();
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        public ProcFile createFromParcel(Parcel parcel) {
            return new ProcFile(parcel);
        }

        public ProcFile[] newArray(int i) {
            return new ProcFile[i];
        }
    };
}
