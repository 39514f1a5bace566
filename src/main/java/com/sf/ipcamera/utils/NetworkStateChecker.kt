/*
 * Reports internet connectivity to a Boolean callback while the lifecycle owner is resumed. On
 * resume it first reports the active network's current state, then registers a callback for
 * networks with internet capability, which reports true on each onAvailable and false on each
 * onLost. On pause it unregisters that same callback object, so registration and unregistration
 * stay paired through resume and pause.
 */
package com.sf.ipcamera.utils

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("ServiceCast")
internal class NetworkStateChecker(
    private val connectivityManager: ConnectivityManager,
    private val networkStateChange: (Boolean) -> Unit
) : DefaultLifecycleObserver {

    companion object {
        const val TAG = "NetworkStateChecker"
    }

    override fun onPause(owner: LifecycleOwner) {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override fun onResume(owner: LifecycleOwner) {
        // A null active network counts as disconnected.
        val activeNetworkInfo = (connectivityManager.activeNetworkInfo)
        networkStateChange(activeNetworkInfo?.isConnected == true)
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(), networkCallback
        )
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Logger2.d(TAG, "onAvailable $network")
            networkStateChange(true)
        }

        override fun onLost(network: Network) {
            Logger2.d(TAG, "onLost $network")
            networkStateChange(false)
        }
    }
}
