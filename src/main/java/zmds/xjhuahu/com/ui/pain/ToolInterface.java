/*
 * Contract that takes touch-down, move and up coordinates, draws onto a Canvas, and reports
 * hasDraw.
 */
package zmds.xjhuahu.com.ui.pain;

import android.graphics.Canvas;

/**
 * 工具接口
 */
public interface ToolInterface {
    void touchDown(float x, float y);

    void touchMove(float x, float y);

    void touchUp(float x, float y);

    void draw(Canvas canvas);

    boolean hasDraw();
}
