/*
 * Holds a lazily created singleton map from package prefixes to component tags, plus a static
 * lookup that matches a package string against the SDK rules returned by CrashConfig. The map is
 * filled once in the constructor. It is kept in reverse string order, so a longer key such as
 * "com.vivo.ic.webview" sorts ahead of its prefix "com.vivo.ic".
 */
package com.vivo.ic.crashcollector.utils;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.config.CrashConfig;
import com.vivo.ic.crashcollector.config.CrashConstants;
import com.vivo.ic.crashcollector.model.SdkInfo;

import java.util.List;
import java.util.TreeMap;

public class ComponentRegistry {
  public static volatile ComponentRegistry instance;
  /**
   * Raw TreeMap ordered descending by ReverseStringComparator; keys and values are Strings.
   */
  public TreeMap packageComponents = new TreeMap(new ReverseStringComparator(this));
  public String currentPackage;

  public final String getCurrentPackage() {
    return this.currentPackage;
  }

  /**
   * Matches by substring, not prefix: the first SdkInfo in rule order with any package name
   * contained in the input wins. Null or empty input returns null.
   */
  public static SdkInfo findSdkByPackage(String packageString) {
    if (TextUtils.isEmpty(packageString)) {
      return null;
    }
    List<SdkInfo> sdkInfoList = CrashConfig.getInstance().getCommonRules();
    for (SdkInfo sdkInfo : sdkInfoList) {
      if (sdkInfo == null) {
        continue;
      }
      List<String> pkgNameList = sdkInfo.getPkgNameList();
      for (String pkgName : pkgNameList) {
        if (TextUtils.isEmpty(pkgName)) {
          continue;
        }
        if (packageString.contains(pkgName)) {
          // The collector's own package is skipped when the string also contains the cockroach
          // class name, so the search goes on to later names and rules.
          if ("com.vivo.ic.crashcollector".equals(pkgName) && packageString.contains(
              CrashConstants.cockroachClassName)) {
            continue;
          } else {
            return sdkInfo;
          }
        }
      }
    }
    return null;
  }

  public ComponentRegistry() {
    packageComponents.put("com.vivo.analytics",
        "vivoComponent_com.vivo.analytics_dataAnalytics");
    packageComponents.put("com.vivo.security",
        "vivoComponent_officiallib_securitysdk");
    packageComponents.put("com.vivo.ic",
        "vivoComponent_com.vivo.ic_commonLib");
    packageComponents.put("com.vivo.ic.webview",
        "vivoComponent_com.vivo.ic.webview_webview");
    packageComponents.put("com.vivo.upgradelibrary",
        "vivoComponent_com.vivo.cn_upgrade_common");
    packageComponents.put("com.evmerel.account.base",
        "vivoComponent_com.vivo.cn_AccountSdk");
  }

  public static ComponentRegistry getInstance() {
    // Double-checked locking; the volatile field lets other threads see a fully built instance.
    if (instance == null) {
      synchronized (ComponentRegistry.class) {
        if (instance == null) {
          instance = new ComponentRegistry();
        }
      }
    }
    return instance;
  }
}
