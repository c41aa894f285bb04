/*
 * Browses POND rows whose updatestatus is 'no' in the local ITIDB database one at a time and lets
 * the user edit some of their fields. onCreate opens the database, binds the views, fills the
 * shared cursor cv from the query and shows the first row if one exists. The previous and next
 * buttons move cv and call showRecords to refill the form. Save updates the row cv points at with
 * the edited town, frims id, beneficiary name, survey number, locality, pincode and remarks, then
 * starts this screen's own intent again.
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

public class ViewActivityponds extends AppCompatActivity {
    ImageView img1,img2;
    EditText dist,tal,name,mobileno,frimsid,surveyno,townvil,Beneficiary_name,id,designation,etsow,etground,etgrowth,etfoddername,etfoddervariety;
    EditText pin,date,assetstatus,longitude,locality,remarks,latitude;
    SQLiteDatabase db;
    String SELECT_SQL;
    Button pre,next,save;
    /**
     * Current row for display, navigation and saving; every method here reads or moves this one
     * cursor.
     */
    Cursor cv;
    String encodedImage1,encodedImage2;
    Bitmap bitmap1,bitmap2;
    byte[] encodeByte1,encodeByte2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_activityponds);
        openDatabase();

        id=(EditText)findViewById(R.id.id);
        dist=(EditText)findViewById(R.id.etdist);
        tal=(EditText)findViewById(R.id.ettal);
        name=(EditText)findViewById(R.id.etname);
        designation=(EditText)findViewById(R.id.etdesig);
        mobileno=(EditText)findViewById(R.id.etmobileno);
        townvil=(EditText)findViewById(R.id.ettownvil);
        frimsid=(EditText)findViewById(R.id.etfrimsid);
        Beneficiary_name=(EditText)findViewById(R.id.ettankname);
        surveyno=(EditText)findViewById(R.id.etsno);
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

        // showRecords reads this result by column index, so it depends on the POND column order.
        SELECT_SQL="SELECT * FROM POND WHERE updatestatus='no';";
        cv=db.rawQuery(SELECT_SQL,null);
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

    protected void openDatabase() {
        // Creates ITIDB if absent; must run before rawQuery in onCreate, which uses db.
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);
    }

    /**
     * Copies the row cv is on into the form by column index; column 1 is not read.
     */
    protected  void showRecords() {

        id.setText(cv.getString(0));
        mobileno.setText(cv.getString(2));
        frimsid.setText(cv.getString(3));
        Beneficiary_name.setText(cv.getString(4));
        surveyno.setText(cv.getString(5));


        // Columns 8 and 9 are used when both are nonzero; otherwise, e.g. 8=14.2 and 9=0, columns
        // 6 and 7 are shown.
        if((cv.getDouble(8)!=0)&&(cv.getDouble(9)!=0))
        {
            latitude.setText(String.valueOf(cv.getDouble(8)));
            longitude.setText(String.valueOf(cv.getDouble(9)));
        }
        else
        {
            latitude.setText(String.valueOf(cv.getDouble(6)));
            longitude.setText(String.valueOf(cv.getDouble(7)));
        }



        assetstatus.setText(cv.getString(10));
        date.setText(cv.getString(11));
        locality.setText(cv.getString(12));
        townvil.setText(cv.getString(13));
        pin.setText(cv.getString(14));
        remarks.setText(cv.getString(15));

        // Columns 16 and 17 hold the two photos as Base64 text.
        String encodedString1 =cv.getString(16);
        encodedString1 = encodedString1.trim();
        bitmap1 = null;

        try {

            encodeByte1 = Base64.decode(encodedString1, Base64.DEFAULT);
            // A byte array that is not a decodable image makes decodeByteArray return null,
            // leaving bitmap1 null.
            bitmap1 = BitmapFactory.decodeByteArray(encodeByte1, 0, encodeByte1.length);
        }catch(NullPointerException | OutOfMemoryError e){
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }

        // Set unconditionally, so a failed decode clears the previous row's photo.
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

        // Stores Base64 text rebuilt from the decoded photo bytes in the shared fields.
        encodedImage1 = Base64.encodeToString(encodeByte1, Base64.DEFAULT);
        encodedImage2 = Base64.encodeToString(encodeByte2, Base64.DEFAULT);
    }

    /**
     * Advances unless on the last row; the next button disappears only after a press made on the
     * last row, e.g. with two rows, the first press shows row 2 and the second hides next.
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
     * Steps back unless on the first row, where the press hides previous; next is made visible
     * either way.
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
     * Writes the edited fields to the row cv is on, found by the id in column 0 of the cursor
     * rather than the id box.
     */
    protected void saveRecord() {

        String town=townvil.getText().toString().trim();
        String frimid=frimsid.getText().toString().trim();
        String beneficiaryname=Beneficiary_name.getText().toString().trim();
        String survey=surveyno.getText().toString().trim();
        String local=locality.getText().toString().trim();
        String pinc=pin.getText().toString().trim();
        String rem=remarks.getText().toString().trim();
        // No rows means no current row to take an id from, so nothing is saved.
        if(cv.getCount()==0) return;
        String id=cv.getString(0);


        // Eight placeholders: seven column values, then the id; no field is checked before
        // writing.
        String sql="UPDATE POND SET town_village=?,frims_id=?,beneficiary_name="+
                "?,survey_no=?,locality=?, pincode=?, remarks=? WHERE id=?;";
        db.execSQL(sql, new Object[]{town, frimid, beneficiaryname, survey, local, pinc, rem, id});

        Toast.makeText(getApplicationContext(), "Records Saved Successfully", Toast.LENGTH_LONG).show();

        // Relaunching with this activity's own intent runs onCreate again, which re-queries the
        // POND table.
        Intent in = getIntent();
        startActivity(in);





    }

}
