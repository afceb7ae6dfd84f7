/*
 * Fills row_song rows from Last items by setting artist, title, time and a cover that Glide loads;
 * SuivanteAdapter reuses it for the next songs.
 */
package com.obrovan.dhradio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrovan.dhradio.R;
import com.obrovan.dhradio.antities.Last;

import java.util.List;

/**
 * Rows of a station's songs: cover, artist, title and time.
 */
public class LastAdapter extends ArrayAdapter<Last> {

    /**
     * The wildcard lets a List of Suivante be passed in, and addAll copies the songs into the
     * adapter's own list because the super call is given none.
     */
    public LastAdapter(Context context, List<? extends Last> songs) {
        super(context, R.layout.row_song);
        addAll(songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field is set again below and nothing from
        // the row's previous song stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_song, parent, false);
        Last song = getItem(position);
        ((TextView) row.findViewById(R.id.artist)).setText(song.getartist());
        ((TextView) row.findViewById(R.id.title)).setText(song.gettitle());
        ((TextView) row.findViewById(R.id.time)).setText(song.gettimestamp());
        // A cover that fails to load shows default_image.
        Glide.with(getContext()).load(song.getCover()).error(R.drawable.default_image)
                .into((ImageView) row.findViewById(R.id.cover));
        return row;
    }
}
