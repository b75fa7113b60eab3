// Stand-in for the Unity engine's activity, which is not rebuilt here: it becomes the player's
// current activity, and its onPause / onResume stand for pausing and resuming the Unity player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Log the call with its argument
        Log.i("UnityPlayerActivity", "onCreate(" + savedInstanceState + ")");
        super.onCreate(savedInstanceState);

        // The Unity player now runs in this activity
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onPause()
    {
        // Stands for pausing the Unity player
        Log.i("UnityPlayerActivity", "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Stands for resuming the Unity player
        Log.i("UnityPlayerActivity", "onResume()");
        super.onResume();
    }
}
