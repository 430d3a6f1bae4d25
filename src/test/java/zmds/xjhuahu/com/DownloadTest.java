/*
 * Robolectric tests of the resource download screen and of Downloader: a full download followed by
 * unzipping, a stopped download resumed by a new Downloader, and the screen's link, exit and
 * cancel buttons. Downloaded files are compared byte for byte with the SERVED file.
 */
package zmds.xjhuahu.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Phone;
import zmds.xjhuahu.com.ui.DownLoad;
import zmds.xjhuahu.com.util.SystemInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String URL = "http://files.example/res/software/zmds/resources.zip";
    private static final File SERVED = new File("stubs/files/res/software/zmds/resources.zip");
    private DownLoad download;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        download = Robolectric.buildActivity(DownLoad.class).setup().get();
    }

    @Test
    public void buttonDownloadsToFullAndUnzipFeedsSoundAndGif() throws Exception {
        download.findViewById(R.id.btn_button).performClick();
        // The test treats the dialog's appearance as the end of the download, so the zip must be
        // complete here.
        Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(FileUtils.contentEquals(SERVED, new File(MainApplication.APP_ROOT, "resources.zip")));
        // Accepting the dialog starts unzipping. The toast marks its end, after which sound and
        // gif files from the archive must exist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(new File(SystemInfo.App_path + "/download/audio/be.mp3").isFile());
        assertTrue(new File(SystemInfo.App_path + "/download/gif/be.gif").isFile());
    }

    @Test
    public void pausedDownloadGoesOnWithTheSameFile() throws Exception {
        File folder = new File(MainApplication.APP_ROOT);
        final Downloader first = new Downloader(download, URL, folder, 4, true);
        try {
            // Stops at the first report above zero. The first report of a fresh run is 0, the held
            // bytes sent before any worker starts, so the check skips it.
            first.download((total, done) -> {
                if (done > 0) first.stop();
            });
            // A stopped download throws, so reaching this line means stop had no effect.
            fail("a stopped download does not end as done");
        } catch (java.io.IOException expected) {
        }
        final List<Integer> sizes = new ArrayList<Integer>();
        new Downloader(download, URL, folder, 4, true).download((total, done) -> sizes.add(done));
        // The first report of the new run is the sum of the counts the stopped run stored. It is
        // above zero only if the run resumed, which needs the server to offer byte ranges and the
        // same thread count of 4.
        assertTrue("goes on from where it stopped", sizes.get(0) > 0);
        // The last report must equal the whole file length, showing that kept and new bytes add up
        // exactly.
        assertEquals(SERVED.length(), (long) sizes.get(sizes.size() - 1));
        assertTrue(FileUtils.contentEquals(SERVED, new File(folder, "resources.zip")));
    }

    @Test
    public void linksViewExitClosesAndNoCloses() {
        // Each link button must start a view intent for an http address.
        int[] links = {R.id.whxxt_download, R.id.zmjl_download, R.id.hhxxt_download, R.id.whdcd_download, R.id.wyb_link};
        for (int link : links) {
            download.findViewById(link).performClick();
            Intent intent = shadowOf(download).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith("http://"));
        }
        download.findViewById(R.id.exit).performClick();
        assertTrue(download.isFinishing());

        DownLoad other = Robolectric.buildActivity(DownLoad.class).setup().get();
        other.showUnzipDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so the toast from the negative button is shown before it
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("取消解压", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
