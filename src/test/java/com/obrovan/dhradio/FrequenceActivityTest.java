/*
 * Follows the frequency button from the main screen through to FrequenceActivity. It checks the
 * version text, the list's length and its first and last rows, and that the toolbar's navigation
 * button closes the screen. The second activity is built by hand from the intent that was
 * recorded.
 */
package com.obrovan.dhradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FrequenceActivityTest extends ScreenTest {

    @Test
    public void frequencyButtonListsThePlacesInOrderAndBackCloses() {
        launch();
        view(R.id.but_frequence).performClick();
        // Robolectric records the intent but does not start the activity, so it is taken from the
        // shadow's queue here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrequenceActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs create, start and resume, so the list is filled before the checks.
        FrequenceActivity frequences = Robolectric.buildActivity(FrequenceActivity.class, intent).setup().get();
        View screen = frequences.getWindow().getDecorView();
        assertEquals("5.5.8", text(screen, R.id.textversion));
        ListView list = frequences.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(22, adapter.getCount());
        // getView with a null convertView inflates a new row, so the rows can be checked without
        // laying out the ListView.
        View first = adapter.getView(0, null, list);
        assertEquals("Arlon", text(first, android.R.id.text1));
        assertEquals("101", text(first, android.R.id.text2));
        View last = adapter.getView(21, null, list);
        assertEquals("VOOcorder", text(last, android.R.id.text1));
        assertEquals("436", text(last, android.R.id.text2));

        Toolbar toolbar = frequences.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and the loop clicks every
        // ImageButton it finds.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The navigation button's handler has called finish on the activity.
        assertTrue(frequences.isFinishing());
    }
}
