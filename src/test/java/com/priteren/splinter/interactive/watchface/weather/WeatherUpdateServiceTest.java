/*
 * Serves canned weather answers from a local HTTP server and checks what WeatherUpdateService
 * keeps in "weather". Before each test the server starts on a free loopback port and "weatherurl"
 * points at it. GPS gets a last known location, and the default time zone becomes UTC so sunrise
 * and sunset format the same on any machine. After each test the server stops and the zone is put
 * back. The handler reads status and body on each request, so a test sets them before running the
 * service.
 */
package com.priteren.splinter.interactive.watchface.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.service.wallpaper.WallpaperService;

import com.priteren.splinter.interactive.watchface.WallpaperHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateServiceTest {

    private HttpServer server;
    /**
     * Response code for the next request; a test may change it before running the service.
     */
    private int status = 200;
    private String body;
    /**
     * Query of the last request, kept by the handler for the URL check.
     */
    private String query;
    private TimeZone zone;

    @Before
    public void serveWeatherAndGiveALocation() throws IOException {
        // Port 0 lets the system pick any free port; getPort below reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is that of the UTF-8 bytes, not the string's char count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("weatherurl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather?appid=key").commit();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The default zone is JVM-wide, so it is saved first and restored in stopServer to keep
        // other tests unaffected.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
        TimeZone.setDefault(zone);
    }

    @Test
    public void savesTheCurrentWeatherForTheLocationAndTheFaceShowsIt() throws Exception {
        // 1765949280 is 05:28 UTC and 1765983480 is 14:58 UTC.
        body = "{\"weather\":[{\"icon\":\"10d\"}],\"main\":{\"temp\":21.4,\"temp_min\":17.6,\"temp_max\":23.0},"
                + "\"sys\":{\"sunrise\":1765949280,\"sunset\":1765983480}}";
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();

        WallpaperHost.runStartedService(WeatherUpdateService.class);

        // Doubles are concatenated as Java prints them, so 51.5 and -0.12 appear unchanged in the
        // query.
        assertTrue(query, query.contains("lat=51.5") && query.contains("lon=-0.12") && query.contains("units=metric"));
        SharedPreferences weather = RuntimeEnvironment.getApplication().getSharedPreferences("weather", Context.MODE_PRIVATE);
        // Each value is rounded after conversion: 21.4 gives 21 and 70.52 gives 71, 23.0 gives 23
        // and 73.4 gives 73, 17.6 gives 18 and 63.68 gives 64.
        assertEquals("21 71 23 73 18 64", weather.getString("Temp2", null) + " " + weather.getString("fTemp2", null)
                + " " + weather.getString("MaxTemp2", null) + " " + weather.getString("fMaxTemp2", null)
                + " " + weather.getString("LowTemp2", null) + " " + weather.getString("fLowTemp2", null));
        assertEquals("5.28 am", weather.getString("SunRise2", null));
        assertEquals("2.58 pm", weather.getString("SunSet2", null));
        assertEquals("10d", weather.getString("mainIcon", null));
        // The engine's next draw shows the saved Celsius value with a degree sign.
        assertTrue(WallpaperHost.draw(engine, new WallpaperHost.Frame()).texts.containsKey("21\u00B0"));
    }

    @Test
    public void anErrorOrABodyThatDoesNotParseLeavesTheSavedWeather() throws Exception {
        SharedPreferences weather = RuntimeEnvironment.getApplication().getSharedPreferences("weather", Context.MODE_PRIVATE);
        weather.edit().putString("Temp2", "15").commit();
        WallpaperHost.startWallpaper();
        // A 401 makes the service return before it reads the body.
        status = 401;
        body = "{\"cod\":401}";
        WallpaperHost.runStartedService(WeatherUpdateService.class);
        assertEquals("15", weather.getString("Temp2", null));

        status = 200;
        // A truncated body makes JSONObject throw; the thread logs it and still calls stopSelf, so
        // runStartedService returns.
        body = "{\"main\":";
        // Needed because runStartedService consumed the earlier intent, and a new start of the
        // wallpaper queues another for it to find.
        WallpaperHost.startWallpaper();
        WallpaperHost.runStartedService(WeatherUpdateService.class);
        assertEquals("15", weather.getString("Temp2", null));
    }
}
