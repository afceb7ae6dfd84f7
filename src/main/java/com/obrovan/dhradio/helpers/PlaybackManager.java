package com.obrovan.dhradio.helpers;

import android.media.MediaPlayer;
import android.util.Log;

import com.obrovan.dhradio.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the songs stored on the device, one at a time.
 */
public class PlaybackManager {
    /** The songs, each keyed by MainActivity's SONG_* names. */
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private static MediaPlayer mediaPlayer;

    /**
     * Stops the song playing, if any, and plays the file at the song's SONG_PATH.
     */
    public static void playSong(HashMap<String, String> song) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(song.get(MainActivity.SONG_PATH));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("PlaybackManager", "cannot play " + song.get(MainActivity.SONG_PATH), e);
        }
    }
}
