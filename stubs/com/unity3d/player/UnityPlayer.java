// Stand-in for the Unity engine's player, which is not rebuilt here: it only holds the activity
// that the engine runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    // The activity that the Unity player runs in, set by UnityPlayerActivity.onCreate
    public static Activity currentActivity;
}
