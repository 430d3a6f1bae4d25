/*
 * TextView that applies the UKKA.ttf font from the app assets whenever it is created, whether from
 * code or from a layout.
 */
package zmds.xjhuahu.com.entity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView  extends TextView {
    private Context context;
    private Typeface typeFace;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        setFonts();

    }
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFonts();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setFonts();
    }

    /**
     * Called last in every constructor, after context is stored, since it reads that field; each
     * instance loads the font file anew.
     */
    private void setFonts(){
        typeFace = Typeface.createFromAsset(context.getAssets(), "UKKA.ttf");
        setTypeface(typeFace);
    }
}
