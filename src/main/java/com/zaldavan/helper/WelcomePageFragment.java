/*
 * A fragment whose content is whatever layout id it was built with. newInstance stores that id in
 * the arguments Bundle, which the framework keeps when it recreates the fragment.
 */
package com.zaldavan.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WelcomePageFragment extends Fragment {

    static final String LAYOUT_ID = "layoutId"; //key for bundle

    public static WelcomePageFragment newInstance(int layoutId) {

        WelcomePageFragment pageFragment = new WelcomePageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(LAYOUT_ID, layoutId);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing id falls back to -1. Passing false leaves attaching the view to the container.
        return inflater.inflate(
                getArguments().getInt(LAYOUT_ID, -1), container, false);
    }
}
