/*
 * Shared base for the screen tests. Before each test it takes the stub server from Host, clears
 * the server's request log and keeps its data as JSON text. After each test it destroys any
 * launched activity and restores four top-level keys from that text. Subclasses launch
 * MainActivity, shape the server's data and read views, preferences, the notification,
 * RadioManager's state, logs and the request log through the helpers, moving the paused main
 * looper with idle and idleFor.
 */
package com.obrovan.dhradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrovan.dhradio.start.Host;
import com.obrovan.dhradio.util.Constants;

import co.mobiwise.library.radio.RadioManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.ApiServer;

/** Launches the main screen against the stub server, as the start does, and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected ApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private String data;

    @Before
    public void serve() throws Exception {
        server = Host.serve();
        // Requests from earlier tests are dropped so that polls() counts only this test's.
        server.requests.clear();
        // The data is kept as text, not as the object, because tests change server.data in place.
        data = server.data.toString();
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the data a test changed goes back as it was
        JSONObject original = new JSONObject(data);
        // Only these four keys are put back, so a test must change no other key.
        for (String key : new String[] {"epoch", "ads", "stations", "biographies"}) {
            server.data.put(key, original.get(key));
        }
    }

    protected MainActivity launch() {
        controller = Host.launch();
        activity = controller.get();
        // launch returns only once the carousel has at least one card, which card() and pick()
        // need.
        assertTrue(Host.waitFor(() -> MainActivity.recyclerView.getChildCount() > 0));
        return activity;
    }

    /** Makes the song at that index of the station's playlist start that many seconds ago. */
    protected void playing(int station, int index, int secondsAgo) throws Exception {
        // Durations are in milliseconds and each is cut to whole seconds; for index 2 and 10
        // seconds, epoch becomes now minus (10 + d0/1000 + d1/1000).
        long ago = secondsAgo;
        for (int i = 0; i < index; i++) {
            ago += server.data.getJSONArray("stations").getJSONObject(station).getJSONArray("playlist")
                    .getJSONObject(i).getLong("duration") / 1000;
        }
        server.data.put("epoch", System.currentTimeMillis() / 1000 - ago);
    }

    /** The carousel's card of that station. */
    protected View card(String station) {
        // Only cards currently attached as children are searched; a station without one fails with
        // an AssertionError.
        for (int i = 0; i < MainActivity.recyclerView.getChildCount(); i++) {
            View card = MainActivity.recyclerView.getChildAt(i);
            if (text(card, R.id.nom_web_radio).equals(station)) {
                return card;
            }
        }
        throw new AssertionError(station + " is not in the carousel");
    }

    /** Taps the carousel's card of that station and lets its stream start. */
    protected void pick(String station) {
        card(station).performClick();
        idle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected Fragment tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected boolean playing() {
        return RadioManager.with(activity).isPlaying();
    }

    protected SharedPreferences preferences() {
        return activity.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    protected Notification notification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 1, the id RadioManager uses; it is null until one
        // has been posted.
        return shadowOf(manager).getNotification(1);
    }

    /** How many now-playing requests the server has answered. */
    protected int polls() {
        return (int) server.requests.stream().filter(path -> path.startsWith("/station/current/")).count();
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    protected static void idle() {
        // Robolectric's paused main looper runs only what is due now; idleFor also moves its clock
        // forward, which runs delayed posts such as timed polls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
