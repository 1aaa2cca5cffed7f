/*
 * Builds a help screen that shows the saved dairy name and ID in its title and offers two
 * drop-down spinners. The first spinner is a navigation menu: picking an entry starts the matching
 * screen, chosen by the entry's position. The second spinner lists the .mp4 files found in a
 * folder on external storage and plays the picked one in an on-screen video view. onCreate must
 * set the layout before the two spinner setup methods run, because both look up their views by id.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FilenameFilter;

public class PenHelpActivity extends Activity {
    /**
     * Log tag used when starting another screen from the menu fails.
     */
    private static final String TAG = "PenPal";	
    /**
     * Both folder fields are fixed when the activity is constructed; for example, a storage root
     * of /sdcard gives an appFolder of /sdcard/parlorpal, which the movie spinner lists.
     */
    public File sd = Environment.getExternalStorageDirectory();
    public File appFolder = new File(sd.getAbsolutePath() + "/parlorpal");

    /**
     * Keys into the private "PenPrefs" preferences file; onCreate reads the first two to build the
     * title.
     */
    public static final String PEN_PREFS_DAIRYNAME = "DairyName";
    public static final String PEN_PREFS_DAIRYID = "DairyID";
    public static final String PEN_PREFS_NFILENAME = "NFileName";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first so that findViewById in the spinner setup methods can find the spinners
        // and the video view.
        setContentView(R.layout.help);
        // The defaults "Unknown" and "0" show in the title when nothing has been saved yet.
        SharedPreferences settings = getSharedPreferences("PenPrefs", Context.MODE_PRIVATE);			
        String DairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
        String DairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
        // For example, a saved name "Hill" and ID "12" give the title "PenPal - Hill (12)".
        setTitle("PenPal - " + DairyName + " (" + DairyNum + ")");
        spnMenuInit();
        spnMovieInit();
    }
 
    /**
     * The order of the entries added here must match the case numbers in the listener's switch,
     * since navigation goes by position alone.
     */
    private void spnMenuInit() {
	    Spinner sMenu = (Spinner) findViewById(R.id.spnHelpMenu);
	    ArrayAdapter <CharSequence> adapter = new ArrayAdapter <CharSequence> (this,android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	    
	    adapter.add("Main / Setup");
	    adapter.add("Body Condition");
	    adapter.add("Cow Comfort");
	    adapter.add("Cud Chewing");
	    adapter.add("Hygiene");
	    adapter.add("Hock");
	    adapter.add("Locomotion");
	    adapter.add("Manure");
	    adapter.add("Teat End / Skin");
	    adapter.add("Teat Swab");
	    adapter.add("Upload");
	    adapter.add("Sample Size");
	    adapter.add("Notes");
	    adapter.add("Images");
	    adapter.add("NMPF");
	    adapter.add("Help");
	    sMenu.setAdapter(adapter);
	    // Position 15 is "Help". When the spinner reports this starting selection, the listener
	    // ignores it, so opening the screen does not jump straight to another one.
	    sMenu.setSelection(15);
	    sMenu.setOnItemSelectedListener(
	        new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView <?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
	               try {
	            	   Intent myIntent = null;
	            	   // Maps each menu position to the activity it opens. Adding or reordering a
	            	   // menu entry needs the same change here.
	            	   switch(selectedItemPosition) {
	            	       case (0) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenMainActivity.class);
	       	                   break;
	            	       case (1) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenBcsActivity.class);
	       	                   break;	       	                   
	            	       case (2) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenCmfActivity.class);
	       	                   break;	       	                   
	            	       case (3) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenCudActivity.class);
	       	                   break; 
	            	       case (4) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenClnActivity.class);
	       	                   break;
	            	       case (5) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenHockActivity.class);
	       	                   break;
	            	       case (6) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenFootActivity.class);
	       	                   break;
	            	       case (7) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenPoopActivity.class);
	       	                   break;	       	                   
	            	       case (8) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenTeatActivity.class);
	       	                   break;
	            	       case (9) :
	       	                   myIntent = new Intent(PenHelpActivity.this, PenSwabActivity.class);
	       	                   break; 
	             	       case (10) :
			                   myIntent = new Intent(PenHelpActivity.this, PenNetActivity.class);
			                   break;
			            case (11) :
			                   myIntent = new Intent(PenHelpActivity.this, PenSizeActivity.class);
			                   break;
			            
			            case (12) :
			                   myIntent = new Intent(PenHelpActivity.this, PenNoteActivity.class);
			                   break;
			            case (13) :
			            	myIntent = new Intent(PenHelpActivity.this, PenImgeActivity.class);
			            	break;
			            case (14) :
			                   myIntent = new Intent(PenHelpActivity.this, PenNMPFActivity.class);
			                   break;
			            default :
	            	   }
	            	   // Position 15 is this help screen itself
	            	   if (selectedItemPosition == 15 ) {
	            	   } else {
	                	   startActivity(myIntent);	                
	            	   }
			       } catch (Exception e) { 
				       Log.e(TAG, "Error leaving tab: " + e.getMessage());
			       }                
	            }
	
            public void onNothingSelected(AdapterView <?> parent) {
            }
        });
	}    
    
    /**
     * Fills the movie spinner from the folder listing and plays the chosen file when one is
     * picked.
     */
    private void spnMovieInit() {
	    ArrayAdapter <CharSequence> adapter = new ArrayAdapter <CharSequence> (this,android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner mySpin = (Spinner) findViewById(R.id.spnMovie);		

	    FilenameFilter filter = new FilenameFilter() {
	        // The parameter is the listed directory, not the field of the same name. The suffix
	        // test is case-sensitive, so "clip.MP4" is left out.
	        public boolean accept(File appFolder, String name) {
	    		return name.endsWith(".mp4");
	        }
	    };

	    // list returns null when the folder is missing or cannot be read. The null check below
	    // then leaves only the placeholder entry.
	    String[] fileName = appFolder.list(filter);

	    adapter.clear();
	    // The placeholder takes position 0, so real files start at 1. The listener skips position
	    // 0, so nothing plays until the user picks a file.
	    adapter.add("Pick a movie");
	    
	    if (fileName != null) {
	    	for (int i = 0; i < fileName.length; i++) {
	    		adapter.add(fileName[i]);
	    	}
	    }
	    mySpin.setAdapter(adapter);
	    
	    mySpin.setOnItemSelectedListener(
	        new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView <?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
	        		if (selectedItemPosition > 0) {
		            	try {		            		
			                Spinner mySpin = (Spinner) findViewById(R.id.spnMovie);
		            		// Joins the folder and the chosen entry's text; for example,
		            		// "intro.mp4" gives /sdcard/parlorpal/intro.mp4 when the storage root
		            		// is /sdcard.
		            		String SrcPath = appFolder + "/" + mySpin.getSelectedItem().toString();    		    		            	
		            		VideoView myVideo = (VideoView) findViewById(R.id.videoView1); 
		            		myVideo.setVideoURI(Uri.parse(SrcPath));
		            		// Focus moves to the video view before playback starts.
		            		myVideo.requestFocus();     
		            		myVideo.start();
		            	} catch (Exception e) {
		            		// Any exception while setting up playback shows a long toast instead
		            		// of ending the activity.
		            		Toast.makeText(PenHelpActivity.this, "Error loading video", Toast.LENGTH_LONG).show();
		            	}
	        		}
	            }
	
            public void onNothingSelected(AdapterView <?> parent) {
            }
        });
	}   
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the change to the superclass; neither orientation branch below acts on its own.
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        }
        else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        }
    }

}
