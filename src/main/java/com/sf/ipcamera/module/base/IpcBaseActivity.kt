/*
 * Base activity whose pause override only forwards to the superclass.
 */
package com.sf.ipcamera.module.base

import androidx.appcompat.app.AppCompatActivity

open class IpcBaseActivity : AppCompatActivity() {

    override fun onPause() {
        super.onPause()
    }
}
