/*
 * Checks the activity's start state, its options menu and the three text screens, on an activity
 * that AppHarness starts before each test. The first test compares the six menu titles in order
 * and the display size that StaticUtils keeps. The second clicks each text item and checks the
 * title, fragment class and text. The third presses back from About us to reach Scan, then presses
 * back again to finish.
 */
package com.dorrilio.aadhardownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrilio.aadhardownload.fragments.AboutUsFragment;
import com.dorrilio.aadhardownload.fragments.HomeFragment;
import com.dorrilio.aadhardownload.fragments.PrivacyFragment;
import com.dorrilio.aadhardownload.fragments.TandCFragment;
import com.dorrilio.aadhardownload.utils.StaticUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class AadharCardActivityTest extends AppHarness {

    @Test
    public void startsOnHomeWithTheMenu() {
        // At launch the bar shows the app name; after back from a text screen it reads "Scan".
        assertEquals("AadharCard Scanner", title());
        assertTrue(screen() instanceof HomeFragment);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(6, menu.size());
        String[] titles = {"Scan", "History", "View Excel", "Terms of Use", "About us", "Privacy Policy"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(size.x, StaticUtils.WIDTH);
        assertEquals(size.y, StaticUtils.HEIGHT);
    }

    @Test
    public void menuShowsEachTextScreen() {
        // Each row holds the menu item id, the expected title, the fragment class and the string
        // resource that its text shows.
        Object[][] screens = {
                {R.id.menu_terms, "Terms of Use", TandCFragment.class, R.string.terms_text},
                {R.id.menu_about_us, "About us", AboutUsFragment.class, R.string.about_us_text},
                {R.id.menu_privacy, "Privacy Policy", PrivacyFragment.class, R.string.privacy_text},
        };
        for (Object[] s : screens) {
            shadowOf(activity).clickMenuItem((Integer) s[0]);
            assertEquals(s[1], title());
            assertEquals(s[2], screen().getClass());
            // Expects each text layout to be a ScrollView whose first child is the TextView.
            TextView text = (TextView) ((ScrollView) screen().getView()).getChildAt(0);
            assertEquals(activity.getString((Integer) s[3]), text.getText().toString());
        }
    }

    @Test
    public void backReturnsHomeThenLeaves() {
        shadowOf(activity).clickMenuItem(R.id.menu_about_us);
        activity.onBackPressed();
        assertTrue(screen() instanceof HomeFragment);
        assertEquals("Scan", title());
        assertFalse(activity.isFinishing());
        // Back on Home, a second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
