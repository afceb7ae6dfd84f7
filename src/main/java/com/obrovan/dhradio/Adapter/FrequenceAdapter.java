/*
 * Shows each Frequence as a two-line row, the place on the first line and its frequency on the
 * second, built on the platform's simple_list_item_2 layout.
 */
package com.obrovan.dhradio.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovan.dhradio.antities.Frequence;

import java.util.ArrayList;

/**
 * Rows of places, each with its frequency under it.
 */
public class FrequenceAdapter extends ArrayAdapter<Frequence> {

    public FrequenceAdapter(Context context, ArrayList<Frequence> frequences) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, frequences);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and first writes the item's toString into
        // text1, which the next line replaces; Frequence("Arlon", "101") ends as Arlon over 101.
        View row = super.getView(position, convertView, parent);
        Frequence frequence = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(frequence.getPlace());
        ((TextView) row.findViewById(android.R.id.text2)).setText(frequence.getFrequency());
        return row;
    }
}
