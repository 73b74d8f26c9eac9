/*
 * Declares a drawing contract that takes a bounds rectangle, plus a canvas, a paint and the
 * current bitmap.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Renderer {
    void setBounds(Rect b);
    void draw(Canvas canvas, Paint paint, Bitmap current);
}
