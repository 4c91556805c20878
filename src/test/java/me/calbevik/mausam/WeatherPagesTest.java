/*
 * Starts the app with one saved city and reads the three weather pages as rendered from the local
 * server's data. Times depend on the JVM default zone, so setUp forces Asia/Kolkata and tearDown
 * restores the saved zone. Each test waits through settle, or holds the requests in a paused
 * executor, before reading the screen.
 */
package me.calbevik.mausam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** J5 current weather, J6 hourly and J7 daily forecast, from the OpenWeatherMap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPagesTest {

    /**
     * Captured when the test object is built, before setUp changes the default, so tearDown can
     * restore the JVM-wide zone for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // India's offset has minutes and no daylight saving, so times show the shift exactly.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Screens.startWeatherService();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private FragmentContainerActivity startWith(String city) {
        FragmentContainerActivity activity = Screens.start(city);
        Screens.settle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int drawable(View view, int id) {
        // Compares the resource ids the drawables were created from, since the drawables
        // themselves cannot be compared by value.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void currentWeatherShowsTheFirstObservation() {
        FragmentContainerActivity activity = startWith("Mumbai");
        // getRootView reaches the whole window, so fields on every page can be found from one
        // view.
        View page = activity.findViewById(R.id.tempTextView).getRootView();

        assertEquals("Mumbai, IN", text(page, R.id.cityCountryLabel));
        // The reading appears as whole degrees in Celsius, so the app requests metric units.
        assertEquals("23 \u00b0C", text(page, R.id.tempTextView));
        assertEquals("72 %", text(page, R.id.humidityTextView));
        // Pressure is shown with one decimal, though the server sends an integer.
        assertEquals("1010.0 hPa", text(page, R.id.pressureTextView));
        assertEquals("07:05", text(page, R.id.sunriseTextView));
        assertEquals("18:09", text(page, R.id.sunsetTextView));
        assertEquals("10 %", text(page, R.id.cloudsTextView));
        assertEquals("Clear sky", text(page, R.id.descTextView));
        assertEquals(R.drawable.cw01d, drawable(page, R.id.weatherImage));
    }

    @Test
    public void hourlyForecastShowsEightLocalTimes() {
        ListView list = (ListView) startWith("Mumbai").findViewById(R.id.hourlyForecastListview);

        assertEquals(8, list.getAdapter().getCount());
        View first = row(list, 0);
        // The first observation is at 03:00 UTC. 03:00 plus 5:30 gives 08:30 AM here, and plus
        // 11:00 gives 02:00 PM in the Sydney test.
        assertEquals("08:30 AM", text(first, R.id.dateTextView));
        assertEquals("Clear sky", text(first, R.id.weatherDescTextView));
        assertEquals("23\u00b0", text(first, R.id.TempTextView));
        assertEquals(R.drawable.w01d, drawable(first, R.id.iconImageView));
        View last = row(list, 7);
        assertEquals("02:30 PM", text(last, R.id.dateTextView));
        assertEquals("Broken clouds", text(last, R.id.weatherDescTextView));
        assertEquals("29\u00b0", text(last, R.id.TempTextView));
        // A night code shows the day image.
        assertEquals(R.drawable.w03d, drawable(row(list, 2), R.id.iconImageView));
    }

    @Test
    public void hourlyTimesIncludeDaylightSaving() {
        // Sydney keeps daylight saving in December, at UTC+11.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        ListView list = (ListView) startWith("Mumbai").findViewById(R.id.hourlyForecastListview);

        assertEquals("02:00 PM", text(row(list, 0), R.id.dateTextView));
    }

    @Test
    public void forecastsArrivingAfterTheScreenHasGoneAreDropped() {
        PausedExecutorService background = new PausedExecutorService();
        ActivityController<FragmentContainerActivity> controller = Screens.startHeld(background, "Mumbai");

        // Nothing is asserted: the test passes if delivering the held results to a destroyed
        // activity throws nothing.
        controller.pause().stop().destroy();
        Screens.runHeld(background);
    }

    @Test
    public void dailyForecastShowsFifteenDaysFromToday() {
        ListView list = (ListView) startWith("Mumbai").findViewById(R.id.dailyForecastListView);
        ListAdapter adapter = list.getAdapter();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM");
        // Expected dates follow the test machine's clock, so row labels count on from today
        // whatever days the data holds.
        Calendar day = Calendar.getInstance();

        // Fifteen rows, while the server groups into 7 days unless cnt is sent, so the app asks
        // for at least 15.
        assertEquals(15, adapter.getCount());
        View first = row(list, 0);
        assertEquals(format.format(day.getTime()), text(first, R.id.dateTextView));
        assertEquals("Clear sky", text(first, R.id.weatherDescTextView));
        // Maximum, then minimum, in whole degrees, separated by " | ".
        assertEquals("30\u00b0 | 23\u00b0", text(first, R.id.TempTextView));
        View fourth = row(list, 3);
        assertEquals("Broken clouds", text(fourth, R.id.weatherDescTextView));
        assertEquals("31\u00b0 | 24\u00b0", text(fourth, R.id.TempTextView));
        // The server gives each day the icon of its first observation.
        assertEquals(R.drawable.w04d, drawable(fourth, R.id.iconImageView));
        day.add(Calendar.DATE, 14);
        assertEquals(format.format(day.getTime()), text(row(list, 14), R.id.dateTextView));
    }

    @Test
    public void cityUnknownToTheServiceLeavesTheLayoutValues() {
        // Paris is in the catalogue, but the server has no observations for it and answers 404.
        FragmentContainerActivity activity = startWith("Paris");
        View page = activity.findViewById(R.id.tempTextView).getRootView();

        assertEquals("Paris, FR", text(page, R.id.cityCountryLabel));
        // The text fields keep their layout values, empty here, and the daily list gets no
        // adapter.
        assertEquals("", text(page, R.id.tempTextView));
        assertEquals("", text(page, R.id.descTextView));
        assertEquals(null, ((ListView) activity.findViewById(R.id.dailyForecastListView)).getAdapter());
    }
}
