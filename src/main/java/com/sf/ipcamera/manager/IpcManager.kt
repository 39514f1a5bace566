package com.sf.ipcamera.manager

import android.app.Application
import android.content.Context
import com.selsarix.tvpi.library.base.BaseApplication
import com.sf.ipcamera.utils.Logger2

/**
 * Facade of the camera module for the host app: [init] from Application.onCreate (after the
 * AppConfig setters) keeps the context, turns the module log on and checks the cloud sign-in.
 */
object IpcManager {

    private var appContext: Context? = null

    @JvmStatic
    fun init(application: Application) {
        appContext = application.applicationContext
        Logger2.setLogImp(Logger2.AndroidLogPrinter())
        IpcLoginManager.checkIpcLoginState(application)
    }

    /** The application context; before [init] the host app's one. */
    @JvmStatic
    fun getContext(): Context = appContext ?: BaseApplication.getContext()
}
