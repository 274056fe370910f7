/*
 * Turns a latitude and longitude into a city name asynchronously. getLocationCityName builds a
 * "lat,lon" string, and getLocationFromGoogle sends a reverse-geocoding request through
 * CityGuesser. The response callback parses the JSON with getCityAddress and hands the name, or
 * UNDEFINED_CITY on any failure, to the listener kept in a static field. Because that field is
 * shared, a second call made before the first answer arrives sends both answers to the newer
 * listener.
 */
package ru.tallefen.astrocomm.util;

import com.badlogic.test.core.listeners.OnDoneListener;
import com.badlogic.test.core.model.CityGuesser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LonLatToCity
{
    /**
     * The callback treats a response equal to this string as a failed request, and every failure
     * path returns it.
     */
    public static String UNDEFINED_CITY = "Undefined";
    private static OnDoneListener onDoneListener;

    public static void getLocationCityName(double latitude, double longitude, OnDoneListener doneListener)
    {
        onDoneListener = doneListener;
        // String.valueOf keeps the full double text, so 55.75 and 37.62 become "55.75,37.62".
        String latlng = String.valueOf(latitude) + "," + String.valueOf(longitude);
        getLocationFromGoogle(latlng);
    }

    private static void getLocationFromGoogle(String latlongString)
    {
        // The service's address is a setting, so that a run can point it at a local stand-in.
        String url = System.getProperty("geocoding.url", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + latlongString + "&key=YOUR_API_KEY";
        CityGuesser cityGuesser = new CityGuesser();
        cityGuesser.sendRequest(url, new OnDoneListener()
        {
            @Override
            public void done(String result)
            {

                if (result.equals(UNDEFINED_CITY))
                {
                    onDoneListener.done(UNDEFINED_CITY);
                } else
                {
                    try
                    {
                        // A body that is not valid JSON raises JSONException, which is answered
                        // with UNDEFINED_CITY so the listener is still called.
                        onDoneListener.done(getCityAddress(new JSONObject(result)));

                    } catch (JSONException e)
                    {
                        onDoneListener.done(UNDEFINED_CITY);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads only the first result and returns the long_name of a component whose types include
     * "locality"; if several match, the last one wins. No results, no locality or a missing key
     * leaves UNDEFINED_CITY.
     */
    protected static String getCityAddress(JSONObject jsonAddress)
    {
        String cityName = UNDEFINED_CITY;
        JSONArray array = null;
        if (jsonAddress.has("results"))
        {
            try
            {
                array = jsonAddress.getJSONArray("results");
                if (array.length() > 0)
                {
                    JSONObject place = array.getJSONObject(0);
                    JSONArray components = place.getJSONArray("address_components");
                    for (int i = 0; i < components.length(); i++)
                    {
                        JSONObject component = components.getJSONObject(i);
                        JSONArray types = component.getJSONArray("types");

                        for (int j = 0; j < types.length(); j++)
                        {
                            if (types.getString(j).equals("locality"))
                            {
                                cityName = component.getString("long_name");
                            }
                        }
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return cityName;
    }
}
