package com.priteren.splinter.interactive.watchface.livewallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.Tasks;
import com.priteren.splinter.interactive.watchface.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Started by the wallpaper engine every 3 minutes with requestType 1. Reads today's steps,
 * distance and calories from Google Fit and saves them in the "steps" preferences, where
 * AnalogClock reads them: fit_steps and fit_calories as whole numbers, fit_distance in km.
 */
public class GoogleFitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The engine starts this as a foreground service from O on, so it must call
        // startForeground soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("fit", "Google Fit", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "fit").setSmallIcon(R.drawable.steps).build());
        }
        if (intent == null || intent.getIntExtra("requestType", 0) != 1) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readDailyTotals();
                } catch (Exception e) {
                    Log.e("GoogleFitService", "Reading Google Fit failed", e);
                } finally {
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void readDailyTotals() throws Exception {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            return;
        }
        HistoryClient history = Fitness.getHistoryClient(this, account);
        DataSet steps = Tasks.await(history.readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA));
        DataSet distance = Tasks.await(history.readDailyTotal(DataType.TYPE_DISTANCE_DELTA));
        DataSet calories = Tasks.await(history.readDailyTotal(DataType.TYPE_CALORIES_EXPENDED));

        // An empty total means nothing was recorded today.
        int stepCount = steps.isEmpty() ? 0 : steps.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
        float metres = distance.isEmpty() ? 0 : distance.getDataPoints().get(0).getValue(Field.FIELD_DISTANCE).asFloat();
        float kcal = calories.isEmpty() ? 0 : calories.getDataPoints().get(0).getValue(Field.FIELD_CALORIES).asFloat();

        // Kilometres with a '.' in every locale, as AnalogClock parses them with Double.parseDouble.
        DecimalFormat km = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        SharedPreferences.Editor editor = getSharedPreferences("steps", MODE_PRIVATE).edit();
        editor.putString("fit_steps", String.valueOf(stepCount));
        editor.putString("fit_distance", km.format(metres / 1000));
        editor.putString("fit_calories", String.valueOf(Math.round(kcal)));
        editor.apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
