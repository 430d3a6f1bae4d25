/*
 * Callback contract with two no-argument notifications, neither of which returns a value.
 */
package zmds.xjhuahu.com.ui.pain;

public interface PaintViewCallBack {
    void onHasDraw();

    void onTouchDown();
}
