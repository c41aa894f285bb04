/*
 * Browses ICEPLANT rows whose updatestatus is 'no' in the local ITIDB database one at a time and
 * lets the user edit most of their text fields. onCreate opens the database, binds the views,
 * loads the query into the cursor cv and shows the first row if there is one. The previous and
 * next buttons move cv and refill the form through showRecords. Save checks the form only when a
 * pincode is entered, then updates the row cv points at by its id, and afterwards starts this
 * screen's own intent again.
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

public class ViewActivityiceplants extends AppCompatActivity {
    ImageView img1,img2;
    EditText et_electricityrrno,et_sanctionorderno,et_sanctionedamount,et_id,et_frimsid,et_iceplantname,et_townvil;
    EditText et_pincode,et_date,et_assetstatus,et_longitude,et_locality,et_remarks,et_beneficiaryname,et_firmregno,et_latitude;
    SQLiteDatabase db;
    String SELECT_SQL;
    Button pre,next,save;
    /**
     * Shared cursor; its current position decides which row showRecords displays and which id
     * saveRecord updates.
     */
    Cursor cv;
    String encodedImage1,encodedImage2;
    Bitmap bitmap1,bitmap2;
    byte[] encodeByte1,encodeByte2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_activityiceplants);
        openDatabase();

        et_id=(EditText)findViewById(R.id.id);
        et_frimsid=(EditText)findViewById(R.id.etfrimsid);
        et_iceplantname=(EditText)findViewById(R.id.eticeplantname);
        et_firmregno=(EditText)findViewById(R.id.etfirmregno);
        et_beneficiaryname=(EditText)findViewById(R.id.etbeneficiaryname);
        et_electricityrrno=(EditText)findViewById(R.id.etelectricityrrno);
        et_sanctionorderno=(EditText)findViewById(R.id.etsanctionorderno);
        et_sanctionedamount=(EditText)findViewById(R.id.etsanctionedamount);
        et_latitude=(EditText)findViewById(R.id.etlat);
        et_longitude=(EditText)findViewById(R.id.etlng);
        et_date=(EditText)findViewById(R.id.etdate);
        et_locality=(EditText)findViewById(R.id.etlocality);
        et_townvil=(EditText)findViewById(R.id.ettownvil);
        et_pincode=(EditText)findViewById(R.id.etpincode);
        et_remarks=(EditText)findViewById(R.id.etremarks);
        et_assetstatus=(EditText)findViewById(R.id.etassetstatus);
        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        pre=(Button)findViewById(R.id.sprevious);
        next=(Button)findViewById(R.id.snext);
        save=(Button)findViewById(R.id.ssave);

        // SELECT * combined with reads by index ties showRecords to the ICEPLANT column order.
        SELECT_SQL="SELECT * FROM ICEPLANT WHERE updatestatus='no';";
        cv=db.rawQuery(SELECT_SQL,null);
        // showRecords needs a positioned row, so it runs only if the result set is not empty.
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
        // Opens ITIDB, creating it if absent; the asset and pond screens open the same database by
        // name.
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);
    }

    /**
     * Copies the current row into the form by column index; columns 1 and 2 are not read.
     */
    protected  void showRecords() {

        et_id.setText(cv.getString(0));
        et_frimsid.setText(cv.getString(3));
        et_iceplantname.setText(cv.getString(4));
        et_firmregno.setText(cv.getString(5));
        et_beneficiaryname.setText(cv.getString(6));
        et_electricityrrno.setText(cv.getString(7));
        et_sanctionorderno.setText(cv.getString(8));
        et_sanctionorderno.setText(cv.getString(8));
        et_sanctionedamount.setText(cv.getString(9));

        // Columns 12 and 13 are shown when both are nonzero; if either is zero, e.g. 12=15.3 and
        // 13=0, the pair in columns 10 and 11 is shown instead.
        if((cv.getDouble(12)!=0)&&(cv.getDouble(13)!=0))
        {
            et_latitude.setText(String.valueOf(cv.getDouble(12)));
            et_longitude.setText(String.valueOf(cv.getDouble(13)));
        }
        else
        {
            et_latitude.setText(String.valueOf(cv.getDouble(10)));
            et_longitude.setText(String.valueOf(cv.getDouble(11)));
        }


        et_assetstatus.setText(cv.getString(14));
        et_date.setText(cv.getString(15));
        et_locality.setText(cv.getString(16));
        et_townvil.setText(cv.getString(17));
        et_pincode.setText(cv.getString(18));
        et_remarks.setText(cv.getString(19));

        // Columns 20 and 21 carry the two photos as Base64 text, decoded to bitmaps below.
        String encodedString1 =cv.getString(20);
        encodedString1 = encodedString1.trim();
        bitmap1 = null;

        try {

            encodeByte1 = Base64.decode(encodedString1, Base64.DEFAULT);
            // If the bytes are not a decodable image, decodeByteArray gives null and bitmap1 stays
            // null.
            bitmap1 = BitmapFactory.decodeByteArray(encodeByte1, 0, encodeByte1.length);
        }catch(NullPointerException | OutOfMemoryError e){
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }

        // Always set, so a failed decode clears the view instead of leaving the previous row's
        // photo visible.
        img1.setImageBitmap(bitmap1);

        String encodedString2 =cv.getString(21);
        encodedString2 = encodedString2.trim();
        bitmap2 = null;

        try {

            encodeByte2 = Base64.decode(encodedString2, Base64.DEFAULT);
            bitmap2 = BitmapFactory.decodeByteArray(encodeByte2, 0, encodeByte2.length);
        }catch(NullPointerException | OutOfMemoryError e){
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }

        img2.setImageBitmap(bitmap2);

        // Keeps Base64 text rebuilt from the decoded bytes of both photos.
        encodedImage1 = Base64.encodeToString(encodeByte1, Base64.DEFAULT);
        encodedImage2 = Base64.encodeToString(encodeByte2, Base64.DEFAULT);
    }

    /**
     * Moves to the next row unless cv is on the last one; only a press made while on the last row
     * hides the next button, and every press shows the previous button.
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
     * Steps back unless cv is on the first row, where the press hides the previous button; the
     * next button is made visible in both cases.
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
     * Saves the edited form into the current row; the stricter checks below apply only when a
     * pincode has been typed.
     */
    protected void saveRecord() {
        String frimid=et_frimsid.getText().toString().trim();
        String iceplantname=et_iceplantname.getText().toString().trim();
        String firmregno=et_firmregno.getText().toString().trim();
        String beneficiaryname=et_beneficiaryname.getText().toString().trim();
        String electricityrrno=et_electricityrrno.getText().toString().trim();
        String sanctionorderno=et_sanctionorderno.getText().toString().trim();
        String sanctionedamount=et_sanctionedamount.getText().toString().trim();
        String local=et_locality.getText().toString().trim();
        String townvil=et_townvil.getText().toString().trim();
        String pincode=et_pincode.getText().toString().trim();
        String remarks=et_remarks.getText().toString().trim();
        // An empty result set has no current row, so the method returns before reading an id or
        // touching the table.
        if(cv.getCount()==0) return;
        // The id comes from cv, not from the id box, so editing that box does not change which row
        // is updated.
        String id=cv.getString(0);

        // An empty pincode skips every check and goes straight to the update in the else branch.
        if(!pincode.equals(""))
        {
            // The two length tests together require exactly six characters; e.g. 560001 passes,
            // while 56001 or six zeros show the pincode message.
            if((pincode.length()>=6)&&(pincode.length()<=6)&&
                    (!pincode.equals("000000")))
            {
                // Required fields are tested in this order; the first empty one shows its own
                // message and no update is run.
                if((frimid!=null)&&(!frimid.equals("")))
                {
                    if((iceplantname!=null)&&(!iceplantname.equals("")))
                    {
                        if((firmregno!=null)&&(!firmregno.equals("")))
                        {
                            if((beneficiaryname!=null)&&(!beneficiaryname.equals("")))
                            {
                                if((electricityrrno!=null)&&(!electricityrrno.equals("")))
                                {
                                    // Twelve placeholders bound in order: eleven column values,
                                    // then the id for WHERE.
                                    String sql="UPDATE ICEPLANT SET town_village=?,frims_id=?,ice_plant_name=?,firm_reg_no=?,beneficiary_name="+
                                            "?,electricity_rr_no=?,sanction_order_no=?,sanctioned_amount=?,locality=?, pincode=?, remarks=? WHERE id=?;";
                                    db.execSQL(sql, new Object[]{townvil, frimid, iceplantname, firmregno, beneficiaryname,
                                            electricityrrno, sanctionorderno, sanctionedamount, local, pincode, remarks, id});
                                    Toast.makeText(getApplicationContext(), "Records Saved Successfully", Toast.LENGTH_LONG).show();

                                }
                                else
                                {
                                    Toast.makeText(this, "Please enter Electricity RR number..", Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(this, "Please enter Beneficiary name..",Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, "Please enter Firm Registration number..", Toast.LENGTH_LONG).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(this, "Please enter Ice Plant name..", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(this, "Please enter Frims id..", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, "Please enter proper pincode..", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // Same statement and arguments as the checked branch, run without any field checks.
            String sql="UPDATE ICEPLANT SET town_village=?,frims_id=?,ice_plant_name=?,firm_reg_no=?,beneficiary_name="+
                    "?,electricity_rr_no=?,sanction_order_no=?,sanctioned_amount=?,locality=?, pincode=?, remarks=? WHERE id=?;";
            db.execSQL(sql, new Object[]{townvil, frimid, iceplantname, firmregno, beneficiaryname,
                    electricityrrno, sanctionorderno, sanctionedamount, local, pincode, remarks, id});
            Toast.makeText(getApplicationContext(), "Records Saved Successfully", Toast.LENGTH_LONG).show();
        }


        // Reached whichever branch ran above; relaunching opens a new instance whose onCreate
        // queries the table again.
        Intent in = getIntent();
        startActivity(in);





    }

}
