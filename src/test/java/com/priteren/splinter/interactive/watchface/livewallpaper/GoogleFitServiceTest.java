/*
 * Fills the Fit history with data points, runs GoogleFitService as the started engine would, and
 * checks both the strings saved in "steps" and the texts the face then draws. point builds a
 * one-second point of one type at a given start time. record groups points of that type into a
 * data set and inserts it.
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.priteren.splinter.interactive.watchface.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitServiceTest {

    /**
     * Each point has its own raw source of the given type and covers 1000 ms from its start.
     */
    private static DataPoint.Builder point(DataType type, long start) {
        DataSource source = new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build();
        return DataPoint.builder(source).setTimeInterval(start, start + 1000, TimeUnit.MILLISECONDS);
    }

    private static void record(HistoryClient history, DataPoint... points) {
        // The set's source takes its type from the first point, so every point passed must share
        // that type; a call with no points fails on points[0].
        DataSource source = new DataSource.Builder().setDataType(points[0].getDataType()).setType(DataSource.TYPE_RAW).build();
        DataSet.Builder dataSet = DataSet.builder(source);
        for (DataPoint point : points) {
            dataSet.add(point);
        }
        history.insertData(dataSet.build());
    }

    @Test
    public void savesTodaysTotalsFromGoogleFitAndTheFaceShowsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HistoryClient history = Fitness.getHistoryClient(app, GoogleSignIn.getLastSignedInAccount(app));
        // Five seconds before now, so each one-second point ends before the current time.
        long today = System.currentTimeMillis() - 5000;
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The 9000 steps from yesterday lie outside today's total, so the expected count is 1200 +
        // 345 = 1545.
        record(history, point(DataType.TYPE_STEP_COUNT_DELTA, today).setField(Field.FIELD_STEPS, 1200).build(),
                point(DataType.TYPE_STEP_COUNT_DELTA, today).setField(Field.FIELD_STEPS, 345).build(),
                point(DataType.TYPE_STEP_COUNT_DELTA, yesterday.getTimeInMillis()).setField(Field.FIELD_STEPS, 9000).build());
        // 800 + 436 = 1236 metres, saved as 1.24 km.
        record(history, point(DataType.TYPE_DISTANCE_DELTA, today).setField(Field.FIELD_DISTANCE, 800f).build(),
                point(DataType.TYPE_DISTANCE_DELTA, today).setField(Field.FIELD_DISTANCE, 436f).build());
        // 80.4 + 20.3 = 100.7 kcal, rounded to 101.
        record(history, point(DataType.TYPE_CALORIES_EXPENDED, today).setField(Field.FIELD_CALORIES, 80.4f).build(),
                point(DataType.TYPE_CALORIES_EXPENDED, today).setField(Field.FIELD_CALORIES, 20.3f).build());
        // Set before the engine starts; with it, the face's texts include the fit values checked
        // at the end.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("paidwatchfaceswitch", 2).commit();
        WallpaperService.Engine engine = WallpaperHost.startWallpaper();

        WallpaperHost.runStartedService(GoogleFitService.class);

        SharedPreferences steps = app.getSharedPreferences("steps", Context.MODE_PRIVATE);
        assertEquals("1545", steps.getString("fit_steps", null));
        assertEquals("1.24", steps.getString("fit_distance", null));
        assertEquals("101", steps.getString("fit_calories", null));
        assertTrue(WallpaperHost.draw(engine, new WallpaperHost.Frame()).texts.keySet().containsAll(Arrays.asList("1545", "1.24", " KM", "101")));
    }
}
