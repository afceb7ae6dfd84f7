package com.obrovan.dhradio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import androidx.palette.graphics.Palette;

import java.io.IOException;

/**
 * The pictures and dark-vibrant colours of the song playing, taken from its embedded picture.
 */
public class BitmapPalette {
    public static Bitmap smallBitmap, mediumBitmap, blurredBitmap;
    public static int darkVibrantRGBColor, darkVibrantTitleTextColor, darkVibrantBodyTextColor;

    /**
     * Fills the bitmaps and colours from the song's embedded picture. A song without one clears the
     * bitmaps, so that the player falls back to the station's logo, unless keepPrevious is set.
     */
    public static void getColorsFromBitmap(Context context, String songPath, boolean keepPrevious) {
        byte[] picture;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(songPath);
            picture = retriever.getEmbeddedPicture();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing left to free
            }
        }
        if (picture == null) {
            if (!keepPrevious) {
                smallBitmap = mediumBitmap = blurredBitmap = null;
            }
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        float density = context.getResources().getDisplayMetrics().density;
        smallBitmap = Bitmap.createScaledBitmap(bitmap, (int) (56 * density), (int) (56 * density), true);
        mediumBitmap = Bitmap.createScaledBitmap(bitmap, (int) (300 * density), (int) (300 * density), true);
        // scaled down then up again: a cheap blur for the list's background
        Bitmap tiny = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        blurredBitmap = Bitmap.createScaledBitmap(tiny, mediumBitmap.getWidth(), mediumBitmap.getHeight(), true);

        Palette.Swatch swatch = Palette.from(bitmap).generate().getDarkVibrantSwatch();
        if (swatch != null) {
            darkVibrantRGBColor = swatch.getRgb();
            darkVibrantTitleTextColor = swatch.getTitleTextColor();
            darkVibrantBodyTextColor = swatch.getBodyTextColor();
        }
    }
}
