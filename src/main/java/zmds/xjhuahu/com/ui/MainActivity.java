/*
 * Shows every row of the dict_data table as a list of letters. loadLetters reads the rows in id
 * order into Letter objects, and the list passes them to LetterAdapter with the row layout. It
 * reads SystemInfo.database, which must already be open when this activity is created; the query
 * runs on the main thread inside onCreate.
 */
package zmds.xjhuahu.com.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.adapter.LetterAdapter;
import zmds.xjhuahu.com.entity.Letter;
import zmds.xjhuahu.com.util.SystemInfo;

/**
 * 字母列表
 */
public class MainActivity extends Activity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new LetterAdapter(this, R.layout.view_list_item, loadLetters()));
    }

    private List<Letter> loadLetters() {
        List<Letter> letters = new ArrayList<Letter>();
        // The cursor column indexes below follow the order of this select list, so the two must
        // change together.
        Cursor cursor = SystemInfo.database.rawQuery("select id,hanyu_info,weiyu_info,hanyu_sound_id," +
                "hanyu_num,weiyu_sound_id,weiyu_num,dr from dict_data order by id", null);
        // An empty table gives an empty list; the finally block closes the cursor even if a read
        // throws.
        try {
            while (cursor.moveToNext()) {
                Letter letter = new Letter();
                letter.setId(cursor.getInt(0));
                letter.setHanyu_info(cursor.getString(1));
                letter.setWeiyu_info(cursor.getString(2));
                letter.setHanyu_sound_id(cursor.getString(3));
                letter.setHanyu_num(cursor.getString(4));
                letter.setWeiyu_sound_id(cursor.getString(5));
                letter.setWeiyu_num(cursor.getString(6));
                letter.setDr(cursor.getInt(7));
                letters.add(letter);
            }
        } finally {
            cursor.close();
        }
        return letters;
    }
}
