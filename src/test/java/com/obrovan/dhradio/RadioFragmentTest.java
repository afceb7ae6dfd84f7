/*
 * Checks the Radios tab that picking a station loads: the current song's artist and title, its two
 * song lists, its ad web view, how a live station appears, and that returning to the tab keeps the
 * same fragment and song. radios() waits until every part the assertions read is in place, because
 * the tab and its lists fill in only after the now-playing answers arrive.
 */
package com.obrovan.dhradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.obrovan.dhradio.antities.Last;
import com.obrovan.dhradio.start.Host;
import com.obrovan.dhradio.util.Constants;

import org.junit.Test;

public class RadioFragmentTest extends ScreenTest {

    /** Picks the station and returns the Radios tab that its now-playing loads for it. */
    private View radios(String station) {
        launch();
        Fragment first = tab();
        pick(station);
        // The wait covers a new tab fragment, the saved station name, both list adapters and a
        // non-empty song text, so no assertion reads a half-loaded tab.
        assertTrue(Host.waitFor(() -> tab() != first
                && station.equals(preferences().getString(Constants.SHARED_NameRadio, null))
                && tab().getView() != null
                && tab().getView().<ListView>findViewById(R.id.movies_list).getAdapter() != null
                && tab().getView().<ListView>findViewById(R.id.movies_list2).getAdapter() != null
                && text(tab().getView(), R.id.textcard2).length() > 0));
        return tab().getView();
    }

    /**
     * Flattens a list's adapter into "artist - title; " entries; an empty list gives "".
     */
    private static String songs(View tab, int list) {
        ListAdapter adapter = tab.<ListView>findViewById(list).getAdapter();
        StringBuilder songs = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Last song = (Last) adapter.getItem(i);
            songs.append(song.getartist()).append(" - ").append(song.gettitle()).append("; ");
        }
        return songs.toString();
    }

    @Test
    public void showsTheSavedStationsSongAndItsLastAndNextSongs() throws Exception {
        playing(1, 0, 10);
        View tab = radios("Sample Rock");
        assertEquals("The Lanterns", text(tab, R.id.textcard2));
        assertEquals("Firewire", text(tab, R.id.textcard3));
        assertEquals("Nora K - Static; Les Voyageurs - Départ; Blue Harbour - Low Tide; "
                + "The Lanterns - Firewire; Nora K - Static; ", songs(tab, R.id.movies_list));
        assertEquals("Blue Harbour - Low Tide; Les Voyageurs - Départ; Nora K - Static; "
                + "The Lanterns - Firewire; Blue Harbour - Low Tide; ", songs(tab, R.id.movies_list2));
        // Row 0 is built through the adapter to check that its views show the first entry's artist
        // and title.
        View row = tab.<ListView>findViewById(R.id.movies_list).getAdapter().getView(0, null, null);
        assertEquals("Nora K", text(row, R.id.artist));
        assertEquals("Static", text(row, R.id.title));
        assertEquals("http://sampleradio.example/ad/4", shadowOf(tab.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void returningToTheTabShowsTheSameSongAgain() throws Exception {
        playing(1, 0, 10);
        assertEquals("The Lanterns", text(radios("Sample Rock"), R.id.textcard2));
        Fragment radios = tab();
        // Going to the home tab and popping the back stack must bring back the same Radios
        // fragment, which then shows the same song.
        this.<BottomNavigationView>view(R.id.navigation).setSelectedItemId(R.id.navigation_home1);
        idle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertSame(radios, tab());
        assertTrue(Host.waitFor(() -> text(tab().getView(), R.id.textcard2).equals("The Lanterns")));
    }

    @Test
    public void aLiveStationShowsItsNameAloneAndNoAdWhenTheStatusIsOff() throws Exception {
        // Status "0" for ad key "4" turns the ad off, so the web view never loads a URL.
        server.data.getJSONObject("ads").put("4", "0");
        View tab = radios("Sample Live");
        assertEquals("Sample Live", text(tab, R.id.textcard2));
        assertEquals(View.GONE, tab.findViewById(R.id.textcard3).getVisibility());
        // A live station has no songs, so both lists are empty.
        assertEquals("", songs(tab, R.id.movies_list) + songs(tab, R.id.movies_list2));
        assertNull(shadowOf(tab.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
