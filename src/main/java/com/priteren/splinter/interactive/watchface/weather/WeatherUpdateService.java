/*
 * Fetches the current weather for the device's last known location on a background thread. It
 * stores rounded temperatures, sunrise and sunset times and the icon code as strings in the
 * "weather" preferences. onStartCommand moves the service to the foreground on O and later, then
 * hands the work to a new thread that calls stopSelf with its start id whether the update saved,
 * returned early or threw. updateWeather opens the editor only after every field has parsed, so a
 * failed request or body leaves the earlier values in place.
 */
package com.priteren.splinter.interactive.watchface.weather;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.priteren.splinter.interactive.watchface.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * Started by the wallpaper engine every hour. Asks the current-weather service for the device's
 * last known location and saves the answer in the "weather" preferences, where AnalogClock reads
 * it. The service's address, with the account's key, is "weatherurl" in "mypref".
 */
public class WeatherUpdateService extends Service {

    /**
     * Ends inside a query string, since updateWeather appends its further parameters, each
     * starting with &.
     */
    private static final String DEFAULT_WEATHER_URL = "https://api.openweathermap.org/data/2.5/weather?appid=";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // From O on, a service started in the foreground must call startForeground soon; creating
        // a channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("weather", "Weather", NotificationManager.IMPORTANCE_LOW));
            startForeground(2, new Notification.Builder(this, "weather").setSmallIcon(R.drawable.sun).build());
        }
        // A network call cannot run on the main thread, where onStartCommand is called, so the
        // work gets its own thread and this method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateWeather();
                } catch (Exception e) {
                    Log.e("WeatherUpdateService", "Weather update failed", e);
                } finally {
                    // Placed in finally so every start is stopped by its own startId, including
                    // one that failed or found no location. If a newer start exists, stopSelf with
                    // an older id does not stop the service.
                    stopSelf(startId);
                }
            }
        }).start();
        // Not sticky: an update that is killed is not redone until the engine starts the service
        // again.
        return START_NOT_STICKY;
    }

    private void updateWeather() throws Exception {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // Later providers are still iterated but not asked once a location is found, so the first
        // provider with a last known location wins.
        for (String provider : locationManager.getProviders(true)) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        // With no location there is nothing to ask for, and the saved weather stays as it was.
        if (location == null) {
            return;
        }
        // Doubles are concatenated as Java prints them, for example 51.5 and -0.12 give
        // &lat=51.5&lon=-0.12. units=metric means the answer is in Celsius, which the Fahrenheit
        // formulas below assume.
        String address = getSharedPreferences("mypref", MODE_PRIVATE).getString("weatherurl", DEFAULT_WEATHER_URL)
                + "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude() + "&units=metric";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        JSONObject weather;
        try {
            // Any answer other than 200, such as 401, returns before parsing and leaves the saved
            // values.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream body = connection.getInputStream();
            // The \A delimiter makes Scanner return the whole stream as one token. An empty body
            // makes next() throw, which the thread's catch logs.
            weather = new JSONObject(new Scanner(body, "UTF-8").useDelimiter("\\A").next());
        } finally {
            // Also runs on the early return and when parsing throws.
            connection.disconnect();
        }

        // Each get call throws JSONException when its key is missing, so a partial answer aborts
        // before anything is written.
        JSONObject main = weather.getJSONObject("main");
        JSONObject sys = weather.getJSONObject("sys");
        String icon = weather.getJSONArray("weather").getJSONObject(0).getString("icon");
        double temp = main.getDouble("temp");
        double max = main.getDouble("temp_max");
        double low = main.getDouble("temp_min");
        // "5.28 am", the form of AnalogClock's defaults, in the device's time zone.
        SimpleDateFormat time = new SimpleDateFormat("h.mm a", Locale.US);

        SharedPreferences.Editor editor = getSharedPreferences("weather", MODE_PRIVATE).edit();
        // Math.round on a double gives a long, so the strings have no decimals: 21.4 gives "21",
        // and 21.4 * 9 / 5 + 32 = 70.52 gives "71".
        editor.putString("Temp2", String.valueOf(Math.round(temp)));
        editor.putString("fTemp2", String.valueOf(Math.round(temp * 9 / 5 + 32)));
        editor.putString("MaxTemp2", String.valueOf(Math.round(max)));
        editor.putString("fMaxTemp2", String.valueOf(Math.round(max * 9 / 5 + 32)));
        editor.putString("LowTemp2", String.valueOf(Math.round(low)));
        editor.putString("fLowTemp2", String.valueOf(Math.round(low * 9 / 5 + 32)));
        // The answer gives seconds since the epoch and Date wants milliseconds, hence the * 1000.
        // The US locale yields AM or PM, which toLowerCase turns into am or pm.
        editor.putString("SunRise2", time.format(new Date(sys.getLong("sunrise") * 1000)).toLowerCase(Locale.US));
        editor.putString("SunSet2", time.format(new Date(sys.getLong("sunset") * 1000)).toLowerCase(Locale.US));
        editor.putString("mainIcon", icon);
        // apply writes to disk in the background, but readers in this process see the new values
        // at once.
        editor.apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
