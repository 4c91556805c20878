/*
 * Supplies the pages of a view pager. Page 0 is SelectLocation. Pages 1 to 3 are the current
 * weather, hourly forecast and daily forecast fragments, each given the same arguments bundle that
 * was passed to the constructor. The static NUM_PAGES sets how many pages exist; when it is 1,
 * only page 0 can be built.
 */
package me.calbevik.mausam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PageAdapter  extends FragmentPagerAdapter {

    /**
     * This value is shared by every instance, and getCount returns it unchanged. It starts at -1.
     * For any position the switch does not cover, getItem returns null.
     */
    public static int NUM_PAGES = -1;
    private Bundle bundle;

    public PageAdapter(FragmentManager fm, Bundle bundle) {
        super(fm);
        this.bundle = bundle;
    }

    @Override
    public int getItemPosition (Object object)
    {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;

    }

    @Override
    public Fragment getItem(int position){
        if(NUM_PAGES == 1) {
            switch(position){
                case 0: return new SelectLocation();
                default: break;
            }
        } else {
            switch(position){
                case 0: return new SelectLocation();
                case 1: CurrentWeatherFragment currentWeatherFragment = new CurrentWeatherFragment();
                        currentWeatherFragment.setArguments(bundle);
                        return currentWeatherFragment;
                case 2: HourlyForecastFragment hourlyForecastFragment = new HourlyForecastFragment();
                        hourlyForecastFragment.setArguments(bundle);
                        return hourlyForecastFragment;
                case 3: DailyForecastFragment dailyForecastFragment = new DailyForecastFragment();
                        dailyForecastFragment.setArguments(bundle);
                        return dailyForecastFragment;
                default: break;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

}
