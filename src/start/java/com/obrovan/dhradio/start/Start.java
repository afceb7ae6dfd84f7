/*
 * Works both as a program and as a single Robolectric test, because main runs the test through
 * JUnitCore. The test's steps must run in order: serve the stubs, launch, wait for the background
 * loads, print, then draw the window.
 */
package com.obrovan.dhradio.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovan.dhradio.MainActivity;
import com.obrovan.dhradio.R;
import com.obrovan.dhradio.antities.Last;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches the main screen under Robolectric, the app's host, against the stub API
 * server, prints what it shows and writes a screenshot to target/start.png.
 * Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * JUnitCore follows the class's RunWith annotation, so the test runs under Robolectric even
     * when it is started from main.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, and each failure's trace has been printed
        // to stderr before this.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The server has to be serving before the launch, so that the stations' streams are known
        // to MediaPlayer and the ping points at this machine.
        Host.serve();
        MainActivity activity = Host.launch().get();
        // The Radios tab is the fragment in frame_container, and the lists and texts below are
        // looked up on its view.
        View radios = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        ListView last = radios.findViewById(R.id.movies_list);
        ListView next = radios.findViewById(R.id.movies_list2);
        TextView artist = radios.findViewById(R.id.textcard2);
        // Background tasks fill both lists and the artist line, so the main looper is idled until
        // all three are present. After 10 s waitFor returns false and the run goes on with
        // whatever is shown.
        Host.waitFor(() -> last.getAdapter() != null && next.getAdapter() != null && artist.length() > 0);
        RecyclerView carousel = MainActivity.recyclerView;
        // Waits until the first card's image has a drawable, so that the screenshot shows a cover.
        Host.waitFor(() -> ((ImageView) carousel.getChildAt(0).findViewById(R.id.web_radio_image)).getDrawable() != null);

        System.out.println("Stations:");
        // Only the cards that are laid out are children, so this prints the visible stations and
        // not the adapter's whole count.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            TextView name = carousel.getChildAt(i).findViewById(R.id.nom_web_radio);
            System.out.println("  " + name.getText());
        }
        TextView title = radios.findViewById(R.id.textcard3);
        System.out.println("Now playing: " + artist.getText() + " - " + title.getText());
        print("Last songs:", last.getAdapter());
        print("Next songs:", next.getAdapter());

        // The decor view spans the whole window, so its size sets the size of the bitmap, and the
        // NATIVE graphics mode makes draw produce real pixels.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void print(String heading, ListAdapter songs) {
        System.out.println(heading);
        // A null adapter prints only the heading.
        for (int i = 0; songs != null && i < songs.getCount(); i++) {
            // The cast requires every item in these lists to be a Last.
            Last song = (Last) songs.getItem(i);
            // A song with timestamp 12:00, artist A and title B prints as "  12:00  A - B".
            System.out.println("  " + song.gettimestamp() + "  " + song.getartist() + " - " + song.gettitle());
        }
    }
}
