/*
 * Game role data kept as strings, converted to and from a map under the KEY_ constants. toMap and
 * fromMap use the same keys, so a round trip keeps every field.
 */
package com.vivo.game.account;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_ROLE_LEVEL = "roleLevel";
    public static final String KEY_ROLE_NAME = "roleName";
    public static final String KEY_SERVICE_AREA_ID = "serviceAreaID";
    public static final String KEY_SERVICE_AREA_NAME = "serviceAreaName";
    public String roleId;
    public String roleLevel;
    public String roleName;
    public String serviceAreaId;
    public String serviceAreaName;

    public RoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serviceAreaId = serviceAreaId;
        this.serviceAreaName = serviceAreaName;
    }

    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        // The literal "roleId" is the same string as KEY_ROLE_ID, so fromMap reads it back under
        // the constant.
        params.put("roleId", this.roleId);
        params.put(KEY_ROLE_LEVEL, this.roleLevel);
        params.put(KEY_ROLE_NAME, this.roleName);
        params.put(KEY_SERVICE_AREA_ID, this.serviceAreaId);
        params.put(KEY_SERVICE_AREA_NAME, this.serviceAreaName);
        return params;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getServiceAreaId() {
        return this.serviceAreaId;
    }

    public String getServiceAreaName() {
        return this.serviceAreaName;
    }

    public static RoleInfo fromMap(Map<String, String> params) {
        // Returns null for a null or empty map; a non-empty map that lacks some keys produces a
        // RoleInfo with those fields null.
        if (params == null || params.size() <= 0) {
            return null;
        }
        return new RoleInfo(params.get("roleId"), params.get(KEY_ROLE_LEVEL), params.get(KEY_ROLE_NAME), params.get(KEY_SERVICE_AREA_ID), params.get(KEY_SERVICE_AREA_NAME));
    }
}
