/*
 * setUp must run before any screen starts, and next and waitFor then move the app from screen to
 * screen by running the main looper.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import zmds.xjhuahu.com.MainApplication;
import zmds.xjhuahu.com.util.SystemInfo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone under Robolectric, not the app's: external storage mounted, the
 * stub server up, a media player that knows an MP3's length from its header, and the hand that
 * opens the screen an activity started and waits for background work.
 */
public class Phone {
    private static final int[] MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    private static HttpServer server;

    public static void setUp() throws IOException {
        if (server == null) {
            server = FileServer.start(new File("stubs/files"));
        }
        FileUtils.deleteDirectory(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app reads these once, at class load; a phone's card stays where it is.
        SystemInfo.Android_path = SDCARD.getPath();
        SystemInfo.App_path = SDCARD + "/zmds";
        SystemInfo.App_data_path = SDCARD + "/zmds/data";
        MainApplication.APP_ROOT = SDCARD + "/zmds/download";
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo(mp3Millis(file), 0) : null;
        });
        // A phone's player throws or fails on calls made in the wrong state, as documented.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    private static int mp3Millis(File file) {
        byte[] h = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(h) < 4) return 0;
        } catch (IOException e) {
            return 0;
        }
        // Duration is file size over the first header's bitrate: if the table gives 128, a
        // 160000-byte file yields 160000*8/128 = 10000 ms. A device's player skips a leading ID3
        // tag and measures variable bitrate, which this does not.
        int[] kbps = (h[1] & 0x08) != 0 ? MPEG1 : MPEG2;
        return (int) (file.length() * 8 / Math.max(1, kbps[(h[2] & 0xff) >> 4]));
    }

    /** Opens the screen that {@code from} started last, as the phone would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, letting background work and delayed posts go on, until done is true. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        if (!done.call()) throw new AssertionError("timed out");
    }
}
