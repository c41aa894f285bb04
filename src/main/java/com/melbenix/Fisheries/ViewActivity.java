/*
 * Pages through rows of the TANK table in the local ITIDB database whose updatestatus is 'no', one
 * row at a time, and lets the user edit a few text fields and write them back. A single cursor
 * opened in onCreate is shared by showRecords, the previous and next handlers and saveRecord, so
 * the row on screen is the cursor's current row. showRecords reads columns by position, which ties
 * it to the table's column order. Photos are stored as Base64 text and turned back into bitmaps
 * for the two image views.
 */
package com.melbenix.Fisheries;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class ViewActivity extends AppCompatActivity {
    EditText name, designation, id
            ,mobileno,locality,townvil,pin,latitude, longitude, date,dist,tal,remarks,frimsid,tankname,assetstatus,etfoddervariety,etfoddername,etground,etgrowth,etsow;
    Cursor cv;
    /**
     * These hold the decoded photo bytes of the row on screen. showRecords encodes them again into
     * encodedPhoto1 and encodedPhoto2.
     */
    byte[] encodeByte1;
    String SELECT_SQL;
    byte[] encodeByte2;
    Button pre, next, save;
    SQLiteDatabase db;
    String encodedPhoto1,encodedPhoto2;
    Bitmap bitmap1, bitmap2;
    ImageView img1, img2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        openDatabase();
        id = (EditText) findViewById(R.id.id);
        dist = (EditText) findViewById(R.id.etdist);
        tal = (EditText) findViewById(R.id.ettal);
        name = (EditText) findViewById(R.id.etname);
        designation = (EditText) findViewById(R.id.etdesig);
        mobileno=(EditText)findViewById(R.id.etmobileno);
        townvil=(EditText)findViewById(R.id.ettownvil);
        frimsid=(EditText)findViewById(R.id.etfrimsid);
        tankname=(EditText)findViewById(R.id.ettankname);

        latitude = (EditText) findViewById(R.id.lat);
        longitude = (EditText) findViewById(R.id.lng);
        date = (EditText) findViewById(R.id.date);

        locality = (EditText) findViewById(R.id.locality);
        pin=(EditText) findViewById(R.id.pin);
        assetstatus=(EditText)findViewById(R.id.etassetstatus);
       remarks = (EditText) findViewById(R.id.remark);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);

        pre = (Button) findViewById(R.id.sprevious);
        next = (Button) findViewById(R.id.snext);
        save = (Button) findViewById(R.id.ssave);
        // Only rows still marked 'no' are listed, so the cursor's row set is fixed for the life of
        // this activity.
        SELECT_SQL = "SELECT * FROM TANK WHERE updatestatus='no';";
        // The cursor stays open for the life of the activity. showRecords reads whichever row it
        // is on, so it is positioned before the first call, which is made only if there is a row.
        cv = db.rawQuery(SELECT_SQL, null);
        if (cv.moveToFirst()) showRecords();
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePrev();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNext();

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();
            }
        });

    }

    protected void openDatabase() {
        db = openOrCreateDatabase("ITIDB", MODE_PRIVATE, null);
    }
    /**
     * The column indexes follow the table layout: 0 is id, 2 to 4 are the mobile number, the id
     * and the name, 5 and 6 are the GPS pair, 7 and 8 are the map pair, and 9 to 16 run from the
     * status through to the two photos.
     */
    protected void showRecords()
    {
        id.setText(cv.getString(0));
        mobileno.setText(cv.getString(2));
        frimsid.setText(cv.getString(3));
        tankname.setText(cv.getString(4));
        // The map pair is shown only when both of its values are nonzero, and otherwise the GPS
        // pair is shown. For example, columns 7 and 8 holding 0.0 and 77.5 display the values from
        // columns 5 and 6.
        if(cv.getDouble(7)==0.0 || cv.getDouble(8)==0.0) {
            latitude.setText(String.valueOf(cv.getDouble(5)));
            longitude.setText(String.valueOf(cv.getDouble(6)));
        }
        else {
            latitude.setText(String.valueOf(cv.getDouble(7)));
            longitude.setText(String.valueOf(cv.getDouble(8)));
        }
        assetstatus.setText(cv.getString(9));
        date.setText(cv.getString(10));
        locality.setText(cv.getString(11));
        townvil.setText(cv.getString(12));
        pin.setText(cv.getString(13));
        remarks.setText(cv.getString(14));
        String encodedString1=cv.getString(15).trim();
        // If decoding fails, a toast is shown and the row shows no photo.
        bitmap1 = null;
        try {
            encodeByte1 = Base64.decode(encodedString1, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, such as the text
            // "null" stored for a missing second photo, so the view is cleared.
            bitmap1 = BitmapFactory.decodeByteArray(encodeByte1, 0, encodeByte1.length);
    } catch (NullPointerException | OutOfMemoryError e) {
        Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
    }
        img1.setImageBitmap(bitmap1);
        String encodedString2=cv.getString(16).trim();
        bitmap2 = null;
        try {
            encodeByte2 = Base64.decode(encodedString2, Base64.DEFAULT);
            bitmap2 = BitmapFactory.decodeByteArray(encodeByte2, 0, encodeByte2.length);
        } catch (NullPointerException | OutOfMemoryError e) {
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }
        img2.setImageBitmap(bitmap2);
        encodedPhoto1 = Base64.encodeToString(encodeByte1, Base64.DEFAULT);
        encodedPhoto2 = Base64.encodeToString(encodeByte2, Base64.DEFAULT);
    }
    /**
     * At the last row only the button visibility changes. Otherwise the cursor advances and the
     * new row is drawn. The previous button is made visible in both cases.
     */
    protected void moveNext() {
        if (!cv.isLast()) {
            pre.setVisibility(View.VISIBLE);
            if (cv.moveToNext()) showRecords();
        } else if (cv.isLast()) {
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This mirrors moveNext. At the first row the previous button is hidden, and otherwise the
     * cursor steps back one row and redraws it.
     */
    protected void movePrev() {
        if (!cv.isFirst()) {
            next.setVisibility(View.VISIBLE);
            if (cv.moveToPrevious()) showRecords();
        } else if (cv.isFirst()) {
            next.setVisibility(View.VISIBLE);
            pre.setVisibility(View.INVISIBLE);
        }
    }

    protected void saveRecord()
    {
        String town=townvil.getText().toString().trim();
        String frimid=frimsid.getText().toString().trim();
        String tank=tankname.getText().toString().trim();
        String local=locality.getText().toString().trim();
        String pinc=pin.getText().toString().trim();
        String rem=remarks.getText().toString().trim();
        // The six edited fields are read before this early return. With an empty cursor, getString
        // would have no row to read.
        if (cv.getCount() == 0) return;
        String id= cv.getString(0);

        // Only six text columns are written, keyed by the id of the cursor's current row.
        // Coordinates, status and photos are left unchanged.
        String sql = "UPDATE TANK SET town_village=?,frims_id=?,tank_name=?,locality=?, pincode=?, remarks=? WHERE id=?;";
        db.execSQL(sql, new Object[]{town, frimid, tank, local, pinc, rem, id});
        Toast.makeText(getApplicationContext(),"Records Saved Successfully",Toast.LENGTH_LONG).show();
        Intent in = getIntent();
        // A new instance is started with the same intent, and it runs the query again so the edits
        // show. This instance is not finished here.
        startActivity(in);
    }
}
