package com.vivo.game.account;

import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

/**
 * Configuration hooks for MMKV: a log switch, a log sink, and recovery and fallback strategies
 * chosen per MMKV id.
 */
public interface MmkvConfig {

    /**
     * 是否需要log
     */
    boolean isLogEnabled();

    /**
     * 日志
     *
     * @param level   日志等级
     * @param file    文件名
     * @param line    行数
     * @param func    函数名
     * @param message 日志内容
     */
    void onLog(MMKVLogLevel level, String file, int line, String func, String message);


    /**
     * 返回MMKV的Recover策略
     *
     * @param mmkvId MMKV的ID
     * @return MMKVRecoverStrategic
     */
    MMKVRecoverStrategic getRecoverStrategy(String mmkvId);

    /**
     * @param mmkvId MMKV的ID
     * @return MMKVRecoverStrategic
     */
    MMKVRecoverStrategic getFallbackStrategy(String mmkvId);
}
