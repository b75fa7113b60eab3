/*
 * Checks the app's launch activity through the log lines that the ad and Unity player classes
 * write when called. launch() resolves the manifest's launcher intent and drives that activity
 * through Robolectric's setup, which creates, starts and resumes it. standIns() keeps only the
 * gma, UnityPlayerActivity and DetectTouchUtils tags, as "tag message" strings in call order.
 * Tests clear the log after launching when only later calls matter.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityExtendedTest
{
    // Starts the activity that the manifest's launch intent names, as Android's launcher does
    public static Activity launch() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws if the manifest names no launcher activity, since the intent is then null, or if
        // it names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, which is why the first test expects both an
        // onCreate and an onResume line.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // What the stand-ins logged, in order
    private static List<String> standIns()
    {
        // Lines under any other tag, such as ConnectivityChecker, are left out of the comparison.
        List<String> tags = List.of("gma", "UnityPlayerActivity", "DetectTouchUtils");
        return ShadowLog.getLogs().stream().filter(item -> tags.contains(item.tag))
                .map(item -> item.tag + " " + item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchStartsAdsBeforeUnityAndBecomesCurrentActivity() throws Exception
    {
        Activity activity = launch();

        // gma's Start comes before Unity's onCreate, and a fresh launch has no saved state, so
        // onCreate receives null.
        assertEquals(List.of("gma Start(" + activity + ")", "UnityPlayerActivity onCreate(null)",
                "UnityPlayerActivity onResume()"), standIns());
        assertEquals(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void stopAndResumeUnityPauseAndResumeTheUnityActivity() throws Exception
    {
        launch();
        // Drops the launch's lines so only the pause and resume calls remain.
        ShadowLog.clear();

        // As the game's C# scripts call them
        ((UnityPlayerActivityExtended) UnityPlayer.currentActivity).stopUnity();
        ((UnityPlayerActivityExtended) UnityPlayer.currentActivity).resumeUnity();

        assertEquals(List.of("UnityPlayerActivity onPause()", "UnityPlayerActivity onResume()"), standIns());
    }

    @Test
    public void touchIsReportedThenHandledAsUsual() throws Exception
    {
        Activity activity = launch();
        ShadowLog.clear();
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);

        // The action bar under the touch takes it, as usual
        assertTrue(activity.dispatchTouchEvent(event));
        // The report carries the app's package name and the same event object that was dispatched.
        assertEquals(List.of("DetectTouchUtils activityOnTouch(" + activity + ", com.dralanix.uniwebview, " + event + ")"),
                standIns());
    }
}
