/*
 * Mutable record of an SDK's name, type and package-name list, with plain accessors and a toString
 * for logging.
 */
package com.vivo.ic.crashcollector.model;

import java.util.List;

public final class SdkInfo {
    public String sdkName;
    public String sdkType;
    /**
     * Raw list; the setter stores the given reference as is, and toString prints it through the
     * list's own toString.
     */
    public List pkgNameList;

    public final String getSdkName() {
        return this.sdkName;
    }

    public final String getSdkType() {
        return this.sdkType;
    }

    public final List getPkgNameList() {
        return this.pkgNameList;
    }

    @Override
    public final String toString() {
        return "SDKInfo{" +
                "SDKName='" + this.sdkName + '\'' +
                ", SDKType='" + this.sdkType + '\'' +
                ", pkgNameList=" + this.pkgNameList +
                '}';
    }

    public final void setSdkName(String str) {
        this.sdkName = str;
    }

    public final void setSdkType(String str) {
        this.sdkType = str;
    }

    public final void setPkgNameList(List list) {
        this.pkgNameList = list;
    }
}
