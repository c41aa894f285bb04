/*
 * Shows a map for recording ice plant sites. It opens a local SQLite table and draws a marker for
 * each row whose updatestatus is 'no'. It also follows the device position through the fused
 * location API and lets the user tap or drag a marker to pick a point. The device fix is kept in
 * the static lat/lng fields and the picked point in plat/plng. The four buttons read these values,
 * the table and the network state before they start the upload, view or sync screens. onCreate
 * must open the database before getMapAsync, because onMapReady calls display, which queries it.
 * Location updates begin only once permission is granted and the client connects, and they stop
 * after the first fix or when the activity pauses.
 */
package com.melbenix.Fisheries;

import android.Manifest;
import android.content.Context;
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

/**
 * Acts as its own map-ready, client-connection and location listener, so every callback updates
 * the fields of this one activity.
 */
public class MapsActivityiceplants extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener{
    /**
     * Handle opened in openDatabase; the button handlers and display all query it, so it must be
     * set before the map or any button can use it.
     */
    private SQLiteDatabase db;
    /**
     * Static, so it is shared by every instance; it stays null until onMapReady, and display, the
     * menu toggle and onLocationChanged all draw on it.
     */
    static GoogleMap mGoogleMap;
    MapFragment mapFragment;
    Button datacollection,dataview,datasync,viewpoints;
    Cursor ctl,cd;
    Cursor cm,recordCursor;
    ConnectivityManager Manager;
    NetworkInfo wifi,data;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    static Location mLastLocation;
    /**
     * Request code passed to requestPermissions, so onRequestPermissionsResult can tell which
     * answer it is handling.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    GoogleApiClient mGoogleApiClient;
    LatLngBounds Bounds;
    /**
     * Last device fix, written by onLocationChanged; 0.0 means no fix has arrived yet, and the
     * collection button checks for that value.
     */
    static double lat,lng;
    /**
     * Point the user picked on the map, rounded to six decimals; 0 means nothing is picked, and
     * onCreate and the Cancel button of the internet dialog reset it to 0.
     */
    static double plat, plng;
    /**
     * Shows the picked point as "plat:plng" after each tap or drag.
     */
    TextView tvpoint;
    static TextView tvtaluk;
    String wkt, talukn;
    LocationManager locationManager;
    public final static String URL1 = "http://203.0.113.10:8057/AssetC/webapi/resource/tlks/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Must run before getMapAsync, because the map callback calls display, which queries the
        // table.
        openDatabase();
        // Only shows the internet prompt here; the handlers below read the network state again at
        // each click, since it can change after start-up.
        checkINT_STATUS();

        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        datacollection = (Button) findViewById(R.id.collection);
        dataview = (Button) findViewById(R.id.view);
        datasync = (Button) findViewById(R.id.sync);
        viewpoints = (Button) findViewById(R.id.btviewpoints);
        tvpoint = (TextView) findViewById(R.id.tvpoint);
        // Clears any point left in the static fields, so a new screen always begins with no picked
        // point.
        plng = 0;
        plat = 0;

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // From API 23 on, location needs a runtime grant, so checkLocationPermission asks for it.
        // On older versions the permission is granted at install, and only the GPS setting is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();
            }
        }
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Triggers onMapReady asynchronously; that callback draws the saved points and starts the
        // location client.
        mapFragment.getMapAsync(this);

        datacollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network state is read again here because the values taken in onCreate may be out
                // of date.
                Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // LatLngBounds takes the southwest corner first and the northeast corner second,
                // so the box runs from (11.58, 74.08) to (18.48, 78.59).
                LatLng Ne = new LatLng(11.58, 74.08);//Southwest point
                LatLng Se = new LatLng(18.48, 78.59);        //Northeast
                Bounds = new LatLngBounds(Ne, Se);
                LatLng lat_lng = new LatLng(lat, lng);
                LatLng Plat_plng = new LatLng(plat, plng);
                // Example: with no fix yet, lat is 0.0 and the wait toast shows. A fix of (15.0,
                // 76.0) lies inside the box. With no network, the upload screen opens straight
                // away. With a network, plat and plng must also be non-zero and inside the box,
                // for example (14.5, 75.2); otherwise the user is asked to place or move the
                // marker.
                if (lat != 0.0 && lng != 0.0) {
                    if (!Bounds.contains(lat_lng)) {
                        Toast.makeText(MapsActivityiceplants.this, "Please wait your current location is not properly set....", Toast.LENGTH_LONG).show();
                    } else {
                        // Offline means Wi-Fi is down and the mobile info is either absent or not
                        // connected. In that case the upload screen opens without the picked-point
                        // checks.
                        if (!(wifi.isConnected()) && (data == null || !(data.isConnected()))) {
                            Intent in = new Intent(MapsActivityiceplants.this, UploadActivityiceplants.class);
                            startActivity(in);
                        } else if (plat != 0 && plng != 0) {

                            if (!Bounds.contains(Plat_plng)) {
                                Toast.makeText(MapsActivityiceplants.this, "You have set marker out of Karnataka boundary....Please set a proper marker location on map......", Toast.LENGTH_LONG).show();
                            } else {
                                     Intent in = new Intent(MapsActivityiceplants.this, UploadActivityiceplants.class);
                                    startActivity(in);
                            }
                        } else {
                            Toast.makeText(MapsActivityiceplants.this, "Please set a location to be captured on Map ....", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(MapsActivityiceplants.this, "Please wait location is not available....", Toast.LENGTH_LONG).show();
                }
            }
        });

        dataview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only counts rows whose updatestatus is 'no', to decide whether the view screen
                // has anything to show. The cursor is closed right after the count.
                String query1 = "SELECT * FROM ICEPLANT WHERE updatestatus='no';";
                recordCursor = db.rawQuery(query1, null);

                if (recordCursor.getCount() == 0) {
                    Toast.makeText(MapsActivityiceplants.this, "There are no records collected to display ....", Toast.LENGTH_LONG).show();

                } else {
                    Intent in = new Intent(MapsActivityiceplants.this, ViewActivityiceplants.class);
                    startActivity(in);
                }
                recordCursor.close();
            }
        });

        datasync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


                // Uses the same offline test as the collection button; sync is refused only when
                // neither Wi-Fi nor mobile data is connected.
                if (!(wifi.isConnected()) && (data == null || !(data.isConnected()))) {
                    Toast.makeText(MapsActivityiceplants.this, "Please Enable your internet to Synchronize data....", Toast.LENGTH_LONG).show();
                } else {
                    Intent in = new Intent(MapsActivityiceplants.this, SyncActivityiceplant.class);
                    startActivity(in);
                }
            }
        });

        viewpoints.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Draws the same stored points as display, but does not clear the map first, so
                // the user's picked marker stays on the map next to them.
                double lt, lg;
                String SELECT_SQLd = "SELECT * FROM ICEPLANT WHERE updatestatus='no';";
                cd = db.rawQuery(SELECT_SQLd, null);

                if (cd != null) {
                    cd.moveToFirst();
                    while (!cd.isAfterLast()) {
                        // Prefers the latitude/longitude columns (12, 13) when both are non-zero;
                        // otherwise it falls back to gps_lat/gps_lon (10, 11), following the
                        // column order in openDatabase.
                        if (cd.getDouble(12) != 0.0 && cd.getDouble(13) != 0.0) {
                            lt = cd.getDouble(12);
                            lg = cd.getDouble(13);
                        } else {
                            lt = cd.getDouble(10);
                            lg = cd.getDouble(11);
                        }
                        LatLng ll = new LatLng(lt, lg);

                        MarkerOptions maop = new MarkerOptions();
                        // Setting the position for the marker
                        maop.position(ll);
                        maop.draggable(false);
                        maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                        mGoogleMap.addMarker(maop);
                        cd.moveToNext();
                    }


                } else if(cd ==null) {
                    Toast.makeText(MapsActivityiceplants.this,"No points collected to show on the map", Toast.LENGTH_LONG).show();
                }
                cd.close();

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true, meaning the menu item was handled; only unknown items are passed to
        // the superclass, whose result is returned instead.
        boolean returnVal = true;

        switch (item.getItemId()) {

            case R.id.action_map:
                // Toggles between normal and hybrid; any other map type switches back to normal.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                break;

            default:
                returnVal = super.onOptionsItemSelected(item);

                break;
        }
        return returnVal;
    }


    @Override
    public void onPause() {
        super.onPause();

        //stop location updates when Activity is no longer active
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Stops the fused updates while the activity is not visible; isConnected guards
            // against calling the API on a client that is still connecting.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap=googleMap;
        // Draws the saved points at once, before the permission check, so they appear even when
        // location is not allowed. display clears the map first, so the second call below does not
        // duplicate them.
        display();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the fine-location grant, setMyLocationEnabled would throw, so the client and
            // the my-location layer start only after permission. onRequestPermissionsResult covers
            // the case where the grant comes later.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
                display();
            }
        } else {

            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
            display();
        }

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick (LatLng latLng){

                // Creating a marker
                MarkerOptions markerOptions = new MarkerOptions();

                // Setting the position for the marker
                markerOptions.position(latLng);

                // Draggable, so the drag listener below can refine the picked point after the
                // first tap.
                markerOptions.draggable(true);
                // Setting the title for the marker.
                // This will be displayed on taping the marker
                markerOptions.title(latLng.latitude + " : " + latLng.longitude);

                // Clears the previously touched position
                mGoogleMap.clear();

                // Animating to the touched position
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                // Placing a marker on the touched position
                mGoogleMap.addMarker(markerOptions);

                // The pattern rounds to at most six decimals, and US symbols keep '.' as the
                // separator so that Double.valueOf can parse the result. For example, 12.9715987
                // formats to "12.971599".
                DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                String dx = df.format(latLng.latitude);
                plat = Double.valueOf(dx);
                Log.d("LATTT", String.valueOf(plat));

                DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                String dx1 = df1.format(latLng.longitude);
                plng = Double.valueOf(dx1);
                Log.d("Lonnng", String.valueOf(plng));
                tvpoint.setText(plat + ":" + plng);


                // A new drag listener is set on each tap, replacing the old one; all three
                // callbacks round the marker position the same way as a tap, so plat/plng follow
                // the marker while it moves.
                mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {
                        LatLng latlng = marker.getPosition();
                        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx = df.format(latlng.latitude);
                        plat = Double.valueOf(dx);
                        DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx1 = df1.format(latlng.longitude);
                        plng = Double.valueOf(dx1);
                        // The title keeps the unrounded coordinates, while plat/plng and the text
                        // view hold the rounded ones.
                        marker.setTitle(latlng.latitude + " : " + latlng.longitude);
                        tvpoint.setText(plat + ":" + plng);

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                        LatLng latlng = marker.getPosition();
                        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx = df.format(latlng.latitude);
                        plat = Double.valueOf(dx);
                        DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx1 = df1.format(latlng.longitude);
                        plng = Double.valueOf(dx1);
                        marker.setTitle(latlng.latitude + " : " + latlng.longitude);
                        tvpoint.setText(plat + ":" + plng);
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        LatLng latlng = marker.getPosition();
                        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx = df.format(latlng.latitude);
                        plat = Double.valueOf(dx);
                        DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String dx1 = df1.format(latlng.longitude);
                        plng = Double.valueOf(dx1);
                        marker.setTitle(latlng.latitude + " : " + latlng.longitude);
                        // The end position is the value left in plat/plng, and it is the one the
                        // collection button checks against the bounds.
                        tvpoint.setText(plat + ":" + plng);
                    }
                });
            }

        });
    }

    @Override
    public void onConnected(Bundle bundle) {


        // Asks for an update every 1000 ms with balanced accuracy. In practice only the first
        // result is used, because onLocationChanged removes the updates after one fix.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The permission is checked again because requestLocationUpdates needs it, and the client
        // may connect after the grant was taken back.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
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
        // Keeps the fix in static fields so the collection button can read it later.
        mLastLocation = location;
        if (mCurrLocationMarker != null) {

            mCurrLocationMarker.remove();

        }

        lat = location.getLatitude();
        lng = location.getLongitude();
        LatLng latLng = new LatLng(lat, lng);

        // Centers on the fix first and then animates the zoom to level 15, so the user's area
        // shows at street scale.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        // Removes the updates after the first fix, so lat/lng hold a single reading until a new
        // client connects.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }
    private void showGPSDisabledAlertToUser() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        // Not cancelable, so the user must pick Settings or Cancel.
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                                // Requests the map again, so onMapReady runs once more and
                                // rebuilds the client and the drawn points.
                                mapFragment.getMapAsync(MapsActivityiceplants.this);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Connects at once; onConnected then starts the location requests, and onConnectionFailed and
     * onConnectionSuspended do nothing.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    public boolean checkLocationPermission() {

        // Returns true only if the permission was already granted. In that case the GPS setting is
        // checked here; otherwise the request is sent and the answer comes back in
        // onRequestPermissionsResult.
        boolean returnthis = false;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The rationale branch and the other branch both send the same request, so no
                // explanation is shown before the system prompt.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }

        } else {

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();
            }

            returnthis = true;
        }

        return returnthis;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty result array means the request was interrupted, and it is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showGPSDisabledAlertToUser();
                        }

                        // Builds the client only when none exists, since onMapReady may already
                        // have built one.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    protected void openDatabase() {
        // Opens or creates the private database. CREATE TABLE IF NOT EXISTS keeps existing rows
        // across launches.
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);

        // Column order matters: gps_lat, gps_lon, latitude and longitude sit at positions 10 to
        // 13, which the marker loops read by index.
        String sqls = "CREATE TABLE IF NOT EXISTS ICEPLANT (id INTEGER PRIMARY KEY   AUTOINCREMENT, phone_id  VARCHAR, mobile_no VARCHAR, frims_id VARCHAR,ice_plant_name VARCHAR,firm_reg_no VARCHAR,beneficiary_name VARCHAR,electricity_rr_no VARCHAR,sanction_order_no VARCHAR,sanctioned_amount VARCHAR,gps_lat DOUBLE, gps_lon DOUBLE, latitude DOUBLE, longitude DOUBLE,asset_status VARCHAR,capture_date DATETIME, locality VARCHAR , town_village  VARCHAR, pincode INTEGER, remarks VARCHAR, photo1 BLOB, photo2 BLOB, updatestatus VARCHAR);";
        db.execSQL(sqls);
    }
    private void checkINT_STATUS() {

        // Local variables with the same names as the fields, so this start-up check leaves the
        // fields unchanged.
        ConnectivityManager Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        // Offline only if Wi-Fi is down and mobile data is either absent or not connected; either
        // link being up is enough to skip the prompt.
        if (!(wifi.isConnected()) && (data == null || !(data.isConnected()))) {

            showEnableInternetAlert();

        }

    }
    private void showEnableInternetAlert() {
        // Built with the framework AlertDialog wrapped in the Material light alert theme, unlike
        // the GPS prompt, which uses the support dialog.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");


        alertDialogBuilder.setMessage("Do you want to enable your internet..??")
                .setCancelable(false)

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing Cancel clears the picked point, so an online upload
                                // then needs a new marker.
                                plng = 0.0;
                                plat = 0.0;
                                dialog.dismiss();

                            }
                        })
                .setPositiveButton("ENABLE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callInternetSettingIntent = new Intent(
                                        Settings.ACTION_SETTINGS);
                                // Opens the general settings screen, not a network-specific one,
                                // and it does not re-check the connection when the user returns.
                                startActivity(callInternetSettingIntent);
                            }
                        });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public void display() {
        double lt, lg;
        String SELECT_SQLd = "SELECT * FROM ICEPLANT WHERE updatestatus='no';";
        // Only rows whose updatestatus is 'no' are drawn.
        cd = db.rawQuery(SELECT_SQLd, null);
        // Clears the map, including any marker the user picked, so each call draws the stored
        // points from scratch.
        mGoogleMap.clear();
        if (cd != null) {
            cd.moveToFirst();
            while (!cd.isAfterLast()) {
                // Uses latitude/longitude (columns 12 and 13) when both are non-zero, else the
                // GPS pair gps_lat/gps_lon (10 and 11), then draws a fixed marker per pending row.
                if (cd.getDouble(12) != 0.0 && cd.getDouble(13) != 0.0) {
                    lt = cd.getDouble(12);
                    lg = cd.getDouble(13);
                } else {
                    lt = cd.getDouble(10);
                    lg = cd.getDouble(11);
                }
                LatLng ll = new LatLng(lt, lg);

                MarkerOptions maop = new MarkerOptions();
                // Setting the position for the marker
                maop.position(ll);
                maop.draggable(false);
                maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                mGoogleMap.addMarker(maop);

                cd.moveToNext();
            }

            // The cursor is stored in the shared cd field, so it is closed here before the next
            // query replaces it.
            cd.close();
        }
    }
}
