/*
 * Lets the user choose a city in three ways: by picking a suggestion in the autocomplete field, by
 * tapping a saved city in the list, or by pressing the GPS button. The GPS path takes the last
 * known GPS fix and asks OpenWeatherMap for the current weather there to learn the city code.
 * Every path ends in setLocationData, which makes the city primary in DBManager and asks the host
 * activity to rebuild its pages. The suggestion and GPS paths also save the city to the list
 * first. onCreateView must run before any other method, because it sets view, db and the widgets
 * they use.
 */
package me.calbevik.mausam;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.aksingh.owmjapis.CurrentWeather;
import net.aksingh.owmjapis.OpenWeatherMap;

public class SelectLocation extends Fragment {


    View view;
    /**
     * One DBManager is made per created view. The listeners, the adapters and the GPS task all
     * share it.
     */
    DBManager db;
    AutoCompleteTextView cityEditText;
    Button gpsButton;
    ListView myCityListView;
    LocationManager locationManager;
    /**
     * Kept between GPS button presses; getMyLocationClicked relies on this.
     */
    Location location;

    /**
     * Replaced with a fresh list from the database on each populateMyCityListView call.
     */
    private ArrayList<LocationCity> locationCitiesArrayList = new ArrayList<LocationCity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_select_location, container, false);
        db = new DBManager(view.getContext(), null, null, DBManager.DATABASE_VERSION);
        cityEditText = (AutoCompleteTextView) view.findViewById(R.id.selectCityEditText);
        gpsButton = (Button) view.findViewById(R.id.gpsButton);
        myCityListView = (ListView) view.findViewById(R.id.mycitylistview);
        populateMyCityListView();
        // Picking a suggestion first puts its city_country_name into the field, through the
        // converter set in autoPopulate, and only then runs this handler. selectCityClicked looks
        // up that text, so the field can be cleared only afterwards.
        cityEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //Hide the software keyboard on selecting item from AutoComplete Dropdown
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cityEditText.getApplicationWindowToken(), 0);
                selectCityClicked();
                cityEditText.setText("");
            }
        });
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getMyLocationClicked(v);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        autoPopulate();
        return view;
    }


    /**
     * The list is refreshed only when the database reports success. A false result leaves the list
     * as it was and shows the error toast.
     */
    public void deleteMyLocation(LocationCity locationCity) {
        boolean isSuccess = db.deleteMyLocation(locationCity);
        if (isSuccess) {
            Toast.makeText(view.getContext(), "City is deleted from list.",
                    Toast.LENGTH_SHORT).show();
            populateMyCityListView();
        } else {
            Toast.makeText(view.getContext(), "Error. Make sure this city is not set your current city.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the field's exact text. A match is saved to the list, the list is refreshed, and
     * then the city is made primary. Text with no match only shows a toast.
     */
    public void selectCityClicked() {
        LocationCity locationCity = db.findCityMatch(cityEditText.getText().toString());
        //check conditions. if city is non existent, print error.
        if (locationCity == null) {
            Toast.makeText(view.getContext(), "City Name not found.", Toast.LENGTH_LONG).show();
        } else {
                db.saveMyLocation(locationCity);
                populateMyCityListView();
                setLocationData(locationCity);
        }
    }

    /**
     * Each call builds a new adapter over a fresh list from the database, so the rows show the
     * saved cities and the current primary city as stored.
     */
    public void populateMyCityListView(){
        System.out.println("Inside populateMyCityListView of SelectLocation");
        locationCitiesArrayList = db.getMyLocationArrayList();
        MyLocationListAdapter myLocationListAdapter = new MyLocationListAdapter(getActivity(), R.layout.listview_mycities, locationCitiesArrayList);
        myCityListView.setAdapter(myLocationListAdapter);
    }

    public void setLocationData(LocationCity locationCity) {
        System.out.println("Inside setLocationData of SelectLocation Class");
        // The cast needs the host activity to be a FragmentContainerActivity. After the fragment
        // is detached, getActivity gives null, and the cast of null passes to the check below.
        FragmentContainerActivity activity = (FragmentContainerActivity)getActivity();
        db.setPrimaryLocation(locationCity);
        // A GPS reply can come after the fragment has left its activity; the city is still saved.
        if (activity != null) {
            activity.setAdapter();
        }
    }




    /**
     * The adapter starts with no cursor. Each change in the typed text runs the query provider.
     * The cursor it returns must have city_country_name and _id columns, which fill the two text
     * views of a suggestion row.
     */
    public void autoPopulate() {
        String[] from = {"city_country_name", "_id"};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(view.getContext(), R.layout.listview_autocomplete, null, from, new int[]{R.id.listTextview, R.id.cityIDTextView}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return db.getMatchingCityforAutoComplete(constraint.toString());
            }
        });
        // Sets the text placed in the field when a suggestion is picked: that row's
        // city_country_name, which selectCityClicked then matches.
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex("city_country_name"));
            }
        });
        cityEditText.setAdapter(adapter);
    }

    /**
     * Uses only the last fix the GPS provider already holds; no new fix is requested. If the
     * permission check throws, location keeps its value from an earlier press, or null on the
     * first press. The coordinates are narrowed to float before the weather request.
     */
    public void getMyLocationClicked(View view) throws InterruptedException {
        System.out.println("Inside getMyLocationClicked of SelectLocation");
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            System.out.println("Inside try block og getMyLocationClicked of SelectLocation");
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            System.out.println("printing location: " + location);
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        if (location == null) {
            // Here view is the clicked button passed in as the parameter, not the fragment's root
            // view; its context serves the toast.
            Toast.makeText(view.getContext(), "We are not able" +
                    " to detect your current location.", Toast.LENGTH_LONG).show();
        } else {
            float latitude = (float) location.getLatitude();
            float longitude = (float) location.getLongitude();
            if (isNetworkConnected()) {
                new ConnectionThreadforCoord().execute(latitude, longitude);
            } else {
                Toast.makeText(getActivity(), "Oops.It seems network is not connected.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only for an active network in the CONNECTED state. It needs an attached
     * activity to reach the connectivity service.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * params[0] is the latitude and params[1] the longitude, in the order getMyLocationClicked
     * passes them.
     */
    private class ConnectionThreadforCoord extends AsyncTask<Float, Void, CurrentWeather> {

        @Override
        protected CurrentWeather doInBackground(Float... params) {
            OpenWeatherMap owm = new OpenWeatherMap(OpenWeatherMap.Units.METRIC, "YOUR_OWM_API_KEY");
            CurrentWeather cwd = null;
            try {
                // A failure gives null or a reply that is not valid, which onPostExecute ignores.
                cwd = owm.currentWeatherByCoordinates(params[0], params[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("Inside ConnectionThreadforCoord of SelectLocation. Printing current weather obj : " + cwd);
            return cwd;

        }

        @Override
        protected void onPostExecute(CurrentWeather cwd) {
            System.out.println("Inside onPostExecute of SelectLocation." );
            // The request failed in the background
            if (cwd == null || !cwd.isValid()) {
                return;
            }
            System.out.println("City ID in Get My Location: " + cwd.getCityCode() + cwd.getCityName());
            // The city code from the reply is mapped to a stored city, which is saved to the list
            // and made primary. The list view is not refreshed here.
            LocationCity locationCity = db.findCitybyCode(cwd.getCityCode());
            db.saveMyLocation(locationCity);
            setLocationData(locationCity);
        }
    }

    /**
     * Builds one row per saved city, each with a delete button. The primary city's row is drawn in
     * bold on a light background.
     */
    public class MyLocationListAdapter extends ArrayAdapter<LocationCity>
    {

        private LayoutInflater inflater;

        /**
         * The same list passed to the constructor. getView and the click handlers read it by
         * index.
         */
        private ArrayList<LocationCity> objects;

        MyLocationListAdapter(Context context, int textViewResourceId,
                              ArrayList<LocationCity> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = LayoutInflater.from(getContext());
            View myCityListView = inflater.inflate(R.layout.listview_mycities, parent, false);
            TextView myCityTextView = (TextView)
                    myCityListView.findViewById(R.id.listTextview);
            ImageButton deleteButton = (ImageButton)
                    myCityListView.findViewById(R.id.deleteButton);
            LocationCity locationCity = objects.get(position);
            if(locationCity != null) {
                // The primary city is queried once for each row and compared by ID.
                if(db.getPrimaryLocation().getId() == locationCity.getId()) {
                    myCityTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    myCityListView.setBackgroundColor(Color.parseColor("#FFFFFA"));
                    myCityTextView.setText(locationCity.getCityName() +
                            ", " + locationCity.getCountryCode());
                } else {
                    myCityTextView.setText(locationCity.getCityName() +
                            ", " + locationCity.getCountryCode());
                }

            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The city is read by the captured position when the click happens, so the
                    // handler sees the list as it stands at that moment.
                    LocationCity locationCity = objects.get(position);
                    deleteMyLocation(locationCity);
                }
            });

            myCityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationCity locationCity = objects.get(position);
                    // Only makes the city primary; it is already in the saved list, so it is not
                    // saved again.
                    setLocationData(locationCity);
                }
            });
            return myCityListView;
        }


    }

}
