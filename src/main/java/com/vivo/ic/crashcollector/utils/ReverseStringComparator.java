/*
 * Orders Strings in reverse natural order, so "b" precedes "a" and "com.vivo.ic.webview" precedes
 * "com.vivo.ic"; non-String arguments throw ClassCastException.
 */
package com.vivo.ic.crashcollector.utils;

import java.util.Comparator;

public final class ReverseStringComparator implements Comparator{
  public ReverseStringComparator(ComponentRegistry registry) {
    owner = registry;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    String str1 = (String) o1;
    String str2 = (String) o2;
    return str2.compareTo(str1);
  }

  public final ComponentRegistry owner;
}
