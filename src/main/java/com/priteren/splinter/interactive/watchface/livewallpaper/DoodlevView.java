/*
 * Fills its whole area with the colour stored under RED, GREEN and BLUE in the "color"
 * preferences, so it shows the shade picked by the wallpaper's tap cycle.
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DoodlevView extends View {

    private Paint _paint;

    public static final String ColorMyPREFERENCES = "color" ;
    SharedPreferences Color_preferences;
    int Red,Green,blue;
    public DoodlevView(Context context) {
        super(context);
        init();
    }

    public DoodlevView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoodlevView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so the preferences handle exists before the first onDraw.
     */
    private void init() {
        _paint = new Paint();
        Color_preferences = getContext().getSharedPreferences(ColorMyPREFERENCES, Context.MODE_PRIVATE);
        Red = Color_preferences.getInt("RED", 249);
        Green = Color_preferences.getInt("GREEN", 113);
        blue = Color_preferences.getInt("BLUE", 35);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reading the values on each draw, not only in init, lets the view follow colours saved
        // elsewhere.
        Red = Color_preferences.getInt("RED", 249);
        Green = Color_preferences.getInt("GREEN", 113);
        blue = Color_preferences.getInt("BLUE", 35);
        canvas.drawColor(Color.argb(255, Red, Green, blue));
        // Calling invalidate from onDraw schedules another draw at once, so the view rechecks the
        // preferences frame after frame.
        invalidate();
    }
}
