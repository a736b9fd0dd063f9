/*
 * Creates android.content.res.CompatibilityInfo objects by reflection from an ApplicationInfo, two
 * ints and a boolean. The class is looked up once when this class initialises and is then reused.
 */
package com.vivo.game.account;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.InvocationTargetException;

public class CompatibilityInfoReflector {

  public static Class<?> compatibilityInfoClass = null;

  static {
    try {
      // Runs once during static initialisation, so every later create call reuses this lookup.
      compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
    } catch (ClassNotFoundException exception) {
      // hidden class not available; stays null
    }
  }

  public static Object createCompatibilityInfo(ApplicationInfo applicationInfo, int firstValue,
      int secondValue, boolean flag) {
    // builds a CompatibilityInfo through its hidden constructor; null when that fails
    try {
      // The ints and the boolean are boxed into an Object array whose order must match the
      // constructor's parameter order.
      return ReflectionUtils.newInstance(compatibilityInfoClass,
          new Object[]{applicationInfo, Integer.valueOf(firstValue),
              Integer.valueOf(secondValue), Boolean.valueOf(flag)});
    } catch (NoSuchMethodException e) {
      return null;
    } catch (IllegalAccessException e) {
      return null;
    } catch (InvocationTargetException e) {
      return null;
    } catch (InstantiationException e) {
      return null;
    }
  }
}
