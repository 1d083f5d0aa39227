/*
 * Lets the user size the wallpaper clock with a seek bar. The saved clocksize value sets the bar
 * and a square preview. Each later bar change saves the new value to the "livewallpaper"
 * preferences and resizes the preview, and the wallpaper reads that value on its next frame. The
 * preview side is the screen width times progress over 20, the same ratio the wallpaper uses for
 * its clock.
 */
package com.priteren.splinter.interactive.watchface.livewallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.priteren.splinter.interactive.watchface.R;

public class ClockAlignSize extends Activity {
    SeekBar seekBar;
    View Imglayout;
    View Bglayout;
    ImageView clockimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockalign);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setDisplayShowTitleEnabled(false);
        seekBar = findViewById(R.id.seekBar);
        clockimg = findViewById(R.id.AnalogClock);
        Imglayout = findViewById(R.id.imglayout);
        Bglayout = findViewById(R.id.bg);
        Imglayout.setY(-253.0F);
        SharedPreferences settings;
        settings = getSharedPreferences("livewallpaper", MODE_PRIVATE);
        // The value is stored as a string with a default of 17. A non-numeric stored value makes
        // parseInt throw, and onCreate fails.
        int progress = Integer.parseInt(settings.getString("clocksize", "17"));
        // The bar is set before its listener is attached, so this first value is not saved back to
        // preferences.
        seekBar.setProgress(progress);

        Display display = getWindowManager().getDefaultDisplay();
        Point window = new Point();
        display.getSize(window);
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen at
        // progress 17 gives 1080*17/20 = 918 pixels per side.
        int width = (window.x * progress) / 20;
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, width);

        Imglayout.setLayoutParams(layoutparams);
        RelativeLayout.LayoutParams layouttparams = (RelativeLayout.LayoutParams) Imglayout.getLayoutParams();
        // New LayoutParams carry no rules, so the centring rule has to be added again every time
        // the size is replaced.
        layouttparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Imglayout.setLayoutParams(layouttparams);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                SharedPreferences settings;
                settings = getSharedPreferences("livewallpaper", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String newClockProgress = String.valueOf(progress);
                editor.putString("clocksize", newClockProgress);
                // apply writes in the background. The wallpaper rereads clocksize on every frame,
                // so its next redraw uses the new size.
                editor.apply();

                Display display = getWindowManager().getDefaultDisplay();
                Point window = new Point();
                display.getSize(window);
                int width = (window.x * progress) / 20;
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, width);
                Imglayout.setLayoutParams(layoutparams);
                RelativeLayout.LayoutParams layouttparams = (RelativeLayout.LayoutParams) Imglayout.getLayoutParams();
                layouttparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                Imglayout.setLayoutParams(layouttparams);


            }
        });

    }
}
