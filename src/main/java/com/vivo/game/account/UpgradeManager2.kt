/*
 * Holds the process-wide upgrade implementation, creating an UpgradeServiceImpl on first read
 * unless one was assigned before.
 */
package com.vivo.game.account

public object UpgradeManager2 {
    private var upgradeImpl: UpgradeInterface? = null;

    public var impl: UpgradeInterface
        get() {
            if (this.upgradeImpl == null) {
                this.upgradeImpl = UpgradeServiceImpl();
            }
            return upgradeImpl!!;
        }
        set(value) {
            this.upgradeImpl = value;
        }
}
