/*
 * Declares four callbacks for loading, completed, empty and failed states.
 */
package com.sf.ipcamera.module.base

interface LoadStateView {
    fun showLoading()
    fun showLoadCompleted()
    fun showLoadEmpty()
    fun showLoadFailed()
}
