/*
 * Holds one package's download job state, keyed by pkgName. Room maps most fields to the columns
 * named in @ColumnInfo, while speed is marked @Ignore and lives only in memory. updateFrom
 * refreshes the state from a JobData: progress and metadata come from its job entity, speed from
 * its pending bytes, and error fields from its current task record when there is one. getProgress
 * derives a fraction from the two byte counts, and equality rests on the package name alone.
 */
package com.vivo.game.account;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import java.util.Objects;

public class JobSummary {

    @ColumnInfo(name = "install_type")
    public int installType;
    @ColumnInfo(name = "game_name")
    public String gameName;
    @ColumnInfo(name = "status")
    public int status;
    @ColumnInfo(name = "control")
    public int control;
    @ColumnInfo(name = "icon")
    public String icon;
    @ColumnInfo(name = "trace")
    public String trace;
    @ColumnInfo(name = "tag")
    public String tag;
    /**
     * Not a column, so a summary loaded from the database has 0 here until updateFrom or setSpeed
     * sets it.
     */
    @Ignore
    public long speed;
    @ColumnInfo(name = "current_bytes")
    public long currentBytes;
    @ColumnInfo(name = "total_bytes")
    public long totalBytes;
    @ColumnInfo(name = "game_size")
    public long gameSize;
    @ColumnInfo(name = "error_type")
    public int errorType;
    @ColumnInfo(name = "error_msg")
    public String errorMsg;

    /**
     * Final and set only by the constructor, so a summary never changes the package it describes;
     * equals and hashCode depend on that.
     */
    @ColumnInfo(name = "pkg_name")
    public final String pkgName;

    public JobSummary(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Each call overwrites every copied field, replacing values set earlier through the setters.
     */
    public void updateFrom(JobData data) {
        JobEntity job = data.getJob();
        //从任务记录中补充部分信息
        installType = job.getInstallType();
        gameName = job.getGameName();
        status = job.getStatus();
        control = job.getControl();
        icon = job.getIcon();
        trace = job.getTrace();
        tag = job.getTag();
        currentBytes = job.getCurrentBytes();
        totalBytes = job.getTotalBytes();
        gameSize = job.getGameSize();
        // speed takes the JobData's pending byte count, not a value from the job entity.
        speed = data.getPendingBytes();

        TaskRecord record = data.getCurrentTask();
        // With no current task, errorType and errorMsg keep their previous values, so an earlier
        // error survives the update.
        if(record != null) {
            errorType = record.getErrorType();
            errorMsg = record.getErrorMsg();
        }
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public String getGameName() {
        return gameName;
    }

    public long getGameSize() {
        return gameSize;
    }

    public String getIcon() {
        return icon;
    }

    public int getInstallType() {
        return installType;
    }

    /**
     * The division is done in float, so 250 of 1000 bytes gives 0.25, and a totalBytes of 0 yields
     * NaN or Infinity instead of throwing.
     */
    public float getProgress() {
        return currentBytes / (totalBytes * 1.0f);
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTag() {
        return tag;
    }

    public String getTrace() {
        return trace;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class check means a subclass instance never equals a JobSummary. Only pkgName
        // is compared, so two summaries of the same package match whatever their progress or
        // status.
        if (obj == null || JobSummary.class != obj.getClass()) return false;
        JobSummary that = (JobSummary) obj;
        return Objects.equals(pkgName, that.pkgName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(pkgName);
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "mPkgName='" + pkgName + '\'' +
                ", mInstallType=" + installType +
                ", mStatus=" + status +
                ", mControl=" + control +
                ", mIcon='" + icon + '\'' +
                ", mTrace='" + trace + '\'' +
                ", mTag='" + tag + '\'' +
                ", mSpeed=" + speed +
                ", mCurrentBytes=" + currentBytes +
                ", mTotalBytes=" + totalBytes +
                ", mGameSize=" + gameSize +
                ", mErrorType=" + errorType +
                ", mErrorMsg='" + errorMsg + '\'' +
                '}';
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setGameSize(long gameSize) {
        this.gameSize = gameSize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
