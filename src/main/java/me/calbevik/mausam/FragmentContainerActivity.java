/*
 * Entry screen that loads the local city database and then shows weather pages in a ViewPager.
 * onCreate shows a waiting layout and starts DataLoading, whose background step constructs
 * DBManager; on first run that creates and fills the database. DataLoading's onPostExecute hides
 * the waiting views, finds the ViewPager and calls setAdapter only when a network is connected.
 * setAdapter chooses the page count and the Bundle handed to PageAdapter according to whether the
 * user has saved cities. Both viewPager and db are assigned inside DataLoading, so setAdapter must
 * not run before it finishes.
 */
package me.calbevik.mausam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvezo.Melvezo;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentContainerActivity extends FragmentActivity {

    ViewPager viewPager;
    DBManager db;
    ProgressBar progressBar;
    /**
     * One Bundle serves every setAdapter call, so keys written to it remain for later calls.
     */
    Bundle bundle = new Bundle();
    PageAdapter pageAdapter;
    TextView waitTextView;
    TextView weatherTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Melvezo.startSession(getApplicationContext(), "YOUR_MELVEZO_APP_ID");

        System.out.println("Inside onCreate of Main 1");

        setContentView(R.layout.activity_fragment_container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        waitTextView = (TextView) findViewById(R.id.waittextView);
        weatherTextView = (TextView)findViewById(R.id.weatherTextView);
        // The activity itself is the Context for DBManager, and it comes back to onPostExecute for
        // the toast.
        new DataLoading().execute(this);

    }

    //Method for checking network connectivity. If there is no network connectivity, the caller displays a toast that network is not available.
    public boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        return activeNetwork != null
                && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }


    //Provides value to viewpager adapter by checking the primary location set by user. If no location is saved,
    // a single page is shown.
    public void setAdapter(){

        System.out.println("Inside setAdapter of FragmentContainerActivity");

        //checking if user has saved any location by checking MyLocation database contains any entry. If yes then identifier will be
        //0 else  1.
        if(db.hasMyLocation()){

            // NUM_PAGES is static on PageAdapter, so this sets the page count for every instance
            // and must happen before the adapter is built below. An identifier of 0 marks that
            // saved cities exist.
            PageAdapter.NUM_PAGES = 4;
            LocationCity primaryLocation = db.getPrimaryLocation();
            bundle.putLong("identifier", 0l);
            bundle.putLong("cityID", primaryLocation.getId());
            bundle.putString("firstName", primaryLocation.getCityName());
            // lastName carries the value that getPrimaryLocation read from the country_code
            // column.
            bundle.putString("lastName", primaryLocation.getCityCountryName());
            bundle.putDouble("lon", primaryLocation.getLongitude());
            bundle.putDouble("lat", primaryLocation.getLatitude());

            System.out.println("Inside setAdapter of FragmentContainerActivity. Printing location details");
            System.out.println("identifier"+0);
            System.out.println("cityID: "+ primaryLocation.getId());
            System.out.println("firstName: "+ primaryLocation.getCityName());
            System.out.println("lastName: "+ primaryLocation.getCityCountryName());
            System.out.println("lon: "+ primaryLocation.getLongitude());
            System.out.println("lat: "+  primaryLocation.getLatitude());

        }else{

            // With no saved city there is a single page, identifier 1 is set, and no city keys are
            // added.
            PageAdapter.NUM_PAGES =1;
            bundle.putLong("identifier", 1l);
        }
        pageAdapter = new PageAdapter(getSupportFragmentManager(), bundle);
        // pageAdapter is built from the NUM_PAGES and bundle values set above.
        viewPager.setAdapter(pageAdapter);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
    }

    // Method for action taken by user clicking on Settings button.
    public void onClickSettingsButton(View view){

        System.out.println("Clicking Sttings Button"+ Melvezo.getAppId());
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    private class DataLoading extends AsyncTask<Context,Context,Context>{


        @Override
        protected Context doInBackground(Context... params) {

            System.out.println("Inside doInBackground of DataLoading of FragmentContainerActivity ");

            // publishProgress runs onProgressUpdate on the UI thread, so the progress bar shows
            // before the database setup below.
            publishProgress(params[0]);
            // Constructing DBManager opens the database at once. On first run that creates the
            // tables and runs every catalogue insert, which is why it happens here, off the UI
            // thread.
            db=new DBManager(params[0],null,null,DBManager.DATABASE_VERSION); //First time initialising of sqlite db

            return params[0];
        }

        @Override
        protected void onProgressUpdate(Context... values) {

            System.out.println("Inside onProgressUpdate of DataLoading of FragmentContainerActivity ");

            super.onProgressUpdate(values[0]);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Context result) {

            // Runs on the UI thread after db is assigned, which makes it the first point where
            // setAdapter can read saved cities.
            progressBar.setVisibility(View.GONE);
            weatherTextView.setVisibility(View.GONE);
            waitTextView.setVisibility(View.GONE);

            System.out.println("Inside onPostExecute of DataLoading of FragmentContainerActivity");
            viewPager = (ViewPager)findViewById(R.id.viewPager);
            // Keeps up to four pages on each side of the current one alive, enough to hold all
            // four pages at once.
            viewPager.setOffscreenPageLimit(4);

            if(isNetworkConnected()){
                setAdapter();
            }else
                Toast.makeText(result, "Oops.It seems network is not connected.", Toast.LENGTH_LONG).show();
            // Selects the second page; this line runs whether or not setAdapter was called above.
            viewPager.setCurrentItem(1);

        }


    }
}
