/*
 * Clicks the four category buttons in turn on one Robolectric activity and checks that each click
 * starts the matching map screen, read from the activity's shadow.
 */
package com.melbenix.Fisheries;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void eachButtonOpensItsKindsMapScreen() {
        Activity category = Robolectric.buildActivity(Category.class).setup().get();
        int[] buttons = {R.id.bttank, R.id.btpond, R.id.bticeplant, R.id.btasset};
        // Paired by index with buttons, so reordering one array without the other breaks every
        // match.
        Class<?>[] screens = {MapsActivity.class, MapsActivityponds.class, MapsActivityiceplants.class, MapsActivityasset.class};
        for (int i = 0; i < buttons.length; i++) {
            category.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded Intent, so each pass sees only its own
            // click.
            assertEquals(screens[i].getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
