/*
 * Mutable holder for two coordinate pairs whose public float fields all start at zero.
 */
package zmds.xjhuahu.com.ui.pain;

public class FirstCurrentPosition {
    public float firstX = 0f;
    public float firstY = 0f;
    public float currentX = 0f;
    public float currentY = 0f;
}
