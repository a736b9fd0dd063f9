/*
 * Declares a callback set whose methods take keys, times, stagger values and target objects and
 * return evaluated floats, ints, objects or booleans, plus a clock, a matching test and two
 * notification callbacks; the meaning of each argument is left to implementers.
 */
package com.vivo.game.account;

public interface InvokeHook {

    float evaluateFloat(Object obj, int key, float time, float stagger);

    int evaluateInt(int cvId, String searchString, Object motionEvent, float[] animationPosition, int position, float[] animatedPath, int pathPosition);

    long currentTime();

    boolean matches(Object tween, int key, int cvId, float time, float stagger);

    void notifyCall(int key, String message, Object tween, Object target);

    void notifyCallAt(Object target, int key, String message, Object tween);

    Object evaluateObject(Object obj, float time1, float time2);

    Boolean evaluateBoolean(Object obj, Object objStart, float time1, float time2, String[] property, float[] animationRange);

    void onFloat(float time);
}
