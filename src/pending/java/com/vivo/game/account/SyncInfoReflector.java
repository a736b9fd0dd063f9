/*
 * Builds android.content.SyncInfo objects by reflection from an id, an account, an authority and a
 * time, returning null when the constructor cannot be invoked.
 */
package com.vivo.game.account;

import android.accounts.Account;

import java.lang.reflect.InvocationTargetException;

public class SyncInfoReflector {

  /**
   * Refers to the public SyncInfo type directly, so this field needs no name lookup that could
   * fail.
   */
  public static Class<?> syncInfoClass = android.content.SyncInfo.class;

  // builds a SyncInfo through its hidden constructor; null when that fails
  public static android.content.SyncInfo createSyncInfo(int id, Account account,
      String authority, long time) {
    try {
      // The int and the long are boxed, and the argument order must match the constructor's
      // parameter order.
      return (android.content.SyncInfo) ReflectionUtils
          .newInstance(syncInfoClass,
              new Object[]{Integer.valueOf(id), account, authority,
                  Long.valueOf(time)});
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
