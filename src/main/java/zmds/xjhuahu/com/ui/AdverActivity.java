/*
 * Advertisement screen shown for two seconds before MainActivity. A launch counter and an image
 * address kept in the "ZMDS" preferences choose between the built-in image and a remote one loaded
 * with Picasso. The counter is raised on every visit.
 */
package zmds.xjhuahu.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.utils.NetWorkUtil;

public class AdverActivity extends Activity
{

    private ImageView imageView;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adver);
        imageView = (ImageView) findViewById(R.id.img_adver);

        SharedPreferences preferences = getSharedPreferences("ZMDS", MODE_PRIVATE);
        int adver_count = preferences.getInt("adver_count", 0);//广告次数
        path = preferences.getString("path", "");
        // Example: the first run reads 0 and shows the built-in image; a later run reads 1 or more
        // and loads path if it is non-empty. A negative count matches neither branch and leaves
        // the layout's own image.
        if (adver_count == 0)
        {
            //显示默认广告
            imageView.setImageResource(R.mipmap.ads);
        }
        else if (adver_count > 0)
        {
            if (path.isEmpty()) {
                //显示默认广告
                imageView.setImageResource(R.mipmap.ads);
            }
            else {
                //显示服务器上广告
                loadAdver();
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("adver_count", adver_count + 1);
        // commit() writes synchronously, so the new count is stored before the delayed switch.
        editor.commit();
        Log.e("广告地址", path);
        Handler handler = new Handler();
        handler.postDelayed(new Splashhandler(), 2000);

    }

    private void loadAdver()
    {

        // Falls back to the built-in image when offline instead of starting a request.
        if (!NetWorkUtil.networkCanUse(this))
        {
            imageView.setImageResource(R.mipmap.ads);//无网络时显示默认广告

        }
        else {

            Picasso.with(this)
                    .load(path)
                    .into(imageView);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    class Splashhandler implements Runnable
    {
        @Override
        public void run()
        {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
