/*
 * Drives MainActivity under Robolectric through ScreenTest's helpers, covering the player panel,
 * the bottom tabs, the back key, offline and broken feeds, the recents service and local songs.
 * Tests that change server.data or the connectivity shadow do so before the activity is built,
 * because the activity reads them as it starts. Panel moves are checked through slide, since no
 * frames are drawn here and the panel's animation would otherwise never advance.
 */
package com.obrovan.dhradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrovan.dhradio.fragment.FacebookFragment;
import com.obrovan.dhradio.helpers.BitmapPalette;
import com.obrovan.dhradio.helpers.PlaybackManager;
import com.obrovan.dhradio.fragment.InstagramFragment;
import com.obrovan.dhradio.fragment.MainFragment;
import com.obrovan.dhradio.fragment.RadioFragment;
import com.obrovan.dhradio.fragment.VideoFragment;
import com.obrovan.dhradio.slidinguppanelhelper.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.obrovan.dhradio.start.Host;
import com.obrovan.dhradio.util.Constants;
import com.obrovan.dhradio.util.InternetConnexion;
import com.obrovan.dhradio.util.OnClearFromRecentService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MainActivityTest extends ScreenTest {

    /**
     * The panel is looked up again on each call, from the activity that is current.
     */
    private SlidingUpPanelLayout panel() {
        return view(R.id.sliding_layout);
    }

    /** Lets the panel slide: Robolectric draws no frames, so the test runs the panel's scroller. */
    private PanelState slide(PanelState to) {
        // The loop allows at most 100 steps of 16 ms, about 1.6 s of animation, and stops early
        // once the target state is reached.
        for (int frame = 0; frame < 100 && panel().getPanelState() != to; frame++) {
            // computeScroll moves the panel's settling one step, and idling 16 ms lets the posted
            // work and the clock advance as one frame would.
            panel().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Returns the state that was reached, so a panel that never gets there fails the caller's
        // assert.
        return panel().getPanelState();
    }

    @Test
    public void startShowsThePlayerOverTheRadiosTabWithEveryStation() throws Exception {
        launch();
        // The panel starts expanded over the Radios tab.
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        Menu menu = ((BottomNavigationView) view(R.id.navigation)).getMenu();
        // Five items: four web tabs and the Radios tab.
        assertEquals(5, menu.size());
        assertTrue(menu.getItem(0).isChecked());
        assertTrue(tab() instanceof RadioFragment);

        Set<String> shown = new HashSet<>();
        // Only the cards that are laid out are read, so each station's name has to be among the
        // visible ones.
        for (int i = 0; i < MainActivity.recyclerView.getChildCount(); i++) {
            shown.add(text(MainActivity.recyclerView.getChildAt(i), R.id.nom_web_radio));
        }
        JSONArray stations = server.data.getJSONArray("stations");
        // The adapter reports 1000 items per station, so a feed of 3 stations gives 3000 items.
        assertEquals(stations.length() * 1000, MainActivity.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < stations.length(); i++) {
            assertTrue(shown.contains(stations.getJSONObject(i).getString("name")));
        }
        for (int i = 0; i < MainActivity.recyclerView.getChildCount(); i++) {
            ImageView cover = MainActivity.recyclerView.getChildAt(i).findViewById(R.id.web_radio_image);
            // Each cover loads in the background, and waitFor polls for up to 10 s per card.
            assertTrue(Host.waitFor(() -> cover.getDrawable() != null));
        }
        // the portal's ad status is 0: no ad
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachTabLoadsItsPageLogsItAndSetsThePanel() {
        launch();
        BottomNavigationView navigation = view(R.id.navigation);
        // Each row gives the menu item id, the fragment class expected, the screen name sent to
        // the tracker and the URL the page loads.
        Object[][] tabs = {
                {R.id.navigation_home1, VideoFragment.class, "Accueil - Video", "http://radio-portal.example/video"},
                {R.id.navigation_home, MainFragment.class, "Accueil - Actu", "http://radio-portal.example/actu"},
                {R.id.navigation_dashboard, FacebookFragment.class, "Accueil - Facebook", "http://radio-portal.example/facebook"},
                {R.id.navigation_notifications, InstagramFragment.class, "Accueil - Instagram", "http://radio-portal.example/instagram"},
        };
        for (Object[] t : tabs) {
            navigation.setSelectedItemId((Integer) t[0]);
            // idle runs before the checks so that the fragment swap queued by the selection has
            // taken place.
            idle();
            assertEquals(t[1], tab().getClass());
            WebView page = tab().getView().findViewById(R.id.webview);
            // The WebView shadow records the URL that MainFragment.webPage passed to loadUrl.
            assertEquals(t[3], shadowOf(page).getLastLoadedUrl());
            // Every web tab collapses the panel.
            assertEquals(PanelState.COLLAPSED, slide(PanelState.COLLAPSED));
            assertTrue(logged("Tracker", "screen=" + t[2]));
        }
        // Going back to the Radios tab logs its own screen name and expands the panel again.
        navigation.setSelectedItemId(R.id.navigation_dashboard1);
        idle();
        assertTrue(tab() instanceof RadioFragment);
        assertTrue(logged("Tracker", "screen=Accueil - Radios"));
        assertEquals(PanelState.EXPANDED, slide(PanelState.EXPANDED));
    }

    @Test
    public void tappingThePanelBarsCollapsesItSavingTheStationAndExpandsIt() {
        launch();
        // pick comes from ScreenTest and is called with the station's name.
        pick("Sample Rock");
        // The preferences are cleared after the pick, so the values checked below can come only
        // from the tap on the bar.
        preferences().edit().clear().commit();
        view(R.id.slidepanelchildtwo_topviewtwo).performClick();
        assertEquals(PanelState.COLLAPSED, slide(PanelState.COLLAPSED));
        // The station's id is stored as the string "2" and its name under a key of its own.
        assertEquals("2", preferences().getString(Constants.SHARED_IDRadio, null));
        assertEquals("Sample Rock", preferences().getString(Constants.SHARED_NameRadio, null));
        // Once collapsed, the other bar, topviewone, is shown, and tapping it expands the panel.
        assertTrue(view(R.id.slidepanelchildtwo_topviewone).isShown());

        view(R.id.slidepanelchildtwo_topviewone).performClick();
        assertEquals(PanelState.EXPANDED, slide(PanelState.EXPANDED));
    }

    @Test
    public void backKeyCollapsesThePanelThenAsksBeforeQuitting() {
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and collapses the panel without any dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(PanelState.COLLAPSED, slide(PanelState.COLLAPSED));
        assertNull(ShadowDialog.getLatestDialog());
        // The second press, with the panel already collapsed, opens the quit dialog, and onKeyDown
        // returns true both times.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Quitter", shadowOf(dialog).getTitle().toString());
        assertEquals("Voulez vous vraiment quitter ?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void offlineStartAsksToCheckTheConnectionAndLoadsNoStation() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // only type 0 (mobile) and type 1 (wifi) count: a connected ethernet is offline to the app
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Mobile and wifi are each set to disconnected.
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // Ethernet is set to connected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // InternetConnexion is checked directly, on the same application context the activity will
        // use.
        assertFalse(new InternetConnexion(RuntimeEnvironment.getApplication()).isNetworkOnline());

        // The activity is built here instead of through launch, which would spend its 10 s waiting
        // for a carousel adapter that an offline start does not set.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The latest dialog is the ProgressDialog shown while starting.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Vérifier votre connexion internet", shadowOf(dialog).getMessage().toString());
        idle();
        assertNull(MainActivity.recyclerView.getAdapter());
    }

    @Test
    public void stationsThatDoNotLoadLeaveTheCarouselEmpty() throws Exception {
        // Removing the stations key makes the stations' load fail.
        server.data.remove("stations");
        // The activity is built directly, because launch would wait out its 10 s for an adapter
        // that never comes.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the Radios tab's tasks run after the stations' on the one serial executor
        assertTrue(Host.waitFor(() -> tab().getView().<ListView>findViewById(R.id.movies_list2).getAdapter() != null));
        // The later tasks have already run, so the stations' task has finished without setting an
        // adapter.
        assertNull(MainActivity.recyclerView.getAdapter());
    }

    @Test
    public void aFeedOfOneStationFillsTheCarouselAndPlaysIt() throws Exception {
        // The feed is cut down to its first station, Sample Radio.
        server.data.put("stations", new JSONArray().put(server.data.getJSONArray("stations").get(0)));
        launch();
        // A single station still gives 1000 items.
        assertEquals(1000, MainActivity.recyclerView.getAdapter().getItemCount());
        pick("Sample Radio");
        assertTrue(playing());
    }

    @Test
    public void theStartedServiceDropsTheNotificationWhenTheTaskIsRemoved() {
        launch();
        // The activity starts OnClearFromRecentService at launch, and the intent is taken from the
        // shadow's queue.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        pick("Sample Rock");
        // Waits until notification() returns the notification that appears once a station plays.
        assertTrue(Host.waitFor(() -> notification() != null));

        ServiceController<OnClearFromRecentService> service =
                Robolectric.buildService(OnClearFromRecentService.class, started).create().startCommand(0, 1);
        // Calls onTaskRemoved as the system does when the task is removed from recents.
        service.get().onTaskRemoved(started);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(notification());
        // The channel with id 10001 has been removed along with the notification.
        assertNull(manager.getNotificationChannel("10001"));
        // The service has also stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void localSongsAreListedPlayedOnTapAndShown() {
        launch();
        // PlaybackManager.songsList is static, so it is cleared before the two songs are added.
        PlaybackManager.songsList.clear();
        for (String name : new String[] {"one", "two"}) {
            HashMap<String, String> song = new HashMap<>();
            song.put(MainActivity.SONG_TITLE, "Title " + name);
            song.put(MainActivity.ARTIST_NAME, "Artist " + name);
            song.put(MainActivity.SONG_PATH, "/sdcard/Music/" + name + ".mp3");
            song.put(MainActivity.SONG_DURATION, "180000");
            // Each path is registered as playable, so the shadow MediaPlayer can prepare and start
            // it.
            Host.playable(song.get(MainActivity.SONG_PATH));
            PlaybackManager.songsList.add(song);
        }
        // setAllSongs is called after songsList is filled, so the list shows both songs.
        activity.setAllSongs();
        ListView list = view(R.id.recycler_allSongs);
        // Row 1 is the second song, "two".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Title two", text(row, android.R.id.text1));
        assertEquals("Artist two", text(row, android.R.id.text2));

        ShadowMediaPlayer[] played = {null};
        // The create listener keeps the shadow of each new MediaPlayer, and the one-slot array
        // lets the lambda store it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        // After the tap on row 1, the newest player is set to two.mp3 and has started.
        list.performItemClick(row, 1, 1);
        assertEquals(DataSource.toDataSource("/sdcard/Music/two.mp3"), played[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());

        // mediumBitmap is set first, so its null value afterwards shows that loadSongInfo cleared
        // it.
        BitmapPalette.mediumBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        activity.loadSongInfo(PlaybackManager.songsList.get(1), true);
        // The song-name line reads "Onda FM" and not the song's title.
        assertEquals("Onda FM", text(R.id.txt_playesongname));
        assertNull(BitmapPalette.mediumBitmap);
    }
}
