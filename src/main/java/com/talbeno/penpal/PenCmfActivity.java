/*
 * Counts cows in five categories (eat, stand, half, stall, down) for the pen chosen in a spinner.
 * The screen shows each count with its share of the total and two ratios. It keeps the counts as
 * one comma-separated record per dairy, date, user and pen in a text file in the penpal folder on
 * external storage. The record key is built from SharedPreferences plus penNum, so readStream and
 * saveCmf must build it alike: LoadScores reads the latest matching line back into the counters,
 * and saveCmf rewrites the whole file with that line replaced or appended. Count buttons change
 * the shared counters and then call UpdateCmf; counts are saved on pen change, on pause and on
 * Save, each only while cmfTot is above zero, and reloaded on resume through the Get button.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.app.AlertDialog;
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

public class PenCmfActivity extends Activity {
	
	// Setup global constants
	private static final String TAG 				  = "PenPal";
	// Used in the SharedPreferences methods
	public static final String PEN_PREFS           = "PenPrefs";
	/**
	 * Of these keys this screen writes only CmfPenName, CmfPen and CmfScore; FileName, DairyID,
	 * DairyName, UserID and SerialDate are only read here, with defaults such as "junk.csv", "0"
	 * and 0 used when a key is missing.
	 */
	public static final String PEN_PREFS_FILENAME  = "FileName";
	public static final String PEN_PREFS_DAIRYID   = "DairyID";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_USERID    = "UserID";
	public static final String PEN_PREFS_CMFPEN    = "CmfPen";
	public static final String PEN_PREFS_CMFPENNAME= "CmfPenName";
	public static final String PEN_PREFS_SERIALDATE= "SerialDate";
	public static final String PEN_PREFS_DATE	   = "Date";
	public static final String PEN_PREFS_CMFSCORE  = "CmfScore";
	public static final String PEN_PREFS_PENLIST   = "PenList";
	
	// Setup class globals
	public File sd = Environment.getExternalStorageDirectory();
    /**
     * Folder holding pens.txt and the data file; nothing here creates it, so reads fail and the
     * FileOutputStream in saveCmf throws when it is missing.
     */
    public File appFolder = new File(sd.getAbsolutePath() + "/penpal");
    /**
     * Whole pens.txt lines for the current dairy, in file order, shaped herd_name*id; the pen
     * spinner lists them by the same index.
     */
    public ArrayList<String> myPen = new ArrayList<String>();
	/**
	 * Running counts for the five categories; every handler that changes one of them changes
	 * cmfTot by the same amount, so cmfTot stays their sum.
	 */
	int eat      = 0;
	int half     = 0;
	int stall    = 0;
	int stand    = 0;
	int down     = 0;
	int cmfTot   = 0;
	/**
	 * Code of the last count button pressed (10 eat, 20 stand, 30 half, 40 stall, 50 down), or 0
	 * when there is nothing to undo.
	 */
	int last     = 0;
	String scores= "";
	String penList = "";
	int LastPen  = 0;
	/**
	 * Id of the selected pen, set by the pen spinner's listener; it is empty until the spinner's
	 * first selection, so the LoadScores call in onCreate searches with an empty pen field.
	 */
	String penNum= "";
	
	ArrayList<String> myData = new ArrayList<String>();
	/**
	 * Scratch buffer of file lines shared by readStream and saveCmf; each clears it before filling
	 * it.
	 */
	ArrayList<String> myLine = new ArrayList<String>();	  
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comfort);
        
        // Setup the spinner menu (Comfort = 2)
        spnMenuInit();
        
        // These only attach listeners to views in the layout set above, so setContentView has to
        // come first.
        btnUndoClick();             // Undo any comfort keypad key pressed
        btnClearClick();            // Clear all comfort data
        btnGetClick();              // Load any existing comfort data
        btnSaveClick();             // Save an comfort data
        btnEatClick();              // Eating
        btnStandClick();            // Standing
        btnHalfClick();             // Half
        btnStallClick();            // Stall
        btnDownClick();             // Down
        
        // Load any saved comfort scores
        LoadScores();
        
        // Retrieve any user preferences 
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
        String dairyName  = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
        String dairyNum   = settings.getString(PEN_PREFS_DAIRYID, "0");
        
        // Read in the pens for this dairy
        try {
        	// myPen must be filled before spnPenInit builds its list from it; readPens handles its
        	// own errors, so the list may still be empty here.
        	readPens(dairyNum);
        } catch (Exception e) {
	       Log.e(TAG, "onCmfCreate - " + e.getMessage());
	    }
        
        // Setup the pen spinner
        spnPenInit();
        
        // Setup the top label (dairy name, dairy id)
		setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Saving only with a nonzero total means an empty or cleared tally never overwrites a
			// stored record.
			if (cmfTot > 0) {
				saveCmf();
			}
		} catch (Exception e) {
			Log.e(TAG, "onCmfPause - " + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Button myButton       = (Button)findViewById(R.id.btnCmfGet);
		// Going through the Get handler means that after any return to this screen the counts
		// shown come from the file, not from memory.
		myButton.performClick();
	}

	public String readStream () 
	    throws IOException
	{		
		// Retrieve any user preferences 
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
		String fName      = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum   = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum  = settings.getString(PEN_PREFS_USERID, "0");
		long msDate       = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		
        // Make date in the required format
        String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
        
        // Open up the raw data file
		File f = new File(appFolder.getPath() + "/" + fName);
		// Throws FileNotFoundException when the file is absent; LoadScores treats that as no
		// stored record.
		FileInputStream iFile    = new FileInputStream(f);
		DataInputStream dataIO   = new DataInputStream(iFile);
		String strLine           = null;
		String matchData         = "";
		int i                    = 0;
		int myIdx                = -1;
		
		myLine.clear();
		// Key made of the same fields saveCmf writes, minus its trailing comma: for dairy 12, user
		// 4 and pen 3 it is 6,12,<date>,4,3,,10:00 AM, with the saved serial date formatted
		// MM/dd/yy.
		String baseStr           = "6," + dairyNum + "," + dateStr + "," + peopleNum + "," + penNum +
		                           ",,10:00 AM";
        
		// Every line is kept and the last matching index wins, so a later duplicate record
		// overrides an earlier one.
		while ((strLine = dataIO.readLine( )) != null)   {
			matchData = "";
			myLine.add(strLine);
			if (myLine.get(i).contains(baseStr)) myIdx = i;
			i++;
		}
		
		// If there is a matching comfort record use it
		if (myIdx > -1) matchData = myLine.get(myIdx);
		
		dataIO.close();
		iFile.close();
		
		// An empty string means there is no record for this pen and date.
		return matchData;
	}

//	Read all pens and find the matching herd

    private void readPens (String myHerd)
        throws IOException
	{
    	// Populate the pen array
    	try {
			File f = new File(appFolder.getPath() + "/pens.txt");
			if (f.exists()) {
				FileInputStream iFile    = new FileInputStream(f);
				DataInputStream dataIO   = new DataInputStream(iFile);
				String strLine           = null;
				
				myPen.clear();
	
				// Read in the pens
				try {
					while ((strLine = dataIO.readLine( )) != null)   {
						// Find the dairy number
				        int Pos= strLine.indexOf("_");
				        // A line without an underscore makes indexOf return -1 and substring
				        // throw; the outer catch logs it and shows the error toast, keeping the
				        // pens read before that line.
				        if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd)) {
				        	myPen.add(strLine);
				        }
					}
				} finally {
					dataIO.close();
					iFile.close();
				}
			} else {
				// myPen is not cleared on this path, and the pen spinner later gets no adapter
				// when it is empty.
				Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
			}
    	} catch (Exception e) {
			Log.e(TAG, "CmfReadPens - " + e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();
		}

	}

