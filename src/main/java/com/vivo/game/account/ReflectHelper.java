/*
 * Reads a public static field of a class found by name; failures to find the class or field
 * propagate as the declared checked exceptions.
 */
package com.vivo.game.account;

public class ReflectHelper {
    public static Object getStaticFieldValue(String fullClassName, String fieldName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class objectClass = Class.forName(fullClassName);
        return objectClass.getField(fieldName).get(objectClass);
    }
}
