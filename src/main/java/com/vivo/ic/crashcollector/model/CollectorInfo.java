/*
 * Holds one crash or launch record whose public fields carry @Param names that act as JSON keys.
 * toJSONObject and jsonToInfo convert between a record and a JSONObject by reflecting over the
 * annotated public fields, so a field without @Param is never serialized. canMerge decides whether
 * an incoming record matches this one closely enough to be folded into it. equals matches records
 * by crash time in two-second buckets, and also by launch time unless both records are ANRs.
 */
package com.vivo.ic.crashcollector.model;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.utils.DayUtil;
import com.vivo.ic.crashcollector.utils.Logger;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("PMD.AccessorMethodGeneration")
public class CollectorInfo implements Serializable, Cloneable {
    public static final String TAG = "CollectorInfo";
    public static final long serialVersionUID = 1L;
    @Param(name = "mAn")
    public String an;
    @Param(name = "mAv")
    public int av;
    @Param(name = "mPkgName")
    public String pkgName; //会比较
    @Param(name = "mProcessName")
    public String processName;//会比较
    @Param(name = "model")
    public String model;//会比较
    @Param(name = "mRv")
    public String rv;//会比较
    @Param(name = "mSdkVersion")
    public String sdkVersion;//会比较
    @Param(name = "mVersionCode")
    public int versionCode;//会比较
    @Param(name = "mVersionName")
    public String versionName;
    @Param(name = "mLaunchType")
    public int launchType;
    @Param(name = "mLaunchTime")
    public long launchTime;
    @Param(name = "startWay")
    public int startWay = -1;
    @Param(name = "isCrash")
    public int isCrash;
    @Param(name = "crashType")
    public int crashType;
    @Param(name = "mCrashTime")
    public long crashTime;//会比较
    @Param(name = "crashInfo")
    public String crashInfo;//会比较
    @Param(name = "commitId")
    public String commitId;
    @Param(name = "componentName")
    public String componentName;
    @Param(name = "componentType")
    public String componentType;
    @Param(name = "error_log")
    public String error_log;
    @Param(name = "rpkPkgName")
    public String rpkPkgName;//会比较
    @Param(name = "startTimes")
    public int startTimes;
    public String logFileName;
    @Param(name = "currentScene")
    public String currentScene;
    @Param(name = "extraParams")
    public String extraParams;
    @Param(name = "deviceType")
    public String deviceType;
    @Param(name = "exceptionId")
    public String exceptionId;
    @Param(name = "stackId")
    public String stackId;


    /**
     * Both null or both empty count as equal, as do equal non-empty strings; null against "" is
     * not equal, so a record with a missing field never matches one with an empty field.
     */
    private boolean canEquals(String type1, String type2) {
        if (type1 == null && type2 == null) {
            return true;
        } else if ("".equals(type1) && "".equals(type2)) {

            return true;
        } else if (!TextUtils.isEmpty(type1) && type1.equals(type2)) {
            return true;
        }
        return false;
    }

    /**
     * Only the incoming record's launchType is checked for -1. Launch times need only fall on the
     * same DayUtil day, not the same instant. crashTime and crashInfo are not compared here.
     */
    public boolean canMerge(CollectorInfo mIn) {
        long ll = DayUtil.getDay(launchTime);
        long l2 = DayUtil.getDay(mIn.launchTime);

        return (mIn.launchType == -1 &&
                canEquals(this.an, mIn.an) &&
                canEquals(this.pkgName, mIn.pkgName) &&
                canEquals(this.processName, mIn.processName) &&
                canEquals(this.model, mIn.model) &&
                canEquals(this.rv, mIn.rv) &&
                canEquals(this.sdkVersion, mIn.sdkVersion) &&
                this.versionCode == mIn.versionCode &&
                this.av == mIn.av &&
                canEquals(this.rpkPkgName, mIn.rpkPkgName) &&
                (ll == l2));
    }


