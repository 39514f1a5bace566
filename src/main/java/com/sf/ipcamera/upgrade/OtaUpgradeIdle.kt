/*
 * The single idle upgrade result, with both progress and errorMsg null.
 */
package com.sf.ipcamera.upgrade

object OtaUpgradeIdle : OtaUpgradeResult()
