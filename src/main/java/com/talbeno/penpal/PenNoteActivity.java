/*
 * Edits a free-text note, keeps it in the "PenPrefs" shared preferences and also writes it to a
 * text file in the penpal folder on external storage. onCreate fills the title and the edit box
 * from those preferences, then wires the navigation spinner and the Save and Clear buttons.
 * saveNote is the only write path. The Save button and every onPause call it, so leaving the
 * screen by any route, including the spinner, stores the current text. Clear only empties the box,
 * and the next save or pause then stores the empty note over the old one.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PenNoteActivity extends Activity {
	
	private static final String TAG = "PenPal";
	
	//Prefs
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	/**
	 * Holds the note text: onCreate reads it into the edit box and saveNote overwrites it on each
	 * save.
	 */
	public static final String PEN_PREFS_NOTES = "Notes";
	/**
	 * Names the output file inside appFolder. When the key is unset, saveNote falls back to
	 * PN_File.txt, and nothing in this class writes the key.
	 */
	public static final String PEN_PREFS_NFILENAME = "NFileName";
	
	//File stuff
	public File sd = Environment.getExternalStorageDirectory();
	/**
	 * Computed once per activity instance from the external storage root. No code here creates the
	 * directory.
	 */
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");
	
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.notes);
        
        // Missing keys fall back to "Unknown" and "0" in the title and to an empty note.
        SharedPreferences settings = getSharedPreferences("PenPrefs", Context.MODE_PRIVATE);
        String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
        String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
        
        // Example: with name "North" and ID "12" the title reads "PenPal - North (12)". With
        // neither key set it reads "PenPal - Unknown (0)".
        setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
        
        //set data to edittext fields
        String myNotes = settings.getString(PEN_PREFS_NOTES, "");
        EditText eNote = (EditText) findViewById(R.id.edtNotes);
        eNote.setText(myNotes);
        
        // The spinner and both buttons are wired only after setContentView, because each looks up
        // its widget by ID in the inflated layout.
        spnMenuInit();
        btnNoteSaveClick();
        btnNoteClearClick();
    }

	/**
	 * Persists the note each time the activity leaves the foreground, so a spinner jump or the
	 * Back key keeps the edits. Each pause also shows either the saved toast or the error toast
	 * from saveNote.
	 */
	@Override
	protected void onPause() {
		
		//save on pause..
		saveNote();
		super.onPause();
		
	}
    
    private void spnMenuInit() {
    	
    	 //Menu spinner
        Spinner sMenu = (Spinner) findViewById(R.id.spnNoteMenu);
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
        // Preselects index 12, "Notes". The listener skips 12, so if this preset position is
        // reported it does not reopen this screen.
        sMenu.setSelection(12);
        sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) 
            {
                try {
                	// Only position 12 leaves this null, and the guard below keeps it from
                	// startActivity.
                	Intent activityChange = null;
                	switch (selectedItemPosition)
                	{
                		case 0:
                			activityChange = new Intent(PenNoteActivity.this, PenMainActivity.class);
	                		break;
                		case 1:
                			activityChange = new Intent(PenNoteActivity.this, PenBcsActivity.class);
	                		break;
                		case 2:
                			activityChange = new Intent(PenNoteActivity.this, PenCmfActivity.class);
	                		break;
                		case 3:
                			activityChange = new Intent(PenNoteActivity.this, PenCudActivity.class);
	                		break;
                		case 4:
                			activityChange = new Intent(PenNoteActivity.this, PenClnActivity.class);
	                		break;
                		case 5:
                			activityChange = new Intent(PenNoteActivity.this, PenHockActivity.class);
	                		break;
                		case 6:
                			activityChange = new Intent(PenNoteActivity.this, PenFootActivity.class);
	                		break;
                		case 7:
                			activityChange = new Intent(PenNoteActivity.this, PenPoopActivity.class);
	                		break;
                		case 8:
                			activityChange = new Intent(PenNoteActivity.this, PenTeatActivity.class);
	                		break;
                		case 9:
                			activityChange = new Intent(PenNoteActivity.this, PenSwabActivity.class);
	                		break;
                		case 14:
                			activityChange = new Intent(PenNoteActivity.this, PenNMPFActivity.class);
	                		break;
                		case 10:
                			activityChange = new Intent(PenNoteActivity.this, PenNetActivity.class);
	                		break;
                		case 11:
                			activityChange = new Intent(PenNoteActivity.this, PenSizeActivity.class);
	                		break;
                		case 15:
                			activityChange = new Intent(PenNoteActivity.this, PenHelpActivity.class);
	                		break;
	                	case 13:
	                		activityChange = new Intent(PenNoteActivity.this, PenImgeActivity.class);
	                		break;
                		
                	}
                	if (selectedItemPosition != 12)
                	{
                		// Starting the next screen pauses this one, which saves the note through
                		// onPause.
                		startActivity(activityChange);
                	}
                	
                } catch (Exception e) {
                	//catch error and report
                    Log.e(TAG, "Error leaving tab: " + e.getMessage());                	
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    

    /**
     * The catch here covers only unchecked exceptions. IOExceptions are handled inside saveNote
     * itself, which then shows its own error toast.
     */
    private void btnNoteSaveClick() {
    	Button bSave = (Button) findViewById(R.id.btnNoteSave);
        
    	bSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					//save to file
					saveNote();
					
					
				} catch (Exception e) {
					Log.e(TAG, "btnNoteSaveClick - " + e.getMessage());
					Toast.makeText(PenNoteActivity.this, "Error saving note", Toast.LENGTH_LONG).show();
					
				}
			}
    		
    	});
    	
    }
    
    /**
     * Clearing touches only the edit box. Preferences and the file keep the old text until the
     * next save or pause writes the empty value.
     */
    private void btnNoteClearClick() {
    	Button bClear = (Button) findViewById(R.id.btnNoteClear);
        
    	bClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText eNote = (EditText) findViewById(R.id.edtNotes);
				eNote.setText("");
			}
    		
    	});
    	
    }
    
    /**
     * Writes the preferences copy first and the file second, so a failed file write still leaves
     * the note in preferences. commit() finishes its write before the file work begins.
     */
    private void saveNote() {
    	//save note to file
    	EditText eNote = (EditText) findViewById(R.id.edtNotes);
    	SharedPreferences settings = getSharedPreferences("PenPrefs", Context.MODE_PRIVATE);
    	String myData = eNote.getText().toString();
    	
    	// Save data to preferences
		SharedPreferences.Editor pEditor = settings.edit();
		pEditor.putString(PEN_PREFS_NOTES, myData);
		pEditor.commit();
    	
    	
		//save to file
    	String fName = settings.getString(PEN_PREFS_NFILENAME, "PN_File.txt");
    	
    	try
		{
	    	// The path is appFolder's path joined with the stored name by string concatenation, so
	    	// a name containing "/" points into a subfolder.
	    	File f = new File(appFolder + "/" + fName);
			// Opened without append mode, so any previous contents are replaced and a successful
			// write leaves only the latest note in the file.
			FileOutputStream oFile = new FileOutputStream(f);
			try {
				// getBytes() encodes with the platform default charset. An empty note produces an
				// empty file.
				oFile.write(myData.getBytes());
			} finally {
				// The finally closes the stream even when write throws, and that IOException then
				// reaches the catch below.
				oFile.close();
			}
			Toast.makeText(this, "Date saved to " + fName, Toast.LENGTH_LONG).show();
					
		} catch (IOException e) {
			// A missing penpal folder or unwritable storage ends here. The failure is logged and
			// shown, and the preferences copy stands.
			Log.e(TAG, "saveNote - " + e.getMessage());
			Toast.makeText(this, "Error saving note", Toast.LENGTH_LONG).show();
		}
    	
    }

}
