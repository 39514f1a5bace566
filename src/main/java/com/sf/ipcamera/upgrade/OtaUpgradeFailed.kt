/*
 * An upgrade result that carries a non-null error message while its progress stays null.
 */
package com.sf.ipcamera.upgrade

data class OtaUpgradeFailed(override val errorMsg: String) : OtaUpgradeResult() {
    override fun toString(): String {
        return "OtaUpgradeFailed(errorMsg=$errorMsg)"
    }
}
