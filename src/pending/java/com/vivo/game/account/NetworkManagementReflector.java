/*
 * Turns a raw IBinder into an INetworkManagementService interface by reflectively calling the
 * static Stub.asInterface method. It returns null if reflection fails.
 */
package com.vivo.game.account;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.InvocationTargetException;

public class NetworkManagementReflector {

  public static class StubInterfaceResolver {

    // resolves the binder through the hidden INetworkManagementService.Stub.asInterface
    public static IInterface asNetworkManagement(IBinder binder) {
      try {
        // The Stub class is looked up again on each call rather than cached.
        return (IInterface) ReflectionUtils
            .invokeStaticMethod(Class.forName("android.os.INetworkManagementService$Stub"),
                "asInterface", new Object[]{binder});
      } catch (ClassNotFoundException e) {
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
      String message = "reflect " + StubInterfaceResolver.class.getName() + ".asInterface failed";
      // All four reflection exceptions fall through to here, so callers must handle a null result.
      return null;
    }
  }
}
