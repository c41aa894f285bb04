/*
 * Four buttons each start a different map activity through an explicit Intent that carries no
 * extras, and this screen stays on the back stack beneath whichever map opens.
 */
package com.melbenix.Fisheries;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Opened by Select once the user is registered: one button per survey kind, each opening the map
 * screen of that kind.
 */
public class Category extends AppCompatActivity {
    /**
     * Assigned once in onCreate and kept only so the listeners can be attached; if an id is
     * missing from activity_category the field is null and setOnClickListener throws.
     */
    Button tank, pond, iceplant, asset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which search the layout inflated here.
        setContentView(R.layout.activity_category);
        tank = (Button) findViewById(R.id.bttank);
        pond = (Button) findViewById(R.id.btpond);
        iceplant = (Button) findViewById(R.id.bticeplant);
        asset = (Button) findViewById(R.id.btasset);

        // Category.this is needed because inside the anonymous listener plain this refers to the
        // listener, not the activity.
        tank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Category.this, MapsActivity.class));
            }
        });
        pond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Category.this, MapsActivityponds.class));
            }
        });
        iceplant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Category.this, MapsActivityiceplants.class));
            }
        });
        asset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Category.this, MapsActivityasset.class));
            }
        });
    }
}
