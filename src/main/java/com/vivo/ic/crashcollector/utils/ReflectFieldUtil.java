/*
 * Reads a field declared on exactly the given class, not one it inherits, after lifting access
 * checks; obj may be null for a static field. A missing field, a wrong receiver or an access
 * failure is logged and returns null, the same as a field holding null.
 */
package com.vivo.ic.crashcollector.utils;

import java.lang.reflect.Field;

public final class ReflectFieldUtil {
    /**
     * 通过反射读取字段的值
     */
    public static Object getFieldValue(Class<?> className, Object obj, String fieldName) {
        try {
            Field field = className.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            Logger.debug("ReflectUtils", e.toString());
        } catch (IllegalArgumentException e) {
            Logger.debug("ReflectUtils", e.toString());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.debug("ReflectUtils", e.toString());
        }

        return null;
    }
}
