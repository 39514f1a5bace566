/*
 * Process-wide singleton that drives the AsrTools speech recognizer. init must run first: it
 * stores the context and registers a listener that only logs each recognizer event. setTvInfo
 * sends the TV details, and startRecording starts listening only after a send has succeeded.
 * endRecording stops listening unconditionally. Calling any other method before init throws,
 * because mContext is lateinit.
 */
package com.selsarix.tvpi.voice

import android.app.Application
import android.content.Context
import android.util.Log
import com.obbetia.voice.mtcsdk.api.IAsrListener
import com.obbetia.voice.mtcsdk.bean.TvInfo
import com.obbetia.voice.mtcsdk.policy.AsrTools
import java.util.concurrent.atomic.AtomicReference

class VoiceManager private constructor() {

    companion object {
        /**
         * Two threads may each build an instance; compareAndSet keeps the first one stored, and
         * the loser returns that stored instance, so every caller shares one object.
         */
        private val instance = AtomicReference<VoiceManager>()
        @JvmStatic
        fun getInstance(): VoiceManager {
            var value = instance.get()
            if (null == value) {
                value = VoiceManager()
                if (!instance.compareAndSet(null, value)) {
                    value = instance.get()
                }
            }
            return value
        }
    }

    /**
     * Once true it stays true; a later failed setTvInfo does not reset it.
     */
    private var tvInfoSent: Boolean = false
    lateinit var mContext: Context


    val tag = "VoiceManager"
    /**
     * Every callback only logs; results and error codes are not passed on.
     */
    private val listener = object : IAsrListener {
        override fun onBeginningOfSpeech() {
            Log.d(tag, "onBeginningOfSpeech")
        }

        override fun onEndOfSpeech() {
            Log.d(tag, "onEndOfSpeech")
        }

        override fun onError(error: Int) {
            Log.d(tag, "onError $error")
        }

        override fun onPartialResults(partial: String?) {
            Log.d(tag, "onPartialResults $partial")
        }

        override fun onResults(result: String?) {
            Log.d(tag, "onResults $result")
        }

        override fun onRmsChanged(rmsValue: Float) {
            Log.d(tag, "onRmsChanged $rmsValue")
        }
    }

    fun init(context: Application) {
        mContext = context
        AsrTools.getInstance(context).setRecognitionListener(listener)
    }

    fun setTvInfo(tvIp: String, activeID: String) {
        val ret =
            AsrTools.getInstance(mContext).tvinfo(TvInfo(tvIp, activeID, "", ""))
        if (ret) {
            tvInfoSent = true
        }
    }

    fun startRecording() {
        // Without a successful setTvInfo this call does nothing silently.
        if (tvInfoSent) {
            AsrTools.getInstance(mContext).startListening(false)
        }
    }

    fun endRecording() {
        AsrTools.getInstance(mContext).stopListening()
    }
}
