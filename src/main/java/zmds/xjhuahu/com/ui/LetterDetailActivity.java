/*
 * Shows one entry's detail screen, read by id from a table that the launching Intent's TYPE extra
 * chooses, and lets the user play its audio clips or open LetterPaint to practise writing.
 * onCreate runs initUI, initData and initListener in that order: views and the shared database
 * handle first, then the row is read into fields and pushed into the views, then this activity is
 * registered as the click handler. onClick either sets yinpindizhi and calls play(), or starts
 * LetterPaint with a stored value. One MediaPlayer, created in initUI and released in onDestroy,
 * is shared by every audio button.
 */
package zmds.xjhuahu.com.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.util.SystemInfo;

/**
 * The activity is passed to setOnClickListener, so it must be a View.OnClickListener, which it can
 * only be through SwipeBackActivity because it declares no interface itself.
 */
public class LetterDetailActivity extends SwipeBackActivity {
    private TextView weiyu, weiyu2, hanyu,
            qianlianshape1, qianlianshape2, shape2, qianhoulianshi2, shape3, salute;
    private TextView su1, sz1,
            su2, sz2, su3, sz3,
            su4, sz4, su5, sz5, su6, sz6,
            su7, sz7, su8, sz8;
    /**
     * Taken from SystemInfo.database in initUI rather than opened here, so this screen never
     * closes it.
     */
    private SQLiteDatabase db;
    private String weiyu_sound_id;
    /**
     * yinpindizhi is the clip name that play() turns into a file path; each audio case in onClick
     * writes it just before calling play().
     */
    private String word, detail, yinpindizhi;
    private ImageView yuyin, houlianpaint, jianhuapaint, qianlian1paint;
    private String bianxing1, bianxing2, bianxing3, bianxing4, bianxing5, bianxing6;

