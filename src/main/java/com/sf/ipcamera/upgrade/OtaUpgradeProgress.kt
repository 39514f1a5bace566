/*
 * An upgrade result that carries a non-null progress while errorMsg stays null.
 */
package com.sf.ipcamera.upgrade

data class OtaUpgradeProgress(override val progress: Int) : OtaUpgradeResult() {
    override fun toString(): String {
        return "OtaUpgradeProgress(progress=$progress)"
    }
}