//	Find the matching pen id
    
    private String findPenID (String penName)
    {
    	String s = "0";
    	
    	// Search the pens for the matching name
    	try {
			// Scans every pen without stopping, so with duplicate names the last line's id wins,
			// and "0" comes back when none match.
			for (int i=0; i < myPen.size(); i++) {
		        int Pos  = myPen.get(i).indexOf("*");
				if (myPen.get(i).substring(myPen.get(i).indexOf("_") + 1, Pos).equals(penName)) {
			        // The id is everything after "*" on the line whose name between "_" and "*"
			        // is penName.
			        s        = myPen.get(i).substring(Pos + 1);
				}
			}
			return s;
		} catch (Exception e) {
			Log.e(TAG, "CmfFindPen - " + e.getMessage());
			Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show();
			// A line missing "_" or "*" ends the whole search with "0", even if a later line would
			// have matched.
			return "0";
		}
		
    }

//  Initialize the menu spinner

    private void spnMenuInit() {

    	Spinner sMenu = (Spinner) findViewById(R.id.spnCmfMenu);
		
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
//		Add the menu items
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
		
//		Set the default index
		sMenu.setSelection(2);

//		Main spinner click
        
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,long selectedId) {            			
	        	try {
	        		// Switch to the correct tab
	        		Intent intent = null;
				    // Position 2 is this screen and starts nothing, so the spinner's report of its
				    // preset selection does not leave the screen.
				    switch(selectedItemPosition) {
				    case 0:
				        intent = new Intent(PenCmfActivity.this, PenMainActivity.class);
				        break;
				    case 1:
				        intent = new Intent(PenCmfActivity.this, PenBcsActivity.class);
				        break;
				    case 2:
				        // Already on this tab
				        break;
				    case 3:
				        intent = new Intent(PenCmfActivity.this, PenCudActivity.class);
				        break;
				    case 4:
				        intent = new Intent(PenCmfActivity.this, PenClnActivity.class);
				        break;
				    case 5:
				        intent = new Intent(PenCmfActivity.this, PenHockActivity.class);
				        break;
				    case 6:
				        intent = new Intent(PenCmfActivity.this, PenFootActivity.class);
				        break;
				    case 7:
				        intent = new Intent(PenCmfActivity.this, PenPoopActivity.class);
				        break;
				    case 8:
				        intent = new Intent(PenCmfActivity.this, PenTeatActivity.class);
				        break;
				    case 9:
				        intent = new Intent(PenCmfActivity.this, PenSwabActivity.class);
				        break;
				    case 10:
				        intent = new Intent(PenCmfActivity.this, PenNetActivity.class);
				        break;
				    case 11:
				        intent = new Intent(PenCmfActivity.this, PenSizeActivity.class);
				        break;
				    case 12:
				        intent = new Intent(PenCmfActivity.this, PenNoteActivity.class);
				        break;
				    case 13:
				        intent = new Intent(PenCmfActivity.this, PenImgeActivity.class);
				        break;
				    case 14:
				        intent = new Intent(PenCmfActivity.this, PenNMPFActivity.class);
				        break;
				    case 15:
				        intent = new Intent(PenCmfActivity.this, PenHelpActivity.class);
				        break;
				    }
				    
				    // A position with no case would leave intent null; the resulting exception is
				    // only logged.
				    if(selectedItemPosition != 2) {
				        startActivity(intent);
				    }
				} catch (Exception e) {
					Log.e(TAG, "Error leaving tab: " + e.getMessage());
				}
			}
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        	
	        }
	    });
    }
    
