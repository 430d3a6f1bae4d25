/*
 * Robolectric tests of start-up: the splash copies and opens zmds.db and runs the ad query, the ad
 * screen shows a downloaded image or the bundled R.mipmap.ads, and then the list follows. Each
 * test begins with Phone.setUp, which empties target/sdcard and, once per JVM, starts FileServer
 * as the HTTP proxy.
 */
package zmds.xjhuahu.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.Phone;
import zmds.xjhuahu.com.ui.AdverActivity;
import zmds.xjhuahu.com.ui.MainActivity;
import zmds.xjhuahu.com.util.SystemInfo;
import zmds.xjhuahu.com.utils.QueryTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // built for a current platform, where world-readable preferences throw when first opened
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
    }

    @Test
    public void splashOpensDatabaseFetchesAdAndShowsAdThenList() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // True means the splash consumed the back key instead of closing.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // By now the splash has copied zmds.db into App_data_path and opened it as
        // SystemInfo.database, and the bundled dict_data table holds six rows.
        assertTrue(new File(SystemInfo.App_data_path, "zmds.db").isFile());
        android.database.Cursor c = SystemInfo.database.rawQuery("select count(*) from dict_data", null);
        c.moveToFirst();
        assertEquals(6, c.getInt(0));
        c.close();
        // The query task is read from the splash's private field named task, so renaming that
        // field fails here at run time, not at compile time.
        final AsyncTask<?, ?, ?> query = ReflectionHelpers.getField(splash, "task");
        Phone.waitFor(() -> query.getStatus() == AsyncTask.Status.FINISHED);
        // Requests go through the proxy, so the Host header still names files.example and the
        // stored address keeps the app's own host.
        assertEquals("http://files.example/ads/ad.png", prefs().getString("path", ""));
        // Two seconds of looper time let the splash's timed hand-over fire before Phone.next looks
        // for the screen it started.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity ad = Phone.next(splash);
        assertEquals(AdverActivity.class, ad.getClass());
        assertEquals(R.mipmap.ads, adResource(ad));
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class, Phone.next(ad).getClass());

        final ImageView later = Robolectric.buildActivity(AdverActivity.class).setup().get()
                .findViewById(R.id.img_adver);
        Phone.waitFor(() -> later.getDrawable() != null);
        assertNotEquals(R.mipmap.ads, shadowOf(later.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adFallsBackToDefaultWithoutNetworkOrPath() {
        assertEquals(R.mipmap.ads, adResource(Robolectric.buildActivity(AdverActivity.class).setup().get()));
        SharedPreferences prefs = prefs();
        // A count of 3 with an empty path still gives the default, so the count alone does not
        // select a downloaded image.
        prefs.edit().putInt("adver_count", 3).putString("path", "").commit();
        assertEquals(R.mipmap.ads, adResource(Robolectric.buildActivity(AdverActivity.class).setup().get()));
        prefs.edit().putString("path", "http://files.example/ads/ad.png").commit();
        // With a path set but no active network, the default is kept, which isolates the network
        // check.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        assertEquals(R.mipmap.ads, adResource(Robolectric.buildActivity(AdverActivity.class).setup().get()));
    }

    @Test
    public void queryKeepsPathWhenServerIsUnreachable() throws Exception {
        SharedPreferences prefs = prefs();
        prefs.edit().putString("path", "old").commit();
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so the query's connection is refused. The port is restored in
        // finally because later tests in the same JVM reuse the server that Phone.setUp started.
        System.setProperty("http.proxyPort", "1");
        try {
            QueryTask task = new QueryTask(RuntimeEnvironment.getApplication());
            task.execute("ads");
            Phone.waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("old", prefs.getString("path", ""));
    }

    /**
     * Mode 0 is MODE_PRIVATE, and the name must match the file the app writes, or every read here
     * sees empty defaults.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ZMDS", 0);
    }

    private static int adResource(Activity ad) {
        return shadowOf(((ImageView) ad.findViewById(R.id.img_adver)).getDrawable()).getCreatedFromResId();
    }
}
