/*
 * Detects horizontal flings on any view it is attached to and reports them through two overridable
 * callbacks.
 */
package com.sydatia.caigentan.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Minimum horizontal travel in pixels and minimum horizontal fling speed in pixels per second.
 */
private const val SWIPE_DISTANCE = 100
private const val SWIPE_VELOCITY = 100

/**
 * Turns a horizontal fling into onSwipeLeft or onSwipeRight. onTouch returns false, so the view
 * still gets every event and a vertical scroll keeps working.
 */
open class SwipeTouchListener(context: Context) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without a starting event no distance can be measured, so the fling is ignored.
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            // Example: dx 250, dy 10 and velocityX 6000 pass; dx 80 fails the distance check; a
            // mostly vertical move is left to scrolling.
            if (abs(dx) <= abs(dy) || abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
            if (dx < 0) onSwipeLeft() else onSwipeRight()
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}
}
