/*
 * Helpers shared by the UI tests. They start the local weather server once, seed saved cities,
 * build FragmentContainerActivity, and then either poll the main looper until the real AsyncTask
 * pool drains or hold AsyncTask work in a paused executor that is released step by step. Call
 * startWeatherService before building any activity whose pages fetch weather.
 */
package me.calbevik.mausam;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import owmstandin.OwmStandIn;

/** Starts the app as its launcher does and waits for its background work. */
final class Screens {

    /**
     * Set once the server is up, so later calls reuse it instead of starting another one and
     * repointing the proxy port.
     */
    private static boolean weatherServiceStarted;

    private Screens() {
    }

    /** Starts the OpenWeatherMap stand-in with the sample data, once, and points the app at it. */
    static synchronized void startWeatherService() throws IOException {
        if (!weatherServiceStarted) {
            OwmStandIn.startAsProxy(Paths.get("stubs/openweathermap/weather-data.txt"));
            weatherServiceStarted = true;
        }
    }

    /** Types the name into SelectLocation's city field and picks it as a suggestion would. */
    static void pickCity(FragmentContainerActivity activity, String name) {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.selectCityEditText);
        field.setText(name);
        // The listener is called directly with position 0 and null views, so it has to work from
        // the field's text and not from the clicked row.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Delivers the main-thread work that the pick posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves the named catalogue cities as the app does, the last one primary, then starts
     * FragmentContainerActivity and waits until DataLoading has finished.
     */
    static FragmentContainerActivity start(String... savedCities) {
        // Seeding comes before the activity is built, so the activity's first read of the saved
        // list already sees these cities.
        save(savedCities);
        FragmentContainerActivity activity =
                Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        // waitTextView turning GONE marks the end of loading. Polling keeps idling the main looper
        // so that the loading task's result gets delivered.
        waitUntil(() -> activity.waitTextView.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * As start, but the app's background work waits in the given executor until runHeld. On
     * return the database is open and the pages' requests are queued.
     */
    static ActivityController<FragmentContainerActivity> startHeld(PausedExecutorService background,
            String... savedCities) {
        save(savedCities);
        // From here on, AsyncTask work goes into the paused executor and runs only when runAll is
        // called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<FragmentContainerActivity> controller =
                Robolectric.buildActivity(FragmentContainerActivity.class).setup();
        // One round is needed because the loading task has to finish and post its result before
        // the pages exist to queue their requests. Those requests stay held until the caller's
        // next runHeld.
        runHeld(background);
        return controller;
    }

    /** Runs the background work queued so far and delivers its results on the main looper. */
    static void runHeld(PausedExecutorService background) {
        // runAll comes first, then idle, because results are posted to the main looper only after
        // their background part ends.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(String... cities) {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication(), null, null, DBManager.DATABASE_VERSION);
        for (String city : cities) {
            // findCityMatch gives null for an unknown name, and that null goes to saveMyLocation
            // unchecked, so callers must pass catalogue names.
            db.saveMyLocation(db.findCityMatch(city));
        }
    }

    /** Waits until every AsyncTask started so far has finished and posted its result. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // If no task was ever started, both counts are 0 and the wait returns after a single idle.
        waitUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    static void waitUntil(BooleanSupplier condition) {
        // 20 seconds in total. Timing out raises an AssertionError, so a stuck task fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass drains the posted main-thread work, then sleeps 10 ms so the pool threads
            // can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle delivers anything posted between the last check and the return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView below the view, one a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Only VISIBLE views count, so a GONE or INVISIBLE parent hides its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().length() > 0) {
                    out.append(textView.getText()).append('\n');
                } else if (textView.getHint() != null) {
                    out.append('[').append(textView.getHint()).append("]\n");
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    out.append(text(group.getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
