/*
 * Draws a live-wallpaper clock face onto a Canvas from the current time, phone battery level, RAM
 * usage, step and fitness figures, and a weather icon with temperature. The constructor calls
 * init, which loads SharedPreferences, builds every Paint and decodes the source bitmaps; config
 * must then run before a frame is drawn, because it supplies the centre, the paint that gates
 * onDraw, and the size-scaled background and marker bitmaps. Each onDraw runs drawBg,
 * Calendar_data, drawWatchface and drawWeather in that order. Calendar_data fills month, weekday
 * and distance strings that drawWatchface reads. Weather values and the battery string live in
 * static fields, so every instance shares them.
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.priteren.splinter.interactive.watchface.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalogClock extends View {
    /**
     * Names of the SharedPreferences files opened in init; the colour file, general settings file
     * and weather file are read again on every config call.
     */
    public static final String MyPREFERENCES = "mypref";

    public static final String ColorMyPREFERENCES = "color";
    public static final String MyPREFERENCESName = "Name";
    public static final String WeatherPREFERENCES = "weather";

    int Top_Complication, Bottom_Complication;
    int Left_Complication, Right_Complication;
    String Steps_Goal, Distance_Goal, Calorie_Goal;
    private Paint paint;
    /**
     * Centre of the face in canvas coordinates, set by config; every drawing position is x or y
     * plus or minus a fraction of radius.
     */
    private float x, y;
    /**
     * Half of the radius argument passed to config; all layout fractions (0.17r, 0.74r and so on)
     * are taken against this halved value.
     */
    private int radius;
    int Background_setting_switcher = 0;
    int Clockhandswitcher = 0;
    int celsiusswitcher = 0;
    int digiclockswitcher = 1;
    int Minimal_clock = 1;
    int Middle_lines = 0;
    int Widget_shape = 0;
    int Transparent_widget_bg = 1;
    int Show_seconds_hand = 0;
    int Clock_Shadow = 0;
    int leadingzero, calories;
    private boolean displayHandSec;
    /**
     * Bitmaps sized for the current radius by config; drawBg draws them, so drawing before config
     * would hit null bitmaps if the paint guard in onDraw did not stop it first.
     */
    Bitmap Scaled_marker, Scaled_markerShadow;
    Bitmap Scaled_Bg_wall;
    String Name = "MARINE DIGITAL";
    int Red, Green, blue, colrset1, Red1, Green1, blue1, Colors, Colors1;
    String miles = "0", miles2 = "0";
    double valusefordistance = 0.762;
    String distanceunit = "";
    int distanceswitcher = 0;
    /**
     * Starts at -1 so that a first config call with a real radius always enters the rescaling
     * block.
     */
    private int sizeScaled = -1;
    private int[] colors;
    Paint mPaint_date, mPaint_date1, mPaint_date2, mPaint_date3;
    Paint mPaintWeather_Temp, mPaintWeather_Max_Low_temp;
    Paint mPaintBatteryText;
    Paint mPaintDigital_time_Hour, mPaintDigital_time_Min, mPaintDigital_time_Min1;
    Paint mPaintDigital_time_AM_PM, mPaintDigital_time_AM_PM1;
    Paint mPaintPedometer_Steps, mPaintPedometer_Steps1, mPaintPedometer_Steps2;
    Paint mPaintDistance_unit;
    Bitmap Bg_wall, Bg_wall_square;
    Bitmap Marker, Marker_square, Marker_squareShadow;
    Bitmap MarkerShadow, MarkerShadow_free, Marker_free, Marker_square_free, Marker_squareShadow_free;
    Bitmap Scaled_marker_square, Scaled_marker_squareShadow, Scaled_Bg_wall_square;
    Bitmap Scaled_marker_free, Scaled_markerShadow_free, Scaled_marker_square_free, Scaled_marker_squareShadow_free;
    Bitmap Scaled_progress;
    // weather
    Bitmap sun, thunderstorm, cloudy, partly_cloudy, cloudy_night, broken_cloud, wind, showers, snow, night;
    Bitmap Scaled_sun, Scaled_thunderstorm, Scaled_cloudy, Scaled_partly_cloudy, Scaled_cloudy_night, Scaled_broken_cloud;
    Bitmap Scaled_wind, Scaled_showers, Scaled_snow, Scaled_night;
    // Sunrise & sunset
    Bitmap sunrise_icon, sunset_icon;
    Bitmap Scaled_sunrise_icon, Scaled_sunset_icon;
    // Phone battery icon
    Bitmap Phone_icon, Scaled_Phone_icon;
    // Ram icon
    Bitmap Ram_icon, Scaled_Ram_icon;
    Bitmap Steps_icon, Scaled_Steps_icon, Scaled_Steps_small_icon, Steps_icon_small;
    Bitmap Calorie_icon, Scaled_Calorie_icon, Distance_icon, Scaled_Distance_icon;
    /**
     * Declared but not assigned or read anywhere in this class.
     */
    Bitmap Progress10, Progress20, Progress30, Progress40, Progress50, Progress60, Progress70, Progress80, Progress90, Progress100;
    SharedPreferences Color_preferences, preferences, weathersharedpreferences, sharedpreferencesName;
    Paint mPaint_complication_bg;
    Paint ColorFilterRGB;
    Paint ColorFilterRGB1;
    Paint dateRectWhite;
    Paint dateRectGrey;
    Paint name;
    private Paint scaledmFilterPaint;
    private Paint scaledmFilterPaint2;
    ColorFilter colorfilter_rgb;
    ColorFilter colorfilter_rgb1;
    /**
     * Hand angles in degrees (minutes and hours) and the current second; Calendar_data and
     * drawWatchface both overwrite them every frame.
     */
    float secondss, minutess, hourss;
    /**
     * Battery percentage as a two-digit string, written by config and parsed back to an int by
     * drawBg; the "00" default makes the battery bar start in its lowest step.
     */
    public static String mSmartPhoneLevel = "00";
    int Battery_progress;
    // minimal Watchface variables
    int dates, month, weekday, t24hours, t12hours;
    String usedmonth = "MM", usedweekday = "DD", useddate = "";
    String am = "Am", used24hours1;
    int paidwatchfaceswitcher;
    String used12hours, used24hours, usedminutes;
    int tminutes;
    Calendar mCalendar;
    /**
     * Static weather state copied from the weather preferences by init and config; drawWeather
     * matches weatherIconCode against literal code strings and may rewrite Temp3 with a leading
     * zero.
     */
    static String weatherIconCode = "0";
    static String Temp3 = "0";
    static String fTemp3 = "0";
    static String MaxTemp3 = "0";
    static String fMaxTemp3 = "0";
    static String LowTemp3 = "0";
    static String fLowTemp3 = "0";
    static String SunRise = "?";
    static String SunSet = "?";
    /**
     * Two-decimal formatter used when converting distance to miles, so 3.106855 becomes "3.11".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");
    private int mStepsTotal = 0;
    private String Fit_Distance = "";
    private String Phone_Fit_Distance = "";
    private String Phone_Fit_Calories = "";
    private BroadcastReceiver receiver;
    private BatteryManager mBatteryManager;
    float Weather_Temp_X_offset;
    float Weather_Temp_Y_offset;

    /**
     * The constructor runs init at once, so the preferences, paints and source bitmaps exist
     * before any config call reads them.
     */
    public AnalogClock(Context context) {
        super(context);
        init();
    }

    /**
     * Stores the geometry and drawing inputs, re-reads every preference so that setting changes
     * take effect on the next call, and rebuilds the scaled bitmaps, battery string and tint
     * paints when the radius changes. It depends on init having loaded Marker, MarkerShadow and
     * Bg_wall and having created mPaint_date1 and mPaint_date2.
     */
    public void config(float x, float y, int radius, Date date, Paint paint, int[] colors, boolean displayHandSec) {
        this.x = x;
        this.y = y;
        this.paint = paint;
        this.colors = colors;
        this.displayHandSec = displayHandSec;
        cal.setTime(date);
        // Integer halving: a radius of 801 gives this.radius 400, while the scaled bitmaps below
        // use the full 801 and are drawn from x - 400.
        this.radius = radius / 2;

        // Default accent colour 249, 113, 35 is used when no colour has been saved; these three
        // values feed the tint filter and the highlighted text paints.
        Red = Color_preferences.getInt("RED", 249);
        Green = Color_preferences.getInt("GREEN", 113);
        blue = Color_preferences.getInt("BLUE", 35);

        paidwatchfaceswitcher = this.preferences.getInt("paidwatchfaceswitch", 1);

        Name = preferences.getString("Name", "MARINE DIGITAL");
        Clock_Shadow = preferences.getInt("clockshadowsettings", 0);

        Top_Complication = preferences.getInt("Top_Complication_Setting_Switcher", 1);
        Bottom_Complication = preferences.getInt("Bottom_Complication_Setting_Switcher", 3);

        Background_setting_switcher = preferences.getInt("Background_setting_switcher", 1);
        Clockhandswitcher = preferences.getInt("clockhandswitchersetting", 0);

        Temp3 = weathersharedpreferences.getString("Temp2", "00");
        fTemp3 = weathersharedpreferences.getString("fTemp2", "00");
        MaxTemp3 = weathersharedpreferences.getString("MaxTemp2", "00");
        fMaxTemp3 = weathersharedpreferences.getString("fMaxTemp2", "00");
        LowTemp3 = weathersharedpreferences.getString("LowTemp2", "00");
        fLowTemp3 = weathersharedpreferences.getString("fLowTemp2", "00");
        SunSet = weathersharedpreferences.getString("SunSet2", "6.38 pm");
        SunRise = weathersharedpreferences.getString("SunRise2", "5.28 am");

        weatherIconCode = weathersharedpreferences.getString("mainIcon", "32");

        celsiusswitcher = preferences.getInt("temp", 0);
        digiclockswitcher = preferences.getInt("digitalclockltp", 1);
        leadingzero = preferences.getInt("leadingzerosettings", 0);
        Minimal_clock = preferences.getInt("Minimal_Watch_face_Switcher", 1);

        Middle_lines = preferences.getInt("hideglowlinessettings", 0);
        Widget_shape = preferences.getInt("Widgetshapesettingswitcher", 0);
        Transparent_widget_bg = preferences.getInt("transparentbgsettings", 1);
        Show_seconds_hand = preferences.getInt("showsecondhandsettings", 1);

        Steps_Goal = preferences.getString("Steps_Goal", "10000");
        Distance_Goal = preferences.getString("Distance_Goal", "10");
        Calorie_Goal = preferences.getString("Calorie_Goal", "2000");

        // Step data is stored as strings in its own preferences file; distance and calories stay
        // as strings and are drawn as-is or converted in Calendar_data.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("steps", Context.MODE_PRIVATE);

        // Integer.parseInt throws NumberFormatException if "fit_steps" holds anything but an
        // integer; the "00" default parses to 0.
        mStepsTotal = Integer.parseInt(sharedPreferences.getString("fit_steps", "00"));
        Phone_Fit_Distance = sharedPreferences.getString("fit_distance", "00");
        Phone_Fit_Calories = sharedPreferences.getString("fit_calories", "00");

        distanceswitcher = preferences.getInt("Fit_distance_Setting_Switcher", 0);

        // Compares the full radius argument, not the halved field, against sizeScaled.
        if (radius != sizeScaled) {
            //Calculate how much to scale bitmap
            double scaleBg = this.radius * 2.66;

            // Marker and background are scaled to the full radius argument, which is twice
            // this.radius, so drawing them at x - this.radius centres them; for radius 800 they
            // become 800x800 and are drawn from x - 400.
            Scaled_marker = Bitmap.createScaledBitmap(Marker, radius, radius, true);
            // The shadow marker is 2.66 times the halved radius, so for radius 800 it is int(400 *
            // 2.66) = 1064 pixels square; drawBg centres it with its own half-width rather than
            // with radius.
            Scaled_markerShadow = Bitmap.createScaledBitmap(MarkerShadow, (int) scaleBg, (int) scaleBg, true);
            Scaled_Bg_wall = Bitmap.createScaledBitmap(Bg_wall, radius, radius, true);

            JSONObject content = new JSONObject();
            try {
                // Passing a null receiver returns the last sticky battery intent without
                // registering anything; if no sticky intent exists, batteryStatus is null and the
                // NullPointerException is not caught, because only JSONException is handled.
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Intent batteryStatus = getContext().registerReceiver(null, ifilter);
                // Both extras fall back to -1 when absent, which gives a negative or meaningless
                // ratio below.
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                float scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // level * 100 is integer arithmetic, then divided by the float scale and
                // truncated; level 57 with scale 100 gives 57.
                content.put("capacity", (int) (level * 100 / scale));

                // The same ratio as a float; the "00" pattern rounds and pads it, so 57.0 becomes
                // "57" and 5.0 becomes "05".
                float lbatVal = (level / scale) * 100;
                mSmartPhoneLevel = new DecimalFormat("00").format(lbatVal);
            } catch (JSONException e) {
                Log.e("ContentValues", e.getStackTrace().toString());
            }

            // The date-month and highlighted-weekday paints take the accent colour here and in
            // init, so a colour change appears only after config reruns this block.
            mPaint_date1.setARGB(255, Red, Green, blue);
            mPaint_date2.setARGB(255, Red, Green, blue);

            // SRC_ATOP keeps each bitmap pixel's alpha but replaces its colour; ColorFilterRGB1
            // paints icons solid black.
            colorfilter_rgb1 = new PorterDuffColorFilter(Color.rgb(0, 0, 0), PorterDuff.Mode.SRC_ATOP);

            ColorFilterRGB1 = new Paint();
            ColorFilterRGB1.setFilterBitmap(true);
            ColorFilterRGB1.setColorFilter(colorfilter_rgb1);
            // ColorFilterRGB tints the background wall and phone icon with the saved accent
            // colour, keeping their shapes through the bitmap alpha.
            colorfilter_rgb = new PorterDuffColorFilter(Color.rgb(Red, Green, blue), PorterDuff.Mode.SRC_ATOP);

            ColorFilterRGB = new Paint();
            ColorFilterRGB.setFilterBitmap(true);
            ColorFilterRGB.setColorFilter(colorfilter_rgb);
        }
    }

    private Calendar cal = Calendar.getInstance();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // paint is only set by config, so frames requested before the first config call draw
        // nothing instead of reaching null scaled bitmaps.
        if (paint == null) {
            return;
        }

        // Order matters: drawBg lays down the background first, and Calendar_data must run before
        // drawWatchface because it alone sets usedmonth, usedweekday, Fit_Distance and
        // distanceunit.
        drawBg(canvas);
        Calendar_data();
        drawWatchface(canvas);
        drawWeather(canvas);
    }

    /**
     * Builds all long-lived drawing state once: the four preference handles, every text Paint with
     * its font and alignment, the tint paints, and the unscaled source bitmaps. Text sizes are
     * left unset here because drawWatchface and drawWeather set them each frame from radius.
     */
    public void init() {
        mCalendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(currentTimeMillis);

        mBatteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);

        // These handles are kept in fields and reused by config on every call.
        Color_preferences = getContext().getSharedPreferences(ColorMyPREFERENCES, Context.MODE_PRIVATE);
        preferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        weathersharedpreferences = getContext().getSharedPreferences(WeatherPREFERENCES, Context.MODE_PRIVATE);
        sharedpreferencesName = getContext().getSharedPreferences(MyPREFERENCESName, Context.MODE_PRIVATE);
        scaledmFilterPaint = new Paint();
        scaledmFilterPaint.setFilterBitmap(true);

        scaledmFilterPaint2 = new Paint();
        scaledmFilterPaint2.setFilterBitmap(true);
        // A 3.5-pixel black shadow layer around drawn content.
        scaledmFilterPaint2.setShadowLayer(3.5f, 0, 0, Color.BLACK);

        // Each text paint loads its typeface from an asset font file; a missing asset makes
        // createFromAsset fail during construction.
        mPaint_date = new TextPaint();
        mPaint_date.setARGB(255, 232, 232, 232);
        mPaint_date.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaint_date.setTextAlign(Align.CENTER);
        mPaint_date.setAntiAlias(true);

        mPaint_date1 = new TextPaint();
        mPaint_date1.setARGB(255, 232, 232, 232);
        mPaint_date1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaint_date1.setTextAlign(Align.CENTER);
        mPaint_date1.setAntiAlias(true);

        mPaint_date2 = new TextPaint();
        mPaint_date2.setARGB(255, 232, 232, 232);
        // The date2 and date3 pair share a stencil font; date2 takes the accent colour for the
        // current weekday, date3 stays dark grey (67, 67, 67) for the other six.
        mPaint_date2.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "octinStencil.ttf"));
        mPaint_date2.setTextAlign(Align.CENTER);
        mPaint_date2.setAntiAlias(true);

        mPaint_date3 = new TextPaint();
        mPaint_date3.setARGB(255, 67, 67, 67);
        mPaint_date3.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "octinStencil.ttf"));
        mPaint_date3.setTextAlign(Align.CENTER);
        mPaint_date3.setAntiAlias(true);

        mPaintWeather_Temp = new TextPaint();
        mPaintWeather_Temp.setARGB(255, 0, 0, 0);
        mPaintWeather_Temp.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Digital Display.ttf"));
        mPaintWeather_Temp.setTextAlign(Align.CENTER);
        mPaintWeather_Temp.setAntiAlias(true);

        mPaintWeather_Max_Low_temp = new TextPaint();
        mPaintWeather_Max_Low_temp.setARGB(250, 250, 250, 250);
        mPaintWeather_Max_Low_temp.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "octinStencil.ttf"));
        mPaintWeather_Max_Low_temp.setTextAlign(Align.CENTER);
        mPaintWeather_Max_Low_temp.setAntiAlias(true);

        mPaintBatteryText = new TextPaint();
        mPaintBatteryText.setARGB(255, 255, 255, 255);
        mPaintBatteryText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaintBatteryText.setTextAlign(Align.CENTER);
        mPaintBatteryText.setAntiAlias(true);

        mPaintDigital_time_Hour = new TextPaint();
        mPaintDigital_time_Hour.setARGB(250, 250, 250, 250);
        mPaintDigital_time_Hour.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "octinStencil.ttf"));
        mPaintDigital_time_Hour.setTextAlign(Align.CENTER);
        mPaintDigital_time_Hour.setAntiAlias(true);

        mPaintDigital_time_Min = new TextPaint();
        mPaintDigital_time_Min.setARGB(255, 232, 232, 232);
        mPaintDigital_time_Min.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Digital Display.ttf"));
        mPaintDigital_time_Min.setTextAlign(Align.RIGHT);
        mPaintDigital_time_Min.setAntiAlias(true);

        mPaintDigital_time_Min1 = new TextPaint();
        // Alpha 40 makes this paint draw faint "00" digits behind the live time.
        mPaintDigital_time_Min1.setARGB(40, 232, 232, 232);
        mPaintDigital_time_Min1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Digital Display.ttf"));
        mPaintDigital_time_Min1.setTextAlign(Align.CENTER);
        mPaintDigital_time_Min1.setAntiAlias(true);

        mPaintDigital_time_AM_PM = new TextPaint();
        mPaintDigital_time_AM_PM.setARGB(255, 232, 232, 232);
        mPaintDigital_time_AM_PM.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaintDigital_time_AM_PM.setTextAlign(Align.CENTER);
        mPaintDigital_time_AM_PM.setAntiAlias(true);

        mPaintDigital_time_AM_PM1 = new TextPaint();
        // AM_PM and AM_PM1 form a pair whose alphas drawWatchface swaps to show which of AM or PM
        // is active.
        mPaintDigital_time_AM_PM1.setARGB(40, 232, 232, 232);
        mPaintDigital_time_AM_PM1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaintDigital_time_AM_PM1.setTextAlign(Align.CENTER);
        mPaintDigital_time_AM_PM1.setAntiAlias(true);

        mPaintPedometer_Steps = new TextPaint();
        mPaintPedometer_Steps.setARGB(255, 0, 0, 0);
        mPaintPedometer_Steps.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Digital Display.ttf"));
        mPaintPedometer_Steps.setTextAlign(Align.CENTER);
        mPaintPedometer_Steps.setAntiAlias(true);

        mPaintPedometer_Steps1 = new TextPaint();
        mPaintPedometer_Steps1.setARGB(255, 0, 0, 0);
        mPaintPedometer_Steps1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaintPedometer_Steps1.setTextAlign(Align.CENTER);
        mPaintPedometer_Steps1.setAntiAlias(true);

        mPaintDistance_unit = new TextPaint();
        mPaintDistance_unit.setARGB(255, 0, 0, 0);
        mPaintDistance_unit.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaintDistance_unit.setTextAlign(Align.CENTER);
        mPaintDistance_unit.setAntiAlias(true);

        mPaintPedometer_Steps2 = new TextPaint();
        mPaintPedometer_Steps2.setARGB(255, 0, 0, 0);
        mPaintPedometer_Steps2.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DS-DIGIB.TTF"));
        mPaintPedometer_Steps2.setTextAlign(Align.CENTER);
        mPaintPedometer_Steps2.setAntiAlias(true);

        mPaint_complication_bg = new Paint();
        mPaint_complication_bg.setStrokeWidth(40);
        mPaint_complication_bg.setAntiAlias(true);

        name = new TextPaint();
        name.setARGB(255, 255, 255, 255);
        name.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "euro.ttf"));
        name.setTextSize(29);
        name.setFakeBoldText(true);
        name.setTextAlign(Align.CENTER);

        dateRectWhite = new Paint();
        dateRectWhite.setAntiAlias(true);
        dateRectWhite.setARGB(255, 255, 255, 255);

        dateRectGrey = new Paint();
        dateRectGrey.setAntiAlias(true);
        dateRectGrey.setARGB(255, 73, 73, 73);

        // The same preference reads config performs, done here so fields hold saved values from
        // construction; config repeats them on each call.
        Red = Color_preferences.getInt("RED", 249);
        Green = Color_preferences.getInt("GREEN", 113);
        blue = Color_preferences.getInt("BLUE", 35);

        paidwatchfaceswitcher = this.preferences.getInt("paidwatchfaceswitch", 1);
        Name = preferences.getString("Name", "MARINE DIGITAL");
        Clock_Shadow = preferences.getInt("clockshadowsettings", 0);
        Top_Complication = preferences.getInt("Top_Complication_Setting_Switcher", 1);
        Bottom_Complication = preferences.getInt("Bottom_Complication_Setting_Switcher", 1);
        Background_setting_switcher = preferences.getInt("Background_setting_switcher", 1);
        Clockhandswitcher = preferences.getInt("clockhandswitchersetting", 0);

        Temp3 = weathersharedpreferences.getString("Temp2", "00");
        fTemp3 = weathersharedpreferences.getString("fTemp2", "00");
        MaxTemp3 = weathersharedpreferences.getString("MaxTemp2", "00");
        fMaxTemp3 = weathersharedpreferences.getString("fMaxTemp2", "00");
        LowTemp3 = weathersharedpreferences.getString("LowTemp2", "00");
        fLowTemp3 = weathersharedpreferences.getString("fLowTemp2", "00");
        SunSet = weathersharedpreferences.getString("SunSet2", "6.38 pm");
        SunRise = weathersharedpreferences.getString("SunRise2", "5.28 am");

        weatherIconCode = weathersharedpreferences.getString("mainIcon", "32");

        celsiusswitcher = preferences.getInt("temp", 0);
        digiclockswitcher = preferences.getInt("digitalclockltp", 1);
        leadingzero = preferences.getInt("leadingzerosettings", 0);
        Minimal_clock = preferences.getInt("Minimal_Watch_face_Switcher", 1);

        Middle_lines = preferences.getInt("hideglowlinessettings", 0);
        Widget_shape = preferences.getInt("Widgetshapesettingswitcher", 0);
        Transparent_widget_bg = preferences.getInt("transparentbgsettings", 1);
        Show_seconds_hand = preferences.getInt("showsecondhandsettings", 1);

        Steps_Goal = preferences.getString("Steps_Goal", "10000");
        Distance_Goal = preferences.getString("Distance_Goal", "10");
        Calorie_Goal = preferences.getString("Calorie_Goal", "2000");

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("steps", Context.MODE_PRIVATE);

        // Same parse as in config; a non-integer "fit_steps" value throws here during
        // construction.
        mStepsTotal = Integer.parseInt(sharedPreferences.getString("fit_steps", "00"));
        Phone_Fit_Distance = sharedPreferences.getString("fit_distance", "00");
        Phone_Fit_Calories = sharedPreferences.getString("fit_calories", "00");

        distanceswitcher = preferences.getInt("Fit_distance_Setting_Switcher", 0);

        // Accent colour and tint filters are built once here as well, so they exist even if
        // config's rescaling block is skipped.
        mPaint_date1.setARGB(255, Red, Green, blue);
        mPaint_date2.setARGB(255, Red, Green, blue);

        colorfilter_rgb1 = new PorterDuffColorFilter(Color.rgb(0, 0, 0), PorterDuff.Mode.SRC_ATOP);

        ColorFilterRGB1 = new Paint();
        ColorFilterRGB1.setFilterBitmap(true);
        ColorFilterRGB1.setColorFilter(colorfilter_rgb1);
        colorfilter_rgb = new PorterDuffColorFilter(Color.rgb(Red, Green, blue), PorterDuff.Mode.SRC_ATOP);

        ColorFilterRGB = new Paint();
        ColorFilterRGB.setFilterBitmap(true);
        ColorFilterRGB.setColorFilter(colorfilter_rgb);

        // Each drawable is cast to BitmapDrawable; a resource that is not a plain bitmap throws
        // ClassCastException. Only the unscaled images are kept; scaled copies are made in config
        // and in the draw methods.
        Marker = ((BitmapDrawable) getResources().getDrawable(R.drawable.round_marker, null)).getBitmap();
        MarkerShadow = ((BitmapDrawable) getResources().getDrawable(R.drawable.round_marker_shadow, null)).getBitmap();

        Bg_wall = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_wall_round, null)).getBitmap();

        sun = ((BitmapDrawable) getResources().getDrawable(R.drawable.sun, null)).getBitmap();
        partly_cloudy = ((BitmapDrawable) getResources().getDrawable(R.drawable.partlycloud, null)).getBitmap();
        cloudy = ((BitmapDrawable) getResources().getDrawable(R.drawable.cloud, null)).getBitmap();
        cloudy_night = ((BitmapDrawable) getResources().getDrawable(R.drawable.cloud_night, null)).getBitmap();
        broken_cloud = ((BitmapDrawable) getResources().getDrawable(R.drawable.broken_cloud, null)).getBitmap();
        thunderstorm = ((BitmapDrawable) getResources().getDrawable(R.drawable.thunderstorm, null)).getBitmap();
        showers = ((BitmapDrawable) getResources().getDrawable(R.drawable.showrs, null)).getBitmap();
        snow = ((BitmapDrawable) getResources().getDrawable(R.drawable.snow, null)).getBitmap();
        night = ((BitmapDrawable) getResources().getDrawable(R.drawable.night, null)).getBitmap();
        wind = ((BitmapDrawable) getResources().getDrawable(R.drawable.wind, null)).getBitmap();
        sunrise_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.sunrise_big, null)).getBitmap();
        sunset_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.sunset_big, null)).getBitmap();
        Phone_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.smartphone_white, null)).getBitmap();
        Ram_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ram_icon, null)).getBitmap();

        Steps_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.run_icon, null)).getBitmap();
        Steps_icon_small = ((BitmapDrawable) getResources().getDrawable(R.drawable.steps, null)).getBitmap();
        Distance_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.distance_icon, null)).getBitmap();
        Calorie_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.calorie_icon, null)).getBitmap();
    }

    /**
     * Draws the tinted background wall, a grey battery track with a white fill whose width steps
     * with the battery level, and then either the marker shadow or the plain marker depending on
     * Clock_Shadow.
     */
    private void drawBg(Canvas canvas) {
        ColorFilterRGB.setFilterBitmap(true);
        ColorFilterRGB.setColorFilter(colorfilter_rgb);

        // The background is twice this.radius wide, so drawing from x - radius and y - radius
        // centres it on the face.
        canvas.drawBitmap(Scaled_Bg_wall, x - radius, y - radius, ColorFilterRGB);

        // Grey track spanning x - 0.79r to x - 0.32r; the white fill below always starts at its
        // left edge.
        canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.32),(float) (y+radius*0.56), dateRectGrey);

        // Also stores the parsed level in Battery_progress; a non-numeric mSmartPhoneLevel would
        // throw here.
        int createBattNumber = Battery_progress = Integer.parseInt(mSmartPhoneLevel);
        // Ten bands pick the fill's right edge: a level of 45 falls in the "<= 50" band and fills
        // to x - 0.56r, a level of 0 still draws the smallest sliver, and a value above 100 draws
        // no white fill.
        if (createBattNumber <= 10) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.74),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 20) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.69),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 30) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.65),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 40) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.6),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 50) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.56),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 60) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.51),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 70) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.47),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 80) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.42),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 90) {
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.38),(float) (y+radius*0.56),dateRectWhite);
        } else if (createBattNumber <= 100) {
            // At 91 to 100 the fill reaches x - 0.32r, covering the whole grey track.
            canvas.drawRect((float) (x-radius*0.79),(float) (y+radius*0.46),(float) (x-radius*0.32),(float) (y+radius*0.56),dateRectWhite);
        }

        // Clock_Shadow 0 draws the larger shadow marker centred on its own size; any other value
        // draws the plain marker aligned to the background.
        if (Clock_Shadow == 0) {
            canvas.drawBitmap(Scaled_markerShadow, x - (Scaled_markerShadow.getWidth() / 2f), y - (Scaled_markerShadow.getHeight() / 2f), scaledmFilterPaint);
        } else {
            canvas.drawBitmap(Scaled_marker, x - radius, y - radius, scaledmFilterPaint);
        }
    }

    /**
     * Reads the current time and derives hand angles, month and weekday names, zero-padded date,
     * hour and minute strings, and the distance string with its unit. Only usedmonth, usedweekday,
     * Fit_Distance and distanceunit set here are used after drawWatchface recomputes the rest.
     */
    private void Calendar_data() {
        mCalendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(currentTimeMillis);

        // Seconds carry a fractional part from milliseconds, so 12 s 500 ms gives 12.5;
        // drawWatchface later overwrites this with whole seconds.
        secondss = (float) mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f;
        // Six degrees per minute: minute 30 gives 180.
        minutess = ((float) mCalendar.get(Calendar.MINUTE) * 6);
        // Thirty degrees per hour plus half a degree per minute: 3:30 gives 90 + 15 = 105 degrees.
        hourss = (float) mCalendar.get(Calendar.MINUTE) / 2 + ((mCalendar.get(Calendar.HOUR) * 30));

        // Calendar.MONTH is zero-based, so 0 maps to "JAN" and 11 to "DEC".
        month = mCalendar.get(Calendar.MONTH);
        dates = mCalendar.get(Calendar.DAY_OF_MONTH);
        weekday = mCalendar.get(Calendar.DAY_OF_WEEK);

        t24hours = mCalendar.get(Calendar.HOUR_OF_DAY);
        used24hours = "" + t24hours;
        used24hours1 = "" + t24hours;

        t12hours = mCalendar.get(Calendar.HOUR);
        used12hours = "" + t12hours;
        am = "Am";

        tminutes = mCalendar.get(Calendar.MINUTE);
        usedminutes = "" + tminutes;
        // The month is mapped through three separate if chains; only one comparison can match, so
        // the result is the same as a single chain.
        if (month == 0) {
            usedmonth = "JAN";
        } else if (month == 1) {
            usedmonth = "FEB";
        } else if (month == 2) {
            usedmonth = "MAR";
        }
        if (month == 3) {
            usedmonth = "APR";
        } else if (month == 4) {
            usedmonth = "MAY";
        } else if (month == 5) {
            usedmonth = "JUN";
        }
        if (month == 6) {
            usedmonth = "JUL";
        } else if (month == 7) {
            usedmonth = "AUG";
        } else if (month == 8) {
            usedmonth = "SEP";
        }
        if (month == 9) {
            usedmonth = "OCT";
        } else if (month == 10) {
            usedmonth = "NOV";
        } else if (month == 11) {
            usedmonth = "DEC";
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); Monday is 2.
        if (weekday == 2) {
            usedweekday = "MON";
        } else if (weekday == 3) {
            usedweekday = "TUE";
        } else if (weekday == 4) {
            usedweekday = "WED";
        }
        if (weekday == 5) {
            usedweekday = "THU";
        } else if (weekday == 6) {
            usedweekday = "FRI";
        } else if (weekday == 7) {
            usedweekday = "SAT";
        }
        if (weekday == 1) {
            usedweekday = "SUN";
        }
        // The day of month is always two characters: 7 becomes "07".
        if (dates < 10) {
            useddate = "0" + dates;
        } else useddate = "" + dates;

        // leadingzero 0 pads 12-hour and 24-hour values below 10 to two digits; any other value
        // leaves hours unpadded, while minutes are padded in both cases, so 9:05 gives "09" and
        // "05" or "9" and "05".
        if (leadingzero == 0) {
            // Padding runs before the zero check below, so hour 0 first becomes "00" and is then
            // replaced by "12".
            if (t12hours < 10) {
                used12hours = "0" + t12hours;
            }
            // Add leading zeros to hours and minutes
            if (tminutes < 10) {
                usedminutes = "0" + tminutes;
            }

            if (t24hours < 10) {
                used24hours = "0" + t24hours;
                used24hours1 = "0" + t24hours;
            }
            // Calendar.HOUR is 0 for both the midnight and noon hours, so both show "12" in
            // 12-hour form.
            if (t12hours == 0) {
                used12hours = "12";
            }
            // This sets used24hours to "12" for the midnight and noon hours; the 24-hour text
            // drawn on the face comes from used24hours1, which keeps "00" for the midnight hour.
            if (t12hours == 0) {
                used24hours = "12";
            }

        } else {
            // just show numbers
            if (t12hours < 10) {
                // Without leading zeros, hour 7 stays "7", though minute 5 still becomes "05"
                // below.
                used12hours = "" + t12hours;
            }
            if (tminutes < 10) {
                usedminutes = "0" + tminutes;
            }
            if (t24hours < 10) {
                used24hours = "" + t24hours;
                used24hours1 = "" + t24hours;
            }
            if (t12hours == 0) {
                used12hours = "12";
            }
            if (t12hours == 0) {
                used24hours = "12";
            }
        }
        // The catch swallows a non-numeric distance string, leaving Fit_Distance with its previous
        // value, initially empty.
        try {
            if (distanceswitcher == 0) {
                Fit_Distance = Phone_Fit_Distance;
                distanceunit = " KM";
            } else if (distanceswitcher == 1) {
                distanceunit = " Mi";
                // Converts the stored kilometre value to miles: "5" gives 3.106855, formatted as
                // "3.11". A distanceswitcher other than 0 or 1 leaves the distance and unit
                // unchanged.
                double Convert_Distance = Double.parseDouble(Phone_Fit_Distance) * 0.621371;
                Fit_Distance = df.format(Convert_Distance);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the date, month, a seven-day strip with today highlighted, the digital time over faint
     * "00" digits, seconds, AM/PM, RAM usage, phone battery, and, in the paidwatchfaceswitcher 2
     * layout, steps, distance and calories. It recomputes the time strings itself but uses
     * usedmonth, Fit_Distance and distanceunit from Calendar_data.
     */
    private void drawWatchface(Canvas canvas) {
        // Create a calendar object that will convert the date and time value in milliseconds to some other representation and
        // get today and now date.
        mCalendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(currentTimeMillis);

        // Whole seconds only, so the seconds text below changes once per second.
        secondss = mCalendar.get(Calendar.SECOND);
        minutess = ((float) mCalendar.get(Calendar.MINUTE) * 6);
        hourss = (float) mCalendar.get(Calendar.MINUTE) / 2 + ((mCalendar.get(Calendar.HOUR) * 30));

        month = mCalendar.get(Calendar.MONTH);
        dates = mCalendar.get(Calendar.DAY_OF_MONTH);
        weekday = mCalendar.get(Calendar.DAY_OF_WEEK);

        t24hours = mCalendar.get(Calendar.HOUR_OF_DAY);
        used24hours = "" + t24hours;
        used24hours1 = "" + t24hours;

        t12hours = mCalendar.get(Calendar.HOUR);
        used12hours = "" + t12hours;
        am = "Am";

        tminutes = mCalendar.get(Calendar.MINUTE);
        usedminutes = "" + tminutes;

        if (dates < 10) {
            useddate = "0" + dates;
        } else useddate = "" + dates;

        // In 12-hour mode the AM/PM word comes from the 24-hour value: hour 13 gives "PM", hour 9
        // gives "AM".
        if (digiclockswitcher == 1) {
            if (t12hours == 0) {
                used24hours = "12";
            }
            if (t24hours == 0) {
                used24hours = "12";
            }
            // HOUR_OF_DAY ranges from 0 to 23, so 12 through 23 count as PM.
            if (t24hours >= 12) {
                am = "PM";
            } else am = "AM";

            if (t24hours == 24) {
                am = "AM";
            }
            if (t12hours == 0) {
                used12hours = "12";
            }
        }

        // The same padding rules as Calendar_data, repeated here because this method rebuilt the
        // hour and minute strings from fresh calendar values above.
        if (leadingzero == 0) {
            if (t12hours < 10) {
                used12hours = "0" + t12hours;
            }
            if (tminutes < 10) {
                usedminutes = "0" + tminutes;
            }
            if (t24hours < 10) {
                used24hours = "0" + t24hours;
                used24hours1 = "0" + t24hours;
            }
            if (t12hours == 0) {
                used12hours = "12";
            }
            if (t12hours == 0) {
                used24hours = "12";
            }

        } else {
            if (t12hours < 10) {
                used12hours = "" + t12hours;
            }
            if (tminutes < 10) {
                usedminutes = "0" + tminutes;
            }
            if (t24hours < 10) {
                used24hours = "" + t24hours;
                used24hours1 = "" + t24hours;
            }
            if (t12hours == 0) {
                used12hours = "12";
            }
            if (t12hours == 0) {
                used24hours = "12";
            }
        }
        // Truncates the seconds and pads below 10: 7 becomes "07".
        int newSecond = (int) secondss;
        String second = "" + newSecond;
        if (secondss < 10)
            second = "0" + newSecond;

        // Text sizes scale with radius: at radius 400 the date text is 68 pixels and the weekday
        // labels 36.
        mPaint_date.setTextSize((float) (radius * 0.17));
        mPaint_date1.setTextSize((float) (radius * 0.17));
        canvas.drawText(useddate, (float)(x-radius*0.33), (float)(y-radius*0.73), mPaint_date);
        canvas.drawText(usedmonth, (float)(x-radius*0.42), (float)(y-radius*0.55), mPaint_date1);

        mPaint_date2.setTextSize((float) (radius * 0.09));
        mPaint_date3.setTextSize((float) (radius * 0.09));

        // Each branch draws the same seven labels at fixed positions along a diagonal, switching
        // only which label uses the accent paint; Wednesday, weekday 4, highlights "WE".
        if (weekday == 2) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date2);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date3);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date3);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date3);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date3);
        } else if (weekday == 3) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date2);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date3);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date3);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date3);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date3);
        } else if (weekday == 4) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date2);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date3);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date3);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date3);
        } else if (weekday == 5) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date3);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date2);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date3);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date3);
        } else if (weekday == 6) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date3);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date3);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date2);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date3);
        } else if (weekday == 7) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date3);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date3);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date3);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date2);
        } else if (weekday == 1) {
            canvas.drawText("SU",(float)(x-radius*0.82),(float)(y-radius*0.38), mPaint_date2);
            canvas.drawText("MO",(float)(x-radius*0.61),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("TU",(float)(x-radius*0.4),(float)(y-radius*0.38), mPaint_date3);
            canvas.drawText("WE",(float)(x-radius*0.185),(float)(y-radius*0.425), mPaint_date3);
            canvas.drawText("TH",(float)(x-radius*0.08),(float)(y-radius*0.6), mPaint_date3);
            canvas.drawText("FR",(float)(x+radius*0.02),(float)(y-radius*0.755), mPaint_date3);
            canvas.drawText("SA",(float)(x+radius*0.11),(float)(y-radius*0.91), mPaint_date3);
        }

        // The main digits are 0.74r tall; the live digits use a right-aligned paint while the
        // faint "00" backdrop uses a centred one, so their x positions differ.
        mPaintDigital_time_Min.setTextSize((float)(radius*0.74));
        mPaintDigital_time_Min1.setTextSize((float)(radius*0.74));

        // paidwatchfaceswitcher 2 uses a larger light-grey AM/PM and seconds text over a faint
        // backdrop; other values use small black AM and PM labels whose alpha marks the active
        // one.
        if( paidwatchfaceswitcher == 2) {
            mPaintDigital_time_AM_PM.setTextSize((float)(radius*0.24));
            mPaintDigital_time_AM_PM1.setTextSize((float)(radius*0.24));
            mPaintDigital_time_AM_PM.setARGB(255, 232, 232, 232);
            mPaintDigital_time_AM_PM1.setARGB(36, 232, 232, 232);
        } else {
            mPaintDigital_time_AM_PM.setTextSize((float)(radius*0.19));
            mPaintDigital_time_AM_PM1.setTextSize((float)(radius*0.19));
            // Alpha 255 marks the active label and 30 dims the other: at hour 15 PM is solid and
            // AM faded. In 24-hour mode both are dimmed.
            if (digiclockswitcher == 1) {
                if (t24hours >= 12) {
                    mPaintDigital_time_AM_PM.setARGB(30, 0, 0, 0);
                    mPaintDigital_time_AM_PM1.setARGB(255, 0, 0, 0);
                } else {
                    mPaintDigital_time_AM_PM1.setARGB(30, 0, 0, 0);
                    mPaintDigital_time_AM_PM.setARGB(255, 0, 0, 0);
                }
            } else if (digiclockswitcher == 0) {
                mPaintDigital_time_AM_PM.setARGB(30, 0, 0, 0);
                mPaintDigital_time_AM_PM1.setARGB(30, 0, 0, 0);
            }
        }

        // The seconds switch is read from a separate "livewallpaper" preferences file on every
        // frame; a non-numeric stored value makes Integer.parseInt throw out of onDraw.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("livewallpaper", Context.MODE_PRIVATE);
        float showSecondHand = Integer.parseInt(sharedPreferences.getString("showsecondhand", "1"));
        // Layout 2 draws the time shifted left with seconds and AM/PM at the right; the other
        // layout shifts the time right and shows seconds near the top.
        if( paidwatchfaceswitcher == 2) {
            // Faint "00" pairs sit under the hour and minute positions as backdrop digits.
            canvas.drawText("00",(float)(x-radius*0.54),(float)(y+radius*0.3), mPaintDigital_time_Min1);
            canvas.drawText("00",(float)(x+radius*0.32),(float)(y+radius*0.3), mPaintDigital_time_Min1);
            if (digiclockswitcher == 1) {
                canvas.drawText(used12hours,(float)(x-radius*0.21),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(":",(float)(x+radius*0.055),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(usedminutes,(float)(x+radius*0.65),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText("00",(float)(x+radius*0.81),(float)(y-radius*0.02), mPaintDigital_time_AM_PM1);
                canvas.drawText(am,(float)(x+radius*0.81),(float)(y-radius*0.02), mPaintDigital_time_AM_PM);
            } else if (digiclockswitcher == 0) {
                canvas.drawText(used24hours1,(float)(x-radius*0.21),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(":",(float)(x+radius*0.055),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(usedminutes,(float)(x+radius*0.65),(float)(y+radius*0.3), mPaintDigital_time_Min);
            }
            if (showSecondHand != 0) {
                canvas.drawText("00",(float)(x+radius*0.81),(float)(y+radius*0.29), mPaintDigital_time_AM_PM1);
                canvas.drawText(second,(float)(x+radius*0.81),(float)(y+radius*0.29), mPaintDigital_time_AM_PM);
            }
        } else {
            // In this layout the seconds are drawn with the pedometer paint at 0.15r, above the AM
            // and PM labels.
            mPaintPedometer_Steps2.setTextSize((float)(radius*0.15));
            canvas.drawText("00",(float)(x-radius*0.42),(float)(y+radius*0.3), mPaintDigital_time_Min1);
            canvas.drawText("00",(float)(x+radius*0.44),(float)(y+radius*0.3), mPaintDigital_time_Min1);
            // Both labels are always drawn; only the alphas set above change which one stands out.
            canvas.drawText("AM",(float)(x+radius*0.35),(float)(y-radius*0.54), mPaintDigital_time_AM_PM);
            canvas.drawText("PM",(float)(x+radius*0.6),(float)(y-radius*0.54), mPaintDigital_time_AM_PM1);
            if (digiclockswitcher == 1) {
                canvas.drawText( used12hours,(float)(x-radius*0.09),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(":",(float)(x+radius*0.175),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(usedminutes,(float)(x+radius*0.77),(float)(y+radius*0.3), mPaintDigital_time_Min);
            } else if (digiclockswitcher == 0) {
                canvas.drawText(used24hours1,(float)(x-radius*0.09),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(":",(float)(x+radius*0.175),(float)(y+radius*0.3), mPaintDigital_time_Min);
                canvas.drawText(usedminutes,(float)(x+radius*0.77),(float)(y+radius*0.3), mPaintDigital_time_Min);
            }
            canvas.drawText(second,(float)(x+radius*0.43),(float)(y-radius*0.74), mPaintPedometer_Steps2);
        }

        // Memory usage
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Used RAM percentage is 100 minus the available share of total memory: 1 GB available of
        // 4 GB gives 75, formatted by "##" as "75".
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(mi);

        String usedRamPercent = new DecimalFormat("##").format(100 - ((mi.availMem / (double) mi.totalMem) * 100));

        mPaintBatteryText.setTextSize((float)(radius*0.12));
        // The RAM, phone and fitness icons are rescaled from their source bitmaps on every frame;
        // at radius 400 the RAM icon is int(400 * 0.125) = 50 pixels square.
        Scaled_Ram_icon = Bitmap.createScaledBitmap(Ram_icon, (int) (radius * 0.125), (int) (radius * 0.125), true);
        // Layout 2 shows a smaller percentage beside the icon; other layouts show a larger one at
        // a different offset.
        if( paidwatchfaceswitcher == 2) {
            mPaintDistance_unit.setTextSize((float)(radius*0.1));
            // RAM usage
            canvas.drawBitmap(Scaled_Ram_icon,(float)(x+radius*0.34),(float)(y+radius*0.74), ColorFilterRGB1);
            canvas.drawText(usedRamPercent + "%",(float)(x+radius*0.24),(float)(y+radius*0.78), mPaintDistance_unit);
        } else {
            mPaintDistance_unit.setTextSize((float)(radius*0.18));
            // RAM usage
            canvas.drawBitmap(Scaled_Ram_icon,(float)(x+radius*0.29),(float)(y+radius*0.74), ColorFilterRGB1);
            canvas.drawText(usedRamPercent + "%",(float)(x+radius*0.37),(float)(y+radius*0.63), mPaintDistance_unit);
        }

        // Phone battery
        Scaled_Phone_icon = Bitmap.createScaledBitmap(Phone_icon, (int) (radius * 0.14), (int) (radius * 0.14), true);
        // The phone icon uses the accent tint; the RAM and fitness icons use the black tint.
        canvas.drawBitmap(Scaled_Phone_icon,(float)(x-radius*0.56),(float)(y+radius*0.6), ColorFilterRGB);
        // Shows the battery string config computed, so it updates only when config recomputes it.
        canvas.drawText(mSmartPhoneLevel+"%",(float)(x-radius*0.37),(float)(y+radius*0.84), mPaintBatteryText);

        // Steps, distance and calories appear only in layout 2; the step count is an int, while
        // distance and calories are drawn as strings exactly as stored or converted.
        if( paidwatchfaceswitcher == 2) {
            Scaled_Steps_icon = Bitmap.createScaledBitmap(Steps_icon, (int) (radius * 0.15), (int) (radius * 0.15), true);
            Scaled_Distance_icon = Bitmap.createScaledBitmap(Distance_icon, (int) (radius * 0.16), (int) (radius * 0.16), true);
            Scaled_Calorie_icon = Bitmap.createScaledBitmap(Calorie_icon, (int) (radius * 0.105), (int) (radius * 0.105), true);
            // Steps Icons
            canvas.drawBitmap(Scaled_Steps_icon,(float)(x+radius*0.14),(float)(y-radius*0.49), ColorFilterRGB1);
            canvas.drawBitmap(Scaled_Calorie_icon,(float)(x+radius*0.26),(float)(y-radius*0.84), ColorFilterRGB1);
            canvas.drawBitmap(Scaled_Distance_icon,(float)(x+radius*0.18),(float)(y-radius*0.67), ColorFilterRGB1);
            // Steps Numbers
            mPaintPedometer_Steps.setTextSize((float)(radius*0.165));
            mPaintPedometer_Steps1.setTextSize((float)(radius*0.165));
            mPaintPedometer_Steps2.setTextSize((float)(radius*0.12));
            mPaintDistance_unit.setTextSize((float)(radius*0.1));
            canvas.drawText(mStepsTotal + "",(float)(x+radius*0.51),(float)(y-radius*0.365), mPaintPedometer_Steps);
            // Fit_Distance and distanceunit come from Calendar_data, so this relies on onDraw
            // calling that method first.
            canvas.drawText(Fit_Distance,(float)(x+radius*0.5),(float)(y-radius*0.55), mPaintPedometer_Steps1);
            canvas.drawText(distanceunit,(float)(x+radius*0.67),(float)(y-radius*0.55), mPaintDistance_unit);
            canvas.drawText(Phone_Fit_Calories,(float)(x+radius*0.46),(float)(y-radius*0.74), mPaintPedometer_Steps2);
        }
    }

    /**
     * All ten weather icons are rescaled to 0.2r on every frame, then weatherIconCode picks one.
     */
    private void drawWeather(Canvas canvas) {
        // At radius 400 each icon becomes int(400 * 0.2) = 80 pixels square.
        Scaled_sun = Bitmap.createScaledBitmap(sun, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_thunderstorm = Bitmap.createScaledBitmap(thunderstorm, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_cloudy = Bitmap.createScaledBitmap(cloudy, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_partly_cloudy = Bitmap.createScaledBitmap(partly_cloudy, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_cloudy_night = Bitmap.createScaledBitmap(cloudy_night, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_broken_cloud = Bitmap.createScaledBitmap(broken_cloud, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_wind = Bitmap.createScaledBitmap(wind, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_showers = Bitmap.createScaledBitmap(showers, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_snow = Bitmap.createScaledBitmap(snow, (int) (radius * 0.2), (int) (radius * 0.2), true);
        Scaled_night = Bitmap.createScaledBitmap(night, (int) (radius * 0.2), (int) (radius * 0.2), true);

        // Local x and y hide the centre fields for the icon position, so the centre is read
        // explicitly as this.x and this.y.
        float x, y;
        if( paidwatchfaceswitcher == 2) {
            x = (float) (this.x + radius * 0.12);
            y = (float) (this.y + radius * 0.46);
        }
        else {
            x = (float) (this.x + radius * 0.18);
            y = (float) (this.y - radius * 0.515);
        }
        // Logs the icon code at error level on every frame.
        Log.e("drawWeather: ", weatherIconCode);
        // Codes are compared as exact strings, so "1" and "01" differ; a code in none of the lists
        // draws no icon but the temperature is still drawn.
        if (weatherIconCode.equals("32") || weatherIconCode.equals("34") || weatherIconCode.equals("36") || weatherIconCode.equals("01d")) {
            canvas.drawBitmap(Scaled_sun, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("19") ||weatherIconCode.equals("20") ||weatherIconCode.equals("21") ||weatherIconCode.equals("22")
                ||weatherIconCode.equals("23") ||weatherIconCode.equals("24") ||weatherIconCode.equals("50d") ||weatherIconCode.equals("50n")) {
            canvas.drawBitmap(Scaled_wind, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("11") ||weatherIconCode.equals("12") ||weatherIconCode.equals("17") ||weatherIconCode.equals("18")
                ||weatherIconCode.equals("35") ||weatherIconCode.equals("40") ||weatherIconCode.equals("09d") ||weatherIconCode.equals("09n")
                ||weatherIconCode.equals("10d") ||weatherIconCode.equals("10n")) {
            canvas.drawBitmap(Scaled_showers, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("5") ||weatherIconCode.equals("6") ||weatherIconCode.equals("7") ||weatherIconCode.equals("8")
                ||weatherIconCode.equals("9") ||weatherIconCode.equals("10") ||weatherIconCode.equals("13") ||weatherIconCode.equals("14")
                ||weatherIconCode.equals("15") ||weatherIconCode.equals("16") ||weatherIconCode.equals("41") ||weatherIconCode.equals("42")
                ||weatherIconCode.equals("43") ||weatherIconCode.equals("46") ||weatherIconCode.equals("13d")
                ||weatherIconCode.equals("13n")) {
            canvas.drawBitmap(Scaled_snow, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("0") ||weatherIconCode.equals("1") ||weatherIconCode.equals("2") ||weatherIconCode.equals("3")
                ||weatherIconCode.equals("4") ||weatherIconCode.equals("37") ||weatherIconCode.equals("38") ||weatherIconCode.equals("39")
                ||weatherIconCode.equals("45") ||weatherIconCode.equals("47") ||weatherIconCode.equals("11d")
                ||weatherIconCode.equals("11n")) {
            canvas.drawBitmap(Scaled_thunderstorm, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("25") ||weatherIconCode.equals("26") ||weatherIconCode.equals("27") ||weatherIconCode.equals("28")
                ||weatherIconCode.equals("03d") || weatherIconCode.equals("03n")) {
            canvas.drawBitmap(Scaled_cloudy, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("30") ||weatherIconCode.equals("44") ||weatherIconCode.equals("02d")) {
            canvas.drawBitmap(Scaled_partly_cloudy, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("29") || weatherIconCode.equals("02n")) {
            canvas.drawBitmap(Scaled_cloudy_night, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("31") ||weatherIconCode.equals("33") ||weatherIconCode.equals("01n")) {
            canvas.drawBitmap(Scaled_night, x, y, ColorFilterRGB1);
        } else if (weatherIconCode.equals("04d") || weatherIconCode.equals("04n")) {
            canvas.drawBitmap(Scaled_broken_cloud, x, y, ColorFilterRGB1);
        }

        // The temperature is 0.19r tall, enlarged to 0.23r below when the placeholder dashes are
        // shown.
        mPaintWeather_Temp.setTextSize((float) (radius * 0.19));

        if( paidwatchfaceswitcher == 2) {
            Weather_Temp_X_offset = (float) (this.x + radius * 0.56);
            Weather_Temp_Y_offset = (float) (this.y + radius * 0.63);
        }
        else {
            Weather_Temp_X_offset = (float) (this.x + radius * 0.615);
            Weather_Temp_Y_offset = (float) (this.y - radius * 0.35);
        }

        try {
            // Values from 1 to 9 gain a leading zero, so "7" becomes "07"; zero, negatives and
            // larger values stay as they are. The rewrite goes into the static Temp3, and
            // non-numeric text is left unchanged by the empty catch.
            int temperature = Integer.parseInt(Temp3);
            if (temperature < 10 && temperature > 0) {
                Temp3 = "0" + temperature;
            }
        } catch (Exception e) {
        }
        // "00", the preference default, and "290" both show "--" in place of a temperature; the
        // check looks only at Temp3 even when the Fahrenheit value is drawn.
        if (Temp3.equals("00") || Temp3.equals("290")) {
            mPaintWeather_Temp.setTextSize((float) (radius * 0.23));
            if( paidwatchfaceswitcher == 2)
                canvas.drawText("--", (float) (this.x + radius * 0.53), (float) (this.y + radius * 0.65), mPaintWeather_Temp);
            else canvas.drawText("--", (float) (this.x + radius * 0.6), (float) (this.y - radius * 0.35), mPaintWeather_Temp);
        } else {
            // celsiusswitcher 0 draws Temp3 and 1 draws fTemp3, each followed by a degree sign;
            // fTemp3 gets no leading-zero padding, and any other switch value draws no
            // temperature.
            if (celsiusswitcher == 0) {
                // degrees symbol
                canvas.drawText(Temp3 + '\u00B0', Weather_Temp_X_offset, Weather_Temp_Y_offset, mPaintWeather_Temp);
            } else if (celsiusswitcher == 1) {
                // degrees symbol
                canvas.drawText(fTemp3 + '\u00B0', Weather_Temp_X_offset, Weather_Temp_Y_offset, mPaintWeather_Temp);
            }
        }
    }
}
