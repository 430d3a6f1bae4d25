/*
 * Process-wide static paths built from the external storage root, plus one shared SQLiteDatabase
 * slot.
 */
package zmds.xjhuahu.com.util;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public class SystemInfo {
    public static String Android_path = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Evaluated once at class initialization, so a later change of storage root is not reflected
     * here.
     */
    public static String App_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zmds";
    public static String App_data_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zmds/data";

    /**
     * Stays null until some code assigns it, since this class never opens a database.
     */
    public static SQLiteDatabase database;
}
