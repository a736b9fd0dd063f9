/*
 * Extends the default message-key mapping for OS 11 dialogs. For keys 7, 8, 10, 12, 30, 32 and 34
 * it returns alternative string resources; every other key keeps the parent's result.
 */
package com.vivo.upgradelibrary.moduleui.strings;

import com.vivo.upgradelibrary.R;

/**
 * @Desc OS11引导弹框话术
 */
public final class Os11StringIdMapper extends StringIdMapper {

    @Override
    public final int mapValue(int value) {
        // The parent result is computed first but is kept only for keys handled by the default
        // branch.
        int retInt = super.mapValue(value);
        switch (value) {
            case 7:
                retInt = R.string.vivo_upgrade_app_down_complete_os11;
                return retInt;
            case 8:
                retInt = R.string.vivo_upgrade_apk_deleted_before_install_os11;
                return retInt;
            // Keys 10 and 30 both map to the network-error text here, while the parent maps them
            // to two different strings.
            case 10:
            case 30:
                retInt = R.string.vivo_upgrade_network_error;
                return retInt;
            // Key 12 maps to the cancel-download text, which the parent uses for key 19.
            case 12:
                retInt = R.string.vivo_upgrade_cancel_download;
                return retInt;
            case 32:
                retInt = R.string.vivo_upgrade_msg_latest_version_os11;
                return retInt;
            case 34:
                retInt = R.string.vivo_upgrade_query_failed_os11;
                return retInt;
            default:
                return retInt;
        }
    }
}
