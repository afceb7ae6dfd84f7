package com.obrovan.dhradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovan.dhradio.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    @Test
    public void start() {
        MainActivity activity = Host.launch().get();
        assertEquals(4000, MainActivity.recyclerView.getAdapter().getItemCount());
    }
}