//  Initialize the pen spinner

    private void spnPenInit() {

    	Spinner sPens = (Spinner) findViewById(R.id.spnCmfPen);
		
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
//		Retrieve any user preferences 
        
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
		// Name of the pen last chosen here, used to restore the selection when the screen is built
		// again.
		String penName             = settings.getString(PEN_PREFS_CMFPENNAME,"");
        int myIndex                = 0;
		
		// With no pens the spinner gets no adapter, but the listener below is still attached.
		if (myPen.size() > 0) {
			for (int i=0; i < myPen.size(); i++) {
				
				// Retrieve the pen name
		        int Pos1           = myPen.get(i).indexOf("_");
		        int Pos2           = myPen.get(i).indexOf("*");
		        // Text between the first underscore and the first asterisk; a line missing either
		        // throws here, and this method does not catch it.
		        String pen         = myPen.get(i).substring(Pos1 + 1,Pos2);
				
				//Retrieve the saved index
				if (pen.equals(penName)) {
					// The last pen whose name matches the saved one wins; index 0 needs no
					// setSelection because it is the default.
					myIndex = i;
				}
			    adapter.add(pen);
			}
		
			sPens.setAdapter(adapter);
	        // Set the default index
			if (myIndex > 0) sPens.setSelection(myIndex);
		}

//		Pen spinner click
        
		sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,long selectedId) {            			
	        	// The order matters: this save runs while penNum still holds the previous pen, so
	        	// the counts on screen are written under that pen before penNum changes.
	        	try {
	        		// save comfort data
					if (cmfTot > 0)  saveCmf();
				} catch(Exception e) {
					// Keep the counts on screen under the previous pen, which is chosen again
					Toast.makeText(PenCmfActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					((Spinner) parent).setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE).getString(PEN_PREFS_CMFPENNAME, "")), false);
					// Returning here leaves penNum and the saved pen preferences unchanged.
					return;
				}

				Spinner sPens = (Spinner) findViewById(R.id.spnCmfPen);
		        // The lookup is by name, so two pens with the same name resolve to the later one's
		        // id.
		        penNum        = findPenID(sPens.getSelectedItem().toString());

		        // Retrieve any user preferences 
				SharedPreferences settings   = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
				SharedPreferences.Editor pEditor = settings.edit();
		        // Stored so spnPenInit can reselect this pen, and readStream and saveCmf use its
		        // id, after the screen is rebuilt.
		        pEditor.putString(PEN_PREFS_CMFPENNAME, sPens.getSelectedItem().toString()); 
		        pEditor.putString(PEN_PREFS_CMFPEN, penNum); 
		        pEditor.commit();    

		        // Load any saved comfort scores
		        LoadScores();
			}
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        	
	        }
	    });
    }
    
