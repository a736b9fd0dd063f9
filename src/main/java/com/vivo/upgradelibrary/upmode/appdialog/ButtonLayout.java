/*
 * Inflates one button layout into itself at construction, chosen from device type and ROM checks.
 * The first matching branch wins, so the order of the checks decides which layout an overlapping
 * ROM gets.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.utils.Device;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.vivostyledialog.theme.VersionUtil;

public class ButtonLayout extends LinearLayout {

    public ButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Device.isTablet()) { // 平板的按钮UI处理
            // Tablets get the pad layout only when FuntouchOS is at least 13; every other tablet
            // uses the os11 layout.
            if (RomInfo.isFuntouchOsAtLeast13()) {
                // os2.0，平板专用
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_pad_os20_button, this);
            } else {
                // 平板普通情况下，统一走os11的模式
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_os11_button, this);
            }
        } else {
            // The isFuntouchOs12 test comes before isFuntouchOsAtLeast13, so a ROM matching both
            // gets the os11 layout. A vivo device whose getRomVersion is below 0 gets the
            // horizontal layout, and any case left over gets the oversea layout.
            if (RomInfo.isFuntouchOs12()) {
                // os1.2版本走11样式
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_os11_button, this);
            } else if (RomInfo.isFuntouchOsAtLeast13()) {
                // os2.0走20样式
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_os20_button, this);
            } else if (RomInfo.isVos2()) {
                // vos走vos样式
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_normal_oversea_vos_button, this);
            } else if (Device.isVivoDevice() && VersionUtil.getRomVersion() < 0.0F) {
                // 走横排样式
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_horizontal_button, this);
            } else {
                // 其余场景走oversea样式
                LayoutInflater.from(context).inflate(R.layout.vivo_upgrade_normal_oversea_button, this);
            }
        }
    }
}
