/*
 * Fills each recycled saves_row view from the Phrase list handed to ArrayAdapter and passes delete
 * taps back to the registered listener, which decides what to remove. The adapter never changes
 * its own list.
 */
package com.david.morsetranslator.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.david.morsetranslator.R;
import com.david.morsetranslator.room.Phrase;

import java.util.List;

/**
 * Shows each saved phrase as a row with its text, code and time, and a delete button that reports
 * the row's position to the customButtonListener.
 */
public class saves_Adapter extends ArrayAdapter<Phrase> {
    /**
     * Unset until setCustomButtonListener is called, and every delete tap calls it directly, so it
     * must be set before the list can be tapped.
     */
    customButtonListener customListener;

    public interface customButtonListener {
        void onButtonClickListener(int position);
    }

    public saves_Adapter(Context context, List<Phrase> phrases) {
        super(context, R.layout.saves_row, phrases);
    }

    public void setCustomButtonListener(customButtonListener listener) {
        this.customListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.saves_row, parent, false);
        }
        Phrase phrase = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_text)).setText(phrase.getText());
        ((TextView) convertView.findViewById(R.id.row_code)).setText(phrase.getCode());
        ((TextView) convertView.findViewById(R.id.row_time)).setText(phrase.getTime());
        // The click listener is replaced on every bind, so a recycled row reports the position it
        // shows now rather than the one it was first inflated for.
        convertView.findViewById(R.id.row_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customListener.onButtonClickListener(position);
            }
        });
        return convertView;
    }
}
