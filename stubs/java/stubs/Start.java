/*
 * Runs the app twice from SplashActivity, then walks one letter through the detail screen, sound
 * download and unzip, external links, playback, a practice stroke with undo and the stroke
 * animation, printing each screen's visible text. Phone.setUp must come first, and each screen is
 * opened from the one that started it, so the steps must keep their order.
 */
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.SplashActivity;
import zmds.xjhuahu.com.ui.LetterDetailActivity;
import zmds.xjhuahu.com.util.SystemInfo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's launcher and its user: starts the app from SplashActivity under
 * Robolectric, with the stub server up, goes from screen to screen as a user would and prints
 * what each screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Phone.setUp();
        Activity list = null;
        for (int launch = 1; launch <= 2; launch++) {
            // Only the database is closed between launches, so every other static field keeps its
            // value from launch 1. On a phone a new process starts statics over, while preferences
            // and files persist in both.
            if (SystemInfo.database != null) SystemInfo.database.close(); // the last launch's process ended
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print("[launch " + launch + "] splash", splash);
            final android.os.AsyncTask<?, ?, ?> query = ReflectionHelpers.getField(splash, "task");
            Phone.waitFor(() -> query.getStatus() == android.os.AsyncTask.Status.FINISHED);
            say("back key kept on splash: " + splash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
            shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            final Activity ad = Phone.next(splash);
            final ImageView image = ad.findViewById(R.id.img_adver);
            Phone.waitFor(() -> image.getDrawable() != null);
            int resId = shadowOf(image.getDrawable()).getCreatedFromResId();
            say("ad screen: " + (resId == R.mipmap.ads ? "mipmap/ads" : "image from "
                    + ad.getSharedPreferences("ZMDS", 0).getString("path", "")));
            shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            list = Phone.next(ad);
        }
        say("database copied to " + SystemInfo.App_data_path + ": "
                + new java.io.File(SystemInfo.App_data_path).list().length + " file(s)");
        ListView listView = list.findViewById(R.id.list);
        for (int i = 0; i < listView.getCount(); i++) {
            say("letter list: " + ((TextView) listView.getAdapter().getView(i, null, listView)
                    .findViewById(R.id.letter)).getText());
        }
        shadowOf(getMainLooper()).idle();
        listView.getChildAt(1).performClick();
        LetterDetailActivity detail = Phone.next(list);
        print("letter detail", detail);

        detail.findViewById(R.id.audio_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), shown);
        say("sound: no file, dialog" + shown);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Activity download = Phone.next(detail);
        final TextView progress = download.findViewById(R.id.tv_progress);
        download.findViewById(R.id.btn_button).performClick();
        final java.util.Set<CharSequence> seen = new java.util.LinkedHashSet<>();
        progress.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(android.text.Editable s) {
                seen.add(s.toString());
            }
        });
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        say("download progress:" + seen);
        AlertDialog unzip = (AlertDialog) ShadowDialog.getLatestDialog();
        say("download done, dialog asks: " + shadowOf(unzip).getMessage());
        unzip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        say("unzip: " + ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.whxxt_download, R.id.zmjl_download, R.id.hhxxt_download,
                R.id.whdcd_download, R.id.wyb_link}) {
            download.findViewById(id).performClick();
            say("link opens: " + shadowOf(download).getNextStartedActivity().getData());
        }
        download.findViewById(R.id.exit).performClick();
        say("download screen closed by exit: " + download.isFinishing());

        detail.findViewById(R.id.audio_play).performClick();
        MediaPlayer player = ReflectionHelpers.getField(detail, "mediaPlayer");
        say("sound: playing " + player.isPlaying() + ", " + player.getDuration() + " ms");

        detail.findViewById(R.id.write).performClick();
        Activity paint = Phone.next(detail);
        View board = paint.findViewById(R.id.paint_view);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 90, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 160, 0));
        say("practice: a stroke drawn, undo " + paint.findViewById(R.id.undo).isEnabled()
                + ", redo " + paint.findViewById(R.id.redo).isEnabled());
        paint.findViewById(R.id.undo).performClick();
        say("practice: undone, undo " + paint.findViewById(R.id.undo).isEnabled()
                + ", redo " + paint.findViewById(R.id.redo).isEnabled());
        paint.findViewById(R.id.gif).performClick();
        Activity gif = Phone.next(paint);
        GifDrawable drawable = (GifDrawable) ((ImageView) gif.findViewById(R.id.giv_demo)).getDrawable();
        say("stroke animation: " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()
                + ", " + drawable.getNumberOfFrames() + " frames");

        Intent intent = new Intent(list, LetterDetailActivity.class).putExtra("TYPE", "userful").putExtra("id", "1");
        print("useful phrase", Robolectric.buildActivity(LetterDetailActivity.class, intent).setup().get());
        detail.findViewById(R.id.exit).performClick();
        say("detail closed by exit: " + detail.isFinishing());
    }

    private static void print(String screen, Activity a) {
        StringBuilder shown = new StringBuilder();
        collect(a.findViewById(android.R.id.content), shown);
        say(screen + ":" + shown);
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
