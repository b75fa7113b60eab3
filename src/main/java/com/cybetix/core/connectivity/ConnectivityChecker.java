package com.cybetix.core.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton bridge that lets Unity C# code read and watch internet connectivity. The status counts
 * as connected only when the network is Wi-Fi, cellular or Ethernet and has been validated.
 */
public class ConnectivityChecker
{
    // Singleton instance
    private static ConnectivityChecker instance;

    // C# Proxy callback when network connectivity changes
    private static Runnable cSharpProxyCallback = null;

    // Native Android context
    private Context context;

    // Network connectivity manager
    private ConnectivityManager connectivityManager;

    // Network callback (listener)
    private ConnectivityManager.NetworkCallback networkCallback;

    // Flag to track current connectivity status
    private boolean isConnected = false;

    /**
     * Singleton creation.
     * Obtains native Android application context from the current activity.
     *
     * @return Singleton connectivity checker instance
     */
    public static ConnectivityChecker getInstance()
    {
        // The constructor reads UnityPlayer.currentActivity, so the first call needs a running
        // Unity activity.
        if(instance == null)
        {
            // Holds the application context rather than the activity, so the singleton can outlive
            // the activity that created it.
            instance = new ConnectivityChecker();
        }

        return instance;
    }

    /**
     * Creation of the network connectivity checker.
     *
     * It obtains native Android application context from the current activity
     * and initialize the network manager.
     */
    private ConnectivityChecker()
    {
        // Obtain native Android application context from the current activity
        this.context = UnityPlayer.currentActivity.getApplicationContext();

        // Initialize the network manager
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Initialize the network connectivity status
        updateConnectionStatus(null);
    }

    /**
     * C# Proxy method to register the network connectivity change callback.
     *
     * Callback must be a Runnable interface type (any C# delegate has to be wrapped into a Runnable instance)
     *
     * @param callback Network connectivity status change callback
     */
    public void registerCSharpProxy(Runnable callback)
    {
        // Static, so it replaces any earlier callback. Passing null turns notifications off,
        // because notifyUnity skips a null callback.
        cSharpProxyCallback = callback;
    }

    /**
     * C# Proxy method to check the device current network connectivity status.
     *
     * The method can be used to query the network connectivity status from C#.
     *
     * @return Flag indicating if the device is connected to internet or not
     */
    public boolean isConnectedToInternet()
    {
        // Update current connectivity status
        updateConnectionStatus(null);

        // Return current connectivity status
        return this.isConnected;
    }

    /**
     * Method to start the network connectivity checker.
     *
     * Initializes the network callback listener and registers it to the native Android network connectivity manager.
     */
    public void startMonitoring()
    {
        // Tracks only the system default network. The same callback object is reused until
        // stopMonitoring clears it.
        this.connectivityManager.registerDefaultNetworkCallback(getNetworkCallback());
    }

    /**
     * Method to stop the network connectivity checker.
     *
     * The method unregister the network callback listener.
     */
    public void stopMonitoring()
    {
        // Unregister listener from network connectivity manager
        if(this.networkCallback != null)
        {
            // Unregistering can throw, for example when the callback was never registered. It is
            // caught so the field below is still cleared.
            try
            {
                // Unregister network callback listener
                this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
            }
            catch(Exception e)
            {
                // Print exception log
                e.printStackTrace();
            }

            // Cleared so the next startMonitoring builds and registers a fresh callback.
            this.networkCallback = null;
        }
    }

    /**
     * Method that initializes (if required) and returns the native Android network callback interface.
     *
     * @return {@link android.net.ConnectivityManager.NetworkCallback} Native Android network connectivity callback
     */
    private ConnectivityManager.NetworkCallback getNetworkCallback()
    {
        // Create a new instance if required
        if(this.networkCallback == null)
        {
            this.networkCallback = new ConnectivityManager.NetworkCallback()
            {
                @Override
                public void onAvailable(Network network)
                {
                    // Passes null so the status is re-read from the active network. Validation may
                    // not be reported yet, and onCapabilitiesChanged then corrects it.
                    evaluateAndNotify(null);
                }

                @Override
                public void onLost(Network network)
                {
                    // The lost network is ignored. The status is re-read from whatever network is
                    // now active, or set to false if there is none.
                    evaluateAndNotify(null);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities)
                {
                    // Uses the capabilities delivered with the event instead of querying the
                    // active network again.
                    evaluateAndNotify(networkCapabilities);
                }
            };
        }

        // return network connectivity callback instance
        return this.networkCallback;
    }

    /**
     * Method to update and notify the network connectivity callback.
     *
     * Updates the current network connectivity status and notifies the listener through the C# proxy callback.
     *
     * @param networkCapabilities {@link android.net.NetworkCapabilities} Network capabilities instance. If null, the method will load the current active network capabilities
     */
    private void evaluateAndNotify(NetworkCapabilities networkCapabilities)
    {
        // Update current connection status
        updateConnectionStatus(networkCapabilities);

        // Notify listener through C# proxy
        notifyUnity();
    }

    /**
     * Method to update the device network connectivity status.
     *
     * The method updates the current network connectivity status.
     *
     * @param networkCapabilities {@link android.net.NetworkCapabilities} Network capabilities instance. If null, method will load the current active network capabilities
     */
    private void updateConnectionStatus(NetworkCapabilities networkCapabilities)
    {
        // Check if network capabilities instance has been provided from the caller method
        if(networkCapabilities == null)
        {
            // Network capabilities NOT PROVIDED!!

            // Get current active network
            Network activeNetwork = this.connectivityManager.getActiveNetwork();

            // Check if there is an active network
            if(activeNetwork == null)
            {
                // There is not active network!!
                // Update connectivity status
                this.isConnected = false;
                // With no active network the capability check is skipped and the status stays
                // false.
                return;
            }
            else
            {
                // Get the active network capabilities
                networkCapabilities = this.connectivityManager.getNetworkCapabilities(activeNetwork);
            }
        }

        // Check if network capabilities instance exists
        if(networkCapabilities != null)
        {
            // Check if we are connected through a wifi, cellular or Ethernet and the network is validated
            boolean hasInternetConnection =
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) &&
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

            // Update connectivity status
            this.isConnected = hasInternetConnection;
        }
        else
        {
            // Null network capabilities!
            // Update connectivity status
            this.isConnected = false;
        }
    }

    /**
     * Method to notify the current network connectivity status change through the JNI C# proxy.
     *
     * The proxy callback is run on the UI thread of the current activity.
     */
    private void notifyUnity()
    {
        // Run the proxy callback on the UI thread
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            // The callback takes no arguments, so C# must call isConnectedToInternet to read the
            // new status. It fires on every network event, even when the status has not changed.
            @Override
            public void run()
            {
                // Run C# callback through C# proxy
                if(cSharpProxyCallback != null)
                {
                    try
                    {
                        // Runs on the UI thread, not on the thread that delivered the network
                        // event.
                        cSharpProxyCallback.run();
                    }
                    catch(Exception e)
                    {
                        // Any exception is logged and not rethrown, so a failing C# handler cannot
                        // break the UI thread. Only the message is kept.
                        Log.e("ConnectivityChecker", "Failed executing C# proxy runnable callback: " + e.getMessage());
                    }
                }
            }
        });
    }
}
