/*
 * Builds a serializable record of a crash from a Throwable by walking its cause chain, taking the
 * chosen cause's type and top stack frame, and stamping the current time. equals compares only
 * class name, method name and line number, so two crashes at the same frame match whatever their
 * type or time. The repeat count and day limit start at fixed values, and ReCrashHandler later
 * adjusts them through the setters before storing the record.
 */
package com.vivo.ic.crashcollector.model;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public final class ExceptionData implements Serializable {
    public String mClassName;
    public String mType;
    public String mMethodName;
    public int mLineNumber;
    public int mCrashumber;
    public int mDayLimit;
    public long mCrashTime;
    public String errorLog;

    public ExceptionData(Throwable th) {
        // Describe the deepest cause that still carries a stack trace
        Throwable source = th;
        // The loop always advances th to the last cause in the chain, while source moves only to
        // causes with a non-empty trace; with no cause at all, source stays the original
        // throwable.
        while (th.getCause() != null) {
            th = th.getCause();
            if (th.getStackTrace() != null && th.getStackTrace().length > 0) {
                source = th;
            }
        }
        this.mType = source.getClass().getName();
        // With at least one frame, the top frame at index 0 gives class, method and line, and the
        // repeat count starts at 1.
        if (source.getStackTrace().length > 0) {
            StackTraceElement stackTraceElement = source.getStackTrace()[0];
            this.mClassName = stackTraceElement.getClassName();
            this.mMethodName = stackTraceElement.getMethodName();
            this.mLineNumber = stackTraceElement.getLineNumber();
            this.mCrashumber = 1;
            this.mCrashTime = System.currentTimeMillis();
            this.mDayLimit = 0;
            // The printed trace comes from th, the last cause the loop reached, which can differ
            // from source.
            this.errorLog = ExceptionData.stackTraceToString(th);
            return;
        }
        // Without any frame, the identifying fields fall back to "unknown" with a count of 0, and
        // errorLog stays null.
        this.mClassName = "unknown";
        this.mMethodName = "unknown";
        this.mLineNumber = 0;
        this.mCrashumber = 0;
        this.mCrashTime = System.currentTimeMillis();
        this.mDayLimit = 0;
    }

    public final long getCrashTime() {
        return this.mCrashTime;
    }

    public final int getDayLimit() {
        return this.mDayLimit;
    }

    public final String getType() {
        return this.mType;
    }

    public final String getClassName() {
        return this.mClassName;
    }

    public final int getCrashNumber() {
        return this.mCrashumber;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ExceptionData)) {
            return false;
        }
        ExceptionData exceptionData = (ExceptionData) obj;
        
        // mType, counts and times are ignored, so the same frame failing with a different
        // exception type still counts as a repeat.
        return this.mClassName.equals(exceptionData.mClassName) && this.mLineNumber == exceptionData.mLineNumber && this.mMethodName.equals(exceptionData.mMethodName);
    }

    public final String getErrorLog() {
        return this.errorLog;
    }

    @Override
    public final String toString() {
        return "ExceptionData{mClassName='" + this.mClassName + '\'' +
                ", mType='" + this.mType + '\'' +
                ", mMethodName='" + this.mMethodName + '\'' +
                ", mLineNumber=" + this.mLineNumber +
                ", mCrashumber=" + this.mCrashumber +
                ", mDayLimit=" + this.mDayLimit +
                '}';
    }

    public final void setDayLimit(int i) {
        this.mDayLimit = i;
    }

    public final void setCrashNumber(int i) {
        this.mCrashumber = i;
    }

    public static ExceptionData fromThrowable(Throwable th) {
        return new ExceptionData(th);
    }

    /**
     * Renders the full printed trace, causes included, into one string; the writer is closed in
     * finally even if printing throws.
     */
    public static String stackTraceToString(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            th.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }
}
