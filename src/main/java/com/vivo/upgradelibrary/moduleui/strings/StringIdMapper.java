/*
 * Translates integer message keys used by the upgrade dialogs and notifications into string
 * resource ids. Keys 1–32 and 34–62 each have an entry, several pointing to the same resource. Key
 * 33, zero, negative numbers and anything above 62 fall through to 0. Os11StringIdMapper overrides
 * a handful of these keys and defers the rest to this method, so changing an entry here also
 * changes the OS 11 result for keys it does not override.
 */
package com.vivo.upgradelibrary.moduleui.strings;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ValueMapper;

/**
 * @Desc 默认提示语
 */
public class StringIdMapper implements ValueMapper {
    @Override
    public int mapValue(int value) {
        // 0 is not a valid Android resource id, so callers can test the result against 0 to detect
        // an unmapped key.
        int retInt = 0;
        switch (value) {
            // Key 1 and key 30 are separate network messages; OS 11 folds key 30 into key 1's
            // text.
            case 1:
                retInt = R.string.vivo_upgrade_network_error;
                break;
            case 2:
                retInt = R.string.vivo_upgrade_upgrade_info;
                break;
            case 3:
                retInt = R.string.vivo_upgrade_app_new_version;
                break;
            case 4:
                retInt = R.string.vivo_upgrade_app_local_new_version;
                break;
            case 5:
                retInt = R.string.vivo_upgrade_update_dialog_version_text;
                break;
            case 6:
                retInt = R.string.vivo_upgrade_update_dialog_version_size;
                break;
            // Keys 7 and 8 are replaced by OS 11 variants in the subclass.
            case 7:
                retInt = R.string.vivo_upgrade_app_down_complete;
                break;
            case 8:
                retInt = R.string.vivo_upgrade_apk_deleted_before_install;
                break;
            case 9:
                retInt = R.string.vivo_upgrade_no_notice_in_seven;
                break;
            // Key 10's retry text is replaced by the network-error text in the OS 11 mapper.
            case 10:
                retInt = R.string.vivo_upgrade_retry_download;
                break;
            case 11:
                retInt = R.string.vivo_upgrade_redownload;
                break;
            // Keys 12 and 55 share the same cancel resource, so editing that string affects both.
            case 12:
                retInt = R.string.vivo_upgrade_cancel;
                break;
            case 13:
                retInt = R.string.vivo_upgrade_install_app;
                break;
            case 14:
                retInt = R.string.vivo_upgrade_install_now;
                break;
            case 15:
                retInt = R.string.vivo_upgrade_next_time;
                break;
            case 16:
                retInt = R.string.vivo_upgrade_update_now;
                break;
            case 17:
                retInt = R.string.vivo_upgrade_update_ignore;
                break;
            case 18:
                retInt = R.string.vivo_upgrade_download_background;
                break;
            // Key 19's resource is also what the OS 11 mapper returns for key 12.
            case 19:
                retInt = R.string.vivo_upgrade_cancel_download;
                break;
            case 20:
                retInt = R.string.vivo_upgrade_install_later;
                break;
            case 21:
                retInt = R.string.vivo_upgrade_package_update;
                break;
            case 22:
                retInt = R.string.vivo_upgrade_package_force_update;
                break;
            case 23:
                retInt = R.string.vivo_upgrade_exit_app;
                break;
            case 24:
                retInt = R.string.vivo_upgrade_download_notification_download_failed_text;
                break;
            case 25:
                retInt = R.string.vivo_upgrade_download_notification_sdcard_failed_text;
                break;
            case 26:
                retInt = R.string.vivo_upgrade_download_notification_check_failed_text;
                break;
            case 27:
                retInt = R.string.vivo_upgrade_download_file_error_impossible;
                break;
            case 28:
                retInt = R.string.vivo_upgrade_download_file_error_disk_not_enough;
                break;
            case 29:
                retInt = R.string.vivo_upgrade_download_file_check_error;
                break;
            case 30:
                retInt = R.string.vivo_upgrade_network_unconnected;
                break;
            case 31:
                retInt = R.string.vivo_upgrade_ok;
                break;
            // Keys 32 and 34 have OS 11 variants in the subclass.
            case 32:
                retInt = R.string.vivo_upgrade_msg_latest_version;
                break;
            // No case exists for 33, so that key yields 0 through the initial value.
            case 34:
                retInt = R.string.vivo_upgrade_query_failed;
                break;
            case 35:
                retInt = R.string.vivo_upgrade_query_protected;
                break;
            case 36:
                retInt = R.string.vivo_upgrade_is_updating;
                break;
            case 37:
                retInt = R.string.vivo_upgrade_click_install;
                break;
            case 38:
                retInt = R.string.vivo_upgrade_system_new_version;
                break;
            case 39:
                retInt = R.string.vivo_upgrade_system_install;
                break;
            case 40:
                retInt = R.string.vivo_upgrade_system_cancel;
                break;
            case 41:
                retInt = R.string.vivo_upgrade_notification_channel_category;
                break;
            case 42:
                retInt = R.string.vivo_upgrade_notification_channel_name;
                break;
            case 43:
                retInt = R.string.vivo_upgrade_v_fun_download;
                break;
            case 44:
                retInt = R.string.vivo_upgrade_v_fun_card_url;
                break;
            case 45:
                retInt = R.string.vivo_upgrade_new_features;
                break;
            case 46:
                retInt = R.string.vivo_upgrade_agree;
                break;
            case 47:
                retInt = R.string.vivo_upgrade_not_agree;
                break;
            case 48:
                retInt = R.string.vivo_upgrade_download_file_check_error_message;
                break;
            // Key 29 has a separate message-body resource here; the two keys return different
            // resources.
            case 49:
                retInt = R.string.vivo_upgrade_traffic_upgrade_guide;
                break;
            case 50:
                retInt = R.string.vivo_upgrade_doenloadcomplate_exitandinstall;
                break;
            case 51:
                retInt = R.string.vivo_upgrade_installcomplate_exitapp;
                break;
            case 52:
                retInt = R.string.vivo_upgrade_wlanguide_desc;
                break;
            case 53:
                retInt = R.string.vivo_upgrade_wlanguide_no_notice;
                break;
            case 54:
                retInt = R.string.vivo_upgrade_wlanguide_open;
                break;
            // Reuses the same cancel resource as key 12.
            case 55:
                retInt = R.string.vivo_upgrade_cancel;
                break;
            case 56:
                retInt = R.string.vivo_upgrade_patch_failed;
                break;
            case 57:
                retInt = R.string.vivo_upgrade_download_install;
                break;
            case 58:
                retInt = R.string.vivo_upgrade_ignore_version;
                break;
            case 59:
                retInt = R.string.vivo_upgrade_server_exception;
                break;
            case 60:
                retInt = R.string.vivo_upgrade_download__disk_not_enough;
                break;
            case 61:
                retInt = R.string.vivo_upgrade_download_file_exception_text;
                break;
            // 62 is the highest mapped key; anything larger yields 0.
            case 62:
                retInt = R.string.vivo_upgrade_app_down_lastest_package;
                break;
        }
        // Each case breaks to this single return, so the result is the last assigned id, or 0 when
        // no case matched.
        return retInt;
    }
}
