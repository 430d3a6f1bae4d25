/*
 * Application subclass adding no startup work; it only holds the external-storage download root
 * that DownLoad builds its paths from.
 */
package zmds.xjhuahu.com;

import android.app.Application;
import android.os.Environment;

/**
 * Application
 */
public class MainApplication extends Application
{

    public static String APP_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/zmds/download";

    @Override
    public void onCreate()
    {
        super.onCreate();
    }


}