//	Load any saved comfort scores
    
    private void LoadScores () {
    	
    	/* Clear the present data */
    	eat        = 0;
		// The counters are zeroed first, so a pen or date with no record shows an empty tally.
		stand      = 0;
		half       = 0;
		stall      = 0;
		down       = 0;
		cmfTot     = 0;
		last       = 0;
		
    	// Check to see if there are any previous entries for this date.
		try {
	        if (readStream().length() > 0) {
	        	String[] fields = readStream().split(",");
	        	// Fields 0 to 6 are the key, so counts start at index 7 in the order eat, stand,
	        	// half, stall, down; a line ending 10:00 AM,5,2,1,0,7,0,... gives 5, 2, 1, 0 and
	        	// 7, and a total of 15.
	        	eat             = Integer.parseInt(fields[7]);
	        	stand		    = Integer.parseInt(fields[8]);
	        	half            = Integer.parseInt(fields[9]);
	        	stall		    = Integer.parseInt(fields[10]);
	        	down 			= Integer.parseInt(fields[11]);
	        	// The total is recomputed rather than stored; if parsing fails partway, the fields
	        	// already parsed stay set while cmfTot stays 0, and the error is only logged.
	        	cmfTot          = eat + stand + half + stall + down;
	        }
		} catch (Exception e) {
			Log.e(TAG, "CmfLoadScores - " + e.getMessage());
		}
		
		// Update the interface
		UpdateCmf();
    }
    
//	Update Comfort display
 
    private void UpdateCmf() {
    	
        double p1       = 0.0;
        double p2       = 0.0;
        double p3       = 0.0;
        double p4       = 0.0;
        double p5       = 0.0;
        double cIndex   = 0.0;
        double uIndex    = 0.0;
        // DecimalFormat's percent sign multiplies by 100, so 5 of 15 shows as 5 (33.3%).
        DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
        DecimalFormat df3 = new DecimalFormat("##0.0%");
        
        // With a zero total every share and index stays 0.0%, which avoids dividing by zero.
        if (cmfTot > 0) {
			p1 = (double)eat/cmfTot;
			p2 = (double)stand/cmfTot;
			p3 = (double)half/cmfTot;
			p4 = (double)stall/cmfTot;
			p5 = (double)down/cmfTot;
            // The use index is down over every cow not eating; the comfort index is down over
            // down, stall and half, leaving stand out. With 5, 2, 1, 0, 7 they come to 7/10 =
            // 70.0% and 7/8 = 87.5%, each guarded by its own denominator.
            if ((cmfTot - eat) > 0) uIndex = (double)down/(cmfTot - eat);
	        if ((down+stall+half) > 0) cIndex = (double)down/(down+stall+half);
		}
		
        TextView tEat = (TextView) this.findViewById(R.id.txtCmf1);
        tEat.setText(eat + df1.format(p1));
        TextView tStand = (TextView) this.findViewById(R.id.txtCmf2);
        tStand.setText(stand + df1.format(p2));
        TextView tHalf = (TextView) this.findViewById(R.id.txtCmf3);
        tHalf.setText(half + df1.format(p3));
        TextView tStall = (TextView) this.findViewById(R.id.txtCmf4);
        tStall.setText(stall + df1.format(p4));
		TextView tDown = (TextView) this.findViewById(R.id.txtCmf5);
        tDown.setText(down + df1.format(p5));
        TextView tCmfTot = (TextView) this.findViewById(R.id.txtCmfTot);
        tCmfTot.setText(" Total = " + cmfTot);
        TextView tCIndex = (TextView) this.findViewById(R.id.txtCmfCmf);
        tCIndex.setText(" Comfort Index = " + df3.format(cIndex));
        TextView tUIndex  = (TextView) this.findViewById(R.id.txtCmfUse);
        tUIndex.setText(" Use Index = " + df3.format(uIndex));

    	// Retrieve any user preferences 
		SharedPreferences settings   = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
        // Save the new totals
        pEditor.putString(PEN_PREFS_CMFSCORE, eat + "," + stand + "," + half + "," + stall + "," +down); 
        pEditor.commit();    

    }
    
