/*
 * Handwriting practice screen with a PaintView to draw on, undo and redo buttons whose enabled
 * state follows the view's history, a button that opens GifPlay for the stroke-order animation,
 * and an exit button. The activity is the view's callback, so a touch start and a committed stroke
 * both refresh the buttons, and so does every click.
 */
package zmds.xjhuahu.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.ui.pain.PaintView;
import zmds.xjhuahu.com.ui.pain.PaintViewCallBack;

/**
 * 书写练习
 */
public class LetterPaint extends Activity implements PaintViewCallBack, View.OnClickListener {
    private PaintView paintView;
    private Button undo, redo;
    private String sound_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_paint);
        // The sound_id extra is only passed on to GifPlay.
        sound_id = getIntent().getStringExtra("sound_id");
        paintView = (PaintView) findViewById(R.id.paint_view);
        paintView.setCallBack(this);
        undo = (Button) findViewById(R.id.undo);
        redo = (Button) findViewById(R.id.redo);
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);
        findViewById(R.id.gif).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        // Both buttons start disabled because the view has no history yet.
        updateButtons();
    }

    private void updateButtons() {
        undo.setEnabled(paintView.canUndo());
        redo.setEnabled(paintView.canRedo());
    }

    @Override
    public void onHasDraw() {
        // A committed stroke enables undo and, because it clears the redo history, disables redo.
        updateButtons();
    }

    @Override
    public void onTouchDown() {
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                paintView.undo();
                break;
            case R.id.redo:
                paintView.redo();
                break;
            case R.id.gif://笔顺动画
                Intent i = new Intent(this, GifPlay.class);
                i.putExtra("sound_id", sound_id);
                startActivity(i);
                break;
            case R.id.exit:
                finish();
                break;
        }
        // Runs after every case, so the buttons match the view after an undo or redo.
        updateButtons();
    }
}
