/*
 * Tallies body condition scores for one pen at a time: nine buttons each add one cow to a score
 * from 1.0 to 5.0 in half steps, and UpdateBcs redraws each score's share, the mean and the
 * under/over percentages after every change. Pens come from pens.txt on external storage, filtered
 * by the herd ID in shared preferences. Choosing a pen first saves the counts of the pen being
 * left, then stores the new pen name and ID in preferences and reloads that pen's counts. Counts
 * live as one CSV line per pen in a file named in preferences: readStream finds that line and
 * saveBcs rewrites the whole file with it replaced or appended. The nine counts, bcsTot, last and
 * penNum are shared by all handlers, and every handler keeps bcsTot equal to the sum of the nine
 * counts.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PenBcsActivity extends Activity {

	private static final String TAG = "PenPal";
	
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_FILENAME = "FileName";
	public static final String PEN_PREFS_DATE = "Date";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_USERID = "UserID";
	public static final String PEN_PREFS_SERIALDATE = "SerialDate";
	public static final String PEN_PREFS_PENLIST = "PenList";
	public static final String PEN_PREFS_BCSPENNAME = "BcsPenName";
	public static final String PEN_PREFS_BCSPEN = "BcsPen";	
	public static final String PEN_PREFS_BCSSCORE = "BcsScore";	

	
	/**
	 * External storage root; appFolder is its penpal subfolder, which holds both pens.txt and the
	 * score file.
	 */
	public File sd = Environment.getExternalStorageDirectory();
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");
	/**
	 * Lines of pens.txt for the current herd, each expected as herd_name*id; spnPenInit and
	 * findPenID split them at the first "_" and the first "*".
	 */
	public ArrayList<String> myPen = new ArrayList<String>();
	/**
	 * One count per score: bcs10 is score 1.0, bcs15 is 1.5 and so on up to bcs50 for 5.0,
	 * matching the weights in UpdateBcs.
	 */
	int bcs10 = 0;
    int bcs15 = 0;
    int bcs20 = 0;
    int bcs25 = 0;
    int bcs30 = 0;
    int bcs35 = 0;
    int bcs40 = 0;
    int bcs45 = 0;
    int bcs50 = 0;
    /**
     * Sum of the nine counts; a value above zero is the test for "something to save" in onPause,
     * on pen change and in Save.
     */
    int bcsTot = 0;
    /**
     * Score key (10 to 50) of the most recent tap, or 0 when Undo has nothing to reverse; Undo,
     * Clear and LoadScores all set it back to 0.
     */
    int last = 0;
    /**
     * Count part of the CSV line, rebuilt by every saveBcs call.
     */
    String scores = "";
    String penList = "";
    int LastPen = 0;
    /**
     * ID of the selected pen (text after "*"), used in the key that picks this pen's line in the
     * score file; empty until the pen spinner reports a selection.
     */
    String penNum = "";
	ArrayList<String> myData = new ArrayList<String>();
	/**
	 * Lines of the score file, refilled by readStream without line endings and by saveBcs with
	 * "\r\n" appended.
	 */
	ArrayList<String> myLine = new ArrayList<String>();
   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
  			
		super.onCreate(savedInstanceState);
			
		// set the layout view
   		setContentView(R.layout.bcs);   
  		
   		// initialize the spinner menu
   		spnMenuInit();

   		// button click listeners
		btnUndoClick();
		btnClearClick();
		btnGetClick();
		btnSaveClick();
		btnBcs10Click();
		btnBcs15Click();
		btnBcs20Click();
		btnBcs25Click();
		btnBcs30Click();
		btnBcs35Click();
		btnBcs40Click();
		btnBcs45Click();
		btnBcs50Click();
		
		// This runs before readPens and spnPenInit, so penNum is still empty and the key only
		// matches a line whose pen field is empty.
		LoadScores();

		// here we get specific info from the preferences file
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);	
		// here we extract the user info from the pen prefernces
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		// The default "0" is both the herd filter for readPens and the number shown in the title.
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");		
	    
	    // readPens catches its own exceptions, so this catch only sees failures thrown outside its
	    // body.
	    try {
	        // now we read the pens
	        readPens(dairyNum);
	               
	    } catch (Exception e) {
	    	
	        Log.e(TAG, "onBcsCreate - " + e.getMessage());
	        
	    }
	 
	    // Must follow readPens because the spinner is built from myPen.
	    spnPenInit();
		
   		setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
   		
	}

	@Override
	public void onPause() {			
		super.onPause();
		try {
			// Only a nonzero total is written, so a pen that was only viewed gets no zero line; a
			// pen cleared or undone to zero keeps its earlier line in the file.
			if (bcsTot > 0) {
				saveBcs();	
			}
		} catch (Exception e) {
	        Log.e(TAG, "onBcsPause - " + e.getMessage());
		}
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		Button myButton = (Button) findViewById(R.id.btnBcsGet);
		// Fires the Get button's listener, which calls LoadScores, so the screen shows the file's
		// counts for penNum after every resume, including the first one after onCreate.
		myButton.performClick();
	}
	
	/**
	 * Returns the score file line for the current dairy, date, user and pen, or an empty string
	 * when no line matches; a file that cannot be opened throws, which LoadScores catches.
	 */
	public String readStream() throws IOException {
		
		// read from the external SD card
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
	
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv" );
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		// The stored serial date in milliseconds is formatted as MM/dd/yy so it matches the date
		// field that saveBcs writes.
		long msDate =  settings.getLong(PEN_PREFS_SERIALDATE,0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
	
		// define the input file and a file the input stream
		File f = new File(appFolder.getPath() + "/" + fName);
    	FileInputStream iFile = new FileInputStream(f);
    	DataInputStream dataIO = new DataInputStream(iFile);
    	String strLine;
    	myLine.clear();
    	String matchData = "";
    	int myIdx = -1;
    	int i = 0;
		// Key of record type 1, dairy, date, user, pen, an empty field and the fixed time; with
		// dairy 42, user 7 and pen 5 it reads "1,42,<date>,7,5,,10:00 AM".
		String baseStr = "1,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM";
    	
    	// read the file line by line
		while ((strLine = dataIO.readLine()) != null) {
			matchData = "";
			myLine.add(strLine);
			// Every line is checked, so when several lines match, the last one wins.
			if (myLine.get(i).contains(baseStr)) { 
				myIdx = i;
			}
			i++;
		}
	
		// With no match matchData stays empty, which LoadScores treats as a pen with no counts.
		if (myIdx > -1) { 
			matchData = myLine.get(myIdx);
		}
		
		dataIO.close();
    	iFile.close();
    	return matchData;
  
	}
	
	private void spnMenuInit() {
		
		// initialize the menu spinner and set the listener
    	Spinner sMenu = (Spinner) findViewById (R.id.spnBcsMenu);
	    	
    	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	          
    	// add the menu items to the spinner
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
  
		// set the adapter
		sMenu.setAdapter(adapter); 
	    	
		// listen for menu selection
		sMenu.setSelection(1);
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			@Override
        	public void onItemSelected(AdapterView<?> parent, 
			        View itemSelected, int selectedItemPosition, long selectedId) {
        	    
        		// start another activity on selection most of the menu items
				try {

				    Intent intent = null;
					
					// Position 1, and any position without a case, leaves intent null.
					switch (selectedItemPosition) {
					
						case 0:  { 
							intent = new Intent(PenBcsActivity.this, PenMainActivity.class); 
						}break;
						case 2: { 
							intent = new Intent(PenBcsActivity.this, PenCmfActivity.class); 
						}break;
						case 3: {
							intent = new Intent(PenBcsActivity.this, PenCudActivity.class);
						}break;
						case 4: {
							intent = new Intent(PenBcsActivity.this, PenClnActivity.class);
						}break;
						case 5: {
							intent = new Intent(PenBcsActivity.this, PenHockActivity.class);
						}break;
						case 6: {
							intent = new Intent(PenBcsActivity.this, PenFootActivity.class);
						}break;
						case 7: { 
							intent = new Intent(PenBcsActivity.this, PenPoopActivity.class);
						}break;
						case 8: {
							intent = new Intent(PenBcsActivity.this, PenTeatActivity.class);
						}break;
						case 9: {
							intent = new Intent(PenBcsActivity.this, PenSwabActivity.class);
						}break;
						case 10: {
							intent = new Intent(PenBcsActivity.this, PenNetActivity.class);
						}break;
						case 11: {
							intent = new Intent(PenBcsActivity.this, PenSizeActivity.class);
						}break;		

						case 12: {
							intent = new Intent(PenBcsActivity.this, PenNoteActivity.class);	
						}break;
						case 13: {
							intent = new Intent(PenBcsActivity.this, PenImgeActivity.class);	
						}break;	
						case 14: {
							intent = new Intent(PenBcsActivity.this, PenNMPFActivity.class);
						}break;
						case 15: {
							intent = new Intent(PenBcsActivity.this, PenHelpActivity.class);
						}break;	
						default: { 
						}
						
					}
				
					// start the activity as long as the selection isn't this one
					if (selectedItemPosition != 1) { startActivity(intent); } 
					
				} catch(Exception e) {
					
					Log.e(TAG,"Error leaving tab: " + e.getMessage());
				}

			}

	
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
	}
	
	private void spnPenInit() {
    	
    	// initialize the pen spinner and set the listener
    	Spinner sPens = (Spinner) findViewById (R.id.spnBcsPen);
    	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		// Name of the last chosen pen; the default empty string matches no pen, so the first pen
		// stays selected.
		String penName = settings.getString(PEN_PREFS_BCSPENNAME, "" );
		
		int myIndex = 0;
		int Pos1, Pos2;
    	String pen;
    	
    	// With no pens the spinner gets no adapter, but the listener below is still attached.
    	if(myPen.size()>0) {
	    	    		    	
	    	// add the pen items to the spinner
	    	for (int i = 0; i < myPen.size(); i++ ) {
	    		// Each line must hold "_" before "*"; for "12_North*7" the text between them,
	    		// "North", becomes the spinner item.
	    		Pos1 = myPen.get(i).indexOf("_");
	    		Pos2 = myPen.get(i).indexOf("*");
	    		pen = myPen.get(i).substring(Pos1+1, Pos2);
	    		// The spinner preselects the pen with the saved pen name.
	    		// Index 0 is already the default, so it is not set again.
	    		if (pen.equals(penName)) { myIndex = i; }
	    		adapter.add(pen);
	    	}
	    		    	
	    	sPens.setAdapter(adapter);
	    	// Index 0 is already the spinner's default, so only a later index is set.
	    	if (myIndex > 0) { sPens.setSelection(myIndex); } 	    	
	    	
    	}
	    	
    	// listen for pen selection
    	sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, 
			        View itemSelected, int selectedItemPosition, long selectedId) {
			
    			// pull the selected pen number out of the list and assign it to penNum
    			// which will be used for saving the pen info
    			try { 
    				// penNum still names the pen being left here, so its counts are saved under
    				// that pen before penNum changes below.
    				if (bcsTot > 0) { saveBcs(); }
    	
    			} catch (IOException e) {
    				// The counts stay on screen under the previous pen, which is chosen again.
    				Toast.makeText(PenBcsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
    				((Spinner) parent).setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_BCSPENNAME, "")), false);
    				return;
    			}
    			
				Spinner sPens = (Spinner) findViewById(R.id.spnBcsPen);
				// Maps the shown name to its ID, or "0" when no pen line matches.
				penNum = findPenID(sPens.getSelectedItem().toString()); 
				
		        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		        SharedPreferences.Editor pEditor = settings.edit();
				pEditor.putString(PEN_PREFS_BCSPENNAME, sPens.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_BCSPEN, penNum);
				// The stored name is what spnPenInit preselects next time and what the error path
				// above restores.
				pEditor.commit();
				
				// Loads the counts for the new penNum and forgets the last tap, so Undo cannot
				// change the newly loaded pen.
				LoadScores();
				
    		}
    	
    		public void onNothingSelected(AdapterView<?> arg0) {
    		}
    	
    	});
	    	
	}

	/**
	 * Keeps only lines whose text before the first "_" equals myHerd, ignoring case; a line
	 * without "_" makes substring throw, which the outer catch turns into an "Error reading pens"
	 * message while keeping the lines already added.
	 */
	private void readPens(String myHerd) throws IOException {

    	try {
    		
    		// read the pen file
    		File f = new File(appFolder.getPath() + "/pens.txt");
    		
    		if( f.exists()) {
            	// open the file and read the data into an arraylist of lines
        		FileInputStream iFile = new FileInputStream(f);
    	    	DataInputStream dataIO = new DataInputStream(iFile);
    	    	String strLine;
    	    	// Cleared before reading so a repeated call does not add pens twice.
    	    	myPen.clear();
    	    	int Pos;
    			try {
	    			while ((strLine = dataIO.readLine()) != null) {
	    				// extract just the pens with the selected herd ID 
	    				Pos = strLine.indexOf("_");
	    				if(strLine.substring(0, Pos).equalsIgnoreCase(myHerd)) {
	    					myPen.add(strLine);
	    				}
	    			}
    			} finally {
    				dataIO.close();
    				iFile.close();
    			}
  		
    		} else {
    			
    			Toast.makeText(PenBcsActivity.this, "No pens found", Toast.LENGTH_LONG).show();
    					
    		}
    		
    	} catch (Exception e) {
    		
    		Log.e(TAG, "bcsReadPens - " + e.getMessage());
    		Toast.makeText(PenBcsActivity.this, "Error reading pens", Toast.LENGTH_LONG).show();
    		
    	} 
    	
	}
		
	/**
	 * Returns the text after "*" on the pen line whose name between "_" and "*" is penName, or "0"
	 * when there is none. For "12_North*7" that is "7".
	 */
	private String findPenID(String penName) {
		
		String s = "0";
		
		try {
			
			// find the pen ID and return it
			int Pos;
			
			// All lines are scanned, so with duplicate names the last line's ID is returned.
			for (int i = 0; i < myPen.size(); i++ ) {
				Pos = myPen.get(i).indexOf("*");
				if (myPen.get(i).substring(myPen.get(i).indexOf("_")+1, Pos).equals(penName)) { 
					s = myPen.get(i).substring(Pos+1);
				}
			}
			
			
		} catch (Exception e) {
			
			Log.e(TAG, "bcsFindPen - " + e.getMessage());
			Toast.makeText(PenBcsActivity.this, "Error finding pen ID", Toast.LENGTH_LONG).show();
			// Any exception resets the result to "0", even after an earlier line matched.
			s = "0";
		}
		
		return s;
	}

	/**
	 * Resets all counts to zero first, so a missing file or missing line shows an empty pen, and
	 * forgets the last tap, so Undo cannot take a count from the pen loaded here.
	 */
	private void LoadScores(){
		
		// read the previous values and reset the global variables
		String[] fields;
		
		bcs10 = 0;
	    bcs15 = 0;
	    bcs20 = 0;
	    bcs25 = 0;
	    bcs30 = 0;
	    bcs35 = 0;
	    bcs40 = 0;
	    bcs45 = 0;
	    bcs50 = 0;
	    bcsTot = 0;
	    last = 0;
			
		try {
				    
			// if there is data for the current pen lets extract it otherwise assign zeros
		    if (readStream().length() > 0 ) {		
		    								    	
		    	// Field layout as written by saveBcs: 0 record type, 1 dairy, 2 date, 3 user, 4
		    	// pen, 5 empty, 6 time, then the counts at odd indexes 7 to 23 with a "0" between
		    	// each pair.
		    	fields = readStream().split(",");
		    				    	
		        bcs10 = Integer.parseInt(fields[7]);
		        bcs15 = Integer.parseInt(fields[9]);
		        bcs20 = Integer.parseInt(fields[11]);
		        bcs25 = Integer.parseInt(fields[13]);
		        bcs30 = Integer.parseInt(fields[15]);
		        bcs35 = Integer.parseInt(fields[17]);
		        bcs40 = Integer.parseInt(fields[19]);
		        bcs45 = Integer.parseInt(fields[21]);
		        bcs50 = Integer.parseInt(fields[23]);
		    	// The total is set only after all nine fields parse; if, say, fields[15] is not a
		    	// number, bcs10 to bcs25 keep their parsed values while bcsTot stays 0.
		    	bcsTot = bcs10 + bcs15 + bcs20 + bcs25 + bcs30 + bcs35 + bcs40 + bcs45 + bcs50;
		    				
		    }

		} catch (Exception e) {
				// A missing score file makes readStream throw, which lands here with every count
				// still zero.
				Log.e(TAG, "bcsLoadScores - ",e);
		
		}
		
		// Runs whether or not loading succeeded, so the display always matches the counts in
		// memory.
		UpdateBcs();

	}
	
	private void UpdateBcs() {

		// variable declerations
		double p10 = 0, p15 = 0, p20 = 0, p25 = 0, p30 = 0;
		double p35 = 0, p40 = 0, p45 = 0, p50 = 0, mean = 0;
		double over = 0, under = 0;
		
		// setup decimal formats
		DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		DecimalFormat df2 = new DecimalFormat("#0.00");
		DecimalFormat df3 = new DecimalFormat("##0.0");

		// With a zero total every share, the mean and both percentages stay 0, so nothing is
		// divided by zero.
		if (bcsTot > 0){
		    // Weighted mean of the scores; for two cows at 3.0, one at 3.5 and one at 4.0 it is
		    // (6.0+3.5+4.0)/4 = 3.375, which df2 shows as "3.38".
		    mean = (bcs10*1.0+bcs15*1.5+bcs20*2.0+bcs25*2.5+bcs30*3.0+bcs35*3.5+bcs40*4.0+bcs45*4.5+bcs50*5.0)/bcsTot;
		    // Shares are fractions; the "%" in df1's pattern multiplies by 100, so 2 of 4 shows as
		    // " (50.0%)".
		    p10 = (double)bcs10/bcsTot;
		    p15 = (double)bcs15/bcsTot;
			p20 = (double)bcs20/bcsTot;
			p25 = (double)bcs25/bcsTot;
			p30 = (double)bcs30/bcsTot;
			p35 = (double)bcs35/bcsTot;
			p40 = (double)bcs40/bcsTot;
			p45 = (double)bcs45/bcsTot;
			p50 = (double)bcs50/bcsTot;
		    // Under counts scores 1.0 and 1.5, over counts 4.5 and 5.0; both are multiplied by 100
		    // here because df3 has no percent sign.
		    under = (double)(bcs10+bcs15)*100/bcsTot;
		    over = (double)(bcs45+bcs50)*100/bcsTot;
		}
		
		// update the textViews to reflect any changes
		TextView tBcs10 = (TextView)findViewById(R.id.txtBcs10);
		tBcs10.setText(bcs10+df1.format(p10));
		
		TextView tBcs15 = (TextView)findViewById(R.id.txtBcs15);
		tBcs15.setText(bcs15+df1.format(p15));
		
		TextView tBcs20 = (TextView)findViewById(R.id.txtBcs20);
		tBcs20.setText(bcs20+df1.format(p20));
		
		TextView tBcs25 = (TextView)findViewById(R.id.txtBcs25);
		tBcs25.setText(bcs25+df1.format(p25));
		
		TextView tBcs30 = (TextView)findViewById(R.id.txtBcs30);
		tBcs30.setText(bcs30+df1.format(p30));
		
		TextView tBcs35 = (TextView)findViewById(R.id.txtBcs35);
		tBcs35.setText(bcs35+df1.format(p35));
		
		TextView tBcs40 = (TextView)findViewById(R.id.txtBcs40);
		tBcs40.setText(bcs40+df1.format(p40));
		
		TextView tBcs45 = (TextView)findViewById(R.id.txtBcs45);
		tBcs45.setText(bcs45+df1.format(p45));
		
		TextView tBcs50 = (TextView)findViewById(R.id.txtBcs50);
		tBcs50.setText(bcs50+df1.format(p50));
	
		TextView tBcsTot = (TextView)findViewById(R.id.tvBcsTot);
		tBcsTot.setText(" Total = " + bcsTot);
		
		TextView tBcsAvg = (TextView)findViewById(R.id.tvBcsMean);
		tBcsAvg.setText(" Mean = " + df2.format(mean));
		
		TextView tBcsUnder = (TextView)findViewById(R.id.txtBcsUnder);
	    tBcsUnder.setText(" % < 2 = " + df3.format(under));
	      
	    TextView tBcsOver = (TextView)findViewById(R.id.txtBcsOver);
	    tBcsOver.setText(" % > 4 = " + df3.format(over));
	    
	}
	
	/**
	 * Rewrites the whole score file: reads every line, replaces the line for the current dairy,
	 * date, user and pen or appends one, then writes everything back; throws IOException on any
	 * read or write failure.
	 */
	public void saveBcs() throws IOException {
	
		// read and save to the external SD card
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
	
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv" );
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		long msDate =  settings.getLong(PEN_PREFS_SERIALDATE,0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		
		File f = new File(appFolder.getPath() + "/" + fName);
			
		myLine.clear();
		if(f.exists()) {
			// if the file exists (that there is any data) then lets open the file and read the data into an arraylist of lines 
			FileInputStream iFile = new FileInputStream(f);
	    	DataInputStream dataIO = new DataInputStream(iFile);
	    	String strLine;
			while ((strLine = dataIO.readLine()) != null) {
				// Each line is stored with "\r\n", so the rewritten file has CRLF endings whatever
				// endings it had before.
				myLine.add(strLine+"\r\n");
			}
			
			dataIO.close();
			iFile.close();	
		} 

		// Opening the stream empties the file, so every existing line must already be in myLine at
		// this point.
		FileOutputStream oFile = new FileOutputStream(f);

		String baseStr, strLine;	
    	// Unlike the key in readStream this one ends with a comma, because the counts follow it
    	// directly.
    	baseStr = "1,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM,";
    	// Each count is followed by a "0" field except the last; with bcs30 = 2, bcs35 = 1 and the
    	// rest zero this gives "0,0,0,0,0,0,0,0,2,0,1,0,0,0,0,0,0".
    	scores = bcs10+",0,"+bcs15+",0,"+bcs20+",0,"+bcs25+",0,"+bcs30+",0,"+bcs35+",0,"+bcs40+",0,"+bcs45+",0,"+bcs50;
    	
		int myIdx = -1;
		
		// if there is data then write over the existing data
		for (int i = 0; i < myLine.size(); i++) {
			// As in readStream, the last matching line is the one replaced.
			if (myLine.get(i).contains(baseStr)) { 
				myIdx = i;
			}
		}

		if (myIdx > -1) {
			myLine.set(myIdx, baseStr+scores+"\r\n");				
		} else {			
			myLine.add(baseStr+scores+"\r\n");				
		}
    
		for (int j = 0; j < myLine.size(); j++) {
			if (myLine.get(j).length() > 0) { 
				strLine = myLine.get(j);
				oFile.write(strLine.getBytes());	
			}
		}
		
		oFile.close();
	}
	
	private void btnUndoClick() {
		
		// subtract one from the last score listener
		Button bUndo = (Button) findViewById(R.id.btnBcsUnd);
		bUndo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Reverses only the most recent tap, taking one from that count and from the total
				// so their sum still matches.
				switch(last) {
				
					case 10: {  bcs10 = bcs10 - 1; bcsTot = bcsTot -1; }break;
					case 15: {  bcs15 = bcs15 - 1; bcsTot = bcsTot -1; }break;
					case 20: {  bcs20 = bcs20 - 1; bcsTot = bcsTot -1; }break;
					case 25: {  bcs25 = bcs25 - 1; bcsTot = bcsTot -1; }break;
					case 30: {  bcs30 = bcs30 - 1; bcsTot = bcsTot -1; }break;
					case 35: {  bcs35 = bcs35 - 1; bcsTot = bcsTot -1; }break;
					case 40: {  bcs40 = bcs40 - 1; bcsTot = bcsTot -1; }break;
					case 45: {  bcs45 = bcs45 - 1; bcsTot = bcsTot -1; }break;
					case 50: {  bcs50 = bcs50 - 1; bcsTot = bcsTot -1; }break;
					default: { }
				
				}
				
				UpdateBcs();
				
		    	// Resetting last makes a second Undo press change nothing.
		    	last = 0;
			}
		});
		
	}
	
	private void btnClearClick() {
		
		// clear all counts and set to 0 listener
		Button bClear = (Button) findViewById(R.id.btnBcsClr);
		bClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Asks for confirmation; OK zeroes the counts in memory only, and the file keeps
				// its line for this pen until a later save with a nonzero total.
				AlertDialog aDlg = new AlertDialog.Builder(PenBcsActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all condition data. Are you sure?");
				aDlg.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							bcs10 = 0;
							bcs15 = 0;
							bcs20 = 0;
							bcs25 = 0;
							bcs30 = 0;
							bcs35 = 0;
							bcs40 = 0;
							bcs45 = 0;
							bcs50 = 0;
							bcsTot = 0;
						
							UpdateBcs();
							
					    	last = 0;
					}
				});

				aDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { }
				});
				
				aDlg.show();
			}
		});
	
	}
	
	private void btnGetClick() {
		
		// read the existing data from file and update listener
		Button bGet = (Button) findViewById(R.id.btnBcsGet);
		bGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {	
					// LoadScores catches its own exceptions, so this handler only reports ones
					// raised outside it.
					LoadScores();
				} catch (Exception e) {
			        Log.e(TAG, "btnBcsGetClick - " + e.getMessage());
			        Toast.makeText(PenBcsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	
	private void btnSaveClick() {
		
		// save the active data to file listener
		Button bSave = (Button) findViewById(R.id.btnBcsSav); 
		bSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {	
					// A zero total shows a message instead of writing.
					if (bcsTot > 0) {
						saveBcs();

						SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
						String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv" );
						Toast.makeText(PenBcsActivity.this, "Saved to: " + fName, Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(PenBcsActivity.this, "No data can be saved", Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) {
			        Log.e(TAG, "btnBcsSaveClick - " + e.getMessage());
			        Toast.makeText(PenBcsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}	
			}
		});
		
	}
	
	private void btnBcs10Click() {
		
		// bcs10 button listener
		Button bBcs10 = (Button) findViewById(R.id.btnBcs10);
		bBcs10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Count and total rise together to keep bcsTot equal to the sum; last records this
				// score for Undo.
				bcs10++;
				bcsTot++;
				UpdateBcs();
				last = 10;
	 		}
		});				
		
	}
	
	private void btnBcs15Click() {
		
		// bcs15 button listener
		Button bBcs15 = (Button) findViewById(R.id.btnBcs15);
		bBcs15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs15++;
	            bcsTot++;
	            UpdateBcs();
	            last = 15;
			}
		});			
		
	}
	
	private void btnBcs20Click() {
		
		// bcs20 button listener
		Button bBcs20 = (Button) findViewById(R.id.btnBcs20);
		bBcs20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs20++;
	            bcsTot++;
	            UpdateBcs();
	            last = 20;
			}
		});			
		
	}
	
	private void btnBcs25Click() {
		
		// bcs25 button listener
		Button bBcs25 = (Button) findViewById(R.id.btnBcs25);
		bBcs25.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs25++;
	            bcsTot++;
	            UpdateBcs();
	            last = 25;
			}
		});			
		
	}
		
	private void btnBcs30Click() {
		
		// bcs30 button listener
		Button bBcs30 = (Button) findViewById(R.id.btnBcs30);
		bBcs30.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs30++;
	            bcsTot++;
	            UpdateBcs();
	            last = 30;
			}
		});			
		
	}
	
	private void btnBcs35Click() {
		
		// bcs35 button listener
		Button bBcs35 = (Button) findViewById(R.id.btnBcs35);
		bBcs35.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs35++;
	            bcsTot++;
	            UpdateBcs();
	            last = 35;
			}
		});			
		
	}
	
	private void btnBcs40Click() {
		
		// bcs40 button listener
		Button bBcs40 = (Button) findViewById(R.id.btnBcs40);
		bBcs40.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs40++;
	            bcsTot++;
	            UpdateBcs();
	            last = 40;
			}
		});			
		
	}
	
	private void btnBcs45Click() {
		
		// bcs45 button listener
		Button bBcs45 = (Button) findViewById(R.id.btnBcs45);
		bBcs45.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs45++;
	            bcsTot++;
	            UpdateBcs();
	            last = 45;
			}
		});			
		
	}
	
	private void btnBcs50Click() {
		
		// bcs50 button listener
		Button bBcs50 = (Button) findViewById(R.id.btnBcs50);
		bBcs50.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            bcs50++;
	            bcsTot++;
	            // Setting last before the redraw changes nothing, since UpdateBcs does not read
	            // last.
	            last = 50;
	            UpdateBcs();
			}
		});
		
	}	

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		    
		} else {
		    
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {	
			    
			}
			
		}
    }

}
