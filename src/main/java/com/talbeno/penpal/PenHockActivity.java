/*
 * Counts hock lesion scores of 1, 2 and 3 for one pen at a time. It shows each count with its
 * share, the mean score and the percent above 1. The counts are stored as one CSV row in a file
 * under the penpal folder on external storage. The row is found by a prefix built from the dairy
 * ID, serial date, user ID and pen ID, so readStream and saveHock must build matching prefixes.
 * onCreate reads pens.txt into myPen before the pen spinner is built from it. The counters, last
 * and penNum are fields shared by every handler; the file is written on Save, on pen change and in
 * onPause.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class PenHockActivity extends Activity  {

	private static final String TAG = "PenPal";
	/**
	 * Within this class, the file name, dairy name, dairy ID, user ID and serial date are only
	 * read. HockScore, HockPen and HockPenName are the only keys written here.
	 */
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_HOCKSCORE = "HockScore";
	public static final String PEN_PREFS_HOCKPEN = "HockPen";
	public static final String PEN_PREFS_HOCKPENNAME = "HockPenName";
    public static final String PEN_PREFS_DAIRYNAME = "DairyName";
    public static final String PEN_PREFS_DAIRYID = "DairyID";
    public static final String PEN_PREFS_USERID = "UserID";
    public static final String PEN_PREFS_DATE = "Date";
    public static final String PEN_PREFS_FILENAME = "FileName";
    public static final String PEN_PREFS_SERIALDATE = "SerialDate";
    public static final String PEN_PREFS_PENLIST = "PenList";
    /**
     * Both paths are resolved when the activity object is constructed. Every file read or written
     * here (pens.txt and the data file) lives directly in appFolder.
     */
    public File sd = Environment.getExternalStorageDirectory();
    public File appFolder = new File(sd.getAbsolutePath() + "/penpal");
    public ArrayList<String> myPen = new ArrayList<String>();
    /**
     * hockTot is kept equal to hock1 + hock2 + hock3 by every handler that changes a count, and
     * each of these handlers also refreshes the screen.
     */
    int hock1 = 0;
	int hock2 = 0;
	int hock3 = 0;
	int hockTot = 0;
    /**
     * Code of the last score button tapped: 10, 20 or 30 for scores 1, 2 or 3. A value of 0 means
     * there is nothing to undo.
     */
    int last = 0;
    String scores = "";
    String penList = "";
    /**
     * ID of the selected pen, set by the pen spinner. It is the fifth field of the row prefix, so
     * changing it changes which row is loaded and saved.
     */
    String penNum = "";
    
    ArrayList<String> myData = new ArrayList<String>();
    /**
     * Scratch buffer shared by readStream and saveHock. Each of them clears it before refilling it
     * from the data file.
     */
    ArrayList<String> myLine = new ArrayList<String>();
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hock);
        // Set button events
        btnUndoClick();
        btnClearClick();
        btnGetClick();
        btnSaveClick();
        btnHock1Click();
        btnHock2Click();
        btnHock3Click();
        // penNum is still empty at this point, so this first load looks for a row whose pen field
        // is blank. The real pen is loaded once the pen spinner reports a selection.
        LoadScores();
        
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
        String dairyNum= settings.getString(PEN_PREFS_DAIRYID, "0");
  
        // Read pen names from file
        try{
            // Must run before spnPenInit, because the pen spinner is filled from myPen. If the
            // read fails, the spinner is built from whatever myPen already holds.
            readPens(dairyNum);
        }catch (Exception e){
            android.util.Log.e(TAG, "onHockCreate - " + e.getMessage());
        }
        // Set wave menu
        spnMenuInit();
        // Set pen name spinner
        spnPenInit();
        // Update title
        setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
   }
	  
	public void onPause()  {
	    super.onPause();
	    // Save any data before leaving
        try{
            // An empty tally is never written here, so counts zeroed by Clear are not saved on
            // leaving the screen.
            if ( hockTot > 0){
                saveHock();
            }
        }catch (Exception e){
        	android.util.Log.e(TAG, "onHockPause - " + e.getMessage());
        }
    }

    public void onResume(){
        super.onResume();
        // When returning from other view, refresh data
        Button myButton = (Button) findViewById(R.id.btnHockGet);
        // Clicking Get runs LoadScores. Because onPause has already saved any non-zero counts,
        // this reload shows what was just written. It also runs right after onCreate on first
        // start.
        myButton.performClick();
    }

	/**
	 * Reads the whole data file into myLine and returns the last line containing the current
	 * prefix, or an empty string if no line matches. A missing file throws FileNotFoundException,
	 * which callers catch.
	 */
	public String readStream() throws IOException{
        // Read all lines of the data file into array and return the line for the current pen
        String matchData = "";
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
        String dairyNum= settings.getString(PEN_PREFS_DAIRYID, "0");
        String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
        long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
        // When no serial date is stored, the default of 0 is formatted as the start of the epoch,
        // so the prefix then matches only rows written with that same default.
        String dateStr = android.text.format.DateFormat.format("MM/dd/yy",  msDate).toString();
   	    File f = new File(appFolder.getPath() + "/" + fName);
        FileInputStream iFile = new FileInputStream(f);
   	    DataInputStream dataIO = new DataInputStream(iFile);
   	    String strLine;
 		myLine.clear();
      
   	    int myIdx = -1;
   	    int i = 0;
      
   	    // For dairy 12, user 7 and pen 3 this is "9,12,<MM/dd/yy>,7,3,,10:00 AM". It has no
   	    // trailing comma, unlike the prefix in saveHock.
   	    String baseStr = "9," + dairyNum + "," + dateStr + "," + peopleNum + "," + penNum + ",,10:00 AM";

   	    while ((strLine = dataIO.readLine()) != null)   {
   		    matchData = "";
      	      
    	    // Add line to my data
    	    myLine.add(strLine);
       	      
    	    // Check for matching lines
    	    if (myLine.get(i).contains(baseStr)){
     		    // myIdx is overwritten on each match, so if several lines carry the prefix, the
     		    // last one wins. The same holds in saveHock.
     		    myIdx = i;
     	    }
     	    i++;
   	    }
   	    if (myIdx >-1){
   	        matchData = myLine.get(myIdx);
   	    }
   	    //Close the input stream
   	    dataIO.close();
   	    iFile.close();
   	    return matchData;
    }

    private void spnMenuInit(){
        // Set wave menu
        Spinner sMenu = (Spinner) findViewById(R.id.spnHockMenu);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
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
        // Position 5 is this screen. Preselecting it means the spinner's initial selection
        // callback starts no other activity.
        sMenu.setSelection(5);
        sMenu.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
            // Change view based on option picked from menu
	            try {
	            	Intent intent = null;
	                // Position 5 leaves intent null; the check below skips startActivity for it.
	                switch (selectedItemPosition) {
	                case 0:
	                	intent = new Intent(PenHockActivity.this, PenMainActivity.class);
	                    break;
	                case 1:
	                    intent = new Intent(PenHockActivity.this, PenBcsActivity.class);
	                    break;
	                case 2:
	                    intent = new Intent(PenHockActivity.this, PenCmfActivity.class);
	                    break;
	                case 3:
	                    intent = new Intent(PenHockActivity.this, PenCudActivity.class);
	                    break;
	                case 4:
	                    intent = new Intent(PenHockActivity.this, PenClnActivity.class);
	                    break;
	                case 5:
	                    break;
	                case 6:
	                    intent = new Intent(PenHockActivity.this, PenFootActivity.class);
	                    break;
	                case 7:
	                    intent = new Intent(PenHockActivity.this, PenPoopActivity.class);
	                    break;
	                case 8:
	                    intent = new Intent(PenHockActivity.this, PenTeatActivity.class);
	                    break;
	                case 9:
	                    intent = new Intent(PenHockActivity.this, PenSwabActivity.class);
	                    break;
	                case 10:
	                    intent = new Intent(PenHockActivity.this, PenNetActivity.class);
	                    break;
	                case 11:
	                	intent = new Intent(PenHockActivity.this, PenSizeActivity.class);
	                	break;
	                case 12:
	                	intent = new Intent(PenHockActivity.this, PenNoteActivity.class);
	                	break;
	                case 13:
	                	intent = new Intent(PenHockActivity.this, PenImgeActivity.class);
	                	break;
	                case 14:
	                	intent = new Intent(PenHockActivity.this, PenNMPFActivity.class);
	                	break;
	                case 15:
	                	intent = new Intent(PenHockActivity.this, PenHelpActivity.class);
	                	break;
	                }
	                if(selectedItemPosition != 5){
	                    startActivity(intent);
	                }
	            } catch (Exception e) {
	            	android.util.Log.e(TAG, "Error leaving tab: " + e.getMessage());
	            }	            
	        }
	        public void onNothingSelected(AdapterView<?> parent) {
	            // Do nothing
	        }
        });
    }
    
    private void spnPenInit(){
        // Set pen menu items and text
        Spinner sPens = (Spinner) findViewById(R.id.spnHockPen);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String penName = settings.getString(PEN_PREFS_HOCKPENNAME, "");
        int myIndex = 0;

        // With no pens, the spinner gets no adapter at all, so it has no items and reports no
        // selection. penNum then stays empty.
        if (myPen.size() > 0){
        	for(int i = 0; i < myPen.size(); i++){
            	// Each entry has the form herd_name*id, for example "12_North*3", which gives the
            	// name "North". An entry without "_" before "*" makes substring throw.
            	int Pos1 = myPen.get(i).indexOf("_");
                int Pos2 = myPen.get(i).indexOf("*");
                String pen = myPen.get(i).substring(Pos1 + 1, Pos2);
            	// The entry with the saved name is selected.
            	if (pen.equals(penName)){
                	myIndex = i;
                }
            	adapter.add(pen);
            }
       
        sPens.setAdapter(adapter);
        
        // Index 0 is already the default selection, so only a later match needs an explicit
        // setSelection. If names repeat, the last matching entry is chosen.
        if( myIndex > 0){
          sPens.setSelection(myIndex);
        } 
       }
          
        // The spinner also reports its initial selection, so this listener is where penNum is
        // first set and the selected pen's scores are loaded.
        sPens.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
	            try {
	            	// The current counts are saved under the old penNum before penNum changes;
	            	// otherwise they would be written to the newly selected pen.
	            	if ( hockTot > 0){
	                    saveHock();
	                }
	            } catch (Exception e) {
	            	// The counts stay on screen under the previous pen, which is chosen again.
	            	Toast.makeText(PenHockActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
	            	// Reselects the pen stored under HockPenName, which is still the previous pen
	            	// because the preferences are written only after a successful save.
	            	sPens.setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_HOCKPENNAME, "")), false);
	            	return;
	            }	
	            SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
	            SharedPreferences.Editor pEditor = settings.edit();
	            // The new pen's name and ID are stored first. LoadScores then replaces the
	            // on-screen counts with that pen's saved row, or with zeros if it has none.
	            penNum = findPenID(sPens.getSelectedItem().toString());
	            pEditor.putString(PEN_PREFS_HOCKPENNAME, sPens.getSelectedItem().toString());
	            pEditor.putString(PEN_PREFS_HOCKPEN, penNum);
	            pEditor.commit();
	            LoadScores();            
	        }
	        public void onNothingSelected(AdapterView<?> parent) {
	            // Do nothing	            
	        }
        });
    }
    
	/**
	 * Fills myPen with the lines of pens.txt whose text before "_" equals myHerd, ignoring case.
	 * myPen is cleared only when the file exists, so a missing file leaves it unchanged.
	 */
	private void readPens(String myHerd) throws IOException{
         // Read pen names from SD card
         try{
             File f = new File(appFolder.getPath() + "/" + "pens.txt");
             if (f.exists()){
      	         FileInputStream iFile = new FileInputStream(f);
      	         DataInputStream dataIO = new DataInputStream(iFile);
                 myPen.clear();
                 String strLine;
                 try {
                     while ((strLine = dataIO.readLine()) != null)   {
                         // Add pens to my list if they exist in the selected herd/dairy
                         int Pos = strLine.indexOf("_");
                         // A line with no "_" gives substring(0, -1), which throws. Reading stops
                         // there, and the pens already added are kept.
                         if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd)){
                             myPen.add(strLine);
                         }
                     }
                 } finally {
                     //Close the input stream
                     dataIO.close();
                     iFile.close();
                 }
             }else{
                 Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
             }
         }catch (Exception e){
             android.util.Log.e(TAG, "HockReadPens - " + e.getMessage());
             Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();
         }
     }

    /**
     * Returns the text after "*" in the entry whose name between "_" and "*" is penName, or "0"
     * when none is.
     */
    private String findPenID(String penName){
        // Look up the pen ID that follows "*" in the pen entry
        try{
            String s = "0";
            for (int i = 0; i < myPen.size(); i++) {
                int Pos = myPen.get(i).indexOf("*");
                // Entries must hold both "_" and "*". If the name occurs more than once, the ID of
                // the last such entry is returned.
                if (myPen.get(i).substring(myPen.get(i).indexOf("_") + 1, Pos).equals(penName)){
                    s = myPen.get(i).substring(Pos + 1);
                }
            }
            return s;
        }catch (Exception e){
            android.util.Log.e(TAG, "HockFindPen - " + e.getMessage());
            Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show();
            return "0";
        }
    }

    /**
     * Counters are zeroed first, so a missing file or a short or non-numeric record leaves all
     * scores at 0, and the last tap is forgotten, so Undo cannot take a count from the pen loaded
     * here. The display is refreshed either way.
     */
    private void LoadScores(){
		// Initialize scores
		hock1 = 0;
		hock2 = 0;
		hock3 = 0;
		hockTot = 0;
		last = 0;
		// Get saved scores from file
		 try{
            // Fields split from a row "9,12,D,7,3,,10:00 AM,4,2,1,0,..." put the counts at indexes
            // 7, 8 and 9, giving 4, 2 and 1 and a total of 7. The empty sixth field still takes
            // index 5, which keeps these positions fixed.
            if (readStream().length() > 0){
                String[] fields = readStream().split(",");
                hock1 = Integer.parseInt(fields[7]);
                hock2 = Integer.parseInt(fields[8]);
                hock3 = Integer.parseInt(fields[9]);
                hockTot = hock1 + hock2 + hock3;
            }
		 }catch (Exception e){
        	 android.util.Log.e(TAG, "HockLoadScores - " + e.getMessage());
         }
		 UpdateHock();
    }

    private void UpdateHock(){
       	// Update totals field
    	double p1 = 0;
        double p2 = 0;
        double p3 = 0;
        double mean = 0;
        double over = 0;
       	DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
       	DecimalFormat df2 = new DecimalFormat("#0.00");
       	DecimalFormat df3 = new DecimalFormat("##0.0");
        if (hockTot > 0){
       		// With counts 4, 2 and 1, the mean is (4 + 4 + 3) / 7 = 1.571, shown as "1.57". The
       		// first line reads "4 (57.1%)" because the % pattern multiplies by 100, and the
       		// percent above 1 is 300 / 7, shown as "42.9". With a total of 0, every figure stays
       		// 0.
       		mean = (hock1*1 + hock2*2 + hock3*3) / (double) hockTot;
       		p1 = hock1 / (double) hockTot;
       		p2 = hock2 / (double) hockTot;
       		p3 = hock3 / (double) hockTot;
       		over = (hock2 + hock3)*100.0 / hockTot;
       	}
    	TextView tHock1 = (TextView) findViewById(R.id.txtHock1);
    	tHock1.setText(hock1 + df1.format(p1));
        TextView tHock2 = (TextView) findViewById(R.id.txtHock2);
        tHock2.setText(hock2 + df1.format(p2));
        TextView tHock3 = (TextView) findViewById(R.id.txtHock3);
        tHock3.setText(hock3 + df1.format(p3));
        TextView tHockTot = (TextView) findViewById(R.id.txtHockTot);
        tHockTot.setText(" Total = " + hockTot);
        TextView tHockAvg = (TextView) findViewById(R.id.txtHockAvg);
        tHockAvg.setText(" Mean = " + df2.format(mean));
        TextView tHockOvr = (TextView) findViewById(R.id.txtHockOvr);
        tHockOvr.setText(" % > 1 = " + df3.format(over));
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor pEditor = settings.edit();
        // Each refresh also stores the three counts as "h1,h2,h3" in preferences, including zeros
        // after a Clear.
        pEditor.putString(PEN_PREFS_HOCKSCORE, hock1 + "," + hock2 + "," + hock3);
        pEditor.commit();
    }

    /**
     * Rewrites the whole data file. Every line is read into myLine, the row with the current
     * prefix is replaced (or a new row is appended), and all lines are written back. A missing
     * file is created by the output stream.
     */
    public void saveHock() throws IOException{
        // Save data to SD card
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
        String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
        long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
        String dateStr = android.text.format.DateFormat.format("MM/dd/yy",  msDate).toString();
        String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
        File f = new File(appFolder.getPath() + "/" + fName);
   	    String strLine;
 		myLine.clear();
 		if (f.exists()){
   	        FileInputStream iFile = new FileInputStream(f);
            DataInputStream dataIO = new DataInputStream(iFile);

            while ((strLine = dataIO.readLine()) != null)   {
                // Add line to my data
                myLine.add(strLine + "\r\n");
            }
            //Close the input stream
            dataIO.close();
            iFile.close();
   	    }
   	    // Opening the stream truncates the file, so it must come after all lines have been read
   	    // into myLine.
   	    FileOutputStream oFile = new FileOutputStream(f);

   	    // The trailing comma here separates the prefix from the counts. readStream matches the
   	    // same text without the comma.
   	    String baseStr = "9," + dairyNum + "," + dateStr + "," + peopleNum + "," + penNum + ",,10:00 AM,";

   	    // The three counts come first, followed by zero fields. These occupy indexes 7, 8 and 9
   	    // onward when the row is split.
   	    scores = hock1 + "," + hock2 + "," + hock3 + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0";

   	    int myIdx = -1;

        for (int i = 0; i < myLine.size(); i++){
     	    if (myLine.get(i).contains(baseStr)){
      		    myIdx = i;
     	    }
   	    }
   	    // Save the data to the array
   	    if (myIdx > -1){
      	    // The matched row is rebuilt from the prefix and scores alone, so any values it held
      	    // after the three counts become zero.
      	    myLine.set(myIdx, baseStr + scores + "\r\n");
   	    }else{
           	myLine.add(baseStr + scores + "\r\n");
        }
   	    // Write to file and close
        	for (int j = 0; j < myLine.size(); j++){
            	if(myLine.get(j).length() > 0){
            		oFile.write(myLine.get(j).getBytes());
                }

        	}
   	    oFile.close();
    }

   private void btnUndoClick(){
        // Click event to remove last action
	   Button bUndo = (Button)findViewById(R.id.btnHockUnd);
	   bUndo.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   // Only the single last tap can be undone. last is reset to 0 afterwards, so a
			   // second Undo matches no case and only refreshes the display.
			   switch (last){
			   case 10:
				   hock1--;
		           hockTot--;
		           break;
		       case 20:
		           hock2--;
		           hockTot--;
		           break;
		       case 30:
		           hock3--;
		           hockTot--;
		           break;
			   }
	           UpdateHock();
	           last = 0;
		   }
	   });
   }

   private void btnClearClick(){
        // Click event to Clear total
	   Button bClear = (Button)findViewById(R.id.btnHockClr);
	   bClear.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
             	AlertDialog aDlg = new AlertDialog.Builder(PenHockActivity.this).create();
               	aDlg.setTitle("Warning");
               	aDlg.setMessage("This will clear all hock lesion data. Are you sure?");
               	aDlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// Only the in-memory counts are cleared. The file keeps its row until a
                    	// save with a non-zero total replaces it.
                    	hock1 = 0;
                        hock2 = 0;
                        hock3 = 0;
                        hockTot = 0;
                        UpdateHock();
                    	last = 0;
                    }
               });
               aDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       // Do nothing
                   }
               });
               aDlg.show();
		   }
	   });
	}

    private void btnGetClick(){
		// Click event to import previous data on current page
		Button bGet = (Button)findViewById(R.id.btnHockGet);
		bGet.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        try{
		        	LoadScores();
		        }catch (Exception e){
		        	android.util.Log.e(TAG, "btnHockGetClick - " + e.getMessage());
		        	Toast.makeText(PenHockActivity.this, "Error getting hock data", Toast.LENGTH_LONG).show();
		        }    
		    }
		});
    }

    private void btnSaveClick(){
        // Click event to save to file
    	Button bSave = (Button)findViewById(R.id.btnHockSav);
    	bSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        	    try{
                    // A total of zero is never saved, so a row cannot be overwritten with all-zero
                    // counts from this button.
                    if ( hockTot > 0){
                 	    SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
                        String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
                        saveHock();
                        Toast.makeText(PenHockActivity.this, "Saved to: " + fName, Toast.LENGTH_LONG).show();
                    }else{
                    	Toast.makeText(PenHockActivity.this, "No data can be saved", Toast.LENGTH_LONG).show();
                    }
                }catch (IOException e){
                    android.util.Log.e(TAG, "btnHockSaveClick - " + e.getMessage());
                	Toast.makeText(PenHockActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
    	});
    }

    private void btnHock1Click(){
        // Click event for hock lesion score of 1
	    Button bHock1 = (Button)findViewById(R.id.btnHock1);
	    bHock1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // last is set after the refresh, and only the most recent tap is remembered for
	            // Undo.
	            hock1++;
	            hockTot++;
	            UpdateHock();
	            last = 10;
	        }
	    });
    }

    private void btnHock2Click(){
        // Click event for hock lesion score of 2
    	 Button bHock2 = (Button)findViewById(R.id.btnHock2);
    	 bHock2.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
    	            hock2++;
    	            hockTot++;
    	            UpdateHock();
    	            last = 20;
    	        }
    	 });
    }
    
    private void btnHock3Click(){
        // Click event for hock lesion score of 3
    	 Button bHock3 = (Button)findViewById(R.id.btnHock3);
    	 bHock3.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
    	            hock3++;
    	            hockTot++;
    	            UpdateHock();
    	            last = 30;
    	        }
    	 });
    }

    /**
     * Adds nothing to the superclass handling; the counters, penNum and the views are left as they
     * are.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
