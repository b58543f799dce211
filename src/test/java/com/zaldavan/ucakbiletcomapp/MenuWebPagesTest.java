/*
 * Checks each web row of the right-side menu, at list positions 6 to 9. Tapping a row must close
 * the sliding menu and open RightMenuActivity. That screen's action-bar title must be the row's
 * name, and its web view must have last loaded the row's https link.
 */
package com.zaldavan.ucakbiletcomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.helper.MenuRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The four web rows of the right-side menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuWebPagesTest {

    @Test
    public void eachWebRowOpensItsTitleAndLinkInTheWebView() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // The menu is reopened on every pass, because each row click closes it, as the isClosed
        // assertion checks.
        for (int position = 6; position <= 9; position++) {
            home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
            ListView rows = home.findViewById(R.id.right_menu_list);
            MenuRow row = (MenuRow) rows.getAdapter().getItem(position);
            // getView with a null convertView builds a fresh row for that position, which
            // performItemClick needs as its view argument.
            rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
            assertTrue(home.menu_slide.isClosed());

            RightMenuActivity page = (RightMenuActivity) App.next(home);
            TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.right_activity_title);
            assertEquals(row.getName(), title.getText().toString());
            assertTrue(row.getLink().startsWith("https://"));
            assertEquals(row.getLink(), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
