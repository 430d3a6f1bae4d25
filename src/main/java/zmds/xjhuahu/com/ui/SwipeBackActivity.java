/*
 * Finishes the activity on a rightward swipe by watching raw touches before the views get them. It
 * also gives subclasses an empty click handler to override.
 */
package zmds.xjhuahu.com.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 从左向右滑动返回；子类的点击先经过这里的 onClick
 */
public class SwipeBackActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int SWIPE_DP = 100;
    private float downX, downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // The swipe must be longer than 100 dp and longer than its vertical drift. A drag from
            // x 20 to 250 with 10 px of drift passes; a leftward drag never does.
            if (dx > SWIPE_DP * getResources().getDisplayMetrics().density
                    && dx > Math.abs(ev.getY() - downY)) {
                finish();
                // The finishing up event is consumed; every other event goes on to the views as
                // usual.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
    }
}
