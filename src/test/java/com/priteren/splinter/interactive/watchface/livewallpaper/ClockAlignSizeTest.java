/*
 * Checks the ClockAlignSize settings activity against the "livewallpaper" and "color" preferences.
 * The seek bar shows and saves "clocksize", and the preview width follows it. The wallpaper then
 * draws its face at the same share of the surface. The colour swatch repaints from the RGB saved
 * in "color".
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.SeekBar;

import com.priteren.splinter.interactive.watchface.R;
import com.priteren.splinter.interactive.watchface.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClockAlignSizeTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void seekBarShowsSavesAndPreviewsTheSizeAndTheFaceFollows() throws Exception {
        // Saved as a string; the seek bar shows it as progress 12 and the preview turns it into
        // 12/20 of the display width.
        prefs("livewallpaper").edit().putString("clocksize", "12").commit();
        ClockAlignSize activity = Robolectric.setupActivity(ClockAlignSize.class);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        View preview = activity.findViewById(R.id.imglayout);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(12, seekBar.getProgress());
        // Integer division, so a display width of 320 would give 320 * 12 / 20 = 192.
        assertEquals(screen.x * 12 / 20, preview.getLayoutParams().width);

        // setProgress alone fires the listener, which both saves the value and resizes the
        // preview.
        seekBar.setProgress(15);

        assertEquals("15", prefs("livewallpaper").getString("clocksize", null));
        assertEquals(screen.x * 15 / 20, preview.getLayoutParams().width);
        // Started after the change so the engine draws with clocksize 15: on the 1080-wide surface
        // the face bitmap is 1080 * 15 / 20 = 810 wide.
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();
        // The tinted face background is the first bitmap drawn over the wall colour.
        assertEquals(1080 * 15 / 20, WallpaperHost.draw(engine, new WallpaperHost.Frame()).bitmaps.get(0).getWidth());
    }

    @Test
    public void colourSwatchFillsItselfWithTheSavedFaceColour() {
        DoodlevView swatch = Robolectric.setupActivity(ClockAlignSize.class).findViewById(R.id.bg);
        WallpaperHost.Frame frame = new WallpaperHost.Frame();
        // This first draw, before any colour is saved, fills with the colour used when RED, GREEN
        // and BLUE are absent.
        swatch.draw(frame);

        prefs("color").edit().putInt("RED", 45).putInt("GREEN", 4).putInt("BLUE", 186).commit();
        // The same Frame records both fills in order, and this one shows that the swatch reads the
        // preferences again on each draw.
        swatch.draw(frame);

        assertEquals(Arrays.asList(Color.rgb(249, 113, 35), Color.rgb(45, 4, 186)), frame.fills);
    }
}
