/*
 * Opens the app's letter database, copying the bundled asset of the same name to the database path
 * the first time. As a side effect it records that file's folder in DATABASE_PATH.
 */
package zmds.xjhuahu.com.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static final String DATABASE_NAME = "zmds.db";
    /**
     * 数据库所在目录，openDatabase 之后才有值
     */
    public static String DATABASE_PATH;

    /**
     * 打开字母数据库，第一次时从 assets 拷贝
     */
    public static SQLiteDatabase openDatabase(Context context) {
        File file = context.getDatabasePath(DATABASE_NAME);
        DATABASE_PATH = file.getParent();
        // Copies only when no file exists yet, so later runs reuse the stored database.
        if (!file.exists()) {
            try {
                InputStream in = context.getAssets().open(DATABASE_NAME);
                try {
                    FileUtils.copyInputStreamToFile(in, file);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A failed copy becomes an unchecked exception, since callers cannot go on without
                // the database.
                throw new RuntimeException(e);
            }
        }
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}
