/*
 * One pen stroke: a Path built from touch events, plus its first and current points. It is drawn
 * through a shape that can be replaced and starts as a Curve over this pen's own path.
 */
package zmds.xjhuahu.com.ui.pain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 画笔：一笔的路径，起点和当前点
 */
public class PlainPen implements ToolInterface, Shapable {
    private Path path = new Path();
    private FirstCurrentPosition position = new FirstCurrentPosition();
    private ShapesInterface shape;
    private Paint paint;

    public PlainPen(Paint paint) {
        this.paint = paint;
        shape = new Curve(this);
    }

    @Override
    public void touchDown(float x, float y) {
        path.moveTo(x, y);
        position.firstX = position.currentX = x;
        position.firstY = position.currentY = y;
    }

    @Override
    public void touchMove(float x, float y) {
        // Curves to the midpoint between the previous and new points, with the previous point as
        // control, which smooths the line. From (20,100), a move to (110,100) adds a curve ending
        // at (65,100).
        path.quadTo(position.currentX, position.currentY,
                (x + position.currentX) / 2, (y + position.currentY) / 2);
        position.currentX = x;
        position.currentY = y;
    }

    @Override
    public void touchUp(float x, float y) {
        // The last segment runs straight from the last midpoint to the lift point.
        path.lineTo(x, y);
        position.currentX = x;
        position.currentY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        shape.draw(canvas, paint);
    }

    @Override
    public boolean hasDraw() {
        // Compares only the first and last points, so any stroke that ends exactly where it began
        // counts as not drawn.
        return position.firstX != position.currentX || position.firstY != position.currentY;
    }

    @Override
    public void setShap(ShapesInterface shaps) {
        shape = shaps;
    }

    @Override
    public FirstCurrentPosition getFirstLastPoint() {
        // Returns the live object, which later touch calls keep changing.
        return position;
    }

    @Override
    public Path getPath() {
        return path;
    }
}
