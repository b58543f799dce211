/*
 * Smoke check of the launched home screen: the main form controls exist and the counters start at
 * one adult and no children. The main_menu option opens the right-side menu with ten rows and a
 * version line.
 */
package com.zaldavan.ucakbiletcomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherOpensTheSearchFormAndTheMenuShowsItsRows() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        for (int id : new int[]{R.id.flight_lay, R.id.landing_lay, R.id.flight_date_big_lay, R.id.class_type_button, R.id.ucus_goster_but}) {
            assertNotNull(home.findViewById(id));
        }
        assertEquals("1", ((TextView) home.findViewById(R.id.num_of_adult)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.num_of_child)).getText().toString());

        assertTrue(home.menu_slide.isClosed());
        // The option is passed straight to onOptionsItemSelected as a RoboMenuItem, so the menu
        // opens without a toolbar click.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        assertFalse(home.menu_slide.isClosed());
        ListView rows = home.findViewById(R.id.right_menu_list);
        assertEquals(10, rows.getAdapter().getCount());
        assertTrue(((TextView) home.findViewById(R.id.right_menu_versiontext)).getText().toString().startsWith("Version "));
    }
}
