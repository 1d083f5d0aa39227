/*
 * Drives the wallpaper engine through WallpaperHost and checks what it draws, when it schedules
 * redraws and what taps do. Each test writes its preferences first and only then calls
 * startWallpaper. Draws go into a WallpaperHost.Frame, which keeps fills, texts with their colours
 * and bitmaps instead of pixels. Redraw timing is read from the next task on the main looper.
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.priteren.splinter.interactive.watchface.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperServiceTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Two ACTION_DOWN events with zero timestamps at the same point, with no ACTION_UP between
     * them, are what these tests treat as one double tap.
     */
    private static void doubleTap(WallpaperService.Engine engine) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Time from now to the next task on the main looper, which after a draw is the engine's next
     * redraw, for example 500.
     */
    private static long nextDrawDelay() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void drawsTheFaceOverTheWallColour() throws Exception {
        // 10, 20, 30 lets the single fill be told apart from the colours the face uses.
        prefs("color").edit().putInt("RED_BG_WALL", 10).putInt("GREEN_BG_WALL", 20).putInt("BLUE_BG_WALL", 30).commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();

        WallpaperHost.Frame frame = WallpaperHost.draw(engine, new WallpaperHost.Frame());

        assertEquals(Arrays.asList(Color.rgb(10, 20, 30)), frame.fills);
        String month = new SimpleDateFormat("MMM", Locale.US).format(new Date()).toUpperCase(Locale.US);
        // The month is drawn in the face colour; with nothing saved that is 249, 113, 35, the same
        // value ClockAlignSizeTest finds on the swatch.
        assertEquals(Color.rgb(249, 113, 35), (int) frame.texts.get(month));
        // Both come from WallpaperHost.phone(): battery level 45 of 100, and 3 GB of 4 GB memory
        // in use.
        assertTrue(frame.texts.containsKey("45%"));
        assertTrue(frame.texts.containsKey("75%"));
        assertTrue(frame.texts.containsKey("--"));
        assertTrue(frame.texts.keySet().containsAll(Arrays.asList("SU", "MO", "TU", "WE", "TH", "FR", "SA", "AM", "PM", ":")));
        // The minute is read after drawing, so if the clock ticked in between, the drawn minute is
        // the one before; (minute + 59) % 60 turns 0 into 59.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        assertTrue(frame.texts.containsKey(String.format(Locale.US, "%02d", minute))
                || frame.texts.containsKey(String.format(Locale.US, "%02d", (minute + 59) % 60)));
    }

    @Test
    public void drawsTheChosenImageInsteadOfTheWallColour() throws Exception {
        // With these two values the engine draws a bitmap of the full surface size and makes no
        // wall fill.
        prefs("livewallpaper").edit().putString("bgwallpaper", "0").putString("bgwallpaperselect", "3").commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();

        WallpaperHost.Frame frame = WallpaperHost.draw(engine, new WallpaperHost.Frame());

        assertTrue(frame.fills.isEmpty());
        assertEquals(1080, frame.bitmaps.get(0).getWidth());
        assertEquals(1920, frame.bitmaps.get(0).getHeight());
    }

    @Test
    public void showsFahrenheitAndMilesWhenSetInTheAlternateLayout() throws Exception {
        // These three ints together select the layout, Fahrenheit and miles that the assertions
        // below expect.
        prefs("mypref").edit().putInt("paidwatchfaceswitch", 2).putInt("temp", 1)
                .putInt("Fit_distance_Setting_Switcher", 1).commit();
        prefs("weather").edit().putString("Temp2", "21").putString("fTemp2", "70").commit();
        prefs("steps").edit().putString("fit_distance", "5.00").commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();

        WallpaperHost.Frame frame = WallpaperHost.draw(engine, new WallpaperHost.Frame());

        assertTrue(frame.texts.containsKey("70\u00B0"));
        assertFalse(frame.texts.containsKey("21\u00B0"));
        // 5.00 km divided by 1.609344 is 3.107 miles, shown with two decimals as 3.11; the unit is
        // a separate text with a leading space.
        assertTrue(frame.texts.containsKey("3.11"));
        assertTrue(frame.texts.containsKey(" Mi"));
    }

    @Test
    public void redrawsEveryHalfSecondOrMinuteAndStopsWhileHidden() {
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();
        // With showsecondhand unset the engine reschedules every 500 ms.
        assertEquals(500, nextDrawDelay());

        prefs("livewallpaper").edit().putString("showsecondhand", "0").commit();
        // The new setting takes effect at the next redraw, so the looper is advanced 500 ms to run
        // it; after that the delay is a minute.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(60000, nextDrawDelay());

        engine.onVisibilityChanged(false);
        // Hiding the engine removes the pending redraw, so no task is left and the next task time
        // is zero.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());

        engine.onVisibilityChanged(true);
        // Showing the engine again queues a draw; idle runs it, and that draw queues the next one
        // a minute later, since showsecondhand is still "0".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, nextDrawDelay());
    }

    @Test
    public void doubleTapStepsToTheNextColourAndTheFaceShowsIt() throws Exception {
        prefs("livewallpaper").edit().putString("tapchangecolor", "0").commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();

        doubleTap(engine);

        SharedPreferences color = prefs("color");
        // The first step after a double tap moves the saved face colour from its default to 0,
        // 198, 221.
        assertEquals(Color.rgb(0, 198, 221), Color.rgb(color.getInt("RED", 0), color.getInt("GREEN", 0), color.getInt("BLUE", 0)));
        String month = new SimpleDateFormat("MMM", Locale.US).format(new Date()).toUpperCase(Locale.US);
        assertEquals(Color.rgb(0, 198, 221), (int) WallpaperHost.draw(engine, new WallpaperHost.Frame()).texts.get(month));
    }

    @Test
    public void aThirdTapStartsANewPairAndTheCycleComesBackAfterElevenColours() {
        prefs("livewallpaper").edit().putString("tapchangecolor", "0").commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();
        SharedPreferences color = prefs("color");

        doubleTap(engine);
        // A third tap alone only starts a new pair, so the colour is still the first step's, with
        // green at 198.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(198, color.getInt("GREEN", 0));

        // Nine more double taps, steps two to ten, end on white, and the eleventh returns to the
        // starting colour, so the cycle holds eleven colours.
        for (int i = 2; i <= 10; i++) {
            doubleTap(engine);
        }
        assertEquals(Color.WHITE, Color.rgb(color.getInt("RED", 0), color.getInt("GREEN", 0), color.getInt("BLUE", 0)));
        doubleTap(engine);
        assertEquals(Color.rgb(249, 113, 35), Color.rgb(color.getInt("RED", 0), color.getInt("GREEN", 0), color.getInt("BLUE", 0)));
    }

    @Test
    public void doubleTapSpeaksTheTime() {
        prefs("livewallpaper").edit().putString("speaktime", "0").commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The listener is called by hand with SUCCESS so the engine treats speech as ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);

        // The time is read before and after the tap, so a minute change during the tap still
        // matches one of them; the hh:mm a form gives, for example, 09:05 PM.
        String before = format.format(new Date());
        doubleTap(engine);
        String after = format.format(new Date());

        String spoken = shadowOf(tts).getLastSpokenText();
        assertTrue(spoken, spoken.equals(before) || spoken.equals(after));
    }
}
