/*
 * Intercepts calls to the storage-stats system service through a binder proxy and decides, per
 * method, whether to forward the call or answer it locally. Each annotated method is matched by
 * the name in its HookMethodDesc. Six of them pass the call unchanged to
 * HookInvokers.INVOKEHOOKER, with BeforeHooks.HookBefore named as their before hook.
 * queryStatsForPackage differs: when it finds a package name and a user id in the arguments, it
 * returns a locally built StorageStats with zero byte counts instead of asking the service.
 */
package com.vivo.game.account

import android.annotation.TargetApi
import android.app.usage.StorageStats
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.IInterface
import android.os.ParcelableException
import com.vivo.game.apf.hook.base.annotations.HookMethodDesc
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * StorageStats and the storage-stats service exist only from API 26, so the annotations restrict
 * this hooker to that level.
 */
@RequireSdkVersion(sdkVersion = 26)
@TargetApi(Build.VERSION_CODES.O)
class StorageStatsHooker() : BinderHooker(
    storageStatsService,
    BinderHookProxy(storageStatsService),
    Context.STORAGE_STATS_SERVICE
) {
    companion object {
        @JvmField
        val storageStatsService: IInterface?

        init {
            // Looked up once in the companion's init. Any exception, including a failed cast,
            // leaves the field null, and the superclass is then constructed with null.
            storageStatsService = try {
                StubInterfaces.Stub.asInterface(BinderHooker.getService(
                    Context.STORAGE_STATS_SERVICE
                )) as IInterface
            } catch (e: Exception) {
                null
            }
        }

    }

    @HookMethodDesc(
        before = BeforeHooks.HookBefore::class,
        name = "getCacheBytes"
    )
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getCacheBytes(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
    }

    @HookMethodDesc(
        before = BeforeHooks.HookBefore::class,
        name = "getCacheQuotaBytes"
    )
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getCacheQuotaBytes(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
    }

    @HookMethodDesc(
        before = BeforeHooks.HookBefore::class,
        name = "queryExternalStatsForUser"
    )
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun queryExternalStatsForUser(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
    }

    @HookMethodDesc(
        before = BeforeHooks.HookBefore::class,
        name = "getTotalBytes"
    )
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getTotalBytes(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
    }

    /**
     * Unlike the other hooked methods, this one names no before hook.
     */
    @HookMethodDesc(
        name = "queryStatsForPackage"
    )
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun queryStatsForPackage(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        // Takes the first String argument as the package name and the last int argument as the
        // user id. If either lookup returns -1, the call goes to the real service unchanged;
        // otherwise the service is never called.
        val index0 = ArgUtils.indexOf(args,String::class.java)
        val statsUid1 = ArgUtils.lastIndexOf(args,Integer.TYPE)
        if (index0 == -1 || statsUid1 == -1) {
            return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
        }
        val packageName = args!![index0] as String
        val userId = args[statsUid1] as Int
        return createZeroStats(packageName, userId)
    }

    @HookMethodDesc(
        before = BeforeHooks.HookBefore::class,
        name = "queryStatsForUid"
    )
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun queryStatsForUid(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
    }

    @HookMethodDesc(
        before = BeforeHooks.HookBefore::class,
        name = "queryStatsForUser"
    )
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun queryStatsForUser(receiver: Any?,method: Method?,args: Array<Any?>?):Any?{
        return HookInvokers.INVOKEHOOKER.invoke(receiver,method, args)
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class
    )
    /**
     * The uid parameter receives the user id found in the arguments. An unknown package ends in a
     * ParcelableException wrapping NameNotFoundException, so the caller gets an error instead of
     * zeroed stats.
     */
    private fun createZeroStats(pkgName: String, uid: Int): StorageStats {
        val packageInfo =
            PackageManagerHelper.getInstance().getPackageInfo(pkgName, 0, uid)
        if (packageInfo == null) {
            throw ParcelableException(PackageManager.NameNotFoundException(pkgName))
        }
        // Cache, cache quota and total bytes are set to 0; any other field stays as create() left
        // it.
        val stats: StorageStats = StorageStatsFactory.create()
        StorageStatsFactory.cacheBytes.set(stats, 0L)
        StorageStatsFactory.cacheQuotaBytes.set(stats, 0L)
        StorageStatsFactory.totalBytes.set(stats, 0L)
        return stats
    }


}
