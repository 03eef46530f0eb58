/*
 * Plays one short sound at a time, from a raw resource or an asset, through MediaPlayer after
 * asking AudioFocusManager for audio focus. stop releases both the player and the focus. It runs
 * before each new sound, when playback completes, when starting fails, and when focus is lost.
 * That keeps at most one player alive in an instance. getInstance hands out one lazily created
 * shared instance.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

class SoundPlayer {
    private var mediaPlayer: MediaPlayer? = null
    private var focusHelper: AudioFocusManager? = null
    private var audioManager: AudioManager? = null

    private fun startRawPlayback(context: Context, rawSoundFile: Int, loop: Boolean) {
        try {
            // MediaPlayer.create returns a player that is already prepared, so start follows
            // directly. The asset path has to call prepare itself.
            mediaPlayer = MediaPlayer.create(context, rawSoundFile)
            mediaPlayer?.setOnCompletionListener { onRawComplete() }
            // While looping, the completion listener does not fire, so a looping sound plays until
            // stop or focus loss.
            mediaPlayer?.isLooping = loop
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            stop()
        }
    }

    private fun startAssetPlayback(context: Context, asset: String, loop: Boolean) {
        try {
            mediaPlayer = MediaPlayer()
            // use closes the asset descriptor once setDataSource has it. openFd works only for
            // assets stored uncompressed.
            context.assets.openFd(asset).use { afd ->
                mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            }
            mediaPlayer?.setOnCompletionListener { onAssetComplete() }
            mediaPlayer?.prepare()
            mediaPlayer?.isLooping = loop
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            stop()
        }
    }

    private fun onAssetComplete() {
        stop()
    }

    private fun onRawComplete() {
        stop()
    }

    fun playAsset(context: Context, name: String, loop: Boolean = false) {
        // Stopping first releases any previous player and focus before a new focus request is
        // made.
        stop()
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (focusHelper == null) {
            focusHelper = AudioFocusManager(context)
        }
        // Playback starts only when requestAudioFocus returns 1. Losing focus calls pause, which
        // stops and releases the sound rather than pausing it.
        val hasFocus = focusHelper?.requestAudioFocus(object : AudioFocusManager.AudioFocusListener {
            override fun pause() {
                stop()
            }

            override fun onFocusGained() {}
        }) == 1
        if (hasFocus) {
            startAssetPlayback(context, name, loop)
        }
    }

    fun playRaw(context: Context, rawSoundFile: Int, loop: Boolean) {
        // Resource ID 0 is never valid, so such a call returns at once without stopping the sound
        // already playing.
        if (rawSoundFile == 0) return
        stop()
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (focusHelper == null) {
            focusHelper = AudioFocusManager(context)
        }
        val hasFocus = focusHelper?.requestAudioFocus(object : AudioFocusManager.AudioFocusListener {
            override fun pause() {
                stop()
            }

            override fun onFocusGained() {}
        }) == 1
        if (hasFocus) {
            startRawPlayback(context, rawSoundFile, loop)
        }
    }

    fun stop() {
        // The player is released and cleared, so a repeated stop does nothing to it; audio focus
        // is released on every call.
        mediaPlayer?.let { mp ->
            mp.release()
            mediaPlayer = null
        }
        focusHelper?.releaseAudioFocus()
    }

    companion object {
        /**
         * Double-checked locking makes concurrent first calls create only one instance.
         */
        fun getInstance(): SoundPlayer {
            if (instance == null) {
                synchronized(SoundPlayer::class.java) {
                    if (instance == null) {
                        instance = SoundPlayer()
                    }
                }
            }
            return instance!!
        }

        private var instance: SoundPlayer? = null
    }
}
