/*
 * Adapts the HTML web chrome client to newer permission and file-sharing rules. Both overrides
 * branch on the platform SDK level and keep the parent behaviour only on older releases.
 */
package com.vivo.game.account

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.vivo.ic.webview.HtmlWebChromeClient
import java.io.File

class CommonChromeClient(context: Context) : HtmlWebChromeClient(context) {

    private val mInnerContext: Context = context

    companion object {
        const val MINI_FILE_PROVIDER = "com.vivo.casualgamecenter"
    }

    /**
     * On API 23 and later, returns true once a runtime request has been sent because the camera
     * permission is missing, and returns false when it is already granted.
     */
    override fun checkCameraPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            val checkPermission = ContextCompat.checkSelfPermission(mInnerContext, Manifest.permission.CAMERA)
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // The context must be an Activity here, or this cast throws. The result arrives in
                // that Activity's onRequestPermissionsResult with request code 1.
                ActivityCompat.requestPermissions(
                    mInnerContext as Activity,
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
                return true
            }
            return false
        } else {
            return super.checkCameraPermission()
        }
    }

    override fun generateFileUri(file: File): Uri {
        // From Android N, exposing a file URI to another app throws FileUriExposedException, so a
        // content URI is used. getUriForFile throws IllegalArgumentException if no provider with
        // this authority covers the file.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(mInnerContext, MINI_FILE_PROVIDER, file)
        } else {
            Uri.fromFile(file)
        }
    }
}
