/*
 * List adapter that shows one Letter per row by its weiyu_info text. Tapping a row opens
 * LetterDetailActivity for that entry, passing a "dict" type and the entry's id as a string. Rows
 * are recycled, and a ViewHolder caches the TextView lookup.
 */
package zmds.xjhuahu.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.entity.Letter;
import zmds.xjhuahu.com.ui.LetterDetailActivity;

public class LetterAdapter extends ArrayAdapter<Letter> {

    private Activity activity;
    private List<Letter> items = new ArrayList<Letter>();

    public LetterAdapter(Activity a, int textViewResourceId, List<Letter> words) {
        super(a, textViewResourceId, words);
        this.activity = a;
        // Same list object handed to the superclass, so getView reads exactly the entries the
        // adapter counts.
        this.items = words;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final Letter word = items.get(position);

        ViewHolder holder;
        if (v == null) {
            LayoutInflater vi = activity.getLayoutInflater();
            v = vi.inflate(R.layout.view_list_item, null);
            holder = new ViewHolder();
            holder.word = (TextView) v.findViewById(R.id.letter);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();
        // Set on every call, not only on inflation, because a recycled row must open the entry it
        // now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(activity, LetterDetailActivity.class);
                i.putExtra("TYPE","dict");
                // String.valueOf turns a null id into the text "null".
                i.putExtra("id",String.valueOf(word.getId()));
                activity.startActivity(i);
            }
        });
        holder.word.setText(word.getWeiyu_info());

        return v;
    }

    private class ViewHolder {
        private TextView word;
    }
}
