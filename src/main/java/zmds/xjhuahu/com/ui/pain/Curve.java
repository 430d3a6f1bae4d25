/*
 * Draws the pen's path with the given paint; the path is read on each draw, so a stroke shows
 * while it grows.
 */
package zmds.xjhuahu.com.ui.pain;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 曲线：画出画笔的路径
 */
public class Curve implements ShapesInterface {
    private Shapable pen;

    public Curve(Shapable pen) {
        this.pen = pen;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(pen.getPath(), paint);
    }
}
