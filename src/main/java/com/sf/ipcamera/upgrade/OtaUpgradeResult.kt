/*
 * The base of the upgrade outcomes, where each subclass overrides whichever field applies.
 */
package com.sf.ipcamera.upgrade

sealed class OtaUpgradeResult(
    open val progress: Int? = null,
    open val errorMsg: String? = null
)
