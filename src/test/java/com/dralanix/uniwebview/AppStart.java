package com.dralanix.uniwebview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.MotionEvent;

import com.cybetix.core.connectivity.ConnectivityChecker;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the app on Robolectric, playing the hosts' part: Android's launcher, then the game's C#
 * scripts. Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        // Print what the app and the stand-ins log as it happens
        ShadowLog.stream = System.out;

        // As Android's launcher: start the activity of the app's launch intent, then touch it
        Activity activity = UnityPlayerActivityExtendedTest.launch();
        System.out.println("Launched: " + activity);
        boolean handled = activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        System.out.println("Touch handled: " + handled);

        // As the game's C# scripts: pause and resume Unity on the current activity
        UnityPlayerActivityExtended unity = (UnityPlayerActivityExtended) UnityPlayer.currentActivity;
        unity.stopUnity();
        unity.resumeUnity();

        // As the game's C# scripts: watch and query connectivity
        ConnectivityChecker checker = ConnectivityChecker.getInstance();
        checker.registerCSharpProxy(() -> System.out.println("C# callback: connected " + checker.isConnectedToInternet()));
        checker.startMonitoring();
        System.out.println("Connected before: " + checker.isConnectedToInternet());

        // The device's network becomes a validated Wi-Fi, and one network event is delivered
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        shadowOf(Looper.getMainLooper()).runOneTask();
        System.out.println("Connected after: " + checker.isConnectedToInternet());
        checker.stopMonitoring();
    }
}
