/*
 * Shows an hourly forecast for one city. onCreateView reads a city ID and two name parts from the
 * fragment arguments, writes the names into the header and, if a network is connected, starts
 * ConnectionThread with the ID. The task fetches the forecast off the UI thread, and
 * onPostExecute, back on the UI thread, hands it to a HourlyForecastListAdapter on the list view.
 * Without a connection only a toast appears and the list stays empty.
 */
package me.calbevik.mausam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.aksingh.owmjapis.HourlyForecast;
import net.aksingh.owmjapis.OpenWeatherMap;

public class HourlyForecastFragment extends Fragment {

    TextView cityTextView;
    ListView hourlyForecastListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hourly_forecast, container, false);

        cityTextView = (TextView) view.findViewById(R.id.cityTextView);
        hourlyForecastListView = (ListView) view.findViewById(R.id.hourlyForecastListview);

        // The arguments must carry the keys cityID, firstName and lastName. A missing cityID reads
        // as 0, and missing names are null, which the header shows as "null, null".
        Long cityID = getArguments().getLong("cityID");
        String cityFirstName = getArguments().getString("firstName");
        String cityLastName = getArguments().getString("lastName");
        System.out.println("Inside Hourly Forecast activity..");
        System.out.println(cityID);
        System.out.println(cityFirstName);
        System.out.println(cityLastName);
        System.out.println("just before exception");
        cityTextView.setText(cityFirstName + ", " + cityLastName);
        System.out.println("just after exception");
        // This needs the fragment to be attached, because isNetworkConnected calls getActivity.
        if (isNetworkConnected()) {
            new ConnectionThread().execute(cityID);
        } else {
            Toast.makeText(getActivity(), "Oops.It seems network is not connected.",
                    Toast.LENGTH_LONG).show();
        }

        return view;

    }

    /**
     * Returns true only when an active network exists and its state is CONNECTED; a network that
     * is still connecting, or none at all, gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * The single Long parameter is the city ID passed in from onCreateView.
     */
    private class ConnectionThread extends AsyncTask<Long, Void, HourlyForecast> {

        @Override
        protected HourlyForecast doInBackground(Long... params) {
            OpenWeatherMap owm = new OpenWeatherMap(OpenWeatherMap.Units.METRIC, "YOUR_OWM_API_KEY");
            HourlyForecast hourlyForecast = null;
            try {
                // An exception gives null; a request with no answer or an error gives a reply that
                // is not valid. onPostExecute shows nothing for either.
                hourlyForecast = owm.hourlyForecastByCityCode(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("Printing the value of HourlyForecastFragment object: " + hourlyForecast);
            return hourlyForecast;

        }

        @Override
        protected void onPostExecute(HourlyForecast hourlyForecast) {
            System.out.println("Inside onPostExecute of Hourly Forecast activity..");
            // The request failed in the background, or the fragment has left its activity
            if (hourlyForecast == null || !hourlyForecast.isValid() || getActivity() == null) {
                return;
            }
            System.out.println(hourlyForecast.getRawResponse());
            // The eight-element array sets the adapter's count, so only forecast instances 0 to 7
            // become rows. Its null entries are never read, because getView builds each row from
            // the forecast.
            HourlyForecastListAdapter hourlyForecastListAdapter = new HourlyForecastListAdapter(getActivity(),new String[8]);
            // The forecast must be set before the adapter is attached, since getView reads it for
            // every row.
            hourlyForecastListAdapter.setHourlyForecast(hourlyForecast);
            hourlyForecastListView.setAdapter(hourlyForecastListAdapter);
        }
    }


}
