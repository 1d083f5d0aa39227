package com.priteren.splinter.interactive.watchface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.priteren.splinter.interactive.watchface.livewallpaper.ClockWallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Does the host's part for the tests: what a phone has, the wallpaper's start, and its frames. */
public final class WallpaperHost {

    private WallpaperHost() {
    }

    /** The battery level and memory use that a phone always has: 45% and 75%. */
    public static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return app;
    }

    /** Starts the wallpaper as the system does, on a 1080 x 1920 surface, and shows it. */
    public static WallpaperService.Engine startWallpaper() {
        phone();
        WallpaperService.Engine engine = Robolectric.setupService(ClockWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    /** Draws one frame through the engine's own draw(Canvas); no window gives it a surface here. */
    public static <C extends Canvas> C draw(WallpaperService.Engine engine, C canvas) throws Exception {
        Method draw = engine.getClass().getDeclaredMethod("draw", Canvas.class);
        draw.setAccessible(true);
        draw.invoke(engine, canvas);
        return canvas;
    }

    /** Runs the service that the engine started, with the engine's Intent, until it stops itself. */
    public static <T extends Service> T runStartedService(Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && shadowOf(service).getStopSelfId() != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(service).getStopSelfId());
        return service;
    }

    /** A canvas that keeps what is drawn on it: fills, texts with their paint's colour, bitmaps. */
    public static final class Frame extends Canvas {
        public final List<Integer> fills = new ArrayList<>();
        public final Map<String, Integer> texts = new HashMap<>();
        public final List<Bitmap> bitmaps = new ArrayList<>();

        public Frame() {
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawColor(int color) {
            fills.add(color);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.put(text, paint.getColor());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
        }
    }
}
