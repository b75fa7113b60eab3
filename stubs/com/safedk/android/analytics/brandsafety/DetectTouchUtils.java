// Stand-in for an ad SDK's touch reporter, which no registry serves: it only logs each touch.
package com.safedk.android.analytics.brandsafety;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils
{
    public static void activityOnTouch(Activity activity, String packageName, MotionEvent event)
    {
        // Log the call with its arguments
        Log.i("DetectTouchUtils", "activityOnTouch(" + activity + ", " + packageName + ", " + event + ")");
    }
}
