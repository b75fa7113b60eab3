package com.dralanix.uniwebview

import android.os.Bundle
import android.view.MotionEvent
import com.android.gma.gma
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.unity3d.player.UnityPlayerActivity

class UnityPlayerActivityExtended : UnityPlayerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it precedes all base-class setup.
        gma.Start(this)
        super.onCreate(savedInstanceState)
    }

    // Pauses the Unity player without pausing this activity.
    fun stopUnity() {
        super.onPause()
    }

    // Resumes the Unity player without resuming this activity.
    fun resumeUnity() {
        super.onResume()
    }

    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        // The touch is reported first, and only super's result is returned, so reporting never
        // changes how the event is handled.
        DetectTouchUtils.activityOnTouch(this, "com.dralanix.uniwebview", me)
        return super.dispatchTouchEvent(me)
    }
}
