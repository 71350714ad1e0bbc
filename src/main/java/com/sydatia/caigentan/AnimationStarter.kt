/*
 * Starts a frame animation when run, so the start can be posted to a view's queue.
 */
package com.sydatia.caigentan

import android.graphics.drawable.AnimationDrawable

internal class AnimationStarter(private val drawable: AnimationDrawable) : Runnable {

    override fun run() {
        drawable.start()
    }
}
