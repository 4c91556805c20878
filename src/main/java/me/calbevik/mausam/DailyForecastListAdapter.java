/*
 * Renders a day-by-day forecast list in which each row shows a date, the weather description, the
 * maximum and minimum temperatures and an icon. The row count comes from the length of the array
 * given to the constructor, whose entries getView never reads. setDailyForecast must supply the
 * forecast before the list draws, because getView reads every field from it by row position. Row N
 * shows forecast entry N, dated N days after today.
 */
package me.calbevik.mausam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.aksingh.owmjapis.DailyForecast;

public class DailyForecastListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private DailyForecast dailyForecast;
    ImageView weatherImage;

    /**
     * DailyForecastFragment passes new String[15], which gives 15 rows showing forecast entries 0
     * to 14.
     */
    DailyForecastListAdapter(Context context, String nofrows[]){
        super(context, R.layout.listview_dailyforecast, nofrows);
        System.out.println("Inside DailyForecastListAdapter Constructor");
    }

    // Method to initialize the object received as response from OpenWeatherMap api.
    public void setDailyForecast(DailyForecast dailyforecast){
        this.dailyForecast= dailyforecast;
        System.out.println("inside setDailyForecast of DailyForecastListAdapter ");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = LayoutInflater.from(getContext());
        View dailyForecastListView = inflater.inflate(R.layout.listview_dailyforecast, parent, false);

        TextView dateTextView = (TextView)dailyForecastListView.findViewById(R.id.dateTextView);
        TextView weatherDescTextView = (TextView)dailyForecastListView.findViewById(R.id.weatherDescTextView);
        TextView tempTextView = (TextView)dailyForecastListView.findViewById(R.id.TempTextView);

        ImageView imageView = (ImageView)dailyForecastListView.findViewById(R.id.iconImageView);

        // intValue truncates toward zero, so 23.7 becomes 23 and -0.6 becomes 0. The units are
        // whatever the forecast was requested in.
        int maxTemp = Double.valueOf(dailyForecast.getForecastInstance(position).getTemperatureInstance().getMaximumTemperature()).intValue();
        int minTemp = Double.valueOf(dailyForecast.getForecastInstance(position).getTemperatureInstance().getMinimumTemperature()).intValue();
        String weatherdesc = dailyForecast.getForecastInstance(position).getWeatherInstance(0).getWeatherDescription();
        String iconCode = dailyForecast.getForecastInstance(position).getWeatherInstance(0).getWeatherIconName();

        dateTextView.setText(getDateField(position));

        // Capitalises only the first letter, so "light rain" becomes "Light rain".
        weatherDescTextView.setText(weatherdesc.substring(0, 1).toUpperCase() + weatherdesc.substring(1));
        tempTextView.setText(maxTemp + "\u00b0 | " + minTemp + "\u00b0");
        setWeatherImage(imageView,iconCode,100,80);

        return dailyForecastListView;
    }

    //Method to get date based on day offset required.
    public String getDateField(int dayOffset){

        // The pattern gives the day number and then the short month name, in the device's default
        // locale and time zone. An offset of 0 is today and 1 is tomorrow, counted from the moment
        // getView runs.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM");
        Calendar c =  Calendar.getInstance();

        Date date = new Date();

        c.setTime(date);
        c.add(Calendar.DATE, dayOffset);


        date = c.getTime();

        return dateFormat.format(date);
    }

    //Method to set image bitmap on image view by passing view, weather icon name and ideal view size.
    public void setWeatherImage(ImageView img, String weatharIcon, int width, int height){


        // Minimum size comes from the caller; getView passes 100 wide and 80 high.
        img.setMinimumHeight(height);
        img.setMinimumWidth(width);



        // Each icon code maps to one drawable, and night codes ending in n reuse the day drawable
        // with the same number. An unknown code sets no image, so the view keeps what it already
        // showed.
        if(weatharIcon.equals("01d")){ img.setImageResource(R.drawable.w01d);}
        if(weatharIcon.equals("02d")){ img.setImageResource(R.drawable.w02d);}
        if(weatharIcon.equals("03d")){ img.setImageResource(R.drawable.w03d);}
        if(weatharIcon.equals("04d")){ img.setImageResource(R.drawable.w04d);}
        if(weatharIcon.equals("09d")){ img.setImageResource(R.drawable.w09d);}
        if(weatharIcon.equals("10d")){ img.setImageResource(R.drawable.w10d);}
        if(weatharIcon.equals("11d")){ img.setImageResource(R.drawable.w11d);}
        if(weatharIcon.equals("13d")){ img.setImageResource(R.drawable.w13d);}
        if(weatharIcon.equals("50d")){ img.setImageResource(R.drawable.w50d);}
        if(weatharIcon.equals("01n")){ img.setImageResource(R.drawable.w01d);}
        if(weatharIcon.equals("02n")){ img.setImageResource(R.drawable.w02d);}
        if(weatharIcon.equals("03n")){ img.setImageResource(R.drawable.w03d);}
        if(weatharIcon.equals("04n")){ img.setImageResource(R.drawable.w04d);}
        if(weatharIcon.equals("09n")){ img.setImageResource(R.drawable.w09d);}
        if(weatharIcon.equals("10n")){ img.setImageResource(R.drawable.w10d);}
        if(weatharIcon.equals("11n")){ img.setImageResource(R.drawable.w11d);}
        if(weatharIcon.equals("13n")){ img.setImageResource(R.drawable.w13d);}
        if(weatharIcon.equals("50n")){ img.setImageResource(R.drawable.w50d);}



    }

}
