/*
 * Checks DBManager directly against a fresh in-memory application: the catalogue row count, prefix
 * lookups, and the saved list's single-primary rule. The tests reach into its db field to count
 * rows.
 */
package me.calbevik.mausam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database rules that choosing cities rests on. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * JUnit builds a new test object for each test method, and Robolectric gives each test a new
     * application, so no saved city carries over between tests.
     */
    private final DBManager db = new DBManager(RuntimeEnvironment.getApplication(), null, null, DBManager.DATABASE_VERSION);

    @Test
    public void catalogueLoadsFromTheRawResource() {
        // The loaded catalogue holds 19 rows, so changing the raw resource's contents changes this
        // count.
        assertEquals(19, DatabaseUtils.queryNumEntries(db.db, DBManager.TABLE_LOCATION));
        LocationCity tokyo = db.findCitybyCode(1850147);
        assertEquals("Tokyo", tokyo.getCityName());
        assertEquals("Tokyo, JP", tokyo.getCityCountryName());
        assertEquals("JP", tokyo.getCountryCode());
        assertEquals(35.6895, tokyo.getLatitude(), 1e-9);
        assertEquals(139.6917, tokyo.getLongitude(), 1e-9);
    }

    @Test
    public void lookupsMatchPrefixesIgnoringCaseAndGiveNullForNone() {
        // Matching is by case-insensitive prefix. "pAR" and the full label "Paris, FR" both find
        // 2988507, while the infix "aris" finds nothing.
        assertEquals(2988507, db.findCityMatch("pAR").getId());
        assertEquals(2988507, db.findCityMatch("Paris, FR").getId());
        assertNull(db.findCityMatch("aris"));
        assertNull(db.findCitybyCode(1));
    }

    @Test
    public void savedCitiesKeepOnePrimary() {
        LocationCity london = db.findCityMatch("London");
        assertTrue(db.saveMyLocation(london));
        // Saving the same city twice returns false, so duplicates are refused. Saving Cairo
        // afterwards moves the primary flag to it.
        assertFalse(db.saveMyLocation(london));
        assertTrue(db.saveMyLocation(db.findCityMatch("Cairo")));
        assertEquals(360630, db.getPrimaryLocation().getId());

        db.setPrimaryLocation(london);
        assertEquals(2643743, db.getPrimaryLocation().getId());
        // After setPrimaryLocation, exactly one saved row keeps the flag.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.db, DBManager.MYTABLE_LOCATION, "is_primary_location = 1"));
        // Labels come back with Cairo before London, even though London was saved first.
        assertArrayEquals(new String[]{"Cairo, EG", "London, GB"}, db.getMyLocation());
    }
}
