/*
 * Gates tank-data capture on a GPS position and a user-placed map marker, then hands off to the
 * upload, view and sync screens. onCreate opens the local SQLite database, warns when offline,
 * asks for fine location and requests the map. onMapReady then plots the pending rows, builds the
 * location client and installs the tap-to-mark handler. When the client connects it requests
 * updates, and onLocationChanged stores the first position in the static lat and lng and stops
 * further updates. Map taps and marker drags write the rounded marker position to the static plat
 * and plng, which the collection button checks against a fixed latitude and longitude box before
 * opening UploadActivity.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

/**
 * Map screen for capturing tank locations, as its siblings do for ponds, ice plants and assets. It
 * centres on the first GPS fix, lets the user drop one draggable marker, and plots every TANK row
 * whose updatestatus is 'no'. The location and marker fields are static, so their values outlive
 * this instance and are shared by every instance of the class.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Static, so every instance shares one map handle. It is set in onMapReady, and display, the
     * viewpoints handler and onLocationChanged all draw on it, so each of them needs the map to be
     * ready first.
     */
    static GoogleMap mGoogleMap;
    /**
     * Latitude and longitude of the last location update, written only by onLocationChanged. Both
     * stay 0.0 until then, and the collection button treats a zero in either one as no location
     * yet. Being static, they keep an earlier instance's values.
     */
    static double lat, lng;
    GoogleApiClient mGoogleApiClient;
    static Location mLastLocation;
    LocationRequest mLocationRequest;
    Marker mCurrLocationMarker;
    /**
     * Cursors over the pending TANK rows: cm counts them at startup, recordCursor backs the view
     * button's check, and cd drives marker plotting in display and in the viewpoints handler.
     */
    Cursor cd, cm,recordCursor;
    private SQLiteDatabase db;
    Button datacollection, dataview, datasync, viewpoints;
    /**
     * Marker position rounded to six decimals, written by map taps and marker drags. onCreate and
     * the offline dialog's Cancel reset both to 0.0, which the collection button reads as no
     * marker set.
     */
    static double plat, plng;
    TextView tvpoint;
    /**
     * Connectivity snapshots; the mobile entry can be null on a device with no mobile network, and
     * each online check allows for that.
     */
    NetworkInfo wifi, data;
    ConnectivityManager Manager;
    LatLngBounds Bounds;
    MapFragment mapFragment;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, which
     * ignores any other code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // The database has to be open before any button handler or display runs a query on db.
        openDatabase();
        // Only shows a dialog when offline; the rest of onCreate still runs.
        checkINT_STATUS();

        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        datacollection = (Button) findViewById(R.id.collection);
        dataview = (Button) findViewById(R.id.view);
        datasync = (Button) findViewById(R.id.sync);
        viewpoints = (Button) findViewById(R.id.btviewpoints);

        tvpoint = (TextView) findViewById(R.id.tvpoint);

        // Clears any marker position left in the static fields by an earlier instance, so
        // collection needs a new tap. lat and lng are not reset here, so a location from an
        // earlier instance still counts.
        plng = 0.0;
        plat = 0.0;

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // From Android 6.0 the permission is requested at runtime, and the GPS provider is checked
        // inside checkLocationPermission only when the permission is already held. Older versions
        // hold it from install, so only the provider is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();
            }
        }

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, and nothing draws on mGoogleMap before that.
        mapFragment.getMapAsync(this);

        datacollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is read again on each click because the values taken in onCreate
                // may be out of date.
                Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A fixed box from latitude 11.58 to 18.48 and longitude 74.08 to 78.59. A
                // position at (15.0, 76.0) is inside; one at (20.0, 76.0) is outside because 20.0
                // exceeds 18.48.
                LatLng sw = new LatLng(11.58, 74.08);
                LatLng ne = new LatLng(18.48, 78.59);
                Bounds = new LatLngBounds(sw, ne);
                LatLng lat_lng = new LatLng(lat, lng);
                LatLng plat_plng = new LatLng(plat, plng);

                // The checks run in order. A location must exist and lie in the box. An offline
                // device then goes straight to UploadActivity with no marker check, while an
                // online one needs a marker that is also inside the box. A location with exactly
                // 0.0 in either coordinate counts as missing.
                if (lat != 0.0 && lng != 0.0) {
                    if (!(Bounds.contains(lat_lng))) {
                        Toast toast = Toast.makeText(MapsActivity.this, "Please wait your current location is not properly set....", Toast.LENGTH_LONG);
                        toast.show();
                    } else if ((!wifi.isConnected() && (data == null || !data.isConnected()))) {
                        Intent in = new Intent(MapsActivity.this, UploadActivity.class);
                        startActivity(in);
                    } else if ((plat != 0.0 && plng != 0.0)) {
                        if (!(Bounds.contains(plat_plng))) {
                            Toast toast = Toast.makeText(MapsActivity.this, "You have set marker out of Karnataka boundary....Please set a proper marker location on map......", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            Intent in = new Intent(MapsActivity.this, UploadActivity.class);
                            startActivity(in);
                        }
                    } else {
                        Toast toast = Toast.makeText(MapsActivity.this, "Please set a location to be captured on Map ....", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(MapsActivity.this, "Please wait location is not available....", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        dataview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ViewActivity only when at least one TANK row has updatestatus 'no'. The
                // cursor serves only the count and is closed on both paths.
                String query1 ="SELECT * FROM TANK WHERE updatestatus='no';";
                recordCursor = db.rawQuery(query1, null);
                if(recordCursor.getCount()==0){
                    Toast toast = Toast.makeText(MapsActivity.this, "There are no records collected to display ....", Toast.LENGTH_LONG);
                    toast.show();

                }else {
                    Intent in = new Intent(MapsActivity.this, ViewActivity.class);
                    startActivity(in);
                }
                recordCursor.close();
            }
        });
        datasync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


                // Offline means Wi-Fi is down and mobile data is absent or down. Either Wi-Fi or
                // mobile data alone is enough to open SyncActivity.
                if ((!wifi.isConnected() && (data == null || !data.isConnected()))) {
                    Toast toast = Toast.makeText(MapsActivity.this, "Please Enable your internet to Synchronize data....", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Intent in = new Intent(MapsActivity.this, SyncActivity.class);
                    startActivity(in);
                }
            }
        });
        viewpoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike display, this does not clear the map first. Each press adds another
                // marker on top of each pending row and keeps the user's marker.
                String SELECT_SQLd = "SELECT * FROM TANK WHERE updatestatus='no';";
                cd = db.rawQuery(SELECT_SQLd, null);
                Double lt, lg;
                if (cd != null) {
                    // On an empty result, moveToFirst leaves the cursor after the last row, so the
                    // loop body never runs and nothing is drawn.
                    cd.moveToFirst();
                    // Columns follow the CREATE TABLE order in openDatabase: 5 and 6 are gps_lat
                    // and gps_lon, 7 and 8 are latitude and longitude.
                    while (!cd.isAfterLast()) {
                        // prefer the marker position, fall back to the GPS position
                        if (cd.getDouble(7) != 0.0 && cd.getDouble(8) != 0.0) {
                            // The marker columns are used only when both are non-zero. A row with
                            // latitude 0.0 and longitude 76.1 is drawn at its gps_lat and gps_lon
                            // instead.
                            lt = cd.getDouble(7);
                            lg = cd.getDouble(8);
                        } else {
                            lt = cd.getDouble(5);
                            lg = cd.getDouble(6);
                        }
                        LatLng ll = new LatLng(lt, lg);
                        MarkerOptions maop = new MarkerOptions();
                        maop.position(ll);
                        // Plotted rows cannot be dragged, so the drag listener set on a tap only
                        // ever moves the user's own marker.
                        maop.draggable(false);
                        maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                        mGoogleMap.addMarker(maop);

                        cd.moveToNext();
                    }
                } else if (cd == null) {
                    Toast toast = Toast.makeText(MapsActivity.this, "No points collected to show on the map", Toast.LENGTH_LONG);
                    toast.show();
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

        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_map) {
            // Toggles between normal and hybrid; any other map type switches to normal.
            if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is built only once permission is granted and connects later, so it may
        // still be null or not yet connected here.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because display and the listeners below draw on the static field.
        mGoogleMap = googleMap;


        // Plots pending rows whatever the permission state. display clears the map first, so the
        // later calls redraw the rows rather than duplicate them.
        display();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The client is built here only when permission is already held; if the user grants it
            // later, onRequestPermissionsResult builds it instead. Each buildGoogleApiClient call
            // makes a new client, and the Settings button in the GPS dialog requests the map
            // again, which runs this method once more.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
            public void onMapClick(LatLng latLng) {
                // A tap replaces everything on the map with one draggable marker. clear also
                // removes the plotted TANK rows, which return only through display or the
                // viewpoints button.
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.draggable(true);
                markerOptions.title(latLng.latitude + " : " + latLng.longitude);
                mGoogleMap.clear();
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                mGoogleMap.addMarker(markerOptions);
                // Rounds to at most six decimals with DecimalFormat's default half-even mode, then
                // parses the text back; 12.3456789 becomes "12.345679" and then 12.345679. US
                // symbols keep the decimal separator a dot, so Double.valueOf can parse it; a
                // comma separator from another locale would make it throw NumberFormatException.
                DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                String dx = df.format(latLng.latitude);
                plat = Double.valueOf(dx);
                Log.d("LATTT", String.valueOf(plat));
                DecimalFormat df1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                String dx1 = df1.format(latLng.longitude);
                plng = Double.valueOf(dx1);
                Log.d("Lonnng", String.valueOf(plng));
                tvpoint.setText(plat + ":" + plng);
                // Installed anew on every tap, replacing the previous listener. All three
                // callbacks round the dragged position the same way a tap does, so plat, plng and
                // the label follow the marker while it moves. The title keeps the unrounded
                // values.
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

                        tvpoint.setText(plat + ":" + plng);
                    }
                });

            }
        });
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for an update about every second at balanced power. onLocationChanged removes the
        // request after the first update, so each request yields one position.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Checked again because requestLocationUpdates needs the permission at the moment of the
        // call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * No recovery is attempted, so after a failed connection no updates are requested and lat and
     * lng keep their old values.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        // These are the static values the collection button checks. The camera then centres here
        // and zooms to level 15.
        lat = location.getLatitude();
        lng = location.getLongitude();

        LatLng latLng = new LatLng(lat, lng);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        //stop location updates
        if (mGoogleApiClient != null) {
            // Only the first update is used. Later movement does not change lat and lng until a
            // new client connects and requests again.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside touch. Settings opens the location
        // settings and at once requests the map again, so onMapReady runs once more: it clears and
        // replots the map, and it builds a new client if permission is held.
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                                mapFragment.getMapAsync(MapsActivity.this);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Builds and connects a new client each time it is called. connect returns at once, and
     * onConnected or onConnectionFailed reports the outcome later.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns true only when the permission is already held, and in that case also checks the GPS
     * provider. Otherwise both branches make the same request, and the answer comes through
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            // Permission has already been granted
            result = true;
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // After a grant, the GPS check, the client build and the my-location layer
                        // run here, because onMapReady skipped them while permission was missing.
                        // The null check keeps an existing client from being replaced.
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showGPSDisabledAlertToUser();

                        }
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }

                        mGoogleMap.setMyLocationEnabled(true);

                    }

                } else {
                    // permission denied
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();

                }
                return;
            }
        }
    }


    protected void openDatabase() {

        // Opens or creates the app-private database ITIDB. CREATE TABLE IF NOT EXISTS leaves an
        // existing TANK table and its rows untouched.
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);
        // The same schema as UploadActivity, which writes the rows.
        String sqls = "CREATE TABLE IF NOT EXISTS TANK (id INTEGER PRIMARY KEY " +
                "  AUTOINCREMENT, phone_id  VARCHAR ," +
                " mobile_no  INTEGER, frims_id VARCHAR, tank_name VARCHAR," +
                " gps_lat DOUBLE, gps_lon DOUBLE, latitude DOUBLE, " +
                "longitude DOUBLE, asset_status VARCHAR, capture_date DATETIME," +
                " locality VARCHAR ,town_village  VARCHAR,pincode INTEGER," +
                " remarks VARCHAR, photo1 BLOB, photo2 BLOB, updatestatus VARCHAR);";
        db.execSQL(sqls);
        String query = "SELECT * FROM TANK WHERE updatestatus='no';";
        // Counts the pending rows for the log only.
        cm = db.rawQuery(query, null);
        Log.d("texxxxx", String.valueOf(cm.getCount()));
        cm.close();
    }
    /**
     * Offline follows the same rule as the buttons: Wi-Fi down and mobile data absent or down.
     * These locals shadow the fields, which keep the values onCreate gave them.
     */
    private void checkINT_STATUS() {
        final NetworkInfo wifi, data;
        ConnectivityManager Manager;
        Manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((!wifi.isConnected() && (data == null || !data.isConnected()))) {
            showEnableInternetAlert();
        }
    }
    /**
     * Uses the platform dialog themed as a light Material alert, not the support dialog used for
     * the GPS prompt. ENABLE opens the general Settings screen.
     */
    private void showEnableInternetAlert() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");
        alertDialogBuilder.setMessage("Do you want to enable your internet..??").setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Resets the marker position to the no-marker value, so a marker must be placed
                // again before collection.
                plng = 0.0;
                plat = 0.0;
                dialog.dismiss();

            }
        }).setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent callInternetSettingIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(callInternetSettingIntent);
            }
        });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
    /**
     * Called here from onMapReady, and it needs mGoogleMap set and db open. It clears the map
     * first, which also removes the user's marker, then draws each pending row once as a
     * non-draggable icon, using the same column fallback as the viewpoints handler.
     */
    public void display() {
        String SELECT_SQLd = "SELECT * FROM TANK WHERE updatestatus='no';";
        cd = db.rawQuery(SELECT_SQLd, null);
        mGoogleMap.clear();
        Double lt, lg;
        if (cd != null) {
            cd.moveToFirst();
            // Column indexes 5 to 8 depend on the CREATE TABLE order in openDatabase, as in the
            // viewpoints handler.
            while (!cd.isAfterLast()) {
                // prefer the marker position, fall back to the GPS position
                if (cd.getDouble(7) != 0.0 && cd.getDouble(8) != 0.0) {
                    lt = cd.getDouble(7);
                    lg = cd.getDouble(8);
                } else {
                    lt = cd.getDouble(5);
                    lg = cd.getDouble(6);
                }
                LatLng ll = new LatLng(lt, lg);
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
