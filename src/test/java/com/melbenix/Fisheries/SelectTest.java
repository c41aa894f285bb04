package com.melbenix.Fisheries;

import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import au.com.bytecode.opencsv.CSVReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    @Test
    public void districtSpinnerComesFromTheCsvAndTalukSpinnerFollowsTheDistrict() throws Exception {
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        List<String[]> rows = new CSVReader(new InputStreamReader(select.getAssets().open("district_taluk1.csv"))).readAll();
        List<String> districts = new ArrayList<String>();
        districts.add("--Select--");
        for (String[] row : rows) {
            if (!districts.contains(row[0])) {
                districts.add(row[0]);
            }
        }
        Spinner dist = (Spinner) select.findViewById(R.id.spdist);
        Spinner tal = (Spinner) select.findViewById(R.id.sptal);
        assertEquals(districts, items(dist));

        String chosen = rows.get(rows.size() - 1)[0];
        dist.setSelection(districts.indexOf(chosen));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> taluks = new ArrayList<String>();
        taluks.add("--Select--");
        for (String[] row : rows) {
            if (row[0].equals(chosen)) {
                taluks.add(row[1]);
            }
        }
        assertTrue(taluks.size() > 1);
        assertEquals(taluks, items(tal));

        tal.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) select.findViewById(R.id.btsubmit)).performClick();
        assertEquals("Please Enter name..", ShadowToast.getTextOfLatestToast());
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }
}
