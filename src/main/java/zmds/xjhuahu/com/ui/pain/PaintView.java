/*
 * Finger drawing surface with undo and redo. Touches build one PlainPen stroke at a time in
 * current. On lift, a stroke that moved is committed to strokes, which onDraw replays in order.
 * Undo and redo move the last stroke between strokes and undone, used as two stacks, and the
 * callback tells the host when a stroke starts and when one is committed.
 */
package zmds.xjhuahu.com.ui.pain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写板：手指画线，可撤销和重做
 */
public class PaintView extends View implements UndoCommand {
    /**
     * Every stroke shares this one Paint, so changing it changes how all strokes are drawn.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ToolInterface> strokes = new ArrayList<ToolInterface>();
    /**
     * Strokes taken off by undo, with the most recently undone at the end.
     */
    private List<ToolInterface> undone = new ArrayList<ToolInterface>();
    private ToolInterface current;
    private PaintViewCallBack callBack;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setCallBack(PaintViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            // Each touch-down starts a new stroke and drops any stroke still in current.
            case MotionEvent.ACTION_DOWN:
                current = new PlainPen(paint);
                current.touchDown(x, y);
                if (callBack != null) {
                    callBack.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.touchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.touchUp(x, y);
                    // A tap that ends where it began is discarded and leaves the history
                    // unchanged.
                    if (current.hasDraw()) {
                        strokes.add(current);
                        // New drawing makes the undone strokes unreachable, so the redo history is
                        // cleared.
                        undone.clear();
                        if (callBack != null) {
                            callBack.onHasDraw();
                        }
                    }
                    current = null;
                }
                break;
        }
        // Redraws on every event so the growing stroke is visible; returning true keeps move and
        // up events coming.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ToolInterface stroke : strokes) {
            stroke.draw(canvas);
        }
        // The stroke in progress is drawn on top of the committed ones.
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !undone.isEmpty();
    }

    @Override
    public void undo() {
        if (canUndo()) {
            // The same object moves between the lists, so redo restores it unchanged.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }
}
