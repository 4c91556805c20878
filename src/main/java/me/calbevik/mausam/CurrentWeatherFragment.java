/*
 * Shows the current weather for one city, whose code and two name parts arrive in the fragment's
 * arguments. onCreateView inflates the layout, stores its views in fields, writes the city name
 * into the header and, if a network is connected, starts ConnectionThread with the city code. The
 * task fetches the weather in metric units off the UI thread, then on the UI thread fills the
 * stored views and picks an icon drawable. The fields are the only state the two share, so they
 * must be assigned before the task is started.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvezo.Melvezo;

import net.aksingh.owmjapis.CurrentWeather;
import net.aksingh.owmjapis.OpenWeatherMap;

public class CurrentWeatherFragment extends Fragment{
	
	/**
	 * Assigned in onCreateView and read later by ConnectionThread.onPostExecute, which runs on the
	 * UI thread.
	 */
	TextView header;
	TextView tempTextView;
	TextView humidityTextView;
	TextView sunriseTextView;
	TextView sunsetTextView;
	TextView cloudsTextView;
	TextView descTextView;
	ImageView weatherImage;
	TextView pressureTextView;
	
	/**
	 * doInBackground receives the city code and runs off the UI thread; its return value is handed
	 * to onPostExecute on the UI thread.
	 */
	private class ConnectionThread extends AsyncTask<Long, Void, CurrentWeather>{

		@Override
		protected CurrentWeather doInBackground(Long... params) {			
			// Metric units give the temperature in Celsius, which matches the suffix written in
			// onPostExecute.
			OpenWeatherMap owm = new OpenWeatherMap(
					OpenWeatherMap.Units.METRIC,
					"YOUR_OPENWEATHERMAP_API_KEY");
			CurrentWeather cwd = null;
			try {
				// A request that fails with an exception gives null; one that gets no answer or an
				// error gives a reply that is not valid. onPostExecute leaves the views unchanged for both.
				cwd = owm.currentWeatherByCityCode(params[0]);
			} catch (Exception e) {
				// The exception is swallowed here, so cwd stays null and the caller sees no error.
				e.printStackTrace();
			}
			System.out.println("Printing the value of swi object inside ConnectionThread of CurrentWeatherFragment: " + cwd);
			return cwd;
		}
		
		@Override
		protected void onPostExecute(CurrentWeather cwd){
			// The request failed; leave the views unchanged
			if (cwd == null || !cwd.isValid()) {
				return;
			}
			System.out.println("Raw current: " + cwd.getRawResponse());
			// intValue truncates toward zero, so 21.8 shows as "21 °C" and -3.7 as "-3 °C".
			tempTextView.setText(Float.valueOf(cwd.getMainInstance().getTemperature()).intValue() + " " + "\u00b0" + "C");
			humidityTextView.setText(Double.valueOf(cwd.getMainInstance().getHumidity()).intValue() + " " + "%");
			// Pressure is printed without rounding.
			pressureTextView.setText(cwd.getMainInstance().getPressure() + " " + "hPa");
			// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 15
			// are hours and minutes in the device's default time zone, for example "06:42".
			sunriseTextView.setText(cwd.getSysInstance().getSunriseTime().toString().substring(11, 16));
			sunsetTextView.setText(cwd.getSysInstance().getSunsetTime().toString().substring(11, 16));
			cloudsTextView.setText(Float.valueOf(cwd.getCloudsInstance().getPercentageOfClouds()).intValue() + " " + "%");
			String weatherdesc = cwd.getWeatherInstance(0).getWeatherDescription();
			// Upper-cases only the first character, so "light rain" becomes "Light rain"; the
			// description needs at least one character.
			descTextView.setText(weatherdesc.substring(0, 1).toUpperCase() + weatherdesc.substring(1));
			String iconCode = cwd.getWeatherInstance(0).getWeatherIconName();
	        setWeatherImage(weatherImage, iconCode, 160, 160);
		}
        /**
         * Maps an icon code, two digits plus "d" for day or "n" for night, to a drawable; the
         * codes are distinct, so at most one branch matches, and an unknown code leaves the
         * previous image in place.
         */
        public void setWeatherImage(ImageView bmImage, String weatharIcon, int intWidth, int intHeight) {

            if (weatharIcon.equals("01d")) {
                bmImage.setImageResource(R.drawable.cw01d);
            }
            if (weatharIcon.equals("02d")) {
                bmImage.setImageResource(R.drawable.cw02d);
            }
            if (weatharIcon.equals("03d")) {
                bmImage.setImageResource(R.drawable.cw03d);
            }
            if (weatharIcon.equals("04d")) {
                bmImage.setImageResource(R.drawable.cw04d);
            }
            if (weatharIcon.equals("09d")) {
                bmImage.setImageResource(R.drawable.cw09d);
            }
            if (weatharIcon.equals("10d")) {
                bmImage.setImageResource(R.drawable.cw10d);
            }
            if (weatharIcon.equals("11d")) {
                bmImage.setImageResource(R.drawable.cw11d);
            }
            if (weatharIcon.equals("13d")) {
                bmImage.setImageResource(R.drawable.cw13d);
            }
            if (weatharIcon.equals("50d")) {
                bmImage.setImageResource(R.drawable.cw50d);
            }
            if (weatharIcon.equals("01n")) {
                bmImage.setImageResource(R.drawable.cw01n);
            }
            if (weatharIcon.equals("02n")) {
                bmImage.setImageResource(R.drawable.cw02n);
            }
            if (weatharIcon.equals("03n")) {
                bmImage.setImageResource(R.drawable.cw03n);
            }
            if (weatharIcon.equals("04n")) {
                bmImage.setImageResource(R.drawable.cw04n);
            }
            if (weatharIcon.equals("09n")) {
                bmImage.setImageResource(R.drawable.cw09n);
            }
            if (weatharIcon.equals("10n")) {
                bmImage.setImageResource(R.drawable.cw10n);
            }
            if (weatharIcon.equals("11n")) {
                bmImage.setImageResource(R.drawable.cw11n);
            }
            if (weatharIcon.equals("13n")) {
                bmImage.setImageResource(R.drawable.cw13n);
            }
            if (weatharIcon.equals("50n")) {
                bmImage.setImageResource(R.drawable.cw50n);
            }
        }
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_current_weather_information, container, false);
		Melvezo.getPoll();
		header = (TextView) view.findViewById(R.id.cityCountryLabel);
		tempTextView = (TextView) view.findViewById(R.id.tempTextView);	
		humidityTextView = (TextView) view.findViewById(R.id.humidityTextView);
		sunriseTextView = (TextView) view.findViewById(R.id.sunriseTextView);
		sunsetTextView = (TextView) view.findViewById(R.id.sunsetTextView);
		cloudsTextView = (TextView) view.findViewById(R.id.cloudsTextView);
		descTextView = (TextView) view.findViewById(R.id.descTextView);
		weatherImage = (ImageView) view.findViewById(R.id.weatherImage);
		pressureTextView = (TextView) view.findViewById(R.id.pressureTextView);
		System.out.println("Inside onCreateView of CurrentWeatherFragment");
		// A missing "cityID" reads as 0 and missing names read as null, which the header shows as
		// "null, null".
		long cityID = getArguments().getLong("cityID");
		String cityFirstName = getArguments().getString("firstName");
		String cityLastName = getArguments().getString("lastName");
		System.out.println("Printing city details Inside onCreateView of CurrentWeatherFragment.");
		System.out.println(cityID); 
		System.out.println(cityFirstName);
		System.out.println(cityLastName);
		header.setText(cityFirstName + ", "
				+ cityLastName);
		// Without a connection no request is made and the weather views keep their layout
		// defaults.
		if(isNetworkConnected()){
			new ConnectionThread().execute(cityID);
		}else{
			Toast.makeText(getActivity(),
					"Oops.It seems network is not connected.",
					Toast.LENGTH_LONG).show();
		}
		
		return view;
	}
	
	/**
	 * True only when an active network exists and is fully CONNECTED; a network that is still
	 * connecting counts as not connected.
	 */
	public boolean isNetworkConnected(){
		ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
	}
	
}
