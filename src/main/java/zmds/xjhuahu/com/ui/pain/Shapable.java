/*
 * Contract for objects that accept a ShapesInterface and expose a Path and a FirstCurrentPosition.
 */
package zmds.xjhuahu.com.ui.pain;

import android.graphics.Path;

public interface Shapable {
    void setShap(ShapesInterface shaps);
    
    FirstCurrentPosition getFirstLastPoint();
    
    Path getPath();
}
