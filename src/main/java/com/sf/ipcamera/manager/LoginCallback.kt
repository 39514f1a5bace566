package com.sf.ipcamera.manager

interface LoginCallback {
    fun onSuccess()
    fun onError(code: String?, error: String?)
}

interface LogoutCallback {
    fun onSuccess()
    fun onError(code: String?, error: String?)
}
