/*
 * Splash screen that prepares storage and preferences, then hands off to the main screen. On
 * creation it warns if external storage is not mounted and creates a penpal folder under it if one
 * is missing. It then overwrites every score and pen preference in PenPrefs with zeros. Finally it
 * wires the start button to launch PenMainActivity. The reset runs inside onCreate, so it repeats
 * whenever this activity is created again.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class PenSplashActivity extends Activity {
	private static final String TAG = "PenPal";
	public static final String PEN_PREFS_BCSSCORE = "BcsScore";
	public static final String PEN_PREFS_BCSPEN = "BcsPen";
	public static final String PEN_PREFS_CLNSCORE = "ClnScore";
	public static final String PEN_PREFS_CLNPEN = "ClnPen";
	public static final String PEN_PREFS_ENDSCORE = "EndScore";
	public static final String PEN_PREFS_SKNSCORE = "SknScore";
	public static final String PEN_PREFS_CMFSCORE = "CmfScore";
	public static final String PEN_PREFS_CMFPEN = "CmfPen";
	public static final String PEN_PREFS_CUDSCORE = "CudScore";
	public static final String PEN_PREFS_CUDPEN = "CudPen";
	public static final String PEN_PREFS_FOOTSCORE = "FootScore";
	public static final String PEN_PREFS_FOOTPEN = "FootPen";
	public static final String PEN_PREFS_HOCKSCORE = "HockScore";
	public static final String PEN_PREFS_HOCKPEN = "HockPen";
	public static final String PEN_PREFS_POOPPEN = "PoopPen";
	public static final String PEN_PREFS_POOPSCORE = "PoopScore";
	public static final String PEN_PREFS_SWABSCORE = "SwabScore";
	public static final String PEN_PREFS_SWABPEN = "SwabPen";
	public static final String PEN_PREFS_TEATPEN = "TeatPen";
	
	/**
	 * Resolved when the instance is constructed, before onCreate runs, so appFolder always points
	 * to "penpal" directly under the external storage root.
	 */
	public File sd = Environment.getExternalStorageDirectory();
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");

	/**
	 * Holds the most recently launched Intent; each click replaces it.
	 */
	Intent intent = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
    	//Check for SD Card presence -- must have it
		String state = Environment.getExternalStorageState();
		// The check only shows a toast; onCreate carries on with folder creation and the reset
		// either way.
		if (!Environment.MEDIA_MOUNTED.equals(state)) 
			Toast.makeText(this, "No SD card detected.  You must install an SD card to use this software", Toast.LENGTH_LONG).show();

     	//Ensure penpal folder exists
		if(!appFolder.exists()){
    		Toast.makeText(this, "No penpal folder. Creating one", Toast.LENGTH_LONG).show();
    		// mkdirs also creates any missing parent directories of the penpal path.
    		appFolder.mkdirs();
    	}
		
		// Any exception from the reset is reduced to a toast, so the start button is still wired
		// afterwards.
		try{
			ResetData();  
		} catch(Exception ex) {
			Toast.makeText(this, "Error resetting data", Toast.LENGTH_LONG).show();
		}   

        btnStartClick();
    }

    
    private void btnStartClick() {
        // get a handle for the button
        Button bStart = (Button) findViewById(R.id.btnStart);
        // Each click builds a new Intent, so repeated taps can start several PenMainActivity
        // instances.
        bStart.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v){
				try {
					
					intent = new Intent(PenSplashActivity.this, PenMainActivity.class);
					startActivity(intent);
					
				} catch (Exception ex) {
					// Launch failures are logged under the PenPal tag and shown to the user
					// instead of crashing the splash screen.
					Log.e(TAG, "btnStartClick - " + ex.getMessage());
                    Toast.makeText(PenSplashActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show(); 
				} 
        	}
        });
    }
    
	/**
	 * Zeroes every score and pen entry in PenPrefs, so each session starts clean. Score values are
	 * comma-separated, one "0" per slot, so CudScore holds 2 slots and BcsScore 9. Pen values hold
	 * a single "0".
	 */
	public void ResetData() {

		// Private mode, so only this app reads these preferences.
		SharedPreferences settings = getSharedPreferences("PenPrefs", Context.MODE_PRIVATE);
		// All puts go into this one editor and reach storage together at the commit below.
		SharedPreferences.Editor pEditor = settings.edit();
		
			//RESET	
	    	pEditor.putString(PEN_PREFS_BCSSCORE, "0,0,0,0,0,0,0,0,0");
			pEditor.putString(PEN_PREFS_CLNSCORE, "0,0,0,0,0,0,0,0,0");
	    	// Slot counts per key: CMF, FOOT, END and SKN take 5; HOCK 3; SWAB 4; CLN and POOP 9,
	    	// like BCS.
	    	pEditor.putString(PEN_PREFS_CMFSCORE, "0,0,0,0,0");
	    	
	    	pEditor.putString(PEN_PREFS_CUDSCORE, "0,0");
			pEditor.putString(PEN_PREFS_FOOTSCORE, "0,0,0,0,0");
			pEditor.putString(PEN_PREFS_HOCKSCORE, "0,0,0");
			pEditor.putString(PEN_PREFS_POOPSCORE, "0,0,0,0,0,0,0,0,0");
			pEditor.putString(PEN_PREFS_SWABSCORE, "0,0,0,0");
			pEditor.putString(PEN_PREFS_ENDSCORE, "0,0,0,0,0");
			pEditor.putString(PEN_PREFS_SKNSCORE, "0,0,0,0,0");
			pEditor.putString(PEN_PREFS_BCSPEN, "0");
			pEditor.putString(PEN_PREFS_CLNPEN, "0");
			pEditor.putString(PEN_PREFS_CMFPEN, "0");
	    	
	    	pEditor.putString(PEN_PREFS_CUDPEN, "0");
			pEditor.putString(PEN_PREFS_FOOTPEN, "0");
			pEditor.putString(PEN_PREFS_HOCKPEN, "0");
			pEditor.putString(PEN_PREFS_POOPPEN, "0");
			pEditor.putString(PEN_PREFS_SWABPEN, "0");
			// TeatPen is the only pen key here without a matching score key.
			pEditor.putString(PEN_PREFS_TEATPEN, "0");
			
			// commit writes synchronously on the UI thread; its boolean result is not checked.
			pEditor.commit();
			
		//END RESET
		
	}
	
	/**
	 * Android calls this only for configuration changes the activity declares it handles. For any
	 * other change the activity is recreated and onCreate resets the preferences again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		
	    if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
	    }
	}
    
}
