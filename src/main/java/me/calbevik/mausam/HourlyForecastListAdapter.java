/*
 * Turns an hourly forecast into list rows. The fragment builds the adapter with an array whose
 * length fixes the row count and passes the forecast through setHourlyForecast; getView then reads
 * forecast instance number position for each row. Each row shows a local clock time from setTime,
 * the weather description with a capital first letter, the temperature cut to whole degrees, and
 * an icon that setWeatherImage picks from the weather's icon code.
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
import java.util.TimeZone;

import net.aksingh.owmjapis.HourlyForecast;

public class HourlyForecastListAdapter extends ArrayAdapter{

    private LayoutInflater inflater;
    /**
     * This must be set before the list draws any row, because getView reads it without a check.
     */
    private HourlyForecast hourlyForecast;
    ImageView weatherImage;

    HourlyForecastListAdapter(Context context, String[] strings) {
        super(context, R.layout.listview_hourlyforecast, strings);
    }


    public void setHourlyForecast(HourlyForecast hourlyForecast) {
        this.hourlyForecast = hourlyForecast;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        inflater = LayoutInflater.from(getContext());
        View hourlyForecastListView = inflater.inflate(R.layout.listview_hourlyforecast, parent, false);

        TextView timeTextView = (TextView)
                hourlyForecastListView.findViewById(R.id.dateTextView);
        TextView weatherDescTextView = (TextView)
                hourlyForecastListView.findViewById(R.id.weatherDescTextView);
        TextView tempTextView = (TextView)
                hourlyForecastListView.findViewById(R.id.TempTextView);
        ImageView imageView = (ImageView)
                hourlyForecastListView.findViewById(R.id.iconImageView);
        // The default time zone's offset in milliseconds at the forecast's time, daylight saving
        // included. For example, 19800000 ms / 60000 = 330 minutes.
        int minutes =  TimeZone.getDefault().getOffset(hourlyForecast.getForecastInstance(position).getDateTime().getTime()) / 60000;
        String weatherdesc = hourlyForecast.getForecastInstance(position).getWeatherInstance(0).getWeatherDescription();
        Float temp = hourlyForecast.getForecastInstance(position).getMainInstance().getTemperature();
        String iconCode = hourlyForecast.getForecastInstance(position).getWeatherInstance(0).getWeatherIconName();
        // intValue drops the fraction toward zero, so 23.8 gives 23 and -2.7 gives -2.
        int intTemp = temp.intValue();
        timeTextView.setText(setTime(hourlyForecast.getForecastInstance(position).getDateTimeText(), minutes));
        // Only the first character is upper-cased, so "light rain" becomes "Light rain". The
        // description needs at least one character.
        weatherDescTextView.setText(weatherdesc.substring(0, 1).toUpperCase() + weatherdesc.substring(1));
        tempTextView.setText(intTemp + "\u00B0");
        // Asks for an icon of at least 100 by 80 pixels.
        setWeatherImage(imageView, iconCode, 100, 80);
        return hourlyForecastListView;
    }

    /**
     * Parses the forecast text in the default time zone, moves it forward by the given minutes and
     * formats it as a 12-hour clock time. With minutes 330, a text ending in 09:00:00 gives 02:30
     * PM. If parsing fails, date keeps the current time from new Date(), and that time is shifted
     * and formatted instead.
     */
    public String setTime(String dateTime, int minutes) {
        Date date = new Date();
        String formattedDate = "";

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = df.parse(dateTime);

        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
        Calendar cal = Calendar.getInstance();
        System.out.println("Minutes ARE: " + minutes);
        cal.setTime(date);
        cal.add(Calendar.MINUTE, minutes);
        date = cal.getTime();
        // hh is the 12-hour hour with a leading zero, and a is the AM/PM marker.
        SimpleDateFormat finalFormat = new SimpleDateFormat("hh:mm a");
        formattedDate = finalFormat.format(date);
        return formattedDate;
    }

    /**
     * Sets the minimum size first, then the drawable for the icon code. Each night code ending in
     * n reuses the drawable of the matching day code, so 10n shows w10d. A code that matches none
     * of the checks leaves whatever image the layout set.
     */
    public void setWeatherImage(ImageView imageView, String weatharIcon, int width, int height) {
        imageView.setMinimumHeight(height);
        imageView.setMinimumWidth(width);
        if (weatharIcon.equals("01d"))
            imageView.setImageResource(R.drawable.w01d);
        if (weatharIcon.equals("02d"))
            imageView.setImageResource(R.drawable.w02d);
        if (weatharIcon.equals("03d"))
            imageView.setImageResource(R.drawable.w03d);
        if (weatharIcon.equals("04d"))
            imageView.setImageResource(R.drawable.w04d);
        if (weatharIcon.equals("09d"))
            imageView.setImageResource(R.drawable.w09d);
        if (weatharIcon.equals("10d"))
            imageView.setImageResource(R.drawable.w10d);
        if (weatharIcon.equals("11d"))
            imageView.setImageResource(R.drawable.w11d);
        if (weatharIcon.equals("13d"))
            imageView.setImageResource(R.drawable.w13d);
        if (weatharIcon.equals("50d"))
            imageView.setImageResource(R.drawable.w50d);
        if (weatharIcon.equals("01n"))
            imageView.setImageResource(R.drawable.w01d);
        if (weatharIcon.equals("02n"))
            imageView.setImageResource(R.drawable.w02d);
        if (weatharIcon.equals("03n"))
            imageView.setImageResource(R.drawable.w03d);
        if (weatharIcon.equals("04n"))
            imageView.setImageResource(R.drawable.w04d);
        if (weatharIcon.equals("09n"))
            imageView.setImageResource(R.drawable.w09d);
        if (weatharIcon.equals("10n"))
            imageView.setImageResource(R.drawable.w10d);
        if (weatharIcon.equals("11n"))
            imageView.setImageResource(R.drawable.w11d);
        if (weatharIcon.equals("13n"))
            imageView.setImageResource(R.drawable.w13d);
        if (weatharIcon.equals("50n"))
            imageView.setImageResource(R.drawable.w50d);
    }



}
