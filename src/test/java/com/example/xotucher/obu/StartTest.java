/*
 * Follows the first launch from LauncherActivity through FirstLaunchActivity to MainActivity,
 * checks that the banner and greeting are filled, then checks that a second launch goes straight
 * to MainActivity.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstLaunchActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.LauncherActivity;

import org.junit.Test;

public class StartTest extends Harness {

    @Test
    public void launcherLeadsHome() {
        LauncherActivity launcher = start(LauncherActivity.class);
        FirstLaunchActivity first = follow(launcher, FirstLaunchActivity.class);
        first.binding.button.performClick();
        MainActivity main = follow(first, MainActivity.class);
        // The test waits for the banner adapter, then expects the two ads the server supplies.
        await(() -> main.binding.adRecycler.getAdapter() != null);
        assertEquals(2, main.binding.adRecycler.getAdapter().getItemCount());
        assertTrue(main.binding.greeting.getText().toString().endsWith("好,安途用户"));
        // the second start goes straight home
        follow(start(LauncherActivity.class), MainActivity.class);
    }
}
