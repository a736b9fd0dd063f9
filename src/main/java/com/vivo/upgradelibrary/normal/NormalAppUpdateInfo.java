/*
 * Holds one update record for the normal upgrade mode: the SHA-256 digests of the full package and
 * of the patch, plus a one-line debug string. It carries no protocol data: the code is -1, the
 * strings are empty, and every protocol setter discards its input. Its one real behavior is
 * downGradeLevel. It lowers a domestic level-9 update to the level the caller gives, clears all
 * silent timing, lets LevelAdjuster rework the level and reports a silent-download event.
 */
package com.vivo.upgradelibrary.normal;

import com.vivo.upgradelibrary.common.levelchain.LevelAdjuster;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class NormalAppUpdateInfo extends AppUpdateInfo {
    public String sha256 = null;
    public String patchSha256 = null;

    @Override
    public void downGradeLevel(int level) {
        // Only a domestic level-9 update dropping to a level other than 9 or 8 is downgraded here
        if (!ExtendUtils.isOverseas()
                && this.level == 9 && level != 9
                && level != 8) {
            // The downgrade reason is recorded before the level changes, so the adjuster and the
            // event report that follow can see it.
            silentDownUpgradeReason = 3;
            Log2.info("NormalAppUpdateInfo",
                    "downGradeLevel " + this.level + " -> " + level + " and unRegisterAllSilentTiming");
            // Example: with a field level of 9 and an argument of 5, the field becomes 5 here.
            // adjustUpdateLevel may then change it again, so the next log line can show a value
            // other than 5.
            this.level = level;
            // Every silent timing registration is dropped, whatever the new level is.
            BaseUpgrade.unRegisterAllSilentTiming();
            LevelAdjuster.adjustUpdateLevel(this);
            Log2.info("NormalAppUpdateInfo", "adjustUpdateLevel " + this.level);
            // The event is reported with the requested level argument, not with the field as
            // adjusted above.
            ExtendUtils.reportSilentDownloadEvent(this, level);
        }
    }

    @Override
    public String getPatchSha256() {
        return patchSha256;
    }

    @Override
    public String getSha256() {
        return sha256;
    }

    @Override
    public AppUpdateInfo newInstance() {
        return new NormalAppUpdateInfo();
    }

    @Override
    public int getProtocolCode() {
        // The constant -1 and the empty strings below stay fixed, because the matching setters
        // ignore what they are given.
        return -1;
    }

    @Override
    public void setProtocolCode(int protocolCode) {
    }

    @Override
    public String getProtocolTitle() {
        return "";
    }

    @Override
    public void setProtocolTitle(String protocolTitle) {

    }

    @Override
    public String getProtocolContent() {
        return "";
    }

    @Override
    public void setProtocolContent(String protocolContent) {

    }

    @Override
    public String getProtocolUrl() {
        return "";
    }

    @Override
    public void setProtocolUrl(String protocolUrl) {

    }

    @Override
    public void setPatchSha256(String patchSha256) {
        this.patchSha256 = patchSha256;
    }

    @Override
    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    @Override
    public String toString() {
        // The 200 is only a starting capacity; the builder grows if the fields are longer.
        final StringBuilder buf = new StringBuilder(200);
        // The md5 and patchMd5 labels print the SHA-256 getters' values. A null sic is printed as
        // "null".
        buf.append("[").append("stat:").append(this.stat).append(separator)
                .append("msg:").append(this.msg).append(separator)
                .append("filename:").append(this.filename).append(separator)
                .append("vercode:").append(this.vercode).append(separator)
                .append("vername:").append(this.vername).append(separator)
                .append("durl:").append(this.durl).append(separator)
                .append("patch:").append(this.patch).append(separator)
                .append("patchProperties:").append(this.patchProperties).append(separator)
                .append("size:").append(this.size).append(separator)
                .append("md5:").append(getSha256()).append(separator)
                .append("patchSize:").append(this.patchSize).append(separator)
                .append("patchMd5:").append(getPatchSha256()).append(separator)
                .append("level:").append(this.level).append(separator)
                .append("description:").append(this.description).append(separator)
                .append("isSlient:").append(this.isSlient).append(separator)
                .append("isInstallOptimal:").append(this.isInstallOptimal).append(separator)
                .append("appstoreUpdate:").append(this.appstoreUpdate).append(separator)
                .append("isJumpToStore:").append(this.jumpToStore).append(separator)
                .append("th_param:").append(this.thParam).append(separator)
                .append("showSilentGuide:").append(this.showSilentGuide).append(separator)
                .append("sic:").append(this.sic == null ? null : this.sic.toString()).append(separator)
                .append("]");
        return buf.toString();
    }
}
