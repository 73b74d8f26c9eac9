/*
 * Builds and inspects packed ARGB int colors: random colors with each RGB channel drawn from an
 * inclusive range, a 20 percent darker shade, a pressed/normal ColorStateList and a brightness
 * test. The nested RandomColor clamps its settings through its setters, then draws a fresh value
 * for each channel on every generate call. Both randomColor overloads just build one RandomColor
 * and call generate once.
 */
package com.dorvanor.sdk.color;

import android.content.res.ColorStateList;
import android.graphics.Color;

import java.util.Random;

/**
 * <p>文件描述：[颜色工具类]<p>
 */
public class ColorUtils {

    public static int randomColor() {
        // Fully opaque, with each channel in 80..200, so the result is never near-black or
        // near-white.
        return new RandomColor(255, 80, 200).generate();
    }

    public static int darken(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        float darkenFactor = 0.8f;
        // Compound assignment multiplies in float and truncates back to int, so 200 becomes 160
        // and 255 becomes 204; alpha keeps its value.
        red *= darkenFactor;
        green *= darkenFactor;
        blue *= darkenFactor;

        return Color.argb(alpha, red, green, blue);
    }

    public static int randomColor(int alpha, int min, int max) {
        return new RandomColor(alpha, min, max).generate();
    }

    public static ColorStateList createColorStateList(int pressed, int normal) {
        // ColorStateList takes the first row whose states all match, so the pressed row must come
        // before the plain enabled row. The empty row matches any state, including disabled.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{}
        };
        // -1 is opaque white as an int color and is the colour for the fallback row.
        int[] colors = new int[]{
                pressed, normal, -1
        };
        return new ColorStateList(states, colors);
    }

    public static boolean isLightColor(int color) {
        int luminanceThreshold = 180;
        // Weighted sum of the channels on the 0..255 scale, compared with 180: white gives 255 and
        // counts as light, while pure red gives about 76 and counts as dark.
        return ((Color.red(color) * 0.299f) + (Color.green(color) * 0.587f) + (Color.blue(color) * 0.114f)) > luminanceThreshold;
    }

    public static class RandomColor {

        public int alpha;
        public int min;
        public int max;

        public RandomColor(int alpha, int min, int max) {
            // Checked on the raw arguments, so equal bounds are rejected too.
            if (max <= min) {
                throw new IllegalArgumentException("must be lower < upper");
            }
            setAlpha(alpha);
            setMin(min);
            setMax(max);
        }

        public int generate() {
            // nextInt(max - min + 1) yields 0..max-min, so the channel falls in min..max
            // inclusive; for 80 and 200 that is nextInt(121) plus 80.
            int red = getMin() + new Random().nextInt(getMax() - getMin() + 1);
            int green = getMin() + new Random().nextInt(getMax() - getMin() + 1);
            int blue = getMin() + new Random().nextInt(getMax() - getMin() + 1);
            return Color.argb(getAlpha(), red, green, blue);
        }

        public void setAlpha(int alpha) {
            // Clamped to 0..255 so Color.argb always gets an alpha in range.
            if (alpha > 255) {
                alpha = 255;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            this.alpha = alpha;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setMin(int min) {
            // Only the lower end is clamped here; setMax clamps only the upper end, at 255.
            if (min < 0) {
                min = 0;
            }
            this.min = min;
        }

        public int getMin() {
            return min;
        }

        public void setMax(int max) {
            if (max > 255) {
                max = 255;
            }
            this.max = max;
        }

        public int getMax() {
            return max;
        }

    }
}
