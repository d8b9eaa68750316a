/*
 * Tracks two pointer ids: the first finger down, and the next finger to join. When the second
 * finger arrives, the angle of the line between the two is stored as the start. Each later move
 * sets angle to the start minus the current line angle, wrapped, and then calls the listener.
 * Lifting either tracked finger stops the reports until a new second finger goes down.
 */
package com.obvitia.infinity.glow.game.helpers

import android.view.MotionEvent
import kotlin.math.atan2

/**
 * Follows two fingers and reports, through the listener, how far the line between them has
 * turned since the second finger went down.
 */
class RotationGestureDetector(private val listener: OnRotationGestureListener) {

    interface OnRotationGestureListener {
        fun onRotation(rotationDetector: RotationGestureDetector)
    }

    // Degrees, counter-clockwise positive, in -180..180
    var angle = 0f
        private set
    private var firstPointer = INVALID_POINTER
    private var secondPointer = INVALID_POINTER
    private var startAngle = 0f

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> firstPointer = event.getPointerId(event.actionIndex)
            MotionEvent.ACTION_POINTER_DOWN -> if (secondPointer == INVALID_POINTER) {
                secondPointer = event.getPointerId(event.actionIndex)
                startAngle = lineAngle(event)
                angle = 0f
            }
            MotionEvent.ACTION_MOVE -> if (firstPointer != INVALID_POINTER && secondPointer != INVALID_POINTER) {
                angle = (startAngle - lineAngle(event) + 540f) % 360f - 180f
                listener.onRotation(this)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val lifted = event.getPointerId(event.actionIndex)
                if (lifted == firstPointer || lifted == secondPointer) secondPointer = INVALID_POINTER
                // When the first finger lifts, the pointer at the other of indexes 0 and 1 takes
                // over its role.
                if (lifted == firstPointer) firstPointer = event.getPointerId(if (event.actionIndex == 0) 1 else 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                firstPointer = INVALID_POINTER
                secondPointer = INVALID_POINTER
            }
        }
        return true
    }

    private fun lineAngle(event: MotionEvent): Float {
        // Pointer ids stay fixed while indexes shift as fingers come and go, so each event maps
        // the ids to indexes afresh.
        val first = event.findPointerIndex(firstPointer)
        val second = event.findPointerIndex(secondPointer)
        return Math.toDegrees(atan2((event.getY(second) - event.getY(first)).toDouble(),
            (event.getX(second) - event.getX(first)).toDouble())).toFloat()
    }

    companion object {
        private const val INVALID_POINTER = -1
    }
}