    private ImageView qianlian2paint, qianhoulian1paint, qianhoulian2paint;
    private String jianhuapath, qianlian1path, qianlian2path, qianhoulian1path;
    private String qianhoulian2path, houlianpath, audio_file;
    private ImageView write, salutepaint;
    private String bianxing7, salutepath;
    private Typeface typeface;
    LinearLayout exit;
    /**
     * Created in initUI and released in onDestroy; play() resets it after each clip so the next
     * setDataSource call finds it idle.
     */
    private MediaPlayer mediaPlayer;
    private String duanyu1, duanyu2, duanyu3, duanyu4, duanyu5, duanyu6, duanyu7, duanyu8;
    private String duanyu1_hanyu, duanyu2_hanyu, duanyu3_hanyu, duanyu4_hanyu, duanyu5_hanyu, duanyu6_hanyu, duanyu7_hanyu, duanyu8_hanyu;
    /**
     * Filled from columns u1 to u8 and used as the clip names for shortbtn1 to shortbtn8.
     */
    private String sud1, sud2, sud3, sud4, sud5, sud6, sud7, sud8;
    private String szd1, szd2, szd3, szd4, szd5, szd6, szd7, szd8;
    private TextView test1;
    private TextView test2;
    private TextView test3;
    private ImageView shortbtn1;
    private ImageView shortbtn2;
    private ImageView shortbtn3;
    private ImageView shortbtn4;
    private ImageView shortbtn5;
    private ImageView shortbtn6;
    private ImageView shortbtn7;
    private ImageView shortbtn8;
    /**
     * Each section container starts null and is looked up in initUI; initData hides a container
     * when its text view ends up empty.
     */
    LinearLayout layoutjianhua=null;
    LinearLayout layoutqianlian=null;
    LinearLayout layoutgeyinqianlian=null;
    LinearLayout layoutqianhoulian=null;
    LinearLayout layoutgeyinqianhoulian=null;
    LinearLayout layouthoulian=null;
    LinearLayout layoutshooe=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The font has to be loaded before initUI, which applies it to most of the text views.
        typeface = Typeface.createFromAsset(getAssets(), "UKKA.ttf");
        // Views must exist before initData writes text into them and before initListener attaches
        // handlers to them.
        initUI();
        initData();
        initListener();
    }

    private void initUI() {
        db = SystemInfo.database;

        // A single player serves the main clip and all eight short clips, so starting one clip
        // while another plays goes through play()'s stop-and-reset branch.
        mediaPlayer = new MediaPlayer();
        yuyin = (ImageView) findViewById(R.id.audio_play);

        weiyu = (TextView) findViewById(R.id.weiyu);
        weiyu.setTypeface(typeface);
        weiyu2 = (TextView) findViewById(R.id.weiyu2);
        weiyu2.setTypeface(typeface);
        hanyu = (TextView) findViewById(R.id.hanyu);
        test1 = (TextView) findViewById(R.id.test1);
        test2 = (TextView) findViewById(R.id.test2);
        test3 = (TextView) findViewById(R.id.test3);
        hanyu.setTypeface(typeface);

        qianlianshape1 = (TextView) findViewById(R.id.qianlian1);
        qianlianshape1.setTypeface(typeface);
        qianlianshape2 = (TextView) findViewById(R.id.qianlianshi2);
        qianlianshape2.setTypeface(typeface);
        shape2 = (TextView) findViewById(R.id.shape2);
        shape2.setTypeface(typeface);
        qianhoulianshi2 = (TextView) findViewById(R.id.qianhoulianshi2);
        qianhoulianshi2.setTypeface(typeface);
        shape3 = (TextView) findViewById(R.id.shape3);
        shape3.setTypeface(typeface);
        salute = (TextView) findViewById(R.id.salute);
        salute.setTypeface(typeface);

        write = (ImageView) findViewById(R.id.write);

        jianhuapaint = (ImageView) findViewById(R.id.jianhuapaint);
        qianlian1paint = (ImageView) findViewById(R.id.qianlian1paint);
        qianlian2paint = (ImageView) findViewById(R.id.qianlian2paint);
        qianhoulian1paint = (ImageView) findViewById(R.id.qianhoulian1paint);
        qianhoulian2paint = (ImageView) findViewById(R.id.qianhoulian2paint);
        houlianpaint = (ImageView) findViewById(R.id.houlianpaint);
        salutepaint = (ImageView) findViewById(R.id.salutepaint);

        shortbtn1 = (ImageView) findViewById(R.id.shortbtn1);
        shortbtn2 = (ImageView) findViewById(R.id.shortbtn2);
        shortbtn3 = (ImageView) findViewById(R.id.shortbtn3);
        shortbtn4 = (ImageView) findViewById(R.id.shortbtn4);
        shortbtn5 = (ImageView) findViewById(R.id.shortbtn5);
        shortbtn6 = (ImageView) findViewById(R.id.shortbtn6);
        shortbtn7 = (ImageView) findViewById(R.id.shortbtn7);
        shortbtn8 = (ImageView) findViewById(R.id.shortbtn8);
        //布局
        layoutjianhua=(LinearLayout)findViewById(R.id.layoutjianhua);
        layoutqianlian=(LinearLayout) findViewById(R.id.layoutqianlian);
        layoutgeyinqianlian=(LinearLayout) findViewById(R.id.layoutgeyinqianlian);
        layoutqianhoulian=(LinearLayout) findViewById(R.id.layoutqianhoulian);
        layoutgeyinqianhoulian=(LinearLayout) findViewById(R.id.layoutgeyinqianhoulian);
        layouthoulian=(LinearLayout) findViewById(R.id.layouhoulian);
        layoutshooe=(LinearLayout) findViewById(R.id.layoutshooe);

        exit = (LinearLayout) findViewById(R.id.exit);

        su1 = (TextView) findViewById(R.id.su1);
        su1.setTypeface(typeface);
        sz1 = (TextView) findViewById(R.id.sz1);
        su2 = (TextView) findViewById(R.id.su2);
        su2.setTypeface(typeface);
        sz2 = (TextView) findViewById(R.id.sz2);
        su3 = (TextView) findViewById(R.id.su3);
        su3.setTypeface(typeface);
        sz3 = (TextView) findViewById(R.id.sz3);
        su4 = (TextView) findViewById(R.id.su4);
        su4.setTypeface(typeface);
        sz4 = (TextView) findViewById(R.id.sz4);
        su5 = (TextView) findViewById(R.id.su5);
        su5.setTypeface(typeface);
        sz5 = (TextView) findViewById(R.id.sz5);
        su6 = (TextView) findViewById(R.id.su6);
        su6.setTypeface(typeface);
        sz6 = (TextView) findViewById(R.id.sz6);
        su7 = (TextView) findViewById(R.id.su7);
        su7.setTypeface(typeface);
        sz7 = (TextView) findViewById(R.id.sz7);
        su8 = (TextView) findViewById(R.id.su8);
        su8.setTypeface(typeface);
        sz8 = (TextView) findViewById(R.id.sz8);
    }

    private void initData() {
        // A missing extra gives null here; because the string literals are the receivers of
        // equalsIgnoreCase below, null simply matches neither branch and no row is loaded.
        String type = getIntent().getStringExtra("TYPE");
        String id = getIntent().getStringExtra("id");
        if ("dict".equalsIgnoreCase(type)) {
            Cursor cursor = null;
            try {
                // The 41 selected columns are read by position, so the order in this select must
                // match the getString indices below: 0 to 2 give word, detail and the sound id, 3
                // to 8 the six shape texts, 9 to 14 the six writing paths, 15 and 16 houlian2 and
                // houlianpath2, 17 to 24 the short phrases, 25 to 32 their hanyu texts, and 33 to
                // 40 u1 to u8.
                cursor = db.rawQuery("select " +
                                "hanyu_info,weiyu_info,weiyu_sound_id," +
                                "jianhua,qianlian1," +
                                "qianlian2,qianhoulian1,qianhoulian2,houlian," +
                                "jianhuapath,qianlianpath,qianlianpath2,qianhoulianpath," +
                                "qianhoulianpath2,houlianpath,houlian2,houlianpath2," +
                                "weiyu_short,jianhua_short,qianlian1_short,qianlian2_short," +
                                "qianhoulian1_short,qianhoulian2_short,houlian_short,houlian2_short," +
                                "weiyu_short_hanyu,jianhua_short_hanyu,qianlian1_short_hanyu,qianlian2_short_hanyu," +
                                "qianhoulian1_short_hanyu,qianhoulian2_short_hanyu,houlian1_short_hanyu,houlian2_short_hanyu," +
                                "u1,u2,u3,u4,u5,u6,u7,u8" +
                                " from dict_data where id = ?",
                        new String[]{id});
                // With no matching id the cursor stays before the first row, the getString that
                // follows throws, and the catch below only prints it, leaving the views as the
                // layout had them.
                cursor.moveToNext();
                word = cursor.getString(0);
                detail = cursor.getString(1);
                weiyu_sound_id = cursor.getString(2);

                bianxing1 = cursor.getString(3);
                bianxing2 = cursor.getString(4);
                bianxing3 = cursor.getString(5);
                bianxing4 = cursor.getString(6);
                bianxing5 = cursor.getString(7);
                bianxing6 = cursor.getString(8);
                jianhuapath = cursor.getString(9);
                qianlian1path = cursor.getString(10);
                qianlian2path = cursor.getString(11);
                qianhoulian1path = cursor.getString(12);
                qianhoulian2path = cursor.getString(13);
                houlianpath = cursor.getString(14);

                // houlian2 and houlianpath2 feed the salute section rather than a second houlian
                // section.
                bianxing7 = cursor.getString(15);
                salutepath = cursor.getString(16);
                duanyu1 = cursor.getString(17);
                duanyu2 = cursor.getString(18);
                duanyu3 = cursor.getString(19);
                duanyu4 = cursor.getString(20);
                duanyu5 = cursor.getString(21);
                duanyu6 = cursor.getString(22);
                duanyu7 = cursor.getString(23);
                duanyu8 = cursor.getString(24);
                duanyu1_hanyu = cursor.getString(25);
                duanyu2_hanyu = cursor.getString(26);
                duanyu3_hanyu = cursor.getString(27);
                duanyu4_hanyu = cursor.getString(28);
                duanyu5_hanyu = cursor.getString(29);
                duanyu6_hanyu = cursor.getString(30);
                duanyu7_hanyu = cursor.getString(31);
                duanyu8_hanyu = cursor.getString(32);
                sud1 = cursor.getString(33);
                sud2 = cursor.getString(34);
                sud3 = cursor.getString(35);
                sud4 = cursor.getString(36);
                sud5 = cursor.getString(37);
                sud6 = cursor.getString(38);
                sud7 = cursor.getString(39);
                sud8 = cursor.getString(40);

                // The hanyu view shows column 3 (jianhua) here, whereas showRow puts column 0 into
                // it.
                hanyu.setText(bianxing1);
                weiyu.setText(detail);
                weiyu2.setText(detail);
                qianlianshape1.setText(bianxing2);
                qianlianshape2.setText(bianxing3);
                shape2.setText(bianxing4);
                qianhoulianshi2.setText(bianxing5);
                shape3.setText(bianxing6);
                salute.setText(bianxing7);
                su1.setText(duanyu1);
                sz1.setText(duanyu1_hanyu);
                su2.setText(duanyu2);
                sz2.setText(duanyu2_hanyu);
                su3.setText(duanyu3);
                sz3.setText(duanyu3_hanyu);
                su4.setText(duanyu4);
                sz4.setText(duanyu4_hanyu);
                su5.setText(duanyu5);
                sz5.setText(duanyu5_hanyu);
                su6.setText(duanyu6);
                sz6.setText(duanyu6_hanyu);
                su7.setText(duanyu7);
                sz7.setText(duanyu7_hanyu);
                su8.setText(duanyu8);
                sz8.setText(duanyu8_hanyu);
                test1.setText(sud2);
                test2.setText(sud3);

                test2.setText(sud1);
            } catch (Exception e) {
                // Any exception, including one partway through the setText calls, is only logged,
                // so the screen can show a partly filled entry.
                e.printStackTrace();
            } finally {
                // Closing is attempted in finally so the cursor is released on success, on an
                // empty result and on any exception.
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {

                }
            }
        }

        if ("userful".equalsIgnoreCase(type)) {
            // Rows from userful_data fill only hanyu and weiyu; every other section keeps its
            // layout text and is judged by the checks below.
            showRow("userful_data", id);
        }
        //文本为空时隐藏对应栏目
        if (TextUtils.isEmpty(hanyu.getText())) {
        	layoutjianhua.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(qianlianshape1.getText())){
        	layoutqianlian.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(qianlianshape2.getText())){
        	layoutgeyinqianlian.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(shape2.getText())){
        	layoutqianhoulian.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(qianhoulianshi2.getText())){
        	layoutgeyinqianhoulian.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(shape3.getText())){
        	layouthoulian.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(salute.getText())){
        	layoutshooe.setVisibility(View.GONE);
        }
        // Only shortbtn1 to shortbtn3 are checked here; shortbtn4 to shortbtn8 stay visible
        // whatever su4 to su8 hold.
        if(TextUtils.isEmpty(su1.getText())){
        	shortbtn1.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(su2.getText())){
        	shortbtn2.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(su3.getText())){
        	shortbtn3.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // All handlers point to this activity, so each click is routed by view id through the
        // switch in onClick.
        yuyin.setOnClickListener(this);
        write.setOnClickListener(this);
        jianhuapaint.setOnClickListener(this);
        qianlian1paint.setOnClickListener(this);
        qianlian2paint.setOnClickListener(this);
        qianhoulian1paint.setOnClickListener(this);
        qianhoulian2paint.setOnClickListener(this);
        houlianpaint.setOnClickListener(this);
        salutepaint.setOnClickListener(this);
        shortbtn1.setOnClickListener(this);
        shortbtn2.setOnClickListener(this);
        shortbtn3.setOnClickListener(this);
        shortbtn4.setOnClickListener(this);
        shortbtn5.setOnClickListener(this);
        shortbtn6.setOnClickListener(this);
        shortbtn7.setOnClickListener(this);
        shortbtn8.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass gets the click first; ids that match no case below get no further
        // handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exit://返回
                finish();
                break;
            // Audio cases store a clip name and call play(); writing cases start LetterPaint and
            // pass a value under the extra name sound_id, which for write is the sound id itself
            // and for the others is one of the path columns.
            case R.id.audio_play://播放录音
                yinpindizhi = weiyu_sound_id;
                play();
                break;
            case R.id.write://练习书写
                Intent i = new Intent(this, LetterPaint.class);
                i.putExtra("sound_id", weiyu_sound_id);
                startActivity(i);
                break;
            case R.id.shortbtn1:
                yinpindizhi = sud1;
                play();
                break;
            case R.id.jianhuapaint:
                Intent j = new Intent(this, LetterPaint.class);
                j.putExtra("sound_id", jianhuapath);
                startActivity(j);
                break;
            case R.id.shortbtn2:
                yinpindizhi = sud2;
                play();
                break;
            case R.id.qianlian1paint:
                Intent k = new Intent(this, LetterPaint.class);
                k.putExtra("sound_id", qianlian1path);
                startActivity(k);
                break;
            case R.id.shortbtn3:
                yinpindizhi = sud3;
                play();
                break;
            case R.id.qianlian2paint:
                Intent l = new Intent(this, LetterPaint.class);
                l.putExtra("sound_id", qianlian2path);
                startActivity(l);
                break;
            case R.id.shortbtn4:
                yinpindizhi = sud4;
                play();
                break;
            case R.id.qianhoulian1paint:
                Intent m = new Intent(this, LetterPaint.class);
                m.putExtra("sound_id", qianhoulian1path);
                startActivity(m);
                break;
            case R.id.shortbtn5:
                yinpindizhi = sud5;
                play();
                break;
            case R.id.qianhoulian2paint:
                Intent n = new Intent(this, LetterPaint.class);
                n.putExtra("sound_id", qianhoulian2path);
                startActivity(n);
                break;
            case R.id.shortbtn6:
                yinpindizhi = sud6;
                play();
                break;
            case R.id.houlianpaint:
                Intent y = new Intent(this, LetterPaint.class);
                y.putExtra("sound_id", houlianpath);
                startActivity(y);
                break;
            case R.id.shortbtn7:
                yinpindizhi = sud7;
                play();
                break;
            case R.id.salutepaint:
                Intent x = new Intent(this, LetterPaint.class);
                x.putExtra("sound_id", salutepath);
                startActivity(x);
                break;
            case R.id.shortbtn8:
                yinpindizhi = sud8;
                play();
                break;
        }
    }

    /**
     * Builds the clip's path, offers the download screen if the file is absent, otherwise loads it
     * and toggles playback. For example, with App_path "/x" and yinpindizhi "a b" the file checked
     * is /x/download/audio/ab.mp3, since every space is removed before ".mp3" is appended.
     */
    protected void play() {
        try {
            String audio_path = SystemInfo.App_path + "/download/audio";
            audio_file = audio_path + "/" + yinpindizhi.replace(" ", "") + ".mp3";
            File dir = new File(audio_path);
            File file = new File(this.audio_file);
            // A missing file shows the dialog and returns before the player is touched, so
            // whatever is playing keeps playing.
            if (!file.exists()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("检索到当前无资源。请前往下载！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button starts the DownLoad activity and then
                                // dismisses the dialog; the negative button only dismisses it.
                                Intent i = new Intent(LetterDetailActivity.this, DownLoad.class);
                                startActivity(i);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                return;
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
            // setDataSource is valid only on an idle player. If a clip is already playing, it
            // throws IllegalStateException and control jumps to the catch below.
            if (new File(audio_file).exists()) {
                Uri uri = Uri.parse(audio_file);
                mediaPlayer.setDataSource(LetterDetailActivity.this, uri);
                mediaPlayer.prepare();
            }
            //播放完成后重置播放器
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                    // Resetting on completion returns the player to idle, so the next tap can set
                    // a new data source without an exception.
                    mediaPlayer.reset();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // When the failure happened during playback, for example a second tap while a clip
            // plays, the catch does not return and the toggle below stops and resets the player.
            // When nothing is playing, for example after a null clip name made replace throw, the
            // player is reset and nothing starts.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                return;
            }
        }
        //是否正在播放
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * Reads one row by id from the given table and fills only word, detail and weiyu_sound_id. The
     * weiyu_sound_id value is what the audio and write buttons use afterwards.
     */
    private void showRow(String table, String id) {
        Cursor cursor = null;
        try {
            // SQLite cannot bind a table name as a parameter, so table is concatenated into the
            // query. Only the id is bound.
            cursor = db.rawQuery("select hanyu_info,weiyu_info,weiyu_sound_id,shpe1,shpe2 " +
                    " from "+table+" where id = ?", new String[]{id});
            // moveToFirst returns false on an empty result; the getString after it then throws,
            // and the broad catch below logs the error, leaving the views unchanged.
            cursor.moveToFirst();
            word = cursor.getString(0);
            detail = cursor.getString(1);
            weiyu_sound_id = cursor.getString(2);
            // Unlike the dict branch, column 0 goes into hanyu, and weiyu2 is not set here.
            hanyu.setText(word);
            weiyu.setText(detail);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops any clip still playing when the screen closes, and releases the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // isPlaying has to be called before release, since calling it on a released player is not
        // allowed; stopping first ends any clip still sounding.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After release the player must not be used again; nothing in this activity touches it
        // after onDestroy.
        mediaPlayer.release();
    }

    @Override
    protected void onResume() {
        // Only passes through to the superclass; no player or view state is refreshed when the
        // screen returns.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only passes through to the superclass; the player is not paused here, so it is stopped
        // only in onDestroy or by the toggle in play().
        super.onPause();
    }


}
