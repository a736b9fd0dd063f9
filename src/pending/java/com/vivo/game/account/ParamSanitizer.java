/*
 * Rewrites method-call argument arrays in place, swapping values that identify the running app or
 * user for placeholders from DeviceInfoManager and ApfUserHandle. The string variants return the
 * value they replaced. Arguments are located by type through ArgFinder or through this class's own
 * indexOfClass. A further helper collects the interfaces across a class's superclass chain.
 * Because each replace method mutates the array it is given, callers see the substituted values
 * afterward.
 */
package com.vivo.game.account;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public class ParamSanitizer {

    /**
     * A null array yields null; the cast is unchecked, so the result is trusted to be of the
     * requested type.
     */
    public static <T> T findArg(Object[] args, Class<T> clazz) {
        if (args == null) {
            return null;
        }
        int index = ArgFinder.findIndex(args, clazz);
        if (index != -1) {
            return (T) args[index];
        }
        return null;
    }

    /**
     * Replaces the first String unconditionally, without the isSensitive test that
     * replaceStringArg applies.
     */
    public static String replaceFirstStringArg(Object[] args) {
        int index = ArgFinder.findIndexOfClass(args, String.class);
        if (index != -1) {
            String old = (String) args[index];
            args[index] = DeviceInfoManager.getInstance().getPlaceholder();
            return old;
        }
        return null;
    }

    public static void replaceUserIdArg(Object[] args) {
        int index = ArgFinder.findIndexOfClass(args, Integer.class);
        if (index != -1) {
            // Only a user id equal to the one derived from HostEnvironment's VUid is replaced; any
            // other value is left as is.
            int userId = (Integer) args[index];
            int vUserId = ApfUserHandle.getUserId(HostEnvironment.get().getVUid());
            if (userId == vUserId) {
                args[index] = ApfUserHandle.getPlaceholderUserId();
            }
        }
    }

    /**
     * Only the host process's own uid, from Process.myUid, is replaced.
     */
    public static void replaceUidArg(Object[] args) {
        int index = ArgFinder.findIndexOfClass(args, Integer.class);
        if (index != -1) {
            int uid = (Integer) args[index];
            int hostUid = android.os.Process.myUid();
            if (uid == hostUid) {
                args[index] = DeviceInfoManager.getInstance().getPlaceholderUid();
            }
        }
    }

    /**
     * Stops at the first sensitive string, so any later sensitive strings in the same array stay
     * unchanged.
     */
    public static String replaceStringArg(Object[] args) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String) {
                    String value = (String) args[i];
                    if (DeviceInfoManager.getInstance().isSensitive(value)) {
                        args[i] = DeviceInfoManager.getInstance().getPlaceholder();
                        return value;
                    }
                }
            }
        }
        return null;
    }


    public static String replaceStringArgAt(Object[] args, int index) {
        if (args != null) {
            // A negative index counts from the end: -1 with three arguments becomes 2, while -4
            // becomes -1, which fails the range check and returns null.
            if (index < 0) {
                index += args.length;
            }

            if (index >= 0 && index < args.length) {
                if (args[index] instanceof String) {
                    String old = (String) args[index];
                    args[index] = DeviceInfoManager.getInstance().getPlaceholder();
                    return old;
                }
            }
        }
        return null;
    }

    public static String replaceStringArgFrom(Object[] args, int from) {
        int index = ArgFinder.findIndexFrom(args, String.class, from);
        if (index != -1) {
            String old = (String) args[index];
            args[index] = DeviceInfoManager.getInstance().getPlaceholder();
            return old;
        }
        return null;
    }

    public static int indexOfClass(Object[] args, Class<?> clazz) {
        return indexOfClass(args, clazz, 0);
    }

    /**
     * Matches by exact equality, so a subclass or implemented interface of clazz does not match.
     */
    public static int indexOfType(Class[] args, Class<?> clazz) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(clazz)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfClass(Object[] args, Class<?> clazz, int startIndex) {
        for (int i = startIndex; i < args.length; i++) {
            Object arg = args[i];
            // Accepts an exact class match or any instance of clazz, including subclasses; a null
            // element never matches because isInstance(null) is false.
            if (arg != null && arg.getClass() == clazz) {
                return i;
            } else if (clazz.isInstance(arg)) {
                return i;
            }
        }
        return -1;
    }

    public static Class<?>[] getAllInterfaces(Class clazz) {
        HashSet<Class<?>> set = new HashSet<Class<?>>();
        collectInterfaces(clazz, set);
        Class<?>[] result = new Class<?>[set.size()];
        set.toArray(result);
        return result;
    }

    /**
     * Adds only the direct interfaces of each class in the superclass chain, not the interfaces
     * those interfaces extend; the HashSet drops duplicates, and the result array has no defined
     * order.
     */
    public static void collectInterfaces(Class clazz, HashSet<Class<?>> set) {
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces.length != 0) {
            set.addAll(Arrays.asList(interfaces));
        }
        if (clazz.getSuperclass() != Object.class) {
            collectInterfaces(clazz.getSuperclass(), set);
        }
    }

    /**
     * Inspects only the first String argument and the Integer directly after it. For example,
     * given ("pkg", 10) where 10 equals the virtual user id, a sensitive "pkg" becomes the
     * placeholder and 10 becomes the placeholder user id. A user id already equal to the
     * placeholder is left as is.
     */
    public static void sanitizeInvocationArgs(Object thisObject, Method method, Object... args) {

        int index = ArgFinder.findIndexOfClass(args, String.class);
        if (index >= 0) {
            String pkgName = (String) args[index];
            if (DeviceInfoManager.getInstance().isSensitive(pkgName)) {
                args[index] = DeviceInfoManager.getInstance().getPlaceholder();
            }
            if (index + 1 < args.length && args[index + 1] instanceof Integer) {
                // The instanceof check above guarantees this cast unboxes an Integer.
                int userId = (int) args[index + 1];
                int vUserId = ApfUserHandle.getUserId(HostEnvironment.get().getVUid());
                if (userId == vUserId && userId != ApfUserHandle.getPlaceholderUserId()) {
                    args[index + 1] = ApfUserHandle.getPlaceholderUserId();
                }
            }
        }
    }

}
