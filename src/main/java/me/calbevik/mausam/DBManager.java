/*
 * Stores the app's city data in a local SQLite database with two tables. The location table is a
 * catalogue filled from a raw SQL resource when the database is first created. The mylocation
 * table holds the cities the user saved, with a flag marking one as primary. The constructor opens
 * the database at once, so the first construction runs onCreate, which creates both tables and
 * their indexes and loads the catalogue rows. Lookups query location by id or by case-folded name
 * prefix, and the mylocation methods insert, list, flag and delete saved cities.
 */
package me.calbevik.mausam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME ="Mausam.db";
    public static final int DATABASE_VERSION =1;
    public static final String TABLE_LOCATION = "location";

    // Table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CITY_NAME = "city_name";
    public static final String COLUMN_COUNTRYCODE = "country_code";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_CITY_COUNTRY_NAME = "city_country_name";

    public static final String MYTABLE_LOCATION = "mylocation";
    public static final String MYCOLUMN_ID = "_id";
    public static final String MYCOLUMN_CITY_NAME = "city_name";
    public static final String MYCOLUMN_COUNTRYCODE = "country_code";
    public static final String MYCOLUMN_LONGITUDE = "longitude";
    public static final String MYCOLUMN_LATITUDE = "latitude";
    public static final String MYCOLUMN_ISPRIMARYLOCATION ="is_primary_location"; // Used to set primary location.

    /**
     * Shared handle set in the constructor. Most query methods reassign it from
     * getWritableDatabase, while saveMyLocation, setPrimaryLocation and deleteMyLocation write
     * through it as it stands.
     */
    SQLiteDatabase db;
    /**
     * Held because onCreate needs it to open the raw SQL resource, so it must be set before the
     * database is first opened.
     */
    Context context;


    /**
     * The name and version arguments do not reach the helper: super always receives DATABASE_NAME
     * and DATABASE_VERSION, and only factory is passed on.
     */
    public DBManager(Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        this.context = context;
        // On first use, opening the database here runs onCreate, which reads this.context, so the
        // assignment above must come first. On a new install this constructor therefore creates
        // the tables and runs every catalogue insert before it returns.
        db=this.getWritableDatabase(); //Initializing SQLiteDatabase object

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        System.out.println("Inside Oncreate Block 1");
        // The location table has id, city name, combined city-and-country name, latitude,
        // longitude and country code.
        String query = "CREATE TABLE "+TABLE_LOCATION+" ("+ COLUMN_ID +
                " INTEGER PRIMARY KEY  , "+COLUMN_CITY_NAME+" TEXT, " +COLUMN_CITY_COUNTRY_NAME+ " TEXT, "+ COLUMN_LATITUDE+" REAL, " +
                COLUMN_LONGITUDE + " REAL, " + COLUMN_COUNTRYCODE+ " TEXT );";

        // Column order is id, city name, latitude, longitude, country code, primary flag.
        // saveMyLocation inserts by position and depends on this order. The flag column is
        // declared REAL, yet only 0 and 1 are written to it.
        String myLocationQuery = "CREATE TABLE "+MYTABLE_LOCATION+" ("+ MYCOLUMN_ID +
                " INTEGER PRIMARY KEY  , "+MYCOLUMN_CITY_NAME+" TEXT, " +MYCOLUMN_LATITUDE+" REAL, "+ MYCOLUMN_LONGITUDE+" REAL, " +
                MYCOLUMN_COUNTRYCODE + " TEXT, " + MYCOLUMN_ISPRIMARYLOCATION+ " REAL );";


        // Indexes on the two name columns that the prefix searches filter on.
        String indexQuery1 = "CREATE INDEX "+"cityname_index ON "+TABLE_LOCATION+"("+COLUMN_CITY_NAME+");";

        String indexQuery2 = "CREATE INDEX "+"citycountryname_index ON "+TABLE_LOCATION+"("+COLUMN_CITY_COUNTRY_NAME+");";

        db.execSQL(query);
        db.execSQL(myLocationQuery);
        db.execSQL(indexQuery1);
        db.execSQL(indexQuery2);

        System.out.println("Inside Oncreate Block 2");

        // Uses the db argument, not the db field, because the field is only assigned after
        // getWritableDatabase returns, and that call is still inside onCreate here.
        insertDatainDB(context, db); //Inserting records in DB.

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables, including the user's saved cities, then rebuilds them and
        // reloads the catalogue through onCreate.
        String query ="DROP TABLE IF EXISTS "+TABLE_LOCATION;
        db.execSQL(query);
        db.execSQL("DROP TABLE IF EXISTS "+MYTABLE_LOCATION);
        this.onCreate(db);

    }

    // Method to identify the city matched with the user input.
    public LocationCity findCityMatch(String city){

        LocationCity locationCity = new LocationCity();
        db=this.getWritableDatabase();

        // The input is upper-cased and given a trailing % so LIKE matches by prefix. For example,
        // "par" gives the pattern "PAR%", which matches any city_country_name whose upper-case
        // form starts with PAR. The pattern is bound as a query parameter.
        city = city.toUpperCase();
        String query = "SELECT * FROM "+TABLE_LOCATION+" where UPPER("+COLUMN_CITY_COUNTRY_NAME+") like ?;";
        System.out.println("after select query");
        Cursor cursor = db.rawQuery(query, new String[]{city + "%"});

        int count = cursor.getCount();


        // Only the first matching row is used. With no match the method returns null, so callers
        // must check for it.
        if(count >0 && cursor.moveToFirst() ){
            locationCity.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            locationCity.setCityName(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));
            locationCity.setCityCountryName(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_COUNTRY_NAME)));
            locationCity.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
            locationCity.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
            locationCity.setCountryCode(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRYCODE)));
            cursor.close();

            // if city doesn't exist in database, Return null.
        }else{
            cursor.close();
            locationCity = null;

        }

        return locationCity;
    }

    // Method to find the city using location id.
    public LocationCity findCitybyCode(long id){

        LocationCity locationCity = new LocationCity();
        db=this.getWritableDatabase();

        // Looks up by primary key, so at most one row matches; the method returns null when the id
        // is absent.
        String query = "SELECT * FROM "+TABLE_LOCATION+" where "+COLUMN_ID+" = "+id+" ;";
        System.out.println("after select query");
        Cursor cursor = db.rawQuery(query, null);

        int count = cursor.getCount();

        if(count >0 && cursor.moveToFirst() ){

            locationCity.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));

            locationCity.setCityName(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));

            locationCity.setCityCountryName(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_COUNTRY_NAME)));
            locationCity.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));

            locationCity.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));

            locationCity.setCountryCode(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRYCODE)));
            cursor.close();
        }else{
            cursor.close();
            locationCity = null;

        }

        return locationCity;
    }

    // Method to get all matching city entries for auto complete feature.
    public Cursor getMatchingCityforAutoComplete(String city){

        db = this.getWritableDatabase();

        city = city.toUpperCase();

        // Matches on city_name, not on city_country_name as findCityMatch does. The cursor is
        // returned positioned at its first row and left open, so the caller must close it.
        String query = "SELECT * FROM "+TABLE_LOCATION+" where UPPER("+COLUMN_CITY_NAME+") like ?;";
        System.out.println("after select query");
        Cursor cursor = db.rawQuery(query, new String[]{city + "%"});

        if(cursor!=null){
            cursor.moveToFirst();
        }


        return cursor;
    }

    // Method to populate data in Database.
    public void insertDatainDB(Context context, SQLiteDatabase db){

        // Each line of the raw resource is executed as one SQL statement, so a statement must fit
        // on one line. Any exception ends the loop: lines already run stay applied, the rest are
        // skipped, and onCreate still finishes.
        InputStream is = context.getResources().openRawResource(R.raw.locationquery);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        try{
            String querystring;
            while( (querystring = bufferedReader.readLine())!=null ){
                db.execSQL(querystring);
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                bufferedReader.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }

    }

    // Method to save location details in database.

    public boolean saveMyLocation(LocationCity locationCity){

        boolean result = true;

        try{

            // The values must follow the mylocation column order from onCreate. Each is sent as a
            // string, and SQLite's column affinity stores latitude and longitude as REAL.
            String query = "INSERT INTO " + MYTABLE_LOCATION + "  VALUES (?,?,?,?,?,?);";

            db.execSQL(query, new Object[]{String.valueOf(locationCity.getId()), String.valueOf(locationCity.getCityName()),
                    String.valueOf(locationCity.getLatitude()), String.valueOf(locationCity.getLongitude()),
                    String.valueOf(locationCity.getCountryCode()), String.valueOf(locationCity.getIsPrimaryLocation())});

            // The new city is then made the primary one, whatever its own flag held. A duplicate
            // _id makes the insert throw a constraint error, so this step is skipped and false is
            // returned.
            setPrimaryLocation(locationCity);

        }catch(Exception e){
            e.printStackTrace();
            result = false;  //result is false if DB operation was not successful.
        }

        return result;

    }

    // Method to set primary location in database.
    public void setPrimaryLocation(LocationCity locationCity){

        System.out.println("Inside setPrimaryLocation of DBManager");
        long id=locationCity.getId();
        String query1,query2;

        try{
            // Clearing the flag on every row before setting it on one id leaves at most one
            // primary row. Errors are only printed and never reach the caller.
            query1 = "Update " + MYTABLE_LOCATION + "  SET  is_primary_location = 0 WHERE 1=1;";

            query2 = "Update " + MYTABLE_LOCATION + "  SET  is_primary_location = 1 WHERE _id = "+id+";";

            db.execSQL(query1);
            db.execSQL(query2);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    // Method to get primary location from database.
    public LocationCity getPrimaryLocation(){

        System.out.println("Inside getPrimaryLocation of DBManger Class");
        LocationCity locationCity = new LocationCity();
        db = this.getWritableDatabase();


        // Returns the row whose flag is 1, or null when none is flagged, for example before any
        // city has been saved.
        String query = "SELECT * FROM "+MYTABLE_LOCATION+" where is_primary_location = 1";
        Cursor cursor = db.rawQuery(query, null);

        int count = cursor.getCount();

        if(count >0 && cursor.moveToFirst() ){

            locationCity.setId(cursor.getInt(cursor.getColumnIndex(MYCOLUMN_ID)));

            locationCity.setCityName(cursor.getString(cursor.getColumnIndex(MYCOLUMN_CITY_NAME)));

            // cityCountryName is filled from the country_code column, so it holds the same value
            // as countryCode.
            locationCity.setCityCountryName(cursor.getString(cursor.getColumnIndex(MYCOLUMN_COUNTRYCODE)));
            locationCity.setLatitude(cursor.getDouble(cursor.getColumnIndex(MYCOLUMN_LATITUDE)));

            locationCity.setLongitude(cursor.getDouble(cursor.getColumnIndex(MYCOLUMN_LONGITUDE)));

            locationCity.setCountryCode(cursor.getString(cursor.getColumnIndex(MYCOLUMN_COUNTRYCODE)));
            cursor.close();

        }else{
            cursor.close();
            locationCity = null;
        }

        return locationCity;
    }

    // Method to check whether any location has been added by user or not.
    public boolean hasMyLocation(){

        db = this.getWritableDatabase();
        String query = "SELECT * FROM "+MYTABLE_LOCATION+";";
        Cursor cursor = db.rawQuery(query, null);

        // Any saved row counts, flagged or not.
        int count = cursor.getCount();
        cursor.close();

        return (count > 0);

    }

    // Method to find added MyLocation's details from database.
    public String[] getMyLocation(){

        db=this.getWritableDatabase();

        String query = "SELECT * FROM "+MYTABLE_LOCATION+";";
        Cursor cursor = db.rawQuery(query, null);

        int count = cursor.getCount();

        // The array is sized to the row count, with one entry per saved city in the form "city,
        // country code". For example, city_name Pune with country_code IN gives "Pune, IN". An
        // empty table gives a zero-length array.
        String[] myCities= new String[count];

        if(cursor!=null && cursor.moveToFirst()){

            for(int i=0;!cursor.isAfterLast();i++){

                myCities[i] = cursor.getString(cursor.getColumnIndex(MYCOLUMN_CITY_NAME))+ ", "+ cursor.getString(cursor.getColumnIndex(MYCOLUMN_COUNTRYCODE));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return myCities;
    }

    // Method to find added MyLocation's details from database and return in an ArrayList of LocationCity object.
    public ArrayList<LocationCity> getMyLocationArrayList(){


        // Returns an empty list, not null, when nothing is saved; cityCountryName again comes from
        // the country_code column.
        ArrayList<LocationCity> locationCityArrayList = new ArrayList<LocationCity>();
        db=this.getWritableDatabase();
        String query = "SELECT * FROM "+MYTABLE_LOCATION+";";
        Cursor cursor = db.rawQuery(query, null);

        if(cursor!=null && cursor.moveToFirst()){

            while(!cursor.isAfterLast()){
                LocationCity locationCity = new LocationCity();
                locationCity.setId(cursor.getInt(cursor.getColumnIndex(MYCOLUMN_ID)));

                locationCity.setCityName(cursor.getString(cursor.getColumnIndex(MYCOLUMN_CITY_NAME)));

                locationCity.setCityCountryName(cursor.getString(cursor.getColumnIndex(MYCOLUMN_COUNTRYCODE)));
                locationCity.setLatitude(cursor.getDouble(cursor.getColumnIndex(MYCOLUMN_LATITUDE)));

                locationCity.setLongitude(cursor.getDouble(cursor.getColumnIndex(MYCOLUMN_LONGITUDE)));

                locationCity.setCountryCode(cursor.getString(cursor.getColumnIndex(MYCOLUMN_COUNTRYCODE)));
                locationCityArrayList.add(locationCity);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return locationCityArrayList;


    }

    // Method to delete MyLocation from database.
    public boolean deleteMyLocation(LocationCity locationCity){

        System.out.println("Inside deleteMyLocation of DBManager");
        boolean result = false;
        long id=locationCity.getId();
        String query;

        // The primary location is never deleted: for it the method returns false and nothing
        // changes. It also returns false if the delete throws.
        if(getPrimaryLocation().getId() != id){
            try{
                query = "Delete from " + MYTABLE_LOCATION + " WHERE _id = "+id+";";
                db.execSQL(query);
                result = true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return result;

    }


}
