/*
 * Fragment that shows one layout resource chosen by the caller: newInstance stores the id in the
 * arguments bundle, which the framework keeps when it recreates the fragment, and onCreateView
 * inflates it without attaching it to the container.
 */
package com.zaldavan.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProductTourFragment extends Fragment {

    static final String LAYOUT_ID = "layoutid";

    public static ProductTourFragment newInstance(int layoutId) {
        ProductTourFragment pane = new ProductTourFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                getArguments().getInt(LAYOUT_ID, -1), container, false);
    }
}
