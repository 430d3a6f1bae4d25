/*
 * Single-method contract for drawing onto the given Canvas with a caller-supplied Paint.
 */
package zmds.xjhuahu.com.ui.pain;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图形接口
 */
public interface ShapesInterface {
    void draw(Canvas canvas, Paint paint);
}
