/*
 * Shows the images screen and gives it the app-wide navigation spinner, whose sixteen fixed labels
 * map by position to the app's screens. onCreate inflates the layout first and then wires the
 * spinner, so the widget lookup inside spnMenuInit finds the spinner. Picking any position other
 * than 13, this screen's own, starts the matching activity. Picking 13 does nothing.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class PenImgeActivity extends Activity {
	
	private static final String TAG = "PenPal";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.images);
        spnMenuInit();
        
    }

    
    /**
     * The adapter is filled in code, so the order of these labels is what the switch positions
     * below rely on. Adding or moving a label shifts every later case, and the preselected index
     * and the guard must move with it.
     */
    private void spnMenuInit() {
    	
    	 //Menu spinner
        Spinner sMenu = (Spinner) findViewById(R.id.spnImgMenu);
        ArrayAdapter<CharSequence> menu_adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        menu_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menu_adapter.add("Main / Setup");
        menu_adapter.add("Body Condition");
        menu_adapter.add("Cow Comfort");
        menu_adapter.add("Cud Chewing");
        menu_adapter.add("Hygiene");
        menu_adapter.add("Hock");
        menu_adapter.add("Locomotion");
        menu_adapter.add("Manure");
        menu_adapter.add("Teat End / Skin");
        menu_adapter.add("Teat Swab");
        menu_adapter.add("Upload");
        menu_adapter.add("Sample Size");
        menu_adapter.add("Notes");
        menu_adapter.add("Images");
        menu_adapter.add("NMPF");
        menu_adapter.add("Help");
        sMenu.setAdapter(menu_adapter);
        // Preselects "Images", index 13, so the spinner shows the current screen. If the spinner
        // reports this preset position to the listener, the guard below keeps the activity from
        // starting itself again.
        sMenu.setSelection(13);
        sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) 
            {
                try {
                	// Stays null for position 13, which has no case. The check below keeps that
                	// null from reaching startActivity.
                	Intent activityChange = null;
                	switch (selectedItemPosition)
                	{
                		case 0:
                			activityChange = new Intent(PenImgeActivity.this, PenMainActivity.class);
	                		break;
                		case 1:
                			activityChange = new Intent(PenImgeActivity.this, PenBcsActivity.class);
	                		break;
                		case 2:
                			activityChange = new Intent(PenImgeActivity.this, PenCmfActivity.class);
	                		break;
                		case 12:
                			activityChange = new Intent(PenImgeActivity.this, PenNoteActivity.class);
	                		break;
                		case 3:
                			activityChange = new Intent(PenImgeActivity.this, PenCudActivity.class);
	                		break;
                		case 4:
                			activityChange = new Intent(PenImgeActivity.this, PenClnActivity.class);
	                		break;
                		case 5:
                			activityChange = new Intent(PenImgeActivity.this, PenHockActivity.class);
	                		break;
                		case 6:
                			activityChange = new Intent(PenImgeActivity.this, PenFootActivity.class);
	                		break;
                		case 7:
                			activityChange = new Intent(PenImgeActivity.this, PenPoopActivity.class);
	                		break;
                		case 8:
                			activityChange = new Intent(PenImgeActivity.this, PenTeatActivity.class);
	                		break;
                		case 9:
                			activityChange = new Intent(PenImgeActivity.this, PenSwabActivity.class);
	                		break;
                		case 14:
                			activityChange = new Intent(PenImgeActivity.this, PenNMPFActivity.class);
	                		break;
                		case 10:
                			activityChange = new Intent(PenImgeActivity.this, PenNetActivity.class);
	                		break;
                		case 11:
                			activityChange = new Intent(PenImgeActivity.this, PenSizeActivity.class);
	                		break; 
                		case 15:
                			activityChange = new Intent(PenImgeActivity.this, PenHelpActivity.class);
	                		break; 
                		
                	}
                	// The filter is on the index, not on a null intent. A position added to the
                	// menu without a matching case would reach startActivity with null and be
                	// logged by the catch below.
                	if (selectedItemPosition != 13)
                	{
                		startActivity(activityChange);
                	}
                	
                } catch (Exception e) {
                	//catch error and report
                    Log.e(TAG, "Error leaving tab: " + e.getMessage());                	
                }
            }
            // Left empty: losing the selection starts no navigation.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
        
	
	/**
	 * Runs only when the manifest lets this activity handle configuration changes itself.
	 * Otherwise the system recreates the activity, and onCreate preselects index 13 again. Only
	 * the base handling has an effect here, because neither orientation branch does anything.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        	//orientation changed
        } else {
        }
	}
}
