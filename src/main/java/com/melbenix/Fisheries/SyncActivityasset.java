/*
 * Uploads the rows of the local ASSET table whose updatestatus is 'no' to a remote endpoint, then
 * removes them locally. On create the activity opens the ITIDB database, shows the pending-row
 * count and starts SoapAccessTask1, which fetches a list of services and keeps the link named
 * asset_insertion. Pressing sync checks connectivity and the pending count, then runs PostClass,
 * which turns the pending rows into a JSON array via getResults and POSTs it. On HTTP 200,
 * DeleteSync marks the sent rows, deletes them and starts another PostClass while pending rows
 * remain. The tasks communicate only through the activity's fields, such as str_servicelink,
 * resultCursor and responsecode.
 */
package com.melbenix.Fisheries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyncActivityasset extends Activity {
	private SQLiteDatabase db;
	/**
	 * unsyncedCursor serves only to count pending rows; resultCursor holds the rows getResults
	 * read, which DeleteSync later walks; pendingRecheckCursor counts what is still pending after
	 * a deletion.
	 */
	private Cursor unsyncedCursor,resultCursor,pendingRecheckCursor;
	Cursor countCursor;
	TextView countText;
	private String SELECT_SQL = "SELECT * FROM ASSET";
	String jsonparams;
	String serverResponse;
	StringBuilder responseOutput ;
	ImageButton sync;
	static String json;
	/**
	 * str_servicelink is set only in SoapAccessTask1's onPostExecute, so it stays null until a
	 * lookup succeeds.
	 */
	String str_servicelink,response1,responsestring,str_servicename;
	/**
	 * Reset to 0 at the start of each PostClass, so a request that throws before a status is read
	 * takes the error path.
	 */
	int responsecode;
	String URL = "https://203.0.113.10/kgis_app_services/generalservice.asmx";
	String SOAP_ACTION1 = "http://tempuri.org/generalservice_getservicenamelink";
	String NAMESPACE = "http://tempuri.org/";
	String METHOD_NAME1 ="generalservice_getservicenamelink";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sync);
        openDatabase();

		// The lookup runs off the main thread, so str_servicelink is still null when onCreate
		// returns.
		new SoapAccessTask1().execute();
		
		sync = (ImageButton) findViewById(R.id.sync);
		
		countText=(TextView)findViewById(R.id.nt1);
		SetValues();
		
		sync.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Manager = (ConnectivityManager) SyncActivityasset.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// The alert appears only when neither Wi-Fi nor mobile data reports a connection;
				// a null mobile entry counts as not connected.
				if (!wifi.isConnected() && (data == null || !data.isConnected()))
				{
					showEnableInternetAlert();
				}
				else
				{
					// The cursor opened in openDatabase is stale once earlier syncs have deleted
					// rows, so it is closed and requeried to get the current count.
					unsyncedCursor.close();
					unsyncedCursor = db.rawQuery("SELECT  * FROM ASSET WHERE updatestatus = 'no';",null);
					if(unsyncedCursor.getCount() != 0)
					{
						// Three outcomes: a non-empty link starts the upload, an empty link
						// silently repeats the lookup, and a null link shows a toast and repeats
						// the lookup.
						if(str_servicelink != null)
						{
							if(!str_servicelink.equals(""))
							{
								// This cursor only supplied the count; PostClass reads the rows
								// itself through getResults.
								unsyncedCursor.close();
								new PostClass().execute();
								Toast.makeText(getApplicationContext(), "Synchronizing Collected Data with Remote Server. Please wait...", Toast.LENGTH_LONG).show();
							}
							else
							{
								new SoapAccessTask1().execute();
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_LONG).show();
							new SoapAccessTask1().execute();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "No records in your local memory...", Toast.LENGTH_LONG).show();
					}
				}
	         }
		});
	}
	ConnectivityManager Manager;
	NetworkInfo wifi, data;
	
	private void showEnableInternetAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(SyncActivityasset.this, android.R.style.Theme_Material_Light_Dialog_Alert));
		alertDialogBuilder.setTitle("INTERNET DISABLED!");
		alertDialogBuilder.setMessage("Please enable INTERNET")
				.setCancelable(false)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancel leaves the screen entirely, since syncing is impossible without a
						// connection.
						finish();
					}
				})
				.setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent callInternetSettingIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
						startActivity(callInternetSettingIntent);
					}
				});

		AlertDialog alert = alertDialogBuilder.create();

		alert.show();
	}
	/**
	 * Called on create and after every DeleteSync, so the label always shows the rows still
	 * waiting for upload.
	 */
	public void SetValues()
	{
		String searchQuery = "SELECT  * FROM ASSET WHERE updatestatus='no'";
        countCursor = db.rawQuery(searchQuery, null);
		countText.setText(String.valueOf(countCursor.getCount()));
		countCursor.close();
	}
	protected void openDatabase() {
        db = openOrCreateDatabase("ITIDB",MODE_PRIVATE, null);
		unsyncedCursor = db.rawQuery("SELECT  * FROM ASSET WHERE updatestatus = 'no';",null);
    }

	/**
	 * Builds one JSON object per pending row, keyed by column name, with every value read as a
	 * string; a null cell becomes "" rather than being dropped, so a row with id 5 and a null
	 * remark gives {"id":"5","remark":""}. The cursor stays open in resultCursor so DeleteSync can
	 * walk exactly these rows.
	 */
	public JSONArray getResults() {
		String searchQuery = "SELECT  * FROM ASSET WHERE updatestatus = 'no';";
        resultCursor = db.rawQuery(searchQuery, null);
		JSONArray resultSet     = new JSONArray();
		resultCursor.moveToFirst();
		while (resultCursor.isAfterLast() == false) {
			int totalColumn = resultCursor.getColumnCount();
			JSONObject rowObject = new JSONObject();
			for( int i=0 ;  i< totalColumn ; i++ )
			{
				if( resultCursor.getColumnName(i) != null )
				{
					try
					{
						if( resultCursor.getString(i) != null )
						{
							Log.d("TAG_NAME", resultCursor.getString(i) );
							rowObject.put(resultCursor.getColumnName(i) ,  resultCursor.getString(i) );
						}
						else
						{
							rowObject.put( resultCursor.getColumnName(i) ,  "" );
						}
					}
					catch( Exception e )
					{
						// A failed put skips only that column; the row is still added.
						Log.d("TAG_NAME", e.getMessage()  );
					}
				}

			}
			resultSet.put(rowObject);
			resultCursor.moveToNext();
		}
		Log.d("TAG_NAME", resultSet.toString() );
		return resultSet;
	}
	/**
	 * Requires resultCursor to hold the rows just uploaded. Only those are marked 'yes' before all
	 * 'yes' rows are deleted, so rows added during the upload keep 'no'. Example: 3 rows sent and
	 * 2 added meanwhile leaves a recheck count of 2, which starts another upload.
	 */
	public void DeleteSync()
	{
		resultCursor.moveToFirst();
		while (resultCursor.isAfterLast() == false) {
			// Column 0 is taken as the row id matched by the UPDATE.
			String id=resultCursor.getString(0);
			String ss = "UPDATE ASSET SET updatestatus='yes' WHERE id=?;";
			db.execSQL(ss, new Object[]{id});
			resultCursor.moveToNext();
		}
		resultCursor.close();
		String query1 = "DELETE FROM ASSET WHERE updatestatus='yes';";
        db.execSQL(query1);
		

        String query11 = "SELECT * FROM ASSET WHERE updatestatus='no';";
        pendingRecheckCursor = db.rawQuery(query11, null);
        // Each successful upload chains another until no pending rows remain; only then is the
        // success dialog shown.
        if(pendingRecheckCursor.getCount() != 0)
        {
            pendingRecheckCursor.close();
            new PostClass().execute();
        }
        else
        {
            pendingRecheckCursor.close();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SyncActivityasset.this);
            alertDialogBuilder.setMessage("All points synchronised to server successfully... ");
            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
		SetValues();	
	}

    /**
     * Makes a SOAP 1.1 call with the application name, service type and version, expecting a JSON
     * array string of objects with service_name and service_link. On any exception it returns
     * "Error occured", which fails to parse in onPostExecute, so str_servicelink keeps its
     * previous value.
     */
    public class SoapAccessTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

            request.addProperty("appl_name", "gfish_mob");
            request.addProperty("service_type", "production");
			request.addProperty("app_version", "v1.1");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 encode the parameters the way ASP.NET web services expect.
            envelope.dotNet = true;

            try {

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                androidHttpTransport.call(SOAP_ACTION1, envelope);

                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                response1 = result.toString();

            } catch (Exception e) {
                e.printStackTrace();
                response1 = "Error occured";
            }

            return response1;
        }

        @Override
        public void onPostExecute(String response1) {
            Log.d("RESSS",response1);
            try {

                JSONArray array = new JSONArray(response1);
                for (int i = 0; i < array.length(); i++) {
                    str_servicename = array.getJSONObject(i).getString("service_name");
                    // Only the asset_insertion entry sets the link; if several match, the last one
                    // wins.
                    if(str_servicename.equals("asset_insertion"))
                    {
                       str_servicelink = array.getJSONObject(i).getString("service_link");
                        Log.d("SERVICENAME", str_servicename);
                        Log.d("SERVICELink", str_servicelink);
                    }
                    // Checked on every entry, so the button becomes visible as soon as a non-empty
                    // link is known.
                    if(str_servicelink != null)
                    {
                        if(!str_servicelink.equals(""))
                        {
                            sync.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Reads and posts the pending rows on a worker thread; onPostExecute, on the main thread,
	 * deletes them on success or offers a retry.
	 */
	class PostClass extends AsyncTask<String, Void, Void> {
		// the rows this request sends, which a request queued after it must not replace
		private Cursor sent;


		@Override
		protected Void doInBackground(String... params) {


			responsecode = 0;
			try {
				URL url = new URL(str_servicelink);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				// getResults runs here on the worker thread, so the rows sent are those pending
				// when the request starts, not when the task was created.
				JSONArray ss = getResults();
				sent = resultCursor;
				json = ss.toString();
				jsonparams = json;
				Log.d("compose json", "json....................................entered2");
				Log.d("JSONSTRING", jsonparams);

				// The authorization header carries the Base64-encoded token
				String userCredentials = "YOUR_AUTH_TOKEN";

				byte[] data = userCredentials.getBytes("UTF-8");
				// NO_WRAP keeps line breaks out of the encoded header value.
				String authorization = Base64.encodeToString(data,Base64.NO_WRAP);

				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("User-Agent", "GYUserAgentAndroid");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("authorization",authorization);
				connection.setUseCaches(false);
				DataOutputStream dStream = new DataOutputStream(connection.getOutputStream()) ;
				dStream.write(String.valueOf(jsonparams).getBytes("UTF-8"));
				dStream.flush();
				dStream.close();
				// HttpURLConnection throws an IOException here for error statuses, leaving
				// responsecode at 0.
				BufferedReader br = new BufferedReader(new InputStreamReader((connection.getInputStream())));
				responsestring = connection.getResponseMessage();
				responsecode = connection.getResponseCode();
				responseOutput = new StringBuilder();
				String output ="";

				while((output = br.readLine()) != null) {
					responseOutput.append(output);
				}
				br.close();
				serverResponse = responseOutput.toString();

				return null;
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				Log.d("TAGGG1", "MalformedURLException: " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("TAGGG1", "Exception: " + e.getMessage());
			}


			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			Log.d("rssss", String.valueOf(responsestring));
			// Only status 200 counts as success; any other code, or an exception, keeps the rows
			// and shows the retry dialog.
			if(responsecode == HttpURLConnection.HTTP_OK)
			{
				// Restores the cursor of the rows this task sent, so DeleteSync marks exactly
				// those even if another request has replaced resultCursor since.
				resultCursor = sent;
				DeleteSync();
			}
			else
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SyncActivityasset.this);

				alertDialogBuilder.setMessage("Error in synchronising data to server... please try again");
				alertDialogBuilder.setPositiveButton("Try again",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// The retry re-reads the pending rows, so rows added since the
								// failed attempt are included.
								new PostClass().execute();
								Toast.makeText(getApplicationContext(), "Synching Collected Data with Remote Server. Please wait...", Toast.LENGTH_LONG).show();
							}
						});

				alertDialogBuilder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});


				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

		}

	}


}
