package com.vivo.game.account

import java.lang.reflect.Method

/**
 * The three methods are all resolved or all null, because create() clears them together when any
 * lookup fails.
 */
internal class ReflectiveCloseGuard(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {
    /**
     * Returns an opened CloseGuard instance, or null if CloseGuard is
     * unavailable or could not be opened.
     */
    fun createAndOpen(closer: String): Any? {
        // Only getMethod is checked; openMethod is then non-null by the all-or-none rule of
        // create().
        if (getMethod != null) {
            try {
                val guardInstance = getMethod.invoke(null)
                // Any exception from get or open ends in null, never in a guard that was fetched
                // but not opened.
                openMethod!!.invoke(guardInstance, closer)
                return guardInstance
            } catch (ignored: Exception) { }
        }
        return null
    }

    /**
     * Asks the given CloseGuard instance to warn if it is still open. Returns
     * true if the call succeeded; does nothing if the instance is null.
     */
    fun warnIfOpen(guardObj: Any?): Boolean {
        var reported = false
        try {
            if (guardObj != null) {
                // If warnIfOpenMethod is null the NullPointerException is caught below and the
                // result stays false.
                warnIfOpenMethod!!.invoke(guardObj)
                reported = true
            }
        } catch (ignored: Exception) { }
        return reported
    }

    companion object {
        fun create(): ReflectiveCloseGuard {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            try {
                // The class is looked up by name; where it cannot be reached the lookup throws and
                // every method stays null.
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                // Clearing all three matters: a lookup that found get but not open would otherwise
                // make createAndOpen hit openMethod!!.
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }
            return ReflectiveCloseGuard(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