    /**
     * Only launchTime and crashTime are compared, so records differing in every other field can be
     * equal. Crash times are truncated to 2000 ms buckets: 2000 and 3999 both give bucket 1 and
     * match, while 1999 and 2000 give 0 and 1 and do not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (CollectorInfo.class != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("ImplicitArrayToString")
        CollectorInfo other = (CollectorInfo) obj;
        // The condition is true unless both crashInfo values are exactly "ANR". For two ANRs
        // launchTime is ignored and only the crash bucket must agree.
        if (!"ANR".equals(crashInfo) || !"ANR".equals(other.crashInfo)) {
            if (launchTime != other.launchTime) {
                return false;
            }
            if ((crashTime / 2000) != (other.crashTime / 2000)) {
                return false;
            }
        } else {
            if ((crashTime / 2000) != (other.crashTime / 2000)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "CollectorInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", processName='" + processName + '\'' +
                ", model='" + model + '\'' +
                ", rv='" + rv + '\'' +
                ", an='" + an + '\'' +
                ", av=" + av +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", launchType=" + launchType +
                ", launchTime=" + launchTime +
                ", startWay=" + startWay +
                ", isCrash=" + isCrash +
                ", crashType=" + crashType +
                ", crashTime=" + crashTime +
                ", crashInfo='" + crashInfo + '\'' +
                ", commitId='" + commitId + '\'' +
                ", componentName='" + componentName + '\'' +
                ", componentType='" + componentType + '\'' +
                ", error_log='" + error_log + '\'' +
                ", rpkPkgName='" + rpkPkgName + '\'' +
                ", startTimes=" + startTimes +
                ", logFileName='" + logFileName + '\'' +
                ", currentScene='" + currentScene + '\'' +
                ", extraParams='" + extraParams + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", exceptionId='" + exceptionId + '\'' +
                ", stackId='" + stackId + '\'' +
                '}';
    }

    /**
     * Object.clone copies each field into a new instance; Cloneable on the class is what allows
     * the call.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Fills and returns the passed-in info rather than this. The field's declared type name picks
     * the setter: "int", "long", or a direct assignment for everything else. Any exception from a
     * setter aborts the whole call and returns null, leaving info partly filled.
     */
    public CollectorInfo jsonToInfo(JSONObject json, CollectorInfo info) {

        if (null == json || null == info) {
            return null;
        }
        try {
            for (java.lang.reflect.Field field : info.getClass().getFields()) {
                if (field.isAnnotationPresent(Param.class)) {
                    Param annotation = field.getAnnotation(Param.class);
                    Object jsonValue = json.opt(annotation.name());
                    String typeName = field.getGenericType().toString();
                    // The value is parsed from its string form, so JSON 5 and "5" both work. A
                    // missing key yields "null", which fails parsing; that NumberFormatException
                    // is not caught in the setter, so the whole call returns null.
                    if ("int".equals(typeName)) {
                        setIntValue(info, field, jsonValue);
                    } else if ("long".equals(typeName)) {
                        setLongValue(info, field, jsonValue);
                    } else {
                        // A non-String JSON value for a String field makes Field.set throw
                        // IllegalArgumentException, which likewise ends the call with null.
                        setValue(info, field, jsonValue);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
            return null;
        }
        return info;
    }

    public JSONObject toJSONObject(CollectorInfo info) {
        if (info == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            for (java.lang.reflect.Field field : info.getClass().getFields()) {
                if (field.isAnnotationPresent(Param.class)) {
                    Param annotation = field.getAnnotation(Param.class);
                    json.put(annotation.name(), field.get(info));
                }
            }
            return json;
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Only IllegalAccessException is handled here; parse failures propagate to jsonToInfo on
     * purpose, so it can reject the record.
     */
    private void setIntValue(CollectorInfo info, java.lang.reflect.Field field,
                             Object jsonValue) {
        try {
            if (field != null) {
                field.set(info, Integer.parseInt(String.valueOf(jsonValue)));
            }
        } catch (IllegalAccessException e) {
            Logger.d(TAG, e.getMessage());
        }
    }

    private void setLongValue(CollectorInfo info, java.lang.reflect.Field field,
                              Object jsonValue) {
        try {
            if (field != null) {
                field.set(info, Long.parseLong(String.valueOf(jsonValue)));
            }
        } catch (IllegalAccessException e) {
            Logger.d(TAG, e.getMessage());
        }
    }

    private void setValue(CollectorInfo info, java.lang.reflect.Field field,
                          Object jsonValue) {
        try {
            if (field != null) {
                field.set(info, jsonValue);
            }
        } catch (IllegalAccessException e) {
            Logger.d(TAG, e.getMessage());
        }
    }

}
