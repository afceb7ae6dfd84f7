/*
 * Drives the main screen in Robolectric against the stub server and checks what playing a station
 * does: the stream, the play and pause icons, the saved station, the notification and media
 * session, now-playing polling and its retries, the biography and ad dialogs, and how ping
 * failures and audio-focus changes stop or restart the stream. Each test first shapes the server's
 * data, through playing(...) or server.data, then launches and picks a station. It then runs the
 * paused main looper with idle or idleFor, so that posted and timed work happens before it
 * asserts. ScreenTest puts the changed data back after each test.
 */
package com.obrovan.dhradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obrovan.dhradio.start.Host;
import com.obrovan.dhradio.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerTest extends ScreenTest {

    /**
     * Reads the play or pause state as the resource id that Robolectric recorded for the button's
     * drawable, so it can be compared with R.drawable constants.
     */
    private int icon(int id) {
        ImageButton button = activity.findViewById(id);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickingAStationPlaysItAndShowsIt() {
        launch();
        View card = card("Sample Rock");
        card.performClick();
        // The notification is posted asynchronously, so the RadioManager log line written with it
        // is the sign that it exists before its large icon is checked.
        assertTrue(Host.waitFor(() -> logged("RadioManager", "notification Sample Rock")));
        assertNotNull(notification().getLargeIcon());
        assertEquals(1.2f, card.getScaleX(), 0.001f);
        assertEquals("Sample Rock", text(R.id.detailplayer));
        // The id is saved as a string; Sample Rock is the stations array's entry at index 1, whose
        // id is "2", as aFailedFirstNowPlayingRequestIsAskedAgain also relies on.
        assertEquals("2", preferences().getString(Constants.SHARED_IDRadio, null));
        assertEquals("Sample Rock", preferences().getString(Constants.SHARED_NameRadio, null));
        assertNotNull(((ImageView) view(R.id.image_songAlbumbg_mid)).getDrawable());
        assertTrue(playing());
        assertEquals(R.drawable.pause_grand, icon(R.id.btn_play));
        assertEquals(R.drawable.pause_petit, icon(R.id.bottombar_play));
    }

    @Test
    public void pickingAStationFetchesItsCoverOffTheMainThread() throws Exception {
        launch();
        View card = card("Sample Rock");
        // a request that never ends holds the stub server, so the cover comes only once it is closed
        try (Socket stall = new Socket("127.0.0.1", 80)) {
            // Only a request line is sent, without the blank line that ends the headers, so the
            // server keeps waiting on this connection.
            stall.getOutputStream().write("GET /covers/station2.png HTTP/1.1\r\n".getBytes());
            // Gives the server time to take up the stalled connection before the click asks for
            // the cover.
            Thread.sleep(200);
            // A daemon timer closes the socket after 3 seconds; being a daemon, it cannot keep the
            // JVM alive if the test ends first.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        stall.close();
                    } catch (IOException ignored) {
                    }
                }
            }, 3000);
            long start = System.nanoTime();
            card.performClick();
            // The click must return within 2 seconds although the cover cannot arrive before the
            // stall ends, so a cover fetched on the main thread would block the click and fail
            // here.
            assertTrue(System.nanoTime() - start < 2_000_000_000L);
        }
        // Leaving the try block closes the stalled socket at once, so the cover can be served
        // without waiting for the timer; its later close of the already-closed socket has no
        // effect.
        assertTrue(Host.waitFor(() -> logged("RadioManager", "notification Sample Rock")));
        assertNotNull(notification().getLargeIcon());
    }

    @Test
    public void playButtonsStartAndStopTheFirstStationsStream() {
        // A one-slot array lets the lambda keep the shadow of the latest MediaPlayer; each new
        // player that a click creates overwrites it.
        ShadowMediaPlayer[] player = {null};
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        launch();
        // Each button is tapped on and then off in turn, and either one must start the same stream
        // URL of the first station.
        for (int button : new int[] {R.id.btn_play, R.id.bottombar_play}) {
            view(button).performClick();
            idle();
            assertTrue(playing());
            assertEquals(DataSource.toDataSource("http://api.music-feed.example/stream/1"), player[0].getDataSource());
            view(button).performClick();
            idle();
            assertFalse(playing());
        }
        assertEquals(R.drawable.play_grand, icon(R.id.btn_play));
        assertEquals(R.drawable.play_petit, icon(R.id.bottombar_play));
    }

    @Test
    public void nowPlayingShowsTheSongAndPollsAgainWhenItEnds() throws Exception {
        // The first station's first song started 10 seconds ago.
        playing(0, 0, 10);
        launch();
        // The tab is kept so that the end can show the now-playing answer replaced it with a new
        // fragment.
        Fragment radios = tab();
        pick("Sample Radio");
        assertTrue(Host.waitFor(() -> text(R.id.detail).equals("Aline Meunier")));
        assertEquals("Les Quais", text(R.id.detail2));
        assertEquals("Aline Meunier", text(R.id.txt_playesongname));
        assertEquals("Les Quais", text(R.id.txt_playesongname1));
        assertEquals("Aline Meunier", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Les Quais", notification().extras.getString(Notification.EXTRA_TEXT));
        assertNotSame(radios, tab());

        // the server moves on to the next song; the app asks again only once its song is over
        playing(0, 1, 0);
        // Looper time is advanced in two steps: 200 seconds, which the first song still outlasts,
        // then 10 more, after which its end has passed and the re-poll brings the next song; the
        // sleep only lets answers in flight arrive before idle handles them.
        idleFor(200);
        Thread.sleep(500);
        idle();
        assertEquals("Aline Meunier", text(R.id.detail));
        idleFor(10);
        assertTrue(Host.waitFor(() -> text(R.id.detail).equals("Marc Delvaux")));
    }

    @Test
    public void aFailedFirstNowPlayingRequestIsAskedAgain() throws Exception {
        // The second station's first song started 10 seconds ago.
        playing(1, 0, 10);
        launch();
        // the app asks for station 2, which the server does not know for a while
        JSONObject rock = server.data.getJSONArray("stations").getJSONObject(1);
        rock.put("id", "9");
        pick("Sample Rock");
        // The id is restored once exactly one poll has been answered, so the song can only come
        // from the app's own retry, not from a second pick.
        assertTrue(Host.waitFor(() -> polls() == 1));
        rock.put("id", "2");
        settle();
        // One second of looper time is expected to be enough for the retry to be sent.
        idleFor(1);
        assertTrue(Host.waitFor(() -> text(R.id.detail).equals("The Lanterns")));
    }

    @Test
    public void nowPlayingPollsInOneChainThatEndsWithTheScreen() throws Exception {
        launch();
        pick("Sample Live");
        // Tapping play off and on restarts the stream; with the pick that is two starts, and
        // exactly two polls are expected, one per start.
        view(R.id.btn_play).performClick();
        idle();
        view(R.id.btn_play).performClick();
        idle();
        assertTrue(Host.waitFor(() -> polls() == 2));
        settle();
        // a live station is asked again each second, by one chain however many times it started
        for (int second = 1; second <= 3; second++) {
            // Each second of looper time must add exactly one poll, 3, then 4, then 5; two chains
            // left running by the restart would add two per second.
            int expected = 2 + second;
            idleFor(1);
            assertTrue(Host.waitFor(() -> polls() >= expected));
            settle();
            assertEquals(expected, polls());
        }
        // Destroying the activity must end the chain, so three more seconds still leave 5 polls;
        // controller is nulled so ScreenTest's close does not destroy it a second time.
        controller.pause().stop().destroy();
        controller = null;
        idleFor(3);
        settle();
        assertEquals(5, polls());
    }

    /** Lets the answers in flight arrive and be handled. */
    private static void settle() throws InterruptedException {
        Thread.sleep(500);
        idle();
    }

    @Test
    public void aLiveStationShowsItsName() {
        launch();
        pick("Sample Live");
        // For a live station the notification title is the fixed text "Live", while the screen
        // shows the station's name and hides the second detail line.
        assertTrue(Host.waitFor(() -> notification() != null
                && "Live".equals(notification().extras.getString(Notification.EXTRA_TITLE))));
        assertEquals("Sample Live", text(R.id.detail));
        assertEquals("Sample Live", text(R.id.txt_playesongname));
        assertEquals(View.GONE, view(R.id.detail2).getVisibility());
    }

    /** Plays the station's song at that index, taps the search button and returns the dialog's text. */
    private String biography(int index) throws Exception {
        playing(0, index, 10);
        launch();
        pick("Sample Radio");
        // The second detail line becomes visible only once a song's title is shown, and one more
        // second of looper time follows before the search button is checked.
        assertTrue(Host.waitFor(() -> view(R.id.detail2).getVisibility() == View.VISIBLE));
        idleFor(1);
        assertEquals(View.VISIBLE, view(R.id.searchImageButton).getVisibility());
        AlertDialog dialog = openBiography();
        // The dialog's title must repeat the artist shown in the detail line.
        assertEquals(text(R.id.detail), text(dialog.getWindow().getDecorView(), R.id.titre_detail));
        String biography = text(dialog.getWindow().getDecorView(), R.id.detailtext);
        // The exit button must dismiss the dialog.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        return biography;
    }

    /** Taps the search button and returns the biography dialog that it shows. */
    private AlertDialog openBiography() {
        idle();
        // The wait is met only by a different dialog object, so showing the same dismissed dialog
        // again would not count.
        Dialog before = ShadowDialog.getLatestDialog();
        view(R.id.searchImageButton).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void searchButtonShowsTheArtistsBiographyAgainAfterBack() throws Exception {
        assertTrue(biography(0).startsWith("Aline Meunier chante depuis"));
        // Back dismisses the second dialog, and the button must still open a third.
        openBiography().onBackPressed();
        openBiography();
    }

    @Test
    public void anArtistWithoutBiographyShowsItIsUnavailable() throws Exception {
        assertEquals("Biographie indisponible", biography(2).trim());
    }

    @Test
    public void aBiographyWithoutContentShowsItIsUnavailable() throws Exception {
        // A biography entry that exists but is JSON null must give the same unavailable text as an
        // artist with no entry.
        server.data.getJSONObject("biographies").put("101", JSONObject.NULL);
        assertEquals("Biographie indisponible", biography(0).trim());
    }

    @Test
    public void adDialogOpensWhenThePortalSaysSoAndExitCloses() throws Exception {
        // Status "1" under ad key "1" makes launch itself show the ad dialog, whose web view loads
        // that ad's page.
        server.data.getJSONObject("ads").put("1", "1");
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.webview);
        assertEquals("http://radio-portal.example/ad/1", shadowOf(page).getLastLoadedUrl());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedPingStopsTheStreamUntilThePingIsBack() {
        launch();
        view(R.id.btn_play).performClick();
        idle();
        assertTrue(playing());
        // an empty address: ping fails at once
        Constants.PingHost = "";
        // Both the stream and the play icon must turn off; once the host is restored, the stream
        // must come back without a tap.
        assertTrue(Host.waitFor(() -> !playing()));
        assertTrue(Host.waitFor(() -> icon(R.id.btn_play) == R.drawable.play_grand));
        Constants.PingHost = "127.0.0.1";
        assertTrue(Host.waitFor(() -> playing()));
    }

    @Test
    public void audioFocusLossStopsTheStreamAndGainRestartsItOnlyWhilePlayIsOn() {
        // Counts the MediaPlayers created; the first tap makes 1.
        int[] players = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        launch();
        view(R.id.btn_play).performClick();
        idle();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss followed by a gain rebuilds the stream, making a second player; after a
        // permanent loss play is off, so the next gain must not make a third.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(2, players[0]);
        assertTrue(playing());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertFalse(playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(2, players[0]);
        assertFalse(playing());
    }

    @Test
    public void aNewSongSetsTheMediaSessionWithBluetoothOn() throws Exception {
        playing(0, 0, 10);
        launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A2DP is turned on because the test checks the metadata sent with Bluetooth on.
        audio.setBluetoothA2dpOn(true);
        // Robolectric's session service keeps nothing: the session's binder is swapped for one that does
        Field field = MainActivity.class.getDeclaredField("mMediaSession");
        field.setAccessible(true);
        Field binder = MediaSession.class.getDeclaredField("mBinder");
        binder.setAccessible(true);
        // ISession is a hidden interface, so it is loaded by name; the proxy keeps only the
        // argument of setMetadata and answers every call with null.
        Class<?> session = Class.forName("android.media.session.ISession");
        MediaMetadata[] metadata = {null};
        binder.set(field.get(activity), Proxy.newProxyInstance(session.getClassLoader(), new Class<?>[] {session},
                (proxy, method, args) -> {
                    if (method.getName().equals("setMetadata")) {
                        metadata[0] = (MediaMetadata) args[0];
                    }
                    return null;
                }));
        pick("Sample Radio");
        assertTrue(Host.waitFor(() -> metadata[0] != null));
        // The metadata carries the song title, the artist, and the station name as album.
        assertEquals("Les Quais", metadata[0].getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Aline Meunier", metadata[0].getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertEquals("Sample Radio", metadata[0].getString(MediaMetadata.METADATA_KEY_ALBUM));
    }
}
