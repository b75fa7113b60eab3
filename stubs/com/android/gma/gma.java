// Stand-in for an ad SDK's start, which no registry serves: it only logs the call.
package com.android.gma;

import android.app.Activity;
import android.util.Log;

public class gma
{
    public static void Start(Activity activity)
    {
        // Log the call with its argument
        Log.i("gma", "Start(" + activity + ")");
    }
}
