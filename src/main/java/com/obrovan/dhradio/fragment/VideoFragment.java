/*
 * Shows the portal's video page in a WebView tab.
 */
package com.obrovan.dhradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class VideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a new fragment_web layout and starts a new load of the page.
        return MainFragment.webPage(inflater, container, "http://radio-portal.example/video");
    }
}
