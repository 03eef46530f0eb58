/*
 * Four no-argument callbacks for player start, pause, stop and resume.
 */
package com.belvitro.obridex.interfaces

interface PlayerStateListener {
    fun onStart()
    fun onPause()
    fun onStop()
    fun onResume()
}
