/*
 * Drives the location page as a user would, through the city field, the GPS button and the
 * saved-list rows. After each action it checks the database's primary city and, through
 * pageCityId, that the weather pages were rebuilt for that city. Pages start fetching weather as
 * soon as a city is chosen, so setUp starts the server before anything else.
 */
package me.calbevik.mausam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

/** J2 find a city by name, J3 by GPS, J4 the saved cities list, on the SelectLocation page. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationTest {

    @Before
    public void setUp() throws Exception {
        // The pages fetch weather as soon as a city is chosen, so the server must be up before any
        // activity is built.
        Screens.startWeatherService();
    }

    /** The city of the pages: the new pages' arguments, and the header the live page shows. */
    private static long pageCityId(FragmentContainerActivity activity) {
        // A count of four means a city is chosen: the location page plus three weather pages. The
        // arguments of item 1 stand for all of them.
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        Bundle arguments = activity.pageAdapter.getItem(1).getArguments();
        // The header must equal firstName and lastName joined by ", ", for example "New York, US",
        // so both the arguments and the live header are checked.
        assertEquals(arguments.getString("firstName") + ", " + arguments.getString("lastName"),
                ((TextView) activity.findViewById(R.id.cityCountryLabel)).getText().toString());
        return arguments.getLong("cityID");
    }

    private static TextView rowName(ListView list, int position) {
        // Builds a new row view from the adapter, so it shows the adapter's current data and not a
        // stale view on screen.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.listTextview);
    }

    @Test
    public void findCityByName() {
        FragmentContainerActivity activity = Screens.start();
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.selectCityEditText);
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) field.getAdapter();

        adapter.getFilter().filter("new");
        // Filtering runs off the main thread, so the count is polled. The prefix "new" matches two
        // catalogue cities.
        Screens.waitUntil(() -> adapter.getCount() == 2);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            offered.add(adapter.convertToString((Cursor) adapter.getItem(i)).toString());
        }
        // Sorted, because the order of the suggestions is not under test.
        Collections.sort(offered);
        assertEquals(List.of("New Delhi, IN", "New York, US"), offered);

        // Picking saves the city, makes it primary, rebuilds the pages for it, and puts it at the
        // top of the saved list.
        Screens.pickCity(activity, "New York, US");
        assertEquals(5128581, activity.db.getPrimaryLocation().getId());
        assertEquals(5128581, pageCityId(activity));
        assertEquals("New York, US", rowName((ListView) activity.findViewById(R.id.mycitylistview), 0).getText());

        // An unknown name only shows a toast and saves nothing, so New York stays the only saved
        // city.
        Screens.pickCity(activity, "Atlantis");
        assertEquals("City Name not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.db.getMyLocation().length);
    }

    @Test
    public void findCityByGps() {
        FragmentContainerActivity activity = Screens.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View gpsButton = activity.findViewById(R.id.gpsButton);

        // With permission granted but no last known fix, the click shows a toast and saves no
        // city.
        gpsButton.performClick();
        assertEquals("We are not able to detect your current location.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.db.hasMyLocation());

        setFixAtHeathrow(activity);
        gpsButton.performClick();
        // settle waits for the background lookup that the click started.
        Screens.settle();

        assertEquals(2643743, activity.db.getPrimaryLocation().getId());
        assertEquals(2643743, pageCityId(activity));
    }

    @Test
    public void gpsReplyAfterTheScreenHasGoneStillSavesTheCity() {
        PausedExecutorService background = new PausedExecutorService();
        ActivityController<FragmentContainerActivity> controller = Screens.startHeld(background);
        FragmentContainerActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setFixAtHeathrow(activity);
        activity.findViewById(R.id.gpsButton).performClick();

        // The activity is destroyed while the lookup is held. The later result still makes London
        // primary, so saving must not depend on the activity being alive.
        controller.pause().stop().destroy();
        Screens.runHeld(background);
        assertEquals(2643743, activity.db.getPrimaryLocation().getId());
    }

    /** Heathrow: of the service's cities, London is the nearest. */
    private static void setFixAtHeathrow(FragmentContainerActivity activity) {
        // nearest compares squared distances, scaling longitude by cos(latitude). From this point
        // the closest of the server's cities is London.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.47);
        fix.setLongitude(-0.45);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void savedCitiesList() {
        // Mumbai is saved last, so it becomes primary.
        FragmentContainerActivity activity = Screens.start("London", "Mumbai");
        ListView list = (ListView) activity.findViewById(R.id.mycitylistview);

        // Rows come in id order.
        assertEquals(2, list.getAdapter().getCount());
        TextView mumbai = rowName(list, 0);
        TextView london = rowName(list, 1);
        assertEquals("London, GB", london.getText());
        assertEquals("Mumbai, IN", mumbai.getText());
        // The primary row is bold. A normal row may have no typeface set at all, hence the null
        // check.
        assertEquals(Typeface.BOLD, mumbai.getTypeface().getStyle());
        assertTrue(london.getTypeface() == null || london.getTypeface().getStyle() == Typeface.NORMAL);

        // A click on a row's name makes that city primary and rebuilds the pages, which settle
        // waits for.
        london.performClick();
        Screens.settle();
        assertEquals(2643743, activity.db.getPrimaryLocation().getId());
        assertEquals(2643743, pageCityId(activity));

        list = (ListView) activity.findViewById(R.id.mycitylistview);
        // Row 1 is now the primary, London. Deleting the primary is refused with a toast, and both
        // cities remain.
        list.getAdapter().getView(1, null, list).findViewById(R.id.deleteButton).performClick();
        assertEquals("Error. Make sure this city is not set your current city.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.db.getMyLocation().length);

        // Row 0, Mumbai, is no longer primary, so it is deleted and the shown list drops to one
        // row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton).performClick();
        assertEquals("City is deleted from list.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("London, GB"), List.of(activity.db.getMyLocation()));
        assertEquals(1, ((ListView) activity.findViewById(R.id.mycitylistview)).getAdapter().getCount());
    }
}
