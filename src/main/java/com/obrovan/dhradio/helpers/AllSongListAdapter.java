/*
 * Shows each song map as a two-line row, reading the title and artist stored under MainActivity's
 * SONG_TITLE and ARTIST_NAME keys.
 */
package com.obrovan.dhradio.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovan.dhradio.MainActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the songs stored on the device: title, and the artist under it.
 */
public class AllSongListAdapter extends ArrayAdapter<HashMap<String, String>> {

    public AllSongListAdapter(Context context, List<HashMap<String, String>> songs) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView first writes the map's toString into text1, and the next two lines replace
        // both lines; a map holding "Title two" and "Artist two" shows exactly those.
        View row = super.getView(position, convertView, parent);
        HashMap<String, String> song = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(song.get(MainActivity.SONG_TITLE));
        ((TextView) row.findViewById(android.R.id.text2)).setText(song.get(MainActivity.ARTIST_NAME));
        return row;
    }
}
