/*
 * Shows search rows from a cursor but takes each row's text from a separate list, indexed by the
 * cursor's current position rather than read from the cursor's columns.
 */
package com.fenvario.health;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.List;

public class SearchItemAdapter extends CursorAdapter {

    final MyQuestionsActivity activity;
    private List items;
    private TextView textView;

    public SearchItemAdapter(MyQuestionsActivity activity, Context context, Cursor c, List items) {
        // The false argument turns off automatic requery, so the adapter does not re-query the
        // cursor when its data changes.
        super(context, c, false);
        this.activity = activity;
        this.items = items;

    }

    /**
     * The items list must hold at least as many entries as the cursor has rows, in the same order;
     * for example, row 2 shows items.get(2).
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //get the property according to the cursor
        String fullText = (String) this.items.get(cursor.getPosition());

        //update the row view
        ((TextView) view.findViewById(R.id.text)).setText(fullText);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the list view attaches the row itself; parent only
        // supplies layout parameters.
        View v = mInflater.inflate(R.layout.search_item, parent, false);

        // get the single controls here
        textView = (TextView) v.findViewById(R.id.text);
        return v;

    }

}
