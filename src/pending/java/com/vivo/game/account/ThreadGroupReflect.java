package com.vivo.game.account;

/**
 * Registers reflective handles onto ThreadGroup's parent, groups and ngroups fields; registration
 * runs when this class is first initialized.
 */
public class ThreadGroupReflect {

    public static Class<?> threadGroupClass = ThreadGroup.class;

    @ReflectField(value = "parent")
    public static PackageHook<ThreadGroup> parentField;

    @ReflectField(value = "groups")
    public static PackageHook<ThreadGroup[]> groupsField;

    @ReflectField(value = "ngroups")
    public static PackageHook<Integer> ngroupsField;

    static {
       ReflectRegistry.register(ThreadGroupReflect.class, threadGroupClass);
    }
}
