/*
 * Shows a Google map on which the user picks a location for an asset record, and opens the
 * capture, review and sync screens from it. onCreate opens the local SQLite ASSET table, checks
 * connectivity and location permission, and then asks for the map. onMapReady draws a marker for
 * each row whose updatestatus is 'no', starts a fused location client and lets a map tap place a
 * draggable marker. The first location fix goes into the static lat and lng, and the picked marker
 * goes into the static plat and plng. The capture button checks both against a fixed
 * latitude/longitude box before starting UploadActivityasset.
 */
package com.melbenix.Fisheries;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MapsActivityasset extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener

{
    public static final String URL1 = "http://203.0.113.10:8057/AssetC/webapi/resource/tlks/";
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    MapFragment mapFragment;
    LocationManager locationManager;
    /**
     * Holds the most recent fix from onLocationChanged; being static, it is shared by every
     * instance of this activity.
     */
    static Location mLastLocation;
    Marker mCurrLocationMarker;
    /**
     * Latest device fix in degrees; it stays 0.0 until the first onLocationChanged, and the
     * capture button treats a zero in either value as "no fix yet".
     */
    static   double lat,lng;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION =99;

    Button datacollection,dataview,datasync;

    /**
     * Point picked on the map, rounded to six decimals; 0.0 in either value means nothing has been
     * picked.
     */
    static double plat,plng;
    Cursor cm,recordCursor,cd,ctl;
    private SQLiteDatabase db;
    static GoogleMap mGoogleMap;
    Button viewpoints;
    ConnectivityManager Manager;
    NetworkInfo wifi;
    NetworkInfo data;
    String wkt,talukn;
    TextView tvpoint;
    static TextView tvtaluk;
    /**
     * Rebuilt on every capture click from the same two corners; contains() treats each corner as
     * inclusive.
     */
    LatLngBounds Bounds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_activityasset);

        // The database must be opened before getMapAsync below, because onMapReady calls
        // display(), which queries db.
        openDatabase();
        checkINT_STATUS();

        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        datacollection = (Button)findViewById(R.id.collection);
        dataview = (Button)findViewById(R.id.view);
        datasync = (Button)findViewById(R.id.sync);

        viewpoints =(Button)findViewById(R.id.btviewpoints);
        tvpoint =(TextView)findViewById(R.id.tvpoint);


        // These are static, so a point picked in an earlier instance would otherwise survive into
        // this one; zero marks "no point picked".
        plng=0.0;
        plat=0.0;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // From Android M onwards, fine location must be granted at runtime, and the GPS check
        // happens inside checkLocationPermission once it is granted; older versions have it from
        // install, so only the GPS provider is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }
        else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            showGPSDisabledAlertToUser();
        }

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Returns at once; onMapReady runs later on the main thread, so mGoogleMap is null until
        // then.
        mapFragment.getMapAsync(this);


        datacollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Connectivity is read again on each click because it may have changed since
                // onCreate.
                Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                LatLng sw = new LatLng(11.58, 74.08);
                LatLng ne = new LatLng(18.48, 78.59);
                Bounds = new LatLngBounds(sw, ne);

                // Captures the static values as they are at the moment of the click.
                LatLng lat_lng =new LatLng(lat,lng);
                LatLng plat_plng =new LatLng(plat,plng);


                // The checks run in a fixed order: the device fix must exist and lie inside the
                // box. If the device is offline, the upload screen opens without a picked point.
                // If it is online, a picked point inside the box is also required. For example,
                // lat 12.97 and lng 77.59 pass the box test (11.58 to 18.48, 74.08 to 78.59); with
                // no network, UploadActivityasset starts even if plat and plng are 0.0.
                if(lat != 0.0  && lng != 0.0)
                {
                    if (!Bounds.contains(lat_lng)) {

                        Toast.makeText(MapsActivityasset.this, "Please wait your current location is not properly set....", Toast.LENGTH_LONG).show();
                    }
                    else {

                        // Offline means Wi-Fi is not connected and mobile data is either absent
                        // (null) or not connected.
                        if (!wifi.isConnected() && (data == null || !data.isConnected())) {
                            Intent in = new Intent(MapsActivityasset.this, UploadActivityasset.class);
                            startActivity(in);

                        } else {

                            if(plat != 0.0  && plng != 0.0)
                            {

                                if (!Bounds.contains(plat_plng)) {

                                    Toast.makeText(MapsActivityasset.this, "You have set marker out of Karnataka boundary....Please set a proper marker location on map......", Toast.LENGTH_LONG).show();
                                }
                                else {

                                    Intent in = new Intent(MapsActivityasset.this, UploadActivityasset.class);
                                    startActivity(in);
                                }

                            }
                            else
                            {
                                Toast.makeText(MapsActivityasset.this, "Please set a location to be captured on Map ....", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }
                else {

                    Toast.makeText(MapsActivityasset.this, "Please wait location is not available....", Toast.LENGTH_LONG).show();
                }


            }


        });

        dataview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Counts only rows still marked 'no' in updatestatus, the same filter used by
                // display() and the point button.
                String query1 = "SELECT * FROM ASSET WHERE updatestatus='no';";
                recordCursor = db.rawQuery(query1, null);

                if (recordCursor.getCount() == 0) {

                    Toast.makeText(MapsActivityasset.this, "There are no records collected to display ....", Toast.LENGTH_LONG).show();
                } else {
                    Intent in = new Intent(MapsActivityasset.this, ViewActivityasset.class);
                    startActivity(in);
                }
                // The cursor is closed on both branches, because it is only used for its count.
                recordCursor.close();
            }


        });


        datasync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Manager= (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Uses the same offline test as the capture button, so sync is only started with a
                // live connection.
                if ( !wifi.isConnected() && (data == null || !data.isConnected()) ) {

                    Toast.makeText(MapsActivityasset.this,"Please Enable your internet to Synchronize data....",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent in = new Intent(MapsActivityasset.this,SyncActivityasset.class);
                    startActivity(in);

                }
            }


        });


        viewpoints.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              // Re-adds a marker for each pending row without clearing the map first, so any
              // marker the user has placed stays visible.
              String  SELECT_SQLd = "SELECT * FROM ASSET WHERE updatestatus='no';";
                cd = db.rawQuery(SELECT_SQLd, null);

                if (cd != null)
                {
                    cd.moveToFirst();
                    while (!cd.isAfterLast()) {

                        Double lt,lg;

                        // With SELECT * and the CREATE TABLE column order in openDatabase, index
                        // 9/10 are latitude/longitude (the picked point) and 7/8 are
                        // gps_lat/gps_lon (the device fix). The picked point is used unless either
                        // of its values is zero.
                        if(cd.getDouble(9)!=0.0 && cd.getDouble(10)!=0.0)
                        {
                            lt =cd.getDouble(9);
                            lg =cd.getDouble(10);
                        }
                        else {

                            lt =cd.getDouble(7);
                            lg =cd.getDouble(8);
                        }

                        final LatLng ll = new LatLng(lt,lg);
                        MarkerOptions maop = new MarkerOptions();
                        maop.position(ll);
                        maop.draggable(false);

                        maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                        mGoogleMap.addMarker(maop);

                        cd.moveToNext();
                    }

                }
                else if(cd == null)
                {
                    Toast.makeText(MapsActivityasset.this, "No points collected to show on the map", Toast.LENGTH_LONG).show();

                }

                cd.close();

            }


        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        boolean s;

        if (item.getItemId() == R.id.action_map) {


            // Toggles between normal and hybrid; any other map type also switches to normal.
            if(mGoogleMap.getMapType() == mGoogleMap.MAP_TYPE_NORMAL) {

                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            else {

                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            s = true;
        }
        else {

            // Menu items other than the map toggle fall through to the default handling.
            s = super.onOptionsItemSelected(item);
        }

        return s;
    }

    public void onPause(){
        super.onPause();

        // Stops updates while the activity is not visible; new updates are requested only when
        // onConnected runs again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    this);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Draws the pending-row markers straight away, so they appear even when location
        // permission has not been granted.
        display();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Each time this path runs with permission, a new GoogleApiClient is built and
            // connected, and the rows are redrawn after the my-location layer is enabled.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
                display();
            }

        }else {

            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
            display();
        }

        // A tap replaces the whole map contents, including the row markers from display(), with a
        // single draggable marker at the tapped point.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {

                final MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.position(latLng);
                markerOptions.draggable(true);
                markerOptions.title(latLng.latitude + " : " + latLng.longitude);

                mGoogleMap.clear();
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                mGoogleMap.addMarker(markerOptions);

                // Locale.US forces '.' as the decimal separator, so Double.valueOf can parse the
                // text on any device locale. For example, 12.9715987 formats to "12.971599" and
                // becomes 12.971599.
                DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                String dx= df.format(latLng.latitude);
                plat = Double.valueOf(dx);

                DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                String dx1= df1.format(latLng.longitude);
                plng = Double.valueOf(dx1);

                tvpoint.setText( plat +":"+ plng );

                // The drag listener is installed again on every tap, replacing the previous one.
                // All three callbacks keep plat, plng and the label in step with the marker's
                // current position.
                mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                    @Override

                    public void onMarkerDragStart(Marker marker) {

                        LatLng latlng = marker.getPosition();

                        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx= df.format(latlng.latitude);
                        plat = Double.valueOf(dx);

                        DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx1= df1.format(latlng.longitude);
                        plng = Double.valueOf(dx1);

                        // The title shows the unrounded position, while plat and plng hold the
                        // six-decimal values.
                        marker.setTitle(latlng.latitude + " : " + latlng.longitude);

                        tvpoint.setText( plat +":"+ plng );

                    }

                    @Override

                    public void onMarkerDrag(Marker marker) {
                        LatLng latlng = marker.getPosition();

                        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx= df.format(latlng.latitude);
                        plat = Double.valueOf(dx);

                        DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx1= df1.format(latlng.longitude);
                        plng = Double.valueOf(dx1);

                        marker.setTitle(latlng.latitude + " : " + latlng.longitude);

                        tvpoint.setText( plat +":"+ plng );
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        LatLng latlng = marker.getPosition();

                        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx= df.format(latlng.latitude);
                        plat = Double.valueOf(dx);

                        DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx1= df1.format(latlng.longitude);
                        plng = Double.valueOf(dx1);

                        marker.setTitle(latlng.latitude + " : " + latlng.longitude);

                        tvpoint.setText( plat +":"+ plng );
                    }

                });

            }
        });

    }




    @Override
    public void onConnected(Bundle bundle) {
        // Asks for updates every 1000 ms at balanced power. Because onLocationChanged removes the
        // request after its first fix, each connection yields a single fix.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // requestLocationUpdates needs the fine-location permission, so the request is made only
        // once it is held.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }



    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;



        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

         // Stored in the statics that the capture button checks.
         lat = location.getLatitude();
        lng = location.getLongitude();

        LatLng latLng = new LatLng(lat, lng);

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The camera centres on the fix and then animates to zoom level 15.
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        if (mGoogleApiClient != null) {
            // Stops after this fix, so later movement of the device does not recentre the map.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }



    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // The dialog cannot be dismissed by tapping outside it; Cancel only closes it.
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);

                                // Requests the map again, so onMapReady runs once more and redraws
                                // the markers and rebuilds the location client.
                                mapFragment.getMapAsync(MapsActivityasset.this);

                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * connect() is asynchronous; onConnected or onConnectionFailed on this activity is called
     * later.
     */
    protected synchronized void buildGoogleApiClient()
    {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    public boolean checkLocationPermission() {

        boolean result = false;

        // Both branches make the same request. The method returns true only when the permission is
        // already held, and in that case it also asks the user to enable GPS if it is off.
        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)){

                ActivityCompat.requestPermissions(MapsActivityasset.this,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
            }
            else {
                ActivityCompat.requestPermissions(MapsActivityasset.this,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
        else {

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();
            }
            result = true;
        }

        return result;
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // An empty grantResults means the request was cancelled, and that is reported the
                // same way as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showGPSDisabledAlertToUser();
                        }
                        // A client is built only if none exists yet, so a grant that arrives after
                        // onMapReady already built one does not create a second.
                        if (mGoogleApiClient == null)
                        {
                            buildGoogleApiClient();
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                }
                else {

                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    protected void openDatabase() {

        // Opens the "ITIDB" database, creating it if it does not exist, in the app's private
        // storage.
        this.db = openOrCreateDatabase("ITIDB", SQLiteDatabase.OPEN_READWRITE, null);

        // Column order matters: the marker loops read the columns by index (7 to 10) through
        // SELECT *, so inserting or reordering columns before longitude would shift those indices.
        String sqls = "CREATE TABLE IF NOT EXISTS ASSET " +
                "(id INTEGER PRIMARY KEY   AUTOINCREMENT, " +
                "phone_id VARCHAR, " +
                "mobile_no VARCHAR ," +

                "asset_category VARCHAR, " +
                "sub_category  VARCHAR, " +
                "asset_type  VARCHAR, " +
                "asset_name  VARCHAR, " +
                "gps_lat DOUBLE, " +
                "gps_lon DOUBLE, " +
                "latitude DOUBLE, " +
                "longitude DOUBLE," +
                "asset_status VARCHAR," +
                "capture_date DATETIME, " +
                "locality VARCHAR , "+
                "pincode INTEGER, " +
                "remarks VARCHAR, " +
                "photo1 BLOB, " +
                "photo2 BLOB, " +
                "updatestatus VARCHAR);";

        db.execSQL(sqls);

        String query = "SELECT * FROM ASSET WHERE updatestatus='no';";

        // Only the number of pending rows is logged; the cursor is closed straight away.
        cm = db.rawQuery(query, null);

        Log.d("texxxxx",String.valueOf(cm.getCount()));
        cm.close();
    }

    private void checkINT_STATUS() {

        ConnectivityManager Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The check runs once at startup; each button then repeats its own check when it is
        // clicked.
        if ( !wifi.isConnected() && (data == null || !data.isConnected()) ) {

            showEnableInternetAlert();
        }
    }

    private void showEnableInternetAlert() {



        // Uses the framework AlertDialog with a Material light alert theme, unlike the
        // support-library dialog used for the GPS prompt.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");
        alertDialogBuilder.setMessage("Do you want to enable your internet..??")
                .setCancelable(false)

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Clears any picked point. While online, the capture button then asks for
                        // a new point.
                        plng=0.0;
                        plat=0.0;
                        dialog.dismiss();
                    }
                })

                .setPositiveButton("ENABLE",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callInternetSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_SETTINGS);

                                startActivity(callInternetSettingIntent);
                            }
                        });

        // create alert dialog
        android.app.AlertDialog alert = alertDialogBuilder.create();
        // show it
        alert.show();
    }

    /**
     * Clears the whole map and draws one fixed marker per pending row. The coordinates are chosen
     * the same way as in the point button: the picked latitude/longitude is used unless either
     * value is zero, otherwise the device GPS values. The cursor is closed only inside the
     * non-null branch.
     */
    public void display() {


       String SELECT_SQLd = "SELECT * FROM ASSET WHERE updatestatus='no';";
        cd = db.rawQuery(SELECT_SQLd, null);

        mGoogleMap.clear();

        if (cd != null)
        {
            cd.moveToFirst();
            while (!cd.isAfterLast()) {

                Double lt,lg;
                // For example, a row with latitude 0.0 and gps_lat/gps_lon 12.97/77.59 is drawn at
                // 12.97, 77.59.
                if(cd.getDouble(9)!=0.0 && cd.getDouble(10)!=0.0)
                {
                    lt =cd.getDouble(9);
                    lg =cd.getDouble(10);
                }
                else {

                    lt =cd.getDouble(7);
                    lg =cd.getDouble(8);
                }




                final LatLng ll = new LatLng(lt,lg);
                MarkerOptions maop = new MarkerOptions();
                maop.position(ll);
                maop.draggable(false);

                maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                mGoogleMap.addMarker(maop);

                cd.moveToNext();

            }
            cd.close();
        }


    }








}
