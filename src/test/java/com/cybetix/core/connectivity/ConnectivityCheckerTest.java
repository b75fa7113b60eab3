/*
 * Checks ConnectivityChecker's internet query and its network monitoring against Robolectric's
 * shadowed ConnectivityManager. setNetwork writes a transport and validation onto the active
 * network. callback() fetches the single NetworkCallback that startMonitoring registered, so tests
 * can fire onAvailable, onCapabilitiesChanged and onLost by hand. The registered runnable shows
 * what the checker does on each event, and the log under the ConnectivityChecker tag shows how it
 * handles failures. The checker is a singleton shared by every test, so setUp stops monitoring
 * before each one.
 */
package com.cybetix.core.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.dralanix.uniwebview.UnityPlayerActivityExtendedTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest
{
    private ConnectivityManager manager;
    private ConnectivityChecker checker;

    @Before
    public void setUp() throws Exception
    {
        // The running activity through which the game's C# scripts reach the checker
        UnityPlayerActivityExtendedTest.launch();
        // Its shadow holds the active network, that network's capabilities and the registered
        // callbacks, which the helpers below read and set.
        manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        checker = ConnectivityChecker.getInstance();

        // The singleton outlives a test: drop a callback that an earlier test left
        checker.stopMonitoring();
    }

    // Sets what the device reports for its active network
    private NetworkCapabilities setNetwork(int transport, boolean validated)
    {
        // Starts empty, so each call replaces, rather than adds to, the transports and
        // capabilities set earlier in a test.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        if(validated)
        {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        return capabilities;
    }

    // The one callback that monitoring registered
    private ConnectivityManager.NetworkCallback callback()
    {
        Set<ConnectivityManager.NetworkCallback> callbacks = shadowOf(manager).getNetworkCallbacks();
        // Exactly one is required, so a second registration or a callback left over from an
        // earlier test fails here.
        assertEquals(1, callbacks.size());
        return callbacks.iterator().next();
    }

    @Test
    public void queryIsTrueForValidatedNetworkAndFalseWithoutNetwork()
    {
        setNetwork(NetworkCapabilities.TRANSPORT_WIFI, true);
        assertTrue(checker.isConnectedToInternet());

        // Clearing the active network info makes the query false even though validated Wi-Fi
        // capabilities were set just before.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(checker.isConnectedToInternet());
    }

    @Test
    public void eachTransportNeedsValidationAndOthersNeverCount()
    {
        for(int transport : new int[] {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_ETHERNET})
        {
            // Unvalidated, then validated, so each of the three transports must flip the result
            // from false to true.
            setNetwork(transport, false);
            assertFalse(checker.isConnectedToInternet());
            setNetwork(transport, true);
            assertTrue(checker.isConnectedToInternet());
        }
        // Validated but Bluetooth, and still not counted as internet.
        setNetwork(NetworkCapabilities.TRANSPORT_BLUETOOTH, true);
        assertFalse(checker.isConnectedToInternet());
    }

    @Test
    public void watchRunsTheRunnableOnEachNetworkEvent()
    {
        List<Boolean> seen = new ArrayList<>();
        NetworkCapabilities capabilities = setNetwork(NetworkCapabilities.TRANSPORT_WIFI, true);
        Network network = manager.getActiveNetwork();
        // The runnable calls the query itself, so each entry is the connectivity the checker
        // reports at that event.
        checker.registerCSharpProxy(() -> seen.add(checker.isConnectedToInternet()));
        checker.startMonitoring();

        // Called on the test's main thread, so the runnable has run before the call returns and no
        // looper idling is needed.
        callback().onAvailable(network);
        callback().onCapabilitiesChanged(network, capabilities);
        // Dropped before onLost, so the third entry is false.
        shadowOf(manager).setActiveNetworkInfo(null);
        callback().onLost(network);

        assertEquals(List.of(true, true, false), seen);
    }

    @Test
    public void notificationRunsOnMainThreadAndSurvivesFailingOrMissingRunnable() throws Exception
    {
        NetworkCapabilities capabilities = setNetwork(NetworkCapabilities.TRANSPORT_WIFI, true);
        List<Thread> threads = new ArrayList<>();
        checker.registerCSharpProxy(() -> threads.add(Thread.currentThread()));
        checker.startMonitoring();
        Network network = manager.getActiveNetwork();
        ConnectivityManager.NetworkCallback callback = callback();

        // An event delivered on another thread is handed to the main thread
        Thread events = new Thread(() -> callback.onCapabilitiesChanged(network, capabilities));
        events.start();
        events.join();
        // The event was posted to the main looper, which Robolectric runs only when idled, so
        // nothing has run yet.
        assertTrue(threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), threads);

        // A runnable that throws is logged with its message
        checker.registerCSharpProxy(() -> { throw new IllegalStateException("boom"); });
        // Delivered on the main thread, so the throw happens during this call and is caught and
        // logged rather than failing the test.
        callback.onLost(network);
        assertEquals("Failed executing C# proxy runnable callback: boom",
                ShadowLog.getLogsForTag("ConnectivityChecker").get(0).msg);

        // A null runnable turns notifications off
        ShadowLog.clear();
        checker.registerCSharpProxy(() -> fail("notifications are off"));
        // Null replaces the fail() runnable, and the empty log then shows that no runnable ran and
        // nothing was logged.
        checker.registerCSharpProxy(null);
        callback.onAvailable(network);
        assertTrue(ShadowLog.getLogsForTag("ConnectivityChecker").isEmpty());
    }

    @Test
    public void stopUnregistersAndRestartRegistersFreshCallback()
    {
        checker.startMonitoring();
        ConnectivityManager.NetworkCallback first = callback();
        checker.stopMonitoring();
        // Stopping unregisters the callback from the manager.
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
        checker.startMonitoring();

        // Restarting registers a new callback object rather than the one that was stopped.
        assertNotSame(first, callback());
    }
}
