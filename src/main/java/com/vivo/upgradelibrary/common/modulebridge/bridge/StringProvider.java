/*
 * Looks up strings, URLs and paths by key; getStrings takes varargs options.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface StringProvider {
  String getString(String key);

  String getStrings(String... options);

  String getUrl(String key);

  String getPath(String path);

}
