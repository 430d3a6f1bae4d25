/*
 * Fetches a short text answer on a background thread from a fixed server path plus the first
 * parameter. If the answer is not empty, it is stored in the "ZMDS" preferences under "path".
 */
package zmds.xjhuahu.com.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器查询，"ads" 返回广告图片地址，存入 ZMDS 的 path
 */
public class QueryTask extends AsyncTask<String, Void, String> {
    public static final String SERVER = "http://files.example/res/software/zmds/query/";

    private Context context;

    public QueryTask(Context context) {
        // Keeps the application context, so a task that outlives the screen that started it does
        // not hold that activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + params[0]).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status but 200 gives null. So do timeouts and other exceptions below, including
            // a call with no parameter, and then onPostExecute stores nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // Trimming drops surrounding whitespace, so a blank reply counts as empty.
                return IOUtils.toString(in, "UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e("QueryTask", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && !result.isEmpty()) {
            // commit writes synchronously on the main thread and replaces any earlier value.
            context.getSharedPreferences("ZMDS", Context.MODE_PRIVATE).edit()
                    .putString("path", result).commit();
        }
    }
}