//	Save comfort data
    
    public void saveCmf () throws IOException
	{
		// Retrieve any user preferences 
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
		// Same keys and defaults as readStream, so the key written here is the one readStream
		// searches for.
		String fName        = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum     = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum    = settings.getString(PEN_PREFS_USERID, "0");
		long msDate         = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		
        // Make date in the required format
        String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		
		// Read in any existing data
		File f = new File(appFolder.getPath() + "/" + fName);
		String strLine           = null;
        
		myLine.clear();
        // A missing file starts an empty list; the output stream below then creates the file.
        if (f.exists()) {
			FileInputStream iFile    = new FileInputStream(f);
        	DataInputStream dataIO   = new DataInputStream(iFile);
        	while ((strLine = dataIO.readLine( )) != null)   {
        		// readLine strips line ends, so \r\n is added back to each kept line.
        		myLine.add(strLine + "\r\n");
        	}
			// Reading has to finish before the FileOutputStream below opens the same file, because
			// opening it truncates the file.
			dataIO.close();
			iFile.close();
        }
        
        // Get ready to update the file
		FileOutputStream oFile  = new FileOutputStream(f);
		
		// Build the strings to save
		String baseStr    = "6," + dairyNum + "," + dateStr + "," + peopleNum + "," + penNum +
		                    ",,10:00 AM,";
		// Five counts followed by twelve zero fields, so with the seven key fields each record has
		// 24 fields; LoadScores reads only fields 7 to 11.
		scores            = eat + "," + stand + "," + half + "," + stall + "," + down + 
				                    ",0,0,0,0,0,0,0,0,0,0,0,0";
		int i             = 0;
		int myIdx         = -1;
		
		while (i < myLine.size()) {
			// The last line containing the key is chosen, as in readStream, so the record that was
			// loaded is the one updated.
			if (myLine.get(i).contains(baseStr)) myIdx = i;
			i++;
		}
		
		if (myIdx  > -1) {
			// Replacing keeps the record in its place in the file; all other lines are written
			// back unchanged.
			myLine.set(myIdx, baseStr + scores + "\r\n");
		} else {
			// Add new score to end of ArrayList
			myLine.add(baseStr + scores + "\r\n");
		}
        
		// Write out the ArrayList
		int j=0;
		while (j < myLine.size()) {
			// Every entry ends with \r\n, so each line is written back in its original order.
			if (myLine.get(j).length() > 0) oFile.write(myLine.get(j).getBytes());
			j++;
		}
		
		oFile.close();
		
	}
	
//	Undo last comfort click

    private void btnUndoClick() {

    	final Button bUndo = (Button) this.findViewById(R.id.btnCmfUnd);
    	
    	bUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the most recent press can be undone: last is reset to 0 afterwards, so a
				// second Undo, or an Undo after Clear or a reload, changes nothing but still
				// refreshes the screen.
				switch (last) 
				{
			    case 10:
			    	eat--;
			    	cmfTot--;
			    	break;
			    case 20:
			    	stand--;
			    	cmfTot--;
			    	break;
			    case 30:
			    	half--;
			    	cmfTot--;
			    	break;
			    case 40:
			    	stall--;
			    	cmfTot--;
			    	break;
			    case 50:
			    	down--;
			    	cmfTot--;
			    	break;
			    }
				UpdateCmf();
				last = 0;
			}
		});
    	
    }  
    
