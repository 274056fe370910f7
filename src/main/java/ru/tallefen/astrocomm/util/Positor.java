/*
 * Finds the device position and passes it, with a looked-up city name, to the app. start asks for
 * the fine-location permission if needed, and otherwise calls restart, which registers for network
 * and GPS updates and uses a cached fix at once when one exists. Every fix goes through
 * onLocationGot, which updates one shared MyLocation and starts a single city lookup through
 * LonLatToCity whose result is pushed to StarFinderApp.main. After a permission request, restart
 * has to be called again for updates to begin, because start returns without retrying.
 */
package ru.tallefen.astrocomm.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.listeners.OnDoneListener;
import com.badlogic.test.core.model.MyLocation;

/**
 * Single shared instance. The Context given to the first get() call is kept until stop(). It must
 * be an Activity, because the permission and dialog calls cast it.
 */
public class Positor
{
    private static Positor me;
    /**
     * Request code sent with each permission request, so the Activity's result handler can tell
     * this request apart.
     */
    public static final int REQUEST_PERMISSION_LOCATION = 222;
    private Context context;
    protected LocationManager locationManager;
    /**
     * Minimum metres moved between updates, passed to requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * Minimum milliseconds between updates: 1000 * 60 * 1 = 60000, one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    /**
     * Created on the first accepted fix and then updated in place, so callers holding it see later
     * coordinates.
     */
    private MyLocation myLocation;
    private LocationListener locationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            onLocationGot(location);
        }

        public void onProviderDisabled(String provider)
        {
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    };

    /**
     * Later calls ignore cntxt and return the instance built with the first one.
     */
    public static Positor get(Context cntxt)
    {
        if (me == null)
        {
            me = new Positor(cntxt);
        }
        return me;
    }

    public Positor(Context cntxt)
    {
        this.context = cntxt;
    }

    /**
     * dontDisturbMe skips everything, including the permission prompt; locationManager then stays
     * null and restart does nothing until start runs with false.
     */
    public void start(boolean dontDisturbMe)
    {
        if (dontDisturbMe)
        {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // True after the user has refused once; a dialog then explains the need, and its OK
            // button makes the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                showExplanation("Permission Needed", "To get view point of Star Map from your location", Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_LOCATION);
            } else
            {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_LOCATION);
            }
            // Returns without registering listeners; the answer to the request arrives later and
            // asynchronously.
            return;
        }
        restart();
    }

    /**
     * Builds the dialog inside runOnUiThread, so it is shown on the Activity's main thread
     * whatever thread calls start.
     */
    private void showExplanation(final String title, final String message, final String permission, final int permissionRequestCode)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                requestPermission(permission, permissionRequestCode);
                            }
                        });
                builder.create().show();
            }
        });
    }

    private void requestPermission(String permissionName, int permissionRequestCode)
    {
        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionName}, permissionRequestCode);
    }

    public void restart()
    {
        // Either fine or coarse permission is enough here, while start checks only fine.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        Location location = null;
        if (locationManager == null)
        {
            return;
        }
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // If both providers are off, nothing is registered and no fix is delivered.
        if (isGPSEnabled | isNetworkEnabled)
        {
            // Network is tried first: its updates are registered and, if it has a cached fix, that
            // fix is used and GPS is never registered.
            if (isNetworkEnabled)
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                Log.d("Network", "Network");
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null)
                {
                    onLocationGot(location);
                    return;
                }
            }
            if (isGPSEnabled)
            {
                // Reached when the network was off or had no cached fix; GPS updates are then
                // registered in addition to any network ones.
                if (location == null)
                {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    Log.d("GPS Enabled", "GPS Enabled");
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null)
                    {
                        onLocationGot(location);
                    }
                }
            }
        }
    }

    private void onLocationGot(Location location)
    {
        // A latitude or longitude of exactly 0 is treated like no fix and ignored.
        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0)
        {
            return;
        }

        if (myLocation == null)
        {
            myLocation = new MyLocation(location.getLatitude(), location.getLongitude(), null);
        } else
        {
            myLocation.latitude = location.getLatitude();
            myLocation.longitude = location.getLongitude();
        }
        // The city is looked up only once per instance: setting UNDEFINED_CITY before the request
        // stops later fixes from starting another, so they only update the coordinates.
        if (myLocation != null && myLocation.city == null)
        {
            myLocation.city = LonLatToCity.UNDEFINED_CITY;
            LonLatToCity.getLocationCityName(myLocation.latitude, myLocation.longitude, new OnDoneListener()
            {
                @Override
                public void done(String result)
                {
                    // Latitude and longitude are read when the answer arrives, so any fix received
                    // meanwhile is the one reported with the city.
                    myLocation.city = result;
                    StarFinderApp.main.tryActivateNewLocation(myLocation.city, String.valueOf(myLocation.latitude), String.valueOf(myLocation.longitude));
                }
            });
        }
    }

    public MyLocation getMyLocation()
    {
        return myLocation;
    }

    /**
     * Ends the updates and lets go of the Activity; the next get() makes a new instance.
     */
    public void stop()
    {
        if (locationManager != null)
        {
            // locationManager is null when start never got past dontDisturbMe.
            locationManager.removeUpdates(locationListener);
        }
        me = null;
    }
}
