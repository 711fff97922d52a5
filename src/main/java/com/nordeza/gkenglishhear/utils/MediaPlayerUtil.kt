/*
 * Plays one audio clip at a time from a URI, a file path or an asset, and tells a shared
 * completion listener when it ends. getInstance stores the listener in the object's shared state.
 * playLocal reads that listener once, when a clip starts, so getInstance must be called before
 * playLocal for that clip. Starting a new clip releases the player that is still held, so the
 * earlier clip stops. A finished or failed player is released and the held reference is cleared.
 */
package com.nordeza.gkenglishhear.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.File

/**
 * 播放页面传来的音频：uri（网络或本地地址）优先，否则按 name 找本地文件或 assets。
 * 播完后回调 getInstance 传入的监听。
 */
object MediaPlayerUtil {

    /**
     * Shared by all callers; replaced by every getInstance call.
     */
    private var listener: MediaPlayer.OnCompletionListener? = null
    /**
     * The player for the clip now playing or preparing, or null when none is held.
     */
    private var player: MediaPlayer? = null

    @JvmStatic
    fun getInstance(onCompletionListener: MediaPlayer.OnCompletionListener?): MediaPlayerUtil {
        // A null listener means clips started afterwards report no completion.
        listener = onCompletionListener
        return this
    }

    @JvmStatic
    fun playLocal(context: Context?, name: String?, uri: String?) {
        // Releases the previous player first, so a second call stops the first clip instead of
        // playing both.
        release()
        val mp = MediaPlayer()
        try {
            // Sources are tried in order: a non-empty uri wins; otherwise an existing file path;
            // otherwise the name is opened as an asset; with neither, nothing plays.
            when {
                !uri.isNullOrEmpty() -> {
                    if (context != null) mp.setDataSource(context, Uri.parse(uri)) else mp.setDataSource(uri)
                }
                // A name that is not an existing file falls through to the asset branch below.
                !name.isNullOrEmpty() && File(name).exists() -> mp.setDataSource(name)
                !name.isNullOrEmpty() && context != null -> {
                    // A missing or compressed asset makes openFd throw, which the catch below
                    // handles; the descriptor is closed once setDataSource returns, which
                    // MediaPlayer allows.
                    context.assets.openFd(name).use { fd ->
                        mp.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    }
                }
                else -> {
                    // Nothing usable to play, so the fresh player is freed and the held player
                    // stays null.
                    mp.release()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mp.release()
            return
        }
        // Captured now, so a later getInstance call does not change who is told about this clip.
        val done = listener
        mp.setOnPreparedListener { it.start() }
        mp.setOnCompletionListener {
            done?.onCompletion(it)
            release(it)
        }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener after the error.
        mp.setOnErrorListener { p, _, _ ->
            release(p)
            true
        }
        player = mp
        // Prepares in the background; the prepared listener above starts playback.
        mp.prepareAsync()
    }

    /**
     * Releases the given player and clears the held reference only if it is that same player. A
     * stale callback from a replaced player therefore leaves the newer clip alone.
     */
    private fun release(mp: MediaPlayer? = player) {
        if (mp == null) return
        if (mp == player) player = null
        mp.release()
    }
}
