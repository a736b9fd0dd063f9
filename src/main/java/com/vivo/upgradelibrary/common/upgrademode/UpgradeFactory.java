/*
 * Builds upgrade strategy objects by reflection. One shared instance maps each upgrade level to a
 * BaseUpgrade subclass. createUpgrade looks up the builder's level and calls that class's
 * constructor that takes an UpgradeBuilder. Any failure is logged and yields null.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.log.Log2;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class UpgradeFactory {
    /**
     * The instance is created once under double-checked locking, and volatile keeps other threads
     * from reading a partly built instance.
     */
    public volatile static UpgradeFactory instance;
    public Map<Integer, Class<? extends BaseUpgrade>> classMap = null;

    public UpgradeFactory(HashMap<Integer, Class<? extends BaseUpgrade>> classMap) {
        this.classMap = classMap;
    }

    public static UpgradeFactory getInstance(HashMap<Integer, Class<? extends BaseUpgrade>> classMap) {
        if (instance == null) {
            synchronized (UpgradeFactory.class) {
                // Only the first call's map is kept; later calls return the existing instance and
                // ignore their argument.
                if (instance == null) {
                    instance = new UpgradeFactory(classMap);
                }
            }
        }
        return instance;
    }


    /**
     * 创建一个升级策略模式
     *
     * @param builder 升级传入的相关参数
     * @return 根据传入的类型，返回特定的升级策略控制层
     */
    public final BaseUpgrade createUpgrade(BaseUpgrade.UpgradeBuilder builder) {
        if (classMap == null) {
            Log2.error("UpgradeFactory", "maybe not call method init!");
            return null;
        }
        Log2.debug("UpgradeFactory", "getUpgrade:" + builder.getLevel());
        try {
            // A level missing from the map gives a null class, which throws on the next line and
            // is caught, so the method returns null.
            Class<? extends BaseUpgrade> clazz = classMap.get(builder.getLevel());
            Constructor<?> constructor = clazz.getDeclaredConstructor(BaseUpgrade.UpgradeBuilder.class);
            Log2.debug("UpgradeFactory", "createNewInstance " + clazz.getSimpleName());
            return (BaseUpgrade) constructor.newInstance(builder);
        } catch (Exception e) {
            Log2.error("UpgradeFactory", "Exception:" + e);
            return null;
        }
    }

}
