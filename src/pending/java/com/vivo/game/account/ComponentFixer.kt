/*
 * Adjusts component, application and context objects so they report a plugin package consistently.
 * The component helpers normalise class and process names and overwrite the uid. fixActivity
 * applies window flags from the theme and sets the task label and icon. fixContext unwraps to the
 * innermost base context and resets its package manager. Only in a plugin process does it also
 * rewrite the context's package names to the plugin's.
 */
package com.vivo.game.account

import android.app.Activity
import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager

object ComponentFixer {
  const val TAG = "ComponentFixer"

  /**
   * Only the component's application info changes here; its name and process name are left as they
   * are.
   */
  @JvmStatic
  fun fixComponent2(info: ComponentInfo?) {
    info?.run {
      fixApplicationInfo(applicationInfo)
    }
  }

  /**
   * Expands a relative class name: with package 'com.a', '.Main' becomes 'com.a.Main'. Absolute
   * names and null pass through unchanged. A name must not be empty, because its first character
   * is read.
   */
  fun fixComponentName(pkgName: String, name: String?) = name?.let {
    if (it[0] == '.') {
      pkgName + it
    } else {
      name
    }
  }

  @JvmStatic
  fun fixComponent(info: ComponentInfo?) {
    info?.run {
      // A blank process name falls back to the package name, so the applicationInfo fallback below
      // applies only when packageName itself is null.
      if (TextUtils.isEmpty(processName)) {
        processName = packageName
      }
      name = fixComponentName(packageName, name)
      processName = processName ?: applicationInfo.processName
    }
  }

  @JvmStatic
  fun fixApplicationInfo(info: ApplicationInfo?) {
    info?.run {
      // Every ApplicationInfo passed in gets uid 9999, whatever its earlier value.
      uid = 9999
    }
  }

  @JvmStatic
  fun fixActivity(activity: Activity) {

    val context = activity.baseContext

    // The theme is read through hidden Window styleable ids. Any failure is swallowed so that the
    // task description step below still runs.
    try {
      val attr = activity.obtainStyledAttributes(R_Hide.styleable.Window.get())
      if (attr.getBoolean(R_Hide.styleable.Window_windowShowWallpaper.get(), false)) {
        activity.window.setBackgroundDrawable(
          WallpaperManager.getInstance(activity).drawable)
      }
      if (attr.getBoolean(R_Hide.styleable.Window_windowFullscreen.get(), false)) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
      }
      attr.recycle()
    } catch (ignore: Throwable) {
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val intent = activity.intent
      val appInfo = context.applicationInfo
      val pm = activity.packageManager
      // Only a task's root activity with an intent sets the task description. The icon is passed
      // only when it is a BitmapDrawable; otherwise the label goes with a null bitmap.
      if (intent != null && activity.isTaskRoot) {
        try {
          val label = appInfo.loadLabel(pm).toString()
          val icon = appInfo.loadIcon(pm)
          val bmp: Bitmap? = if (icon is BitmapDrawable) {
            icon.bitmap
          } else {
            null
          }
          activity.setTaskDescription(ActivityManager.TaskDescription(label, bmp))
        } catch (ignore: Throwable) {
        }

      }
    }
  }

  @JvmStatic
  fun fixContext(ctx: Context) {
    // A context whose packageName throws is left untouched.
    try {
      ctx.packageName
    } catch (e: Throwable) {
      return
    }

    ServiceRegistry.getService(PackageManagerHooker::class.java)

    var base = ctx
    var counter = 0
    // Unwraps nested ContextWrappers. Reaching ten unwraps returns early, so only chains shorter
    // than ten layers are handled.
    while (base is ContextWrapper) {
      base = base.baseContext
      if (++counter >= 10) {
        return
      }
    }

    // Clearing the cached package manager makes the context build a new one on its next access,
    // which the read below forces at once.
    ContextImplRef.mPackageManager.set(base, null)

    try {
      base.packageManager
    } catch (e: Throwable) {
    }

    if (!PluginEnv.get().isPluginProcess()) {
      return
    }
    val pkgName = PluginEnv.get().getPluginPackageName()

    // The plugin client's application is swapped in only when the field exists, the package info
    // is a LoadedApk, and its current application already has the plugin package name.
    if (LoadedApkRecord.mApplication != null) {
      val receiver = ContextImplRef.mPackageInfo.get(base)
      if (receiver is LoadedApkRecord) {
        if (LoadedApkRecord.mApplication.get(receiver)?.packageName == pkgName) {
          PluginClient.get().currentApplication?.also {
            LoadedApkRecord.mApplication.set(receiver, it)
          }
        }
      }
    }

    // After this, the base context, its op package name on KitKat and newer, and its content
    // resolver all report the plugin package name.
    ContextImplRef.mBasePackageName.set(base, pkgName)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      ContextImplKitkatRef.mOpPackageName.set(base, pkgName)
    }

    ContentResolverRef.mPackageName.set(base.contentResolver, pkgName)

  }
}
