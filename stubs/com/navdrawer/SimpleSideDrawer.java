/*
 * Small working replacement of the SimpleSideDrawer library (not served here), handed on to the
 * support library's DrawerLayout: the activity's content is moved into a DrawerLayout whose right
 * drawer holds the given layout, so the activity still finds the menu's views itself.
 */
package com.navdrawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer extends View {

    private final Activity activity;
    private final DrawerLayout drawer;

    public SimpleSideDrawer(Activity activity) {
        super(activity);
        this.activity = activity;
        this.drawer = new DrawerLayout(activity);
    }

    public View setRightBehindContentView(int layoutResId) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout main = new FrameLayout(activity);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            main.addView(child);
        }
        drawer.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View menu = activity.getLayoutInflater().inflate(layoutResId, drawer, false);
        int width = Math.round(280 * getResources().getDisplayMetrics().density);
        drawer.addView(menu, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        content.addView(drawer);
        return menu;
    }

    public void toggleRightDrawer() {
        if (isClosed()) {
            drawer.openDrawer(Gravity.END, false);
        } else {
            closeRightSide();
        }
    }

    public void closeRightSide() {
        drawer.closeDrawer(Gravity.END, false);
    }

    public boolean isClosed() {
        return !drawer.isDrawerOpen(Gravity.END);
    }
}
