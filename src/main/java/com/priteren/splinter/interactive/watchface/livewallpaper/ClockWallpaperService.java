/*
 * Runs an analog clock as a live wallpaper. The service hands the system an engine that decodes
 * eleven background images once, rescales them whenever the surface size changes, and redraws the
 * face from shared preferences on a handler loop. Two more handler loops start the fitness and
 * weather services at fixed intervals. All three loops run only while the wallpaper is visible:
 * hiding it or destroying the surface removes their pending callbacks, and showing it posts them
 * again. A quick double tap can cycle the stored face colour and speak the current time, depending
 * on two preference flags.
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.priteren.splinter.interactive.watchface.R;
import com.priteren.splinter.interactive.watchface.weather.WeatherUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockWallpaperService extends WallpaperService {

    /**
     * Largest gap in milliseconds between two ACTION_DOWN events that onTouchEvent treats as a
     * double tap.
     */
    static final long RESET_THRESHOLD = 150;

    @Override
    public Engine onCreateEngine() {
        // A new engine is built on each call, so each engine has its own handlers, bitmaps and
        // speech engine.
        return new ClockWallpaperEngine();
    }

    /**
     * Holds all drawing and timing state. width and height are set only in onSurfaceChanged, and
     * the Scaled_ bitmaps stay null until that first runs.
     */
    private class ClockWallpaperEngine extends Engine  {

        /**
         * Each handler drives one self-rescheduling loop: handler redraws the clock, fitnessHandler
         * starts the fitness service and weatherHandler starts the weather service.
         */
        private final Handler handler = new Handler();
        private final Handler fitnessHandler = new Handler();
        private final Handler weatherHandler = new Handler();
        private AnalogClock clock;
        private int bgColor;
        private int width;
        private int height;
        /**
         * Passed to the clock on every config call.
         */
        private int[] colors = new int[] {Color.RED, Color.BLUE,0xffa2bc13};
        /**
         * Starts as true so the loops posted from the constructor can reschedule themselves before
         * the first visibility callback. Each runner checks this flag before posting again.
         */
        private boolean visible = true;
        private boolean displayHandSec;
        private TextToSpeech mTTS;
        /**
         * Time of the last unmatched ACTION_DOWN. Zero means no tap is waiting for a partner.
         */
        private long mLastTouch;
        private Paint paint = new Paint();

        private Bitmap BgImage,BgImage1,BgImage2,BgImage3,BgImage4,BgImage5,BgImage6,BgImage7,BgImage8,BgImage9,BgImage10,Scaled_BgImage_Main;
        private Bitmap Scaled_BgImage,Scaled_BgImage1,Scaled_BgImage2,Scaled_BgImage3,Scaled_BgImage4,Scaled_BgImage5,Scaled_BgImage6,Scaled_BgImage7,Scaled_BgImage8,Scaled_BgImage9,Scaled_BgImage10;
        int Red,Green,blue;
        int Red1,Green1,blue1;
        /**
         * Plain background colour, reread from the "color" preferences on every draw.
         */
        int Red_Wall,Green_Wall,blue_Wall;
        public ClockWallpaperEngine() {

            super();
            // These stroke settings apply to the single Paint handed to the clock on each draw.
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // The full-size images are decoded once and kept for the engine's life, so each
            // surface change rescales from the originals rather than from an earlier scaled copy.
            BgImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image);
            BgImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image1);
            BgImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image2);
            BgImage3 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image3);
            BgImage4 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image4);
            BgImage5 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image5);
            BgImage6 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image6);
            BgImage7= BitmapFactory.decodeResource(getResources(), R.drawable.bg_image7);
            BgImage8 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image8);
            BgImage9 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image9);
            BgImage10 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image10);
            clock = new AnalogClock(getApplicationContext());
            // Posting from the constructor starts all three loops at once. If
            // onVisibilityChanged(true) posts a second copy, the first run removes the extra
            // pending callback before it schedules the next one, so each loop settles to a single
            // pending post.
            handler.post(drawRunner);

            fitnessHandler.post(fitnessRunner);
            weatherHandler.post(weatherRunner);

            mLastTouch = 0;


        }

        @Override

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // The speech engine is rebuilt on every show because hiding shuts it down.
                // setLanguage waits for onInit, so it runs only after a successful start.
                mTTS = new TextToSpeech(ClockWallpaperService.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            mTTS.setLanguage(Locale.US);}
                        else {
                            Log.e("TTS", "Initialization failed");
                        }
                    }
                });
                handler.post(drawRunner);
                fitnessHandler.post(fitnessRunner);
                weatherHandler.post(weatherRunner);

            } else {
                // Removing the pending posts stops the loops, because each runner reschedules
                // itself only from inside its own run.
                handler.removeCallbacks(drawRunner);
                fitnessHandler.removeCallbacks(fitnessRunner);
                weatherHandler.removeCallbacks(weatherRunner);
                if(mTTS != null) {
                    mTTS.stop();
                    mTTS.shutdown();
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine gets no onTouchEvent calls, and the double-tap actions never
            // fire.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible as well keeps a runner that is already executing from posting again
            // after the surface is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
            fitnessHandler.removeCallbacks(fitnessRunner);
            weatherHandler.removeCallbacks(weatherRunner);
        }
        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long thisTime = System.currentTimeMillis();
                // Example: downs at 1000 ms and 1100 ms are 100 ms apart, under 150, so the
                // actions run. A second down at 1200 ms would be 200 ms apart and would only
                // record a new start time.
                if (thisTime - mLastTouch < RESET_THRESHOLD) {
                    SharedPreferences settings;
                    settings = getSharedPreferences("livewallpaper", MODE_PRIVATE);
                    // Both flags treat 0 as on. The strings are parsed on each double tap, so a
                    // non-numeric value throws NumberFormatException here.
                    int SpeakTime = Integer.parseInt(settings.getString("speaktime","1"));
                    int TapChangeColor = Integer.parseInt(settings.getString("tapchangecolor","1"));

                    Date todaysdate = new Date();
                    SimpleDateFormat format;
                    // Locale.US keeps the AM/PM marker in English, matching the US language set on
                    // the speech engine in onInit.
                    format = new SimpleDateFormat("hh:mm a", Locale.US);
                    String timenow = format.format(todaysdate);

                    if(TapChangeColor == 0){
                        ColorchangeTap();
                    }
                    if(SpeakTime == 0){
                        // QUEUE_FLUSH drops any time still being spoken, so rapid double taps do
                        // not pile up.
                        mTTS.speak(timenow, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    // Resetting to zero means a third quick tap starts a new pair instead of
                    // firing again.
                    mLastTouch = 0;
                } else {
                    mLastTouch = thisTime;
                }
            }

        }

        @Override
        public void onDestroy() {
            // The null check covers an engine that was never shown, since mTTS is created only in
            // onVisibilityChanged(true).
            if(mTTS != null) {
                mTTS.stop();
                mTTS.shutdown();
            }
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.width = width;
            this.height = height;

            // Each image is stretched to exactly the surface size, ignoring its aspect ratio, so
            // draw can place it at 0,0 to fill the screen. The true flag asks for filtering while
            // scaling.
            Scaled_BgImage=Bitmap.createScaledBitmap(BgImage,width,height,true);
            Scaled_BgImage1=Bitmap.createScaledBitmap(BgImage1,width,height,true);
            Scaled_BgImage2=Bitmap.createScaledBitmap(BgImage2,width,height,true);
            Scaled_BgImage3=Bitmap.createScaledBitmap(BgImage3,width,height,true);
            Scaled_BgImage4=Bitmap.createScaledBitmap(BgImage4,width,height,true);
            Scaled_BgImage5=Bitmap.createScaledBitmap(BgImage5,width,height,true);
            Scaled_BgImage6=Bitmap.createScaledBitmap(BgImage6,width,height,true);
            Scaled_BgImage7=Bitmap.createScaledBitmap(BgImage7,width,height,true);
            Scaled_BgImage8=Bitmap.createScaledBitmap(BgImage8,width,height,true);
            Scaled_BgImage9=Bitmap.createScaledBitmap(BgImage9,width,height,true);
            Scaled_BgImage10=Bitmap.createScaledBitmap(BgImage10,width,height,true);

            super.onSurfaceChanged(holder, format, width, height);
        }

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private final Runnable fitnessRunner = new Runnable() {
            @Override
            public void run() {
                startFitnessService();
            }
        };
        private final Runnable weatherRunner = new Runnable() {
            @Override
            public void run() {
                startWeatherService();
            }
        };

        private void draw() {
            try {

                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    // lockCanvas returns null when the surface is not ready, and only a canvas
                    // that was locked may be unlocked and posted.
                    canvas = holder.lockCanvas();
                    if(canvas != null){
                        draw(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }

                // Clearing before posting keeps a single pending draw even when draw() is also
                // called directly, as ColorchangeTap does.
                handler.removeCallbacks(drawRunner);
                SharedPreferences settings;
                settings = getSharedPreferences("livewallpaper", MODE_PRIVATE);
                int ShowSecondHand = Integer.parseInt(settings.getString("showsecondhand","1"));

                // redraw every half second with the second hand, otherwise once a minute
                int delay = ShowSecondHand == 1 ? 500 : 60000;
                if (visible) {
                    handler.postDelayed(drawRunner, delay);
                }
            }
            catch (Exception e) { }

        }

        private void draw(Canvas canvas) {
            try {
//------------------get clocksize progress----------------------------------------------
                SharedPreferences settings;
                settings = getSharedPreferences("livewallpaper", MODE_PRIVATE);
                // Settings are reread on every frame, so values saved by ClockAlignSize or by the
                // colour code take effect on the next draw without any notification.
                float ClockSize = Integer.parseInt(settings.getString("clocksize","17"));
                float ClockPosition = Integer.parseInt(settings.getString("clockposition","17"));
                int BgWallpaper = Integer.parseInt(settings.getString("bgwallpaper","1"));
                int BgWallpaperSelect = Integer.parseInt(settings.getString("bgwallpaperselect","1"));
                displayHandSec = Integer.parseInt(settings.getString("showsecondhand","1")) == 1;
                SharedPreferences settings_buy_pro;
                settings_buy_pro = getSharedPreferences("mypref", MODE_PRIVATE);
                SharedPreferences.Editor prefs = settings_buy_pro.edit();
                settings_buy_pro.getInt("paidwatchfaceswitch", 1);
                prefs.apply();
                SharedPreferences colorSettings=getSharedPreferences("color", MODE_PRIVATE);
                Red_Wall = colorSettings.getInt("RED_BG_WALL", 30);
                Green_Wall = colorSettings.getInt("GREEN_BG_WALL", 34);
                blue_Wall = colorSettings.getInt("BLUE_BG_WALL", 36);
                // Example with the defaults on a 1080 by 1920 surface: clocksize 17/20 = 0.85
                // gives a third config argument of (int)(1080*0.85) = 918. clockposition 17/6 ≈
                // 2.83 gives a second argument of about 677.6, and the first argument is 540.
                float clocksize =  (ClockSize / 20);
                float clockposition = (ClockPosition/6);
                // A value outside 0 to 10 matches no branch and keeps whichever scaled image this
                // field held from an earlier frame.
                if (BgWallpaperSelect == 0) {
                    Scaled_BgImage_Main = Scaled_BgImage;
                } else if (BgWallpaperSelect == 1) {
                    Scaled_BgImage_Main = Scaled_BgImage1;
                } else if (BgWallpaperSelect == 2) {
                    Scaled_BgImage_Main = Scaled_BgImage2;
                } else if (BgWallpaperSelect == 3) {
                    Scaled_BgImage_Main = Scaled_BgImage3;
                } else if (BgWallpaperSelect == 4) {
                    Scaled_BgImage_Main = Scaled_BgImage4;
                } else if (BgWallpaperSelect == 5) {
                    Scaled_BgImage_Main = Scaled_BgImage5;
                } else if (BgWallpaperSelect == 6) {
                    Scaled_BgImage_Main = Scaled_BgImage6;
                } else if (BgWallpaperSelect == 7) {
                    Scaled_BgImage_Main = Scaled_BgImage7;
                } else if (BgWallpaperSelect == 8) {
                    Scaled_BgImage_Main = Scaled_BgImage8;
                } else if (BgWallpaperSelect == 9) {
                    Scaled_BgImage_Main = Scaled_BgImage9;
                } else if (BgWallpaperSelect == 10) {
                    Scaled_BgImage_Main = Scaled_BgImage10;
                }

                // 0 draws the chosen image. Any other value fills with the stored RGB, which
                // defaults to 30, 34, 36.
                if(BgWallpaper == 0){
                    canvas.drawBitmap(Scaled_BgImage_Main,0,0,null);
                } else {
                    canvas.drawColor( Color.rgb(Red_Wall,Green_Wall,blue_Wall));
                }

                clock.config(width/2,height/clockposition, (int)(width*clocksize), new Date(), paint, colors, displayHandSec);
                // The background is painted first, so the clock drawn here lands on top of it.
                clock.draw(canvas);



            }
            catch (Exception e) { }

        }

        private void startFitnessService() {

            Intent intent1 = new Intent(getApplicationContext(),GoogleFitService.class);
            intent1.putExtra("requestType", 1);
            // From API 26 a background app cannot use startService, so the foreground variant is
            // used there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(intent1);
            } else {
                getApplicationContext().startService(intent1);
            }
            fitnessHandler.removeCallbacks(fitnessRunner);

            if (visible) {
                // Repeats every 180000 ms, which is three minutes, while visible.
                // onVisibilityChanged(true) restarts the loop after a hide.
                fitnessHandler.postDelayed(fitnessRunner, 180000);
            }
        }

        private void startWeatherService() {
            Intent intent2 = new Intent(getApplicationContext(),WeatherUpdateService.class);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(intent2);
            } else {
                getApplicationContext().startService(intent2);
            }

            weatherHandler.removeCallbacks(weatherRunner);

            if (visible) {
                // Repeats hourly, since 3600000 ms is sixty minutes.
                weatherHandler.postDelayed(weatherRunner, 3600000);

            }

        }

        /**
         * Step in the colour cycle. It starts at 1, so the first double tap moves it to step 2.
         */
        int Touchbackgroundswitcher = 1;
        /**
         * Each call advances the counter and picks a fixed RGB for that step, replacing the values
         * just read from preferences.
         */
        private void ColorchangeTap() {

            SharedPreferences colorSettings=getSharedPreferences("color", MODE_PRIVATE);
            Red = colorSettings.getInt("RED", 249);
            Green = colorSettings.getInt("GREEN", 113);
            blue = colorSettings.getInt("BLUE", 35);
            // Example: starting from 1, successive taps give 2, 3 and so on up to 11. Step 11 sets
            // 255, 255, 255 and resets the counter to 0, so the next tap gives 1 and its colour,
            // 249, 113, 35, which is also the stored default.
            Touchbackgroundswitcher= Touchbackgroundswitcher+1;
            if(Touchbackgroundswitcher == 1){
                Red = 249;
                Green = 113;
                blue = 35;
            } else if(Touchbackgroundswitcher == 3){
                Red = 240;
                Green = 255;
                blue = 0;
            } else if(Touchbackgroundswitcher == 4){
                Red = 139;
                Green = 0;
                blue = 216;
            } else if(Touchbackgroundswitcher == 5){
                Red = 0;
                Green = 216;
                blue = 38;
            } else if(Touchbackgroundswitcher == 6){
                Red = 216;
                Green = 0;
                blue = 84;
            } else if(Touchbackgroundswitcher == 2){
                Red = 0;
                Green = 198;
                blue = 221;
            } else if(Touchbackgroundswitcher == 7){
                Red = 45;
                Green = 4;
                blue = 186;
            } else if(Touchbackgroundswitcher == 8){
                Red = 230;
                Green = 7;
                blue = 211;
            }else if(Touchbackgroundswitcher == 9){
                Red = 222;
                Green = 6;
                blue = 1;
            }else if(Touchbackgroundswitcher == 10){
                Red = 0;
                Green = 216;
                blue = 143;
            } else if(Touchbackgroundswitcher == 11){
                Touchbackgroundswitcher = 0;
                Red = 255;
                Green = 255;
                blue = 255;
            }
            // The new colour is saved to the "color" preferences, where the face and DoodlevView
            // read it, so the redraw comes after the save.
            SharedPreferences.Editor editor = colorSettings.edit();
            editor.putInt("RED", Red);
            editor.putInt("GREEN", Green);
            editor.putInt("BLUE", blue);
            editor.apply();
            // Redrawing at once shows the new colour without waiting for the next scheduled frame,
            // and it also re-arms the draw loop.
            draw();
        }
    }
}
