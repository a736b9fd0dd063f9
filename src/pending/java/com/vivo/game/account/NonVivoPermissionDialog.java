/*
 * Shows a storage-permission explanation dialog over a transparent, title-less window and finishes
 * the host once the user answers. When the STATE_DIALOG parameter is "true", the dialog offers a
 * runtime permission request; otherwise it offers to open this app's system settings page. Both
 * modes write to the default shared preferences. The request mode clears a permission-state flag,
 * and the settings mode records the current time when NEED_UPDATE_SP_NON_VIVO is "true".
 * setupWindow builds and shows the dialog, and onRequestPermissionsResult closes the screen when
 * the request with code 9527 returns.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Window;

import java.util.Map;

public class NonVivoPermissionDialog extends TransparentActivity {
    public AlertDialog dialog;

    public NonVivoPermissionDialog(Activity activity, Map<String, String> params){
        super(activity, params);
    }

    private void showPermissionDialog() {
        // Devices below API 21 get the device default dialog theme; newer ones use the Material
        // light alert theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, Build.VERSION.SDK_INT < 21 ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Material_Light_Dialog_Alert).setTitle("权限提示").setMessage("我们需要获取存储权限，方便您在切换游戏时，记录上一次登录的账号，无需重复输入账号即可一键登录。");
        if (this.params != null && "true".equals(this.params.get("STATE_DIALOG"))) {
            this.dialog = builder.setPositiveButton("权限申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // commit writes synchronously, so the flag is stored before the permission
                    // request starts.
                    PreferenceManager.getDefaultSharedPreferences(NonVivoPermissionDialog.this.activity).edit().putBoolean("permission.settings.PERMISSION_NON_VIVO_PERMISSION_STATE", false).commit();
                    NonVivoPermissionDialog.this.dialog.dismiss();
                    // Finishes at once when the helper returns 1 or 0; for any other state, the
                    // screen stays until onRequestPermissionsResult sees request code 9527.
                    int state = PermissionHelper.requestPermission(9527, NonVivoPermissionDialog.this.activity, PermissionHelper.DEFAULT_MODE) ;
                    if(state == 1 || state == 0){
                        finishActivity();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel button clears the same flag as the request button, so either
                    // answer records that the dialog was handled.
                    PreferenceManager.getDefaultSharedPreferences(NonVivoPermissionDialog.this.activity).edit().putBoolean("permission.settings.PERMISSION_NON_VIVO_PERMISSION_STATE", false).commit();
                    NonVivoPermissionDialog.this.dialog.dismiss();
                    finishActivity();
                }
            }).create();
        } else {
            this.dialog = builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NonVivoPermissionDialog.this.openAppSettings();
                    // Only the string "true" enables the timestamp write; a missing map or any
                    // other value skips it.
                    if (NonVivoPermissionDialog.this.params != null && "true".equals(NonVivoPermissionDialog.this.params.get("NEED_UPDATE_SP_NON_VIVO"))) {
                        PreferenceManager.getDefaultSharedPreferences(NonVivoPermissionDialog.this.activity).edit().putLong("permission.settings.PERMISSION_NON_VIVO_DIALOG_TIME", System.currentTimeMillis()).commit();
                    }

                    NonVivoPermissionDialog.this.dialog.dismiss();
                    finishActivity();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NonVivoPermissionDialog.this.params != null && "true".equals(NonVivoPermissionDialog.this.params.get("NEED_UPDATE_SP_NON_VIVO"))) {
                        PreferenceManager.getDefaultSharedPreferences(NonVivoPermissionDialog.this.activity).edit().putLong("permission.settings.PERMISSION_NON_VIVO_DIALOG_TIME", System.currentTimeMillis()).commit();
                    }
                    NonVivoPermissionDialog.this.dialog.dismiss();
                    finishActivity();
                }
            }).create();
        }

        // Outside touches and the back key cannot close the dialog, so it closes only through its
        // buttons.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    private void openAppSettings() {
        Intent appIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        appIntent.setFlags(268435456);
        // The package URI points the settings screen at this app's own detail page.
        appIntent.setData(Uri.fromParts("package", this.activity.getPackageName(), (String)null));
        this.activity.startActivity(appIntent);
    }

    @Override
    public void setupWindow() {
        // Window features must be requested before content is added, so this runs before the
        // dialog is shown.
        this.getWindowObj().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindowObj().setBackgroundDrawableResource(android.R.color.transparent);
        showPermissionDialog();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Drops the cancel listener of any dialog already built, then dismisses it.
        if(this.dialog != null){
            this.dialog.setOnCancelListener(null);
            this.dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the base class.
        if(requestCode == 9527){
          finishActivity();
        }
    }
}
