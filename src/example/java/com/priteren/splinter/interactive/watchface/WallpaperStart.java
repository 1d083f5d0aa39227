/*
 * Runs the whole wallpaper once under Robolectric and writes two PNG pictures of it. It first
 * gives the application a phone's battery, memory and a last known location, and points
 * "weatherurl" at a local server on port 8089, so the weather service asks that server instead of
 * its default address. It then starts the engine, runs the fit and weather services it started,
 * and prints what each saved. Next it draws one frame of the face into a 1080 x 1920 bitmap. Last
 * it opens the settings activity and renders its window.
 */
package com.priteren.splinter.interactive.watchface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.priteren.splinter.interactive.watchface.livewallpaper.ClockAlignSize;
import com.priteren.splinter.interactive.watchface.livewallpaper.GoogleFitService;
import com.priteren.splinter.interactive.watchface.weather.WeatherUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the wallpaper in its host, Robolectric, as a phone's wallpaper picker would,
 * with the weather server from stubs/ on port 8089, and saves what it shows under target/.
 * Native graphics exist for Linux x86_64, not for Linux Arm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        Context app = WallpaperHost.phone();
        // The printed numbers match what WallpaperHost.phone() sets: level 45 of scale 100, and
        // availMem 1L << 30 of totalMem 4L << 30.
        System.out.println("Phone: battery 45%, 1 GB of 4 GB memory free, last known location London");
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        // Only GPS gets a location here; updateWeather asks each enabled provider in turn and
        // keeps the first non-null one, so these are the coordinates it sends.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, london);
        // commit writes at once. The weather service appends &lat, &lon and &units to this value,
        // which is why it already holds a query string.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putString("weatherurl", "http://127.0.0.1:8089/data/2.5/weather?appid=demo").commit();

        WallpaperService.Engine engine = WallpaperHost.startWallpaper();
        System.out.println("Started ClockWallpaperService: engine created, 1080 x 1920 surface, visible");
        // runStartedService throws away queued intents until it meets the class asked for, so
        // these two calls must follow the order in which the engine started the services.
        WallpaperHost.runStartedService(GoogleFitService.class);
        SharedPreferences steps = app.getSharedPreferences("steps", Context.MODE_PRIVATE);
        // The "-" defaults show in the output when the service saved nothing, for instance when it
        // found no signed-in account and returned early.
        System.out.println("Ran GoogleFitService: steps " + steps.getString("fit_steps", "-") + ", distance "
                + steps.getString("fit_distance", "-") + " km, calories " + steps.getString("fit_calories", "-"));
        WallpaperHost.runStartedService(WeatherUpdateService.class);
        SharedPreferences weather = app.getSharedPreferences("weather", Context.MODE_PRIVATE);
        System.out.println("Ran WeatherUpdateService: " + weather.getString("Temp2", "-") + " C / "
                + weather.getString("fTemp2", "-") + " F, max " + weather.getString("MaxTemp2", "-") + " C, min "
                + weather.getString("LowTemp2", "-") + " C, icon " + weather.getString("mainIcon", "-")
                + ", sunrise " + weather.getString("SunRise2", "-") + ", sunset " + weather.getString("SunSet2", "-"));

        Bitmap face = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        WallpaperHost.draw(engine, new Canvas(face));
        save(face, "target/wallpaper.png");

        Activity settings = Robolectric.setupActivity(ClockAlignSize.class);
        System.out.println("Opened ClockAlignSize, the wallpaper's settings activity");
        View screen = settings.getWindow().getDecorView();
        // This relies on setupActivity having laid the window out; createBitmap rejects a width or
        // height of zero.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "target/clock-size.png");
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. The relative path resolves against the
     * working directory, and target/ must already exist or FileOutputStream throws.
     */
    private static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
