/*
 * Shows an animated GIF named by the "sound_id" extra, read from the gif folder under
 * SystemInfo.App_path. A missing or unreadable file is only logged and reported with a toast.
 */
package zmds.xjhuahu.com.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.util.SystemInfo;

public class GifPlay extends Activity {

    GifImageView gifImageView;
    String gif_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifplay);

        // Precondition: the extra must be present, since replace is called on it.
        String sound_id = getIntent().getStringExtra("sound_id");

        //gif文件所在目录
        String App_path = SystemInfo.App_path + "/download/gif";

        // Spaces are removed from the id. Example: "a 12" becomes App_path +
        // "/download/gif/a12.gif".
        gif_file=App_path+ "/"+sound_id.replace(" ","") +".gif";

        gifImageView = (GifImageView) findViewById(R.id.giv_demo);
        try {
            // GifDrawable reads and decodes the file here; an absent file raises IOException.
            GifDrawable gifFromPath = new GifDrawable(gif_file);
            gifImageView.setImageDrawable(gifFromPath);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "检索到当前无资源。请前往下载！", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
