/*
 * Keeps one manager per application context and replaces it when a different context is passed.
 * startRadio releases any earlier player and prepares the new one asynchronously; isPlaying turns
 * true only once preparation ends, and release, errors, disconnect and stopRadio set it back to
 * false. Listeners are called directly, except for onRadioStopped, which is posted to the main
 * looper. Notifications reuse the last icon and picture given, and the log lines the tests look
 * for appear only after setLogging(true).
 */
package co.mobiwise.library.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the radio-player library's manager, which no registry here serves: plays a stream
 * with android.media.MediaPlayer, tells its listeners, and posts the player notification (id 1 on
 * channel "10001").
 */
public class RadioManager {
    private static final String TAG = "RadioManager";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "10001";
    private static RadioManager instance;

    private final Context context;
    private final List<RadioListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean playing;
    private boolean logging;
    private int smallIcon;
    private Bitmap picture;

    private RadioManager(Context context) {
        this.context = context;
    }

    /** The application's one manager. */
    public static synchronized RadioManager with(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new RadioManager(application);
        }
        return instance;
    }

    public void registerListener(RadioListener listener) {
        listeners.add(listener);
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public void connect() {
        log("connected");
        for (RadioListener listener : listeners) {
            listener.onRadioConnected();
        }
    }

    public void disconnect() {
        release();
        log("disconnected");
    }

    public void startRadio(String url) {
        release();
        for (RadioListener listener : listeners) {
            listener.onRadioLoading();
        }
        log("loading " + url);
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playing = true;
                log("started");
                for (RadioListener listener : listeners) {
                    listener.onRadioStarted();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                fail("player error " + what);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            fail(e.toString());
        }
    }

    public void stopRadio() {
        release();
        log("stopped");
        // as from the library's service: told on the main thread once the caller is done
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RadioListener listener : listeners) {
                    listener.onRadioStopped();
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void updateNotification(String title, String text, int smallIcon, Bitmap picture) {
        this.smallIcon = smallIcon;
        this.picture = picture;
        notify(title, text);
    }

    /** Posts the notification with that one text while status is 1; leaves it as it is at 0. */
    public void updateNotification(String text, int status) {
        if (status == 1) {
            notify(text, null);
        }
    }

    private void notify(String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(picture)
                .setOngoing(playing);
        manager.notify(NOTIFICATION_ID, builder.build());
        log("notification " + title);
    }

    private void fail(String message) {
        log(message);
        for (RadioListener listener : listeners) {
            listener.onError();
        }
    }

    private void release() {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
