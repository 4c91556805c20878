/*
 * Checks what the first screen shows in each starting state: nothing saved, a saved primary city,
 * and no network. Also checks that the settings button prints the Melvezo app id. Each case goes
 * through Screens.start, so the catalogue has finished loading before any assertion.
 */
package me.calbevik.mausam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 start and page the screens, J8 the settings button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartLoadsCatalogueAndShowsOnlySelectLocation() {
        FragmentContainerActivity activity = Screens.start();

        // The progress bar is hidden once loading has ended.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // The catalogue is loaded even when no city is saved.
        assertEquals("London, GB", activity.db.findCitybyCode(2643743).getCityCountryName());
        // With no saved city, only SelectLocation is paged in, and it is the page shown.
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.selectCityEditText));
    }

    @Test
    public void savedPrimaryCityOpensFourPagesOnCurrentWeather() throws Exception {
        // Needed here because a saved primary city makes the weather pages fetch straight away.
        Screens.startWeatherService();
        FragmentContainerActivity activity = Screens.start("Mumbai");
        Screens.settle();

        assertEquals(4, activity.viewPager.getAdapter().getCount());
        // A saved primary city opens on page 1, the first weather page, not on the picker.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.pageAdapter.getItem(0) instanceof SelectLocation);
        // Page 3's arguments carry the city id, with the name split into firstName (city) and
        // lastName (country code).
        Bundle arguments = activity.pageAdapter.getItem(3).getArguments();
        assertEquals(1275339, arguments.getLong("cityID"));
        assertEquals("Mumbai", arguments.getString("firstName"));
        assertEquals("IN", arguments.getString("lastName"));
    }

    @Test
    public void withoutNetworkNoPagesAndToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        FragmentContainerActivity activity = Screens.start();

        assertEquals("Oops.It seems network is not connected.", ShadowToast.getTextOfLatestToast());
        // Without a network the adapter is never set at all, not merely left empty.
        assertNull(activity.viewPager.getAdapter());
    }

    @Test
    public void settingsButtonPrintsMelvezoAppId() {
        FragmentContainerActivity activity = Screens.start();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Button settings = null;
        // The settings button is found as a Button child of the layout root. If there are several,
        // the last one is kept.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                settings = (Button) root.getChildAt(i);
            }
        }
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped only around the click and restored in finally, so a failing click
        // cannot leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            settings.performClick();
        } finally {
            System.setOut(out);
        }

        assertEquals("Settings", settings.getText().toString());
        // The id is checked in the printed output, not in the button.
        assertTrue(printed.toString().contains("YOUR_MELVEZO_APP_ID"));
    }
}