//	Clear comfort data
    
    private void btnClearClick(){
		final Button bClear = (Button) this.findViewById(R.id.btnCmfClr);
		
	    bClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Build the warning dialog
				AlertDialog aDlg = new AlertDialog.Builder(PenCmfActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all comfort data. Are you sure?");
				
				// Setup the positive (OK) button
				aDlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				  	  // User clicked OK button
              		  eat     = 0;
				      stand   = 0;
				      half	  = 0;
				      stall   = 0; 
				      down	  = 0;
				      cmfTot  = 0;
				      UpdateCmf();
				      // Reset the last button pressed
				      last    = 0;
				    }
				});

				// Setup the negative (Cancel) button
				aDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    // User clicked the Cancel button
				    }
				});
		
				// Display the warning dialog
				aDlg.show();
			}
		});
		  
    }
    
//	Get comfort data
    
    private void btnGetClick() {
    	
    	final Button bGet = (Button) this.findViewById(R.id.btnCmfGet);
    	
    	bGet.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				try {
  					// Reloads the record for the current pen and date, discarding any unsaved
  					// counts on screen.
  					LoadScores();
  				} catch (Exception e) {
  					Log.e(TAG, "btnCmfGetClick - " + e.getMessage());
  					Toast.makeText(PenCmfActivity.this, "Error getting comfort data", Toast.LENGTH_LONG).show();
  				}
  			}
  		});

    }
    
//	Save comfort data
    
    private void btnSaveClick() {
    	
    	final Button bSave = (Button) this.findViewById(R.id.btnCmfSav);
    	
    	bSave.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				try {
  					// The file name is read only for the message; saveCmf reads it again itself.
  					if (cmfTot > 0) {
  					    SharedPreferences settings = getSharedPreferences(PEN_PREFS, Activity.MODE_PRIVATE);
  					    String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
  						saveCmf();
    	                Toast.makeText(PenCmfActivity.this, "Saved to: " + fName, Toast.LENGTH_LONG).show();
  					} else {
  					    Toast.makeText(PenCmfActivity.this, "No data can be saved", Toast.LENGTH_LONG).show();
  					}
  				} catch (IOException e) {
  					Log.e(TAG, "btnCmfSaveClick - " + e.getMessage());
  					Toast.makeText(PenCmfActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
  				}
  					
  			}
  		});

    }
    
//	Eat Button 
    
    private void btnEatClick() {
    	
    	final Button bCmf1 = (Button) findViewById(R.id.btnCmf1);
    	
    	bCmf1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Each count button bumps its counter and cmfTot together, refreshes the screen,
				  // then records its undo code.
				  eat++;
				  cmfTot++;
				  UpdateCmf();

				  // save for undo
                  last          = 10;
			}
		});

    }   
    
//	Standing button

    private void btnStandClick(){
		final Button bCmf2 = (Button) findViewById(R.id.btnCmf2);
		
	    bCmf2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			      // Undo code 20 set below pairs with case 20 in the Undo handler.
			      stand++;
			      cmfTot++;
				  UpdateCmf();
				  
				  // save for undo
                  last          = 20;
			}
		  });
		  
    }
    
//	Half button

    private void btnHalfClick() {
    	
    	final Button bCmf3 = (Button) findViewById(R.id.btnCmf3);
    	
    	bCmf3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Undo code 30 set below pairs with case 30 in the Undo handler.
				  half++;
				  cmfTot++;
				  UpdateCmf();
				  
				  // save for undo
                  last          = 30;

			}
		  });
		  
    } 
    
//	Stall button

    private void btnStallClick() {
    	
    	final Button bCmf4 = (Button) findViewById(R.id.btnCmf4);
    	
    	bCmf4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Undo code 40 set below pairs with case 40 in the Undo handler.
				  stall++;
				  cmfTot++;
				  UpdateCmf();

				  // save for undo
                  last          = 40;
			}
		  });
		  
    } 
    
//	Down button

    private void btnDownClick() {
    	
    	final Button bCmf5 = (Button) findViewById(R.id.btnCmf5);
    	
    	bCmf5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Undo code 50 set below pairs with case 50 in the Undo handler.
				  down++;
				  cmfTot++;
				  UpdateCmf();
				  
				  // save for undo
                  last          = 50;
			}
		  });
		  
    }
    
//	Handle changes to the screen rotation

	@Override 
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This gets called on screen orientation (rotation) changes
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
        // Not landscape
        }
    }

}
