package com.obrovan.dhradio.Adapter;

import android.content.Context;

import com.obrovan.dhradio.antities.Suivante;

import java.util.List;

/**
 * Rows of the songs a station plays next, shown as LastAdapter shows the songs played.
 */
public class SuivanteAdapter extends LastAdapter {

    public SuivanteAdapter(Context context, List<Suivante> songs) {
        super(context, songs);
    }
}
