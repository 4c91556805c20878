/*
 * Runs the whole app against the local weather server, optionally picks a city, waits for all
 * background work, then dumps the visible text and the page count to stdout, so the screen can be
 * read without a device.
 */
package me.calbevik.mausam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the OpenWeatherMap stand-in and the app under Robolectric, and prints what the screen
 * shows. Run by name (see README); the test run leaves it out. With -Dcity=NAME it picks that
 * city on the SelectLocation page first, as a suggestion would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Screens.startWeatherService();
        FragmentContainerActivity activity = Screens.start();
        // Without -Dcity nothing is saved, so the dump shows only the location page.
        String city = System.getProperty("city");
        if (city != null && !city.isEmpty()) {
            Screens.pickCity(activity, city);
        }
        // settle waits for the weather requests that the pick started before any text is read.
        Screens.settle();
        System.out.println("=== Screen");
        System.out.print(Screens.text(activity.getWindow().getDecorView()));
        System.out.println("=== Pages: " + activity.viewPager.getAdapter().getCount()
                + ", showing page " + activity.viewPager.getCurrentItem());
    }
}
