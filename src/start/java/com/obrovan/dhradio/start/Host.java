package com.obrovan.dhradio.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrovan.dhradio.MainActivity;
import com.obrovan.dhradio.util.Constants;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The host's part of a run under Robolectric, for the start and the tests: the stub API server,
 * the ping setting on this machine, playable streams, and the launch of the main screen.
 */
public final class Host {
    private static ApiServer server;

    private Host() {
    }

    /** Starts the stub server once, points the ping at this machine and tells MediaPlayer the streams. */
    public static synchronized ApiServer serve() throws Exception {
        if (server == null) {
            server = new ApiServer(new File("stubs"));
            server.start(80);
        }
        Constants.PingHost = "127.0.0.1";
        JSONArray stations = server.data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            playable(stations.getJSONObject(i).getString("stream"));
        }
        return server;
    }

    /** Lets Robolectric's MediaPlayer prepare and play that source. */
    public static void playable(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Launches the main screen and lets it load its stations. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.recyclerView.getAdapter() != null);
        return controller;
    }

    /** Runs the main looper, while background work goes on, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
