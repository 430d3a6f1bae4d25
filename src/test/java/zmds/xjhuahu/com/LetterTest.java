/*
 * Robolectric tests of the letter list and detail screens over the bundled database. They cover
 * the list size and row click, the forms and phrases a detail shows, and the sound button. That
 * button offers a download when the sound file is missing and toggles playback when it is present.
 * They also cover closing a detail by swipe or by exit.
 */
package zmds.xjhuahu.com;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.zip.ZipFile;

import stubs.Phone;
import zmds.xjhuahu.com.ui.DownLoad;
import zmds.xjhuahu.com.ui.LetterDetailActivity;
import zmds.xjhuahu.com.ui.MainActivity;
import zmds.xjhuahu.com.util.FileUtil;
import zmds.xjhuahu.com.util.SystemInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LetterTest {
    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Must run before any activity is built, because MainActivity reads SystemInfo.database in
        // onCreate.
        SystemInfo.database = FileUtil.openDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsEveryLetterAndTapOpensItsDetail() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        assertEquals(6, list.getCount());
        assertEquals("ب", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.letter)).getText());
        // Position 1 is the second row in id order, so the started detail should carry type dict
        // and id 2, as strings.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LetterDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dict", intent.getStringExtra("TYPE"));
        assertEquals("2", intent.getStringExtra("id"));
    }

    @Test
    public void detailShowsFormsAndPhrasesAndHidesEmptySections() {
        // dict id 1 is the first letter of the table.
        Activity detail = open("dict", "1");
        assertEquals("ئا", text(detail, R.id.weiyu));
        assertEquals("ا", text(detail, R.id.hanyu));
        assertEquals("ـا", text(detail, R.id.shape3));
        assertEquals("母亲", text(detail, R.id.sz1));
        // Sections with data are shown and sections without data are gone, while the third short
        // sound button stays visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutjianhua).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutqianlian).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutshooe).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.shortbtn3).getVisibility());

        // The userful type reads a phrase into the same text views a letter uses.
        Activity phrase = open("userful", "2");
        assertEquals("رەھمەت", text(phrase, R.id.weiyu));
        assertEquals("谢谢", text(phrase, R.id.hanyu));
    }

    @Test
    public void missingSoundOffersDownloadAndPresentSoundPlays() throws Exception {
        Activity detail = open("dict", "2");
        // With no sound file for letter 2, the button offers a download, and accepting opens
        // DownLoad.
        detail.findViewById(R.id.shortbtn1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DownLoad.class, Phone.next(detail).getClass());

        // Copies the letter's sound out of the resource archive into the download folder, where
        // the detail screen looks for it.
        try (ZipFile zip = new ZipFile("stubs/files/res/software/zmds/resources.zip")) {
            FileUtils.copyInputStreamToFile(zip.getInputStream(zip.getEntry("audio/bala.mp3")),
                    new File(SystemInfo.App_path + "/download/audio/bala.mp3"));
        }
        detail.findViewById(R.id.shortbtn1).performClick();
        // The player is read from the activity's private field to check its state.
        MediaPlayer player = ReflectionHelpers.getField(detail, "mediaPlayer");
        assertTrue(player.isPlaying());
        // Repeated clicks toggle playback: play, pause, play again.
        detail.findViewById(R.id.shortbtn1).performClick();
        assertFalse(player.isPlaying());
        detail.findViewById(R.id.shortbtn1).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void swipeAndExitCloseTheDetail() {
        Activity detail = open("dict", "2");
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 200 to 20 must not close the screen.
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 110, 0));
        assertFalse(detail.isFinishing());
        // A rightward drag of 230 px with 10 px of vertical drift must close it.
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 110, 0));
        assertTrue(detail.isFinishing());

        Activity other = open("dict", "3");
        other.findViewById(R.id.exit).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Runs LetterDetailActivity through its full start lifecycle with the given TYPE and id
     * extras.
     */
    private static Activity open(String type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterDetailActivity.class)
                .putExtra("TYPE", type).putExtra("id", id);
        return Robolectric.buildActivity(LetterDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
