/*
 * Extracts every entry of a zip file into a folder on a background thread, then shows a toast with
 * the number of files written, or a failure message. Directory entries are created. File entries
 * are written unless they already exist and replaceAll is false. Any error stops the whole run
 * with result -1.
 */
package zmds.xjhuahu.com.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把 zip 的每个条目解压到目录中，完成后提示
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Integer> {
    private File input;
    private File output;
    private Context context;
    private boolean replaceAll;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        input = new File(in);
        output = new File(out);
        this.context = context;
        this.replaceAll = replaceAll;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int count = 0;
        try {
            // The trailing separator keeps a sibling folder whose name starts with the same text
            // from passing the prefix check.
            String root = output.getCanonicalPath() + File.separator;
            ZipFile zip = new ZipFile(input);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File file = new File(output, entry.getName());
                    // An entry whose resolved path leaves the output folder, for example through
                    // "../", ends the run; files written before it remain.
                    if (!file.getCanonicalPath().startsWith(root)) {
                        throw new IOException("条目不在解压目录内: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else if (replaceAll || !file.exists()) {
                        InputStream in = zip.getInputStream(entry);
                        try {
                            FileUtils.copyInputStreamToFile(in, file);
                        } finally {
                            in.close();
                        }
                        count++;
                    }
                }
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onPostExecute takes any negative result as failure.
            return -1;
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Toast.makeText(context, result < 0 ? "解压失败" : "解压完成，共 " + result + " 个文件",
                Toast.LENGTH_SHORT).show();
    }
}
