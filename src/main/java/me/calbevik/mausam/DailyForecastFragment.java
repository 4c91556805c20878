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

import net.aksingh.owmjapis.DailyForecast;
import net.aksingh.owmjapis.OpenWeatherMap;

/**
 * Shows the daily forecast for the city id passed in "cityID", with "firstName, lastName" as the
 * heading.
 */
public class DailyForecastFragment extends Fragment {

    TextView cityTextView;
    ListView dailyForecastListView;

    @Override
    //Called when the fragment is being created.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_daily_forecast, container, false);

        cityTextView = (TextView)view.findViewById(R.id.cityTextView);
        dailyForecastListView=(ListView)view.findViewById(R.id.dailyForecastListView);

        // A missing cityID key yields 0. The fragment must be created with arguments, otherwise
        // getArguments returns null.
        Long cityID = getArguments().getLong("cityID");
        String cityFirstName = getArguments().getString("firstName");
        String cityLastName = getArguments().getString("lastName");

        System.out.println("Inside Daily forecast activity..");
        System.out.println(cityID);
        System.out.println(cityFirstName);
        System.out.println(cityLastName);
        cityTextView.setText(cityFirstName + ", " + cityLastName);

        if(isNetworkConnected()){

            // The request runs on a background thread. Without a network no request is made and
            // the list stays empty.
            new ConnectionThread().execute(cityID);
        }else{
            Toast.makeText(getActivity(),"Oops.It seems network is not connected.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    //Method for checking network connectivity. If there is no network connectivity, the caller displays a toast that network is not available.
    public boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        return activeNetwork != null
                && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    //Executes network connection on a background thread by calling the appropriate user defined methods.
    private class ConnectionThread extends AsyncTask<Long, Void, DailyForecast> {

        //Executed on the background thread. Makes appropriate network call to OpenWeatherMap and returns response object.
        @Override
        protected DailyForecast doInBackground(Long... params) {

            DailyForecast dailyForecast;
            //Passing appid (generated from OpenWeatherMap)
            OpenWeatherMap owm = new OpenWeatherMap(OpenWeatherMap.Units.METRIC,"YOUR_OPENWEATHERMAP_API_KEY");

            try {
                // Asks for 16 days by city code. An exception gives null and a failed request a
                // reply that is not valid; onPostExecute treats both as nothing to show.
                dailyForecast = owm.dailyForecastByCityCode(params[0], (byte) 16);
            }catch(Exception e){
                dailyForecast = null;
                e.printStackTrace();
            }
            System.out.println("Printing the value of dailyForecast object: " + dailyForecast);

            return dailyForecast;
        }

        //Executed on the UI thread after execution of doInbackground method. Uses response object to set the list adapter.
        @Override
        protected void onPostExecute(DailyForecast dailyForecast) {

            System.out.println("Inside onPostExecute of Daily forecast activity..");

            // The request failed, or the fragment has left its activity; nothing to show.
            if (dailyForecast == null || !dailyForecast.isValid() || getActivity() == null) {
                return;
            }

            System.out.println(dailyForecast.toString());
            System.out.println(dailyForecast.getForecastCount());

            System.out.println("Raw Forecast Response ...");
            System.out.println(dailyForecast.getRawResponse());

            // The adapter takes its row count from this array's length, so the list shows 15 rows.
            // The array's contents are never read; each row is filled from the forecast by
            // position.
            DailyForecastListAdapter dailyForecastListAdapter =new DailyForecastListAdapter(getActivity(),new String[15]);
            dailyForecastListAdapter.setDailyForecast(dailyForecast);
            dailyForecastListView.setAdapter(dailyForecastListAdapter);

        }

    }
}
