/*
 * A live wallpaper that decodes an image file and stretches it over the whole screen, including
 * the status and navigation bars, redrawing it every 50 ms while visible. The file path comes from
 * preferences under one key in preview and another key otherwise. onCreateEngine stores the bar
 * heights in service fields before building an engine. The engine's loadWallpaper then derives the
 * screen and bitmap rectangles from them. drawTask and drawFrame form a self-reposting loop on the
 * engine's Handler, which visibility changes start or stop.
 */
package com.pm.awesome.clean.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.pm.awesome.clean.utils.AppUtils;
import com.pm.awesome.clean.utils.WallpaperPrefs;

import java.io.File;
import java.util.Objects;

public class GIFWallpaperService extends WallpaperService {


    /**
     * Bar heights are read in onCreateEngine and added to the display height in loadWallpaper, so
     * the bitmap also covers the area under both system bars.
     */
    public int statusBarHeight;

    public int navigationBarHeight;

    public int screenWidth;

    /**
     * Display height plus both bar heights, e.g. 2160 + 130 + 80 = 2370; used as the bottom edge
     * of screenRect.
     */
    public int totalHeight;

    /**
     * The whole bitmap is the source rectangle, so when its aspect ratio differs from the
     * screen's, the image is stretched rather than cropped.
     */
    public int bitmapWidth;
    public int bitmapHeight;


    @Override
    public Engine onCreateEngine() {
        statusBarHeight = AppUtils.getStatusBarHeight(this);
        navigationBarHeight = AppUtils.getNavigationBarHeight(this);
        return new GifEngine();
    }

    public class GifEngine extends Engine {
        public Bitmap wallpaperBitmap;
        //保存壁纸文件路径
        public String imagePath;

        public Runnable drawTask;

        /**
         * A Handler built without a Looper binds to the thread that creates the engine, and
         * drawTask runs there.
         */
        public Handler handler = new Handler();
        public Rect screenRect;
        public Rect bitmapRect;

        public void loadWallpaper() {
            // Preview reads "wallpaper_src" while the applied wallpaper reads "wallpaper_src_old",
            // so a preview can show a new choice without changing the one in use.
            String wallpaperFilePath = isPreview() ? WallpaperPrefs.instance.getString("wallpaper_src", "") : WallpaperPrefs.instance.getString("wallpaper_src_old", "");
            imagePath = wallpaperFilePath;

            clearSurface(getSurfaceHolder());

            // Redraws the bitmap and reschedules itself while the surface stays valid
            drawTask = () -> {
                // Once wallpaperBitmap is null the task neither draws nor reposts, which ends the
                // loop. On an invalid surface it reloads without reposting, so drawing resumes
                // only on the next post.
                if (wallpaperBitmap != null) {
                    if (!getSurfaceHolder().getSurface().isValid()) {
                        loadWallpaper();
                    } else {
                        //获取到Canvas对象
                        Canvas canvas = getSurfaceHolder().lockCanvas();
                        drawFrame(canvas);
                    }
                }
            };

            // An existing file forces a fresh decode, picking up a replaced image; if the file is
            // missing, a bitmap decoded earlier is kept.
            if (new File(imagePath).exists()) wallpaperBitmap = null;


            if (wallpaperBitmap == null) {
                // decodeFile returns null for a missing or unreadable file, which leaves the
                // rectangles unset and makes drawTask idle.
                wallpaperBitmap = BitmapFactory.decodeFile(imagePath);
            }


            // Sizes are recomputed on every load, so a new image with other dimensions is scaled
            // correctly.
            if (wallpaperBitmap != null) {

                DisplayMetrics dm = getResources().getDisplayMetrics();
                totalHeight = dm.heightPixels + navigationBarHeight + statusBarHeight;
                screenWidth = dm.widthPixels;
                bitmapWidth = wallpaperBitmap.getWidth();
                bitmapHeight = wallpaperBitmap.getHeight();
                screenRect = new Rect(0, 0, screenWidth, totalHeight);
                bitmapRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            }

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            // Objects.requireNonNull throws a NullPointerException here if the preferences
            // singleton has not been set up.
            imagePath = isPreview() ? Objects.requireNonNull(WallpaperPrefs.instance).getString("wallpaper_src", "") : Objects.requireNonNull(WallpaperPrefs.instance).getString("wallpaper_src_old", "");
            loadWallpaper();

        }

        /**
         * Painting white and then transparent in SRC mode replaces every pixel, leaving an empty
         * surface. Lock or draw errors are printed, not thrown, and the canvas is posted only if
         * the lock succeeded.
         */
        public final void clearSurface(SurfaceHolder holder) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                canvas.drawColor(Color.WHITE);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Each call draws one frame and schedules the next 50 ms later, about 20 per second. An
         * exception skips the repost, so the loop stops until the wallpaper becomes visible again.
         */
        public final void drawFrame(Canvas canvas) {


            try {
                canvas.save();

                canvas.drawBitmap(wallpaperBitmap, bitmapRect, screenRect, null);

                canvas.restore();
                getSurfaceHolder().unlockCanvasAndPost(canvas);

                handler.postDelayed(drawTask, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onDestroy() {
            // Removing the pending drawTask keeps the Handler from drawing on this engine after it
            // is destroyed.
            if (getSurfaceHolder().getSurface().isValid()) {
                clearSurface(getSurfaceHolder());
            }

            if (handler != null) {
                handler.removeCallbacks(drawTask);
            }

            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Becoming visible reloads the image from preferences and starts the loop at once;
            // hiding cancels the pending redraw and blanks the surface.
            if (visible) {
                loadWallpaper();
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
                clearSurface(getSurfaceHolder());
            }
        }


    }
}
