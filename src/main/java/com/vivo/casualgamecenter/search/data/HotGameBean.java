/*
 * Holds one hot-game entry as public fields with matching getters and setters, plus a nested
 * SubTypeBean for its subcategories. Through IViewType it always reports the fixed view type 101.
 * equals compares package names only. getJSONObject builds a small JSON record from the package
 * name, a position given by the caller, the game type, the recommend flag and gameps. toString
 * lists most fields but leaves out size, downloadUrl, gameType, recommendFlag, gameps, isInstalled
 * and pageType.
 */
package com.vivo.casualgamecenter.search.data;

import com.vivo.casualgamecenter.core.utils.NotProguard;
import com.vivo.game.account.IViewType;
import com.vivo.game.account.NonNullParam;
import com.vivo.ic.VLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class HotGameBean implements IViewType {
    /**
     * Log tag used when building the JSON record fails.
     */
    public static final String TAG = "HotGameBean";
    public int id;
    public String pkgName;
    public String gameName;
    public String icon;
    public String gameVersion;
    public String gameVersionCode;
    public int platformVersion;
    public int screenOrient;
    public String playCountDesc;
    public boolean newGame;
    public String editorRecommend;
    public long size;
    public String downloadUrl;
    public int typeId;
    public String typeName;
    public List<SubTypeBean> subTypes;
    public int gameType;
    public int recommendFlag;
    public String gameps;
    /**
     * Starts false until a caller sets it; nothing in this class derives it.
     */
    public boolean isInstalled = false;

    @NonNullParam
    public String pageType;

    /**
     * Two entries with the same pkgName are equal even if their id, name or version differ. A null
     * or non-HotGameBean argument gives false. This entry's pkgName must be non-null, or the
     * comparison throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HotGameBean) {
            HotGameBean target = (HotGameBean) obj;
            return pkgName.equals(target.pkgName);
        }
        return false;
    }
    @Override
    public int getItemViewType() {
        // Constant for every instance, whatever its fields hold.
        return 101;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public int getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(int platformVersion) {
        this.platformVersion = platformVersion;
    }

    public int getScreenOrient() {
        return screenOrient;
    }

    public void setScreenOrient(int screenOrient) {
        this.screenOrient = screenOrient;
    }

    public String getPlayCountDesc() {
        return playCountDesc;
    }

    public void setPlayCountDesc(String playCountDesc) {
        this.playCountDesc = playCountDesc;
    }

    public boolean isNewGame() {
        return newGame;
    }

    public void setNewGame(boolean newGame) {
        this.newGame = newGame;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<SubTypeBean> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(List<SubTypeBean> subTypes) {
        this.subTypes = subTypes;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public String getGameps() {
        return gameps;
    }

    public void setGameps(String gameps) {
        this.gameps = gameps;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    /**
     * The position comes from the caller and is stored as an int. app_type and is_rec are stored
     * as the strings "1" or "0", not as numbers. With org.json, putting a null value removes the
     * key, so a null pkgName or gameps leaves that key out.
     */
    public JSONObject getJSONObject(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package", pkgName);
            jsonObject.put("position", position);
            // Only gameType exactly 1 maps to "1"; for example, gameType 2 or 0 both give "0".
            jsonObject.put("app_type", gameType == 1 ? "1" : "0");
            // Any nonzero recommendFlag, negative ones included, counts as recommended; for
            // example, 3 gives "1".
            if (recommendFlag == 0) {
                jsonObject.put("is_rec", "0");
            } else {
                jsonObject.put("is_rec", "1");
            }
            jsonObject.put("gameps", gameps);

        } catch (JSONException e) {
            // On failure the object is returned with whatever keys were added before the
            // exception.
            VLog.e(TAG, "HotGameBean.getJSONObject JSONException: " + e.getMessage());

        }
        return jsonObject;
    }

    @NonNullParam
    public String getPageType() {
        return pageType;
    }

    public void setPageType(@NonNullParam String pageType) {
        this.pageType = pageType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null prints as null. subTypes is
        // printed through the list's own toString, which uses SubTypeBean.toString for each
        // element.
        return "HotGameBean{" +
                "id=" + id +
                ", pkgName='" + pkgName + '\'' +
                ", gameName='" + gameName + '\'' +
                ", icon='" + icon + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", gameVersionCode='" + gameVersionCode + '\'' +
                ", platformVersion=" + platformVersion +
                ", screenOrient=" + screenOrient +
                ", playCountDesc='" + playCountDesc + '\'' +
                ", newGame=" + newGame +
                ", editorRecommend='" + editorRecommend + '\'' +
                ", typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                ", subTypes=" + subTypes +
                '}';
    }

    /**
     * One subcategory of the entry, an id and name pair held in subTypes. It does not override
     * equals, so two instances compare by identity.
     */
    public static class SubTypeBean {
        public int subTypeId;
        public String subTypeName;

        public int getSubTypeId() {
            return subTypeId;
        }

        public void setSubTypeId(int subTypeId) {
            this.subTypeId = subTypeId;
        }

        public String getSubTypeName() {
            return subTypeName;
        }

        public void setSubTypeName(String subTypeName) {
            this.subTypeName = subTypeName;
        }

        @Override
        public String toString() {
            return "SubTypeBean{" +
                    "subTypeId=" + subTypeId +
                    ", subTypeName='" + subTypeName + '\'' +
                    '}';
        }
    }
}
