/*
 * Resource ids a ROM theme supplies; the shown implementations return 0 when a name is not found.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util.theme;

/**
 * 提供主题相关的资源ID
 */
public interface ThemeResources {

  int getStyleId();

  int getInterpolatorId();

  int getDrawableId();
}
