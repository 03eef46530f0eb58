/*
 * Requests and abandons audio focus for media playback, and turns focus changes into calls on an
 * AudioFocusListener. The first request lazily creates three objects and keeps them in fields: the
 * AudioManager, the system change listener and, on Android 8.0 and later, the AudioFocusRequest.
 * Because of this, releaseAudioFocus abandons focus with the same objects that were registered.
 * Each requestAudioFocus should be paired with releaseAudioFocus. Calling release before any
 * request returns AUDIOFOCUS_REQUEST_FAILED, because no listener exists yet.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import app.util.DebugLog

/**
 * @Description: 音频焦点的申请与释放
 */
class AudioFocusManager(private val context: Context) {
    private val tag: String = "AudioFocusManager"
    private var focusChangeListener: AudioManager.OnAudioFocusChangeListener? =  null;
    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequest? = null
    /*
    *  申请焦点
    * */
    @Suppress("DEPRECATION")
    fun requestAudioFocus(audioListener: AudioFocusListener) :Int{
        if(audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        // The listener is built only once, so it keeps calling the AudioFocusListener passed on
        // the first request, and listeners given on later calls are not used.
        if(focusChangeListener == null) {
            focusChangeListener =  AudioManager.OnAudioFocusChangeListener { focusChange:Int->
                DebugLog.log(tag,"onAudioFocusChange: $focusChange")
                // Every kind of loss, including the duckable one, pauses playback; other focus
                // values, such as a transient gain, are only logged.
                when(focusChange) {
                    // 获得焦点
                    AudioManager.AUDIOFOCUS_GAIN  -> {
                        DebugLog.log(tag,"onAudioFocusChange: AUDIOFOCUS_GAIN");
                        audioListener.onFocusGained()
                    }
                    // 暂时失去焦点
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        DebugLog.log(tag,"onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                        audioListener.pause()
                    }
                    // 短暂临时失去焦点
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        DebugLog.log(tag,"onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        audioListener.pause()
                    }
                    // 失去焦点
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        DebugLog.log(tag,"onAudioFocusChange: AUDIOFOCUS_LOSS");
                        audioListener.pause()
                    }
                }
            }
        }
        val result: Int
        if (audioManager != null) {
            // Before Android 8.0 the stream-based API asks for transient focus on the music
            // stream; from 8.0 the request asks for full AUDIOFOCUS_GAIN instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                result = audioManager!!.requestAudioFocus(
                    focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                DebugLog.log(tag,"requestAudioFocus: SDK_INT < 26 ="+result)
            } else {
                // The request is cached because abandonAudioFocusRequest must receive the same
                // object that was used to request focus.
                if (focusRequest == null) {
                    val playbackAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA) // 音频类型
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE) // 音频内容
                        .build()
                    // Since delayed gain is accepted, the system may answer
                    // AUDIOFOCUS_REQUEST_DELAYED, and the grant then arrives later as
                    // AUDIOFOCUS_GAIN in the listener, which calls onFocusGained.
                    focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusChangeListener!!)
                        .build()
                }
                // 申请焦点
                result = audioManager!!.requestAudioFocus(focusRequest!!)
                DebugLog.log(tag,"requestAudioFocus: SDK_INT >= 26 ="+result)
            }
            return result
        }
        return AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    /**
     * 释放焦点
     */
    fun releaseAudioFocus(): Int {
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        var result = AudioManager.AUDIOFOCUS_REQUEST_FAILED
        // Nothing is abandoned until a request has created the listener; on 8.0 and later the
        // cached request must also exist, otherwise the failed result is returned.
        if (audioManager != null && focusChangeListener != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                result = audioManager!!.abandonAudioFocus(focusChangeListener)
                DebugLog.log(tag,"releaseAudioFocus: SDK_INT < 26 ="+result)
            } else {
                if (focusRequest != null) {
                    result = audioManager!!.abandonAudioFocusRequest(focusRequest!!)
                    DebugLog.log(tag,"releaseAudioFocus: SDK_INT >= 26 ="+result)
                }
            }
        }
        return result
    }


    /**
     * 回调
     */
    interface AudioFocusListener {
        /**
         * 播放
         */
        fun onFocusGained()

        /**
         * 暂停
         */
        fun pause()
    }
}
