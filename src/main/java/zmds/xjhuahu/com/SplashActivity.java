/*
 * Startup screen that opens the database, shares it through SystemInfo, starts a background
 * QueryTask, and copies database files into the app data directory. After two seconds it opens
 * AdverActivity and closes itself, and back presses are swallowed during that wait.
 */
package zmds.xjhuahu.com;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import zmds.xjhuahu.com.ui.AdverActivity;
import zmds.xjhuahu.com.util.FileUtil;
import zmds.xjhuahu.com.util.SystemInfo;
import zmds.xjhuahu.com.utils.QueryTask;

public class SplashActivity extends AppCompatActivity {

    QueryTask task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        //加载数据库
        final SQLiteDatabase database=FileUtil.openDatabase(SplashActivity.this);

        // Static, so later screens can use this open database without reopening it.
        SystemInfo.database=database;
        getAdverPath();


        //把assets数据库文件拷贝到手机
        try {
            String path = SystemInfo.App_data_path;

            File file = new File(path);
            if (!file.exists())
                file.mkdir();
            // Copies the directory's contents; an IOException is only logged, so startup still
            // proceeds.
            FileUtils.copyDirectory(new File(FileUtil.DATABASE_PATH), file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Handler handler = new Handler();
        // Runs on the main thread, since the Handler binds to this thread's looper.
        handler.postDelayed(new SplashHandler(), 2000);

    }



    private void getAdverPath() {

        String url = "ads";
        task = new QueryTask(this);
        task.execute(url);


    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the press, so the default handler never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class SplashHandler implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(getApplication(), AdverActivity.class);
            startActivity(intent);
            // finish() keeps the splash off the back stack.
            finish();
        }
    }
}
