/*
 * Declares handles for four JobInfo fields, each named by its ReflectField annotation, and passes
 * this class and JobInfo to ReflectRegistry.bind once.
 */
package com.vivo.game.account;

import android.app.job.JobInfo;
import android.content.ComponentName;

public class JobInfoReflect {

    @ReflectField("jobId")
    public static Interceptor2<Integer> jobIdField;

    @ReflectField("intervalMillis")
    public static Interceptor2<Long> intervalMillisField;

    @ReflectField("flexMillis")
    public static Interceptor2<Long> flexMillisField;

    @ReflectField("service")
    public static Interceptor2<ComponentName> serviceField;

    public static Class jobInfoClass = JobInfo.class;

    static {
        // This runs when the class is initialized, and reading any of its static fields from
        // outside triggers that initialization first, so bind always comes before such a read.
        ReflectRegistry.bind(JobInfoReflect.class, jobInfoClass);
    }
}
