/*
 * Robolectric tests of the handwriting screen. Strokes made by synthetic touches must show up as
 * pixels and drive the undo and redo buttons. The animation button must open GifPlay, which stays
 * empty until the letter's gif exists. Native graphics mode is used so that drawing into a bitmap
 * yields real pixel values.
 */
package zmds.xjhuahu.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.zip.ZipFile;

import pl.droidsonroids.gif.GifDrawable;
import stubs.Phone;
import zmds.xjhuahu.com.ui.GifPlay;
import zmds.xjhuahu.com.ui.LetterPaint;
import zmds.xjhuahu.com.util.SystemInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {
    private Activity paint;
    private View board, undo, redo;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // The gif test expects this sound_id to lead to be.gif.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterPaint.class).putExtra("sound_id", "b e");
        paint = Robolectric.buildActivity(LetterPaint.class, intent).setup().get();
        board = paint.findViewById(R.id.paint_view);
        undo = paint.findViewById(R.id.undo);
        redo = paint.findViewById(R.id.redo);
    }

    @Test
    public void strokesShowAndUndoRedoFollow() {
        assertFalse(undo.isEnabled());
        // Down and up at the same point with no movement makes hasDraw false, so nothing is
        // committed and undo stays off.
        stroke(10, 10, 10, 10);
        assertFalse("a tap is no stroke", undo.isEnabled());
        // Goes from (20,100) through a move at (110,100) to (200,100). The path curves to (65,100)
        // and then runs straight to (200,100), so the pixel at (110,100) lies on the stroke.
        stroke(20, 100, 200, 100);
        assertTrue(undo.isEnabled());
        assertEquals(Color.BLACK, pixel(110, 100));
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // With the stroke undone and nothing drawn behind it, the pixel stays fully transparent.
        assertEquals(0, Color.alpha(pixel(110, 100)));
        redo.performClick();
        assertEquals(Color.BLACK, pixel(110, 100));
        undo.performClick();
        // Committing a stroke after an undo clears the redo history.
        stroke(20, 50, 200, 50);
        assertFalse("a new stroke ends redo", redo.isEnabled());
    }

    @Test
    public void animationButtonOpensTheLettersGif() throws Exception {
        paint.findViewById(R.id.gif).performClick();
        // Without the gif file, the screen opens with no drawable.
        Activity empty = Phone.next(paint);
        assertEquals(GifPlay.class, empty.getClass());
        assertNull(((ImageView) empty.findViewById(R.id.giv_demo)).getDrawable());

        // Copies the letter's gif out of the resource archive into the download folder so the next
        // open can show it.
        try (ZipFile zip = new ZipFile("stubs/files/res/software/zmds/resources.zip")) {
            FileUtils.copyInputStreamToFile(zip.getInputStream(zip.getEntry("gif/be.gif")),
                    new File(SystemInfo.App_path + "/download/gif/be.gif"));
        }
        paint.findViewById(R.id.gif).performClick();
        GifDrawable gif = (GifDrawable) ((ImageView) Phone.next(paint).findViewById(R.id.giv_demo)).getDrawable();
        // The frame count and width show that the copied gif was decoded.
        assertEquals(3, gif.getNumberOfFrames());
        assertEquals(120, gif.getIntrinsicWidth());
    }

    /**
     * Sends one down, one move at the midpoint and one up, which is enough for PlainPen to add one
     * curve and one final line.
     */
    private void stroke(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private int pixel(int x, int y) {
        // Renders the view into a new bitmap, so any pixel the view does not paint stays
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
