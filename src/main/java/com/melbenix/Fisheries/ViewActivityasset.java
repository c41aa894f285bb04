/*
 * Lets the user page through ASSET rows whose updatestatus is 'no' in the local ITIDB database,
 * one row at a time, and edit a few of their fields. onCreate opens the database, binds the views,
 * runs the query into the shared cursor cv and shows the first row. The previous and next buttons
 * move cv and refill the form through showRecords. Save writes the edited name, locality, pincode
 * and remarks back to the row cv points at, then starts this screen again.
 */
package com.melbenix.Fisheries;

import android.content.Context;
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

public class ViewActivityasset extends AppCompatActivity {
    ImageView img1,img2;
    EditText assetcategory,subcategory,assettype,assetname,latitude,id,etsow,etground,etgrowth,etfoddername,etfoddervariety;
    EditText pin,date,assetstatus,longitude,locality,remarks;
    SQLiteDatabase db;
    String SELECT_SQL;
    Button pre,next,save;
    /**
     * Cursor over the rows not yet updated; its position is the current record for showRecords,
     * the navigation buttons and saveRecord alike.
     */
    Cursor cv;
    /**
     * Base64 text rebuilt from the bytes of the last shown row's two photos.
     */
    String encodedImage1,encodedImage2;
    Bitmap bitmap1,bitmap2;
    byte[] encodeByte1,encodeByte2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_activityasset);
        openDatabase();

        id=(EditText)findViewById(R.id.id);
        assetcategory=(EditText)findViewById(R.id.etassetcategory);
        subcategory=(EditText)findViewById(R.id.etsubcategory);
        assettype=(EditText)findViewById(R.id.etassettype);
        assetname=(EditText)findViewById(R.id.etassetname);
        latitude=(EditText)findViewById(R.id.lat);
        longitude=(EditText)findViewById(R.id.lng);
        date=(EditText)findViewById(R.id.date);
        locality=(EditText)findViewById(R.id.locality);
        pin=(EditText)findViewById(R.id.pin);
        assetstatus=(EditText)findViewById(R.id.etassetstatus);
        remarks=(EditText)findViewById(R.id.remark);
        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        pre=(Button)findViewById(R.id.sprevious);
        next=(Button)findViewById(R.id.snext);
        save=(Button)findViewById(R.id.ssave);

        // Reads by index in showRecords tie this SELECT * to the ASSET table's column order.
        SELECT_SQL="SELECT * FROM ASSET WHERE updatestatus='no';";
        cv=db.rawQuery(SELECT_SQL,null);
        // showRecords reads from the current row, so the cursor has to be positioned before it is
        // called, and it is called only if there is a row.
        if(cv.moveToFirst()) showRecords();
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

    /**
     * Opens the app-private ITIDB database, creating it if absent; onCreate calls it before the
     * query so db is set.
     */
    protected void openDatabase() {
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);
    }

    /**
     * Fills the form from the row cv is on, reading columns by index, so cv must already be on a
     * valid row.
     */
    protected  void showRecords() {

        id.setText(cv.getString(0));
        assetcategory.setText(cv.getString(3));
        subcategory.setText(cv.getString(4));
        assettype.setText(cv.getString(5));
        assetname.setText(cv.getString(6));
        assetstatus.setText(cv.getString(11));


        // A second coordinate pair in columns 9 and 10 is shown only when both are nonzero,
        // otherwise the pair in columns 7 and 8; e.g. 9=12.5 and 10=0 falls back to 7 and 8.
        if((cv.getDouble(9)!=0)&&(cv.getDouble(10)!=0))
        {
            latitude.setText(String.valueOf(cv.getDouble(9)));
            longitude.setText(String.valueOf(cv.getDouble(10)));
        }
        else
        {
            latitude.setText(String.valueOf(cv.getDouble(7)));
            longitude.setText(String.valueOf(cv.getDouble(8)));
        }
        date.setText(cv.getString(12));
        locality.setText(cv.getString(13));
        pin.setText(cv.getString(14));
        remarks.setText(cv.getString(15));
        // Columns 16 and 17 hold the two photos as Base64 text.
        String encodedString1 =cv.getString(16);
        encodedString1 = encodedString1.trim();
        bitmap1 = null;

        try {

            encodeByte1 = Base64.decode(encodedString1, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, which leaves
            // bitmap1 null.
            bitmap1 = BitmapFactory.decodeByteArray(encodeByte1, 0, encodeByte1.length);
        }catch(NullPointerException | OutOfMemoryError e){
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }

        // Set even when decoding failed, so a photo from the previously shown row does not stay on
        // screen.
        img1.setImageBitmap(bitmap1);

        String encodedString2 =cv.getString(17);
        encodedString2 = encodedString2.trim();
        bitmap2 = null;

        try {

            encodeByte2 = Base64.decode(encodedString2, Base64.DEFAULT);
            bitmap2 = BitmapFactory.decodeByteArray(encodeByte2, 0, encodeByte2.length);
        }catch(NullPointerException | OutOfMemoryError e){
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }

        img2.setImageBitmap(bitmap2);

        encodedImage1 = Base64.encodeToString(encodeByte1, Base64.DEFAULT);
        encodedImage2 = Base64.encodeToString(encodeByte2, Base64.DEFAULT);
    }

    /**
     * Advances one row unless cv is already on the last; the next button is hidden only by a press
     * made on the last row, e.g. with three rows, pressing next on row 2 shows row 3 and a further
     * press hides the button.
     */
    protected void moveNext() {
       if(cv.isLast()==false)
        {
            pre.setVisibility(View.VISIBLE);
            if(cv.moveToNext()) showRecords();
        }
        else if(cv.isLast()==true)
        {
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Mirror of moveNext: steps back unless on the first row, where a press hides the previous
     * button; any press makes next visible again.
     */
    protected void movePrev() {
        if(cv.isFirst()==false)
        {
            next.setVisibility(View.VISIBLE);
            if(cv.moveToPrevious()) showRecords();
        }
        else if(cv.isFirst()==true)
        {
            next.setVisibility(View.VISIBLE);
            pre.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Writes the edited name, locality, pincode and remarks to the row cv is on, found by its id
     * column rather than by the id text box.
     */
    protected void saveRecord() {

        String aname=assetname.getText().toString().trim();
        String local=locality.getText().toString().trim();
        String pinc=pin.getText().toString().trim();
        String rem=remarks.getText().toString().trim();
        // With no rows there is no current row to read an id from, so nothing is written.
        if(cv.getCount()==0) return;
        String id=cv.getString(0);

        String sql="UPDATE ASSET SET asset_name=?,locality=?, pincode=?, remarks=? WHERE id=?;";
        // The values bind to the ? placeholders in order, with the id last for the WHERE clause.
        db.execSQL(sql, new Object[]{aname, local, pinc, rem, id});

        Toast.makeText(getApplicationContext(), "Records Saved Successfully", Toast.LENGTH_LONG).show();

        // Starting this activity's own intent opens a fresh instance whose onCreate runs the query
        // again.
        Intent in = getIntent();
        startActivity(in);





    }

}
