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
import android.widget.CheckBox;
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

public class PenTeatActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teat);

		btnUndoClick();
		btnClearClick();
		btnGetClick();
		btnSaveClick();
		btnEnd1Click();
		btnEnd2Click();
		btnEnd3Click();
		btnEnd4Click();
		btnEnd5Click();
		btnSkn1Click();
		btnSkn2Click();
		btnSkn3Click();
		btnSkn4Click();
		btnSkn5Click();
		
		// This runs before readPens and the spinners are set up, so it uses the pen already stored
		// in prefs.
		LoadScores();
		
		// Read the pen ID and name
		// load ID and Name from Prefs
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		final String dairyName = settings.getString(PEN_PREFS_DAIRYNAME,
				"Unknown");
		final String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		try {
			readPens(dairyNum);
		} catch (Exception e) {
			Log.e(TAG, "onTeatCreate - " + e.getMessage());
		}
		spnMenuInit();
		spnPenInit();
		
		// Set the title including the dairy name and ID
		setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
		
		chkTeatCrackClick();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Autosave if scores have been entered
		try {
			// Writes only categories with a positive total, so a category counted down to zero
			// leaves its saved row on file as it was.
			if (endTot > 0) {
				saveEnd();
			}
			if (sknTot > 0) {
				saveSkn();
			}
		} catch (Exception e) {
			Log.e(TAG, "onTeatPause - " + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Load the current scores from file
		Button myButton = (Button) findViewById(R.id.btnTeatGet);
		// Get reloads the counts from file for the stored pen; whatever onPause saved is read back
		// here.
		myButton.performClick();
	}

	// Teat end scores (depends on dairyNum,shdate and penNum)
	int end1 = 0;
	int end2 = 0;
	int end3 = 0;
	int end4 = 0;
	int end5 = 0;

	// Teat skin scores
	int skn1 = 0;
	int skn2 = 0;
	int skn3 = 0;
	int skn4 = 0;
	int skn5 = 0;

	int LastPen = 0;
	
	/**
	 * Each total must equal the sum of its five counts. A total of 0 is what keeps a category from
	 * being saved.
	 */
	int endTot = 0;
	int sknTot = 0;
	/**
	 * Code of the last count button tapped, read by Undo; 0 means there is nothing to undo.
	 */
	int last = 0;
	/**
	 * Number of end scores tagged cracked, saved as field 12 of the category 7 row.
	 */
	int chkTeat = 0;
	/**
	 * Whether the last end score tapped was tagged cracked, read by Undo.
	 */
	boolean lastCracked = false;

	// The summary of all scores
	String scores = "";
	String penList = "";
	String penNum = "";

	ArrayList<String> myData = new ArrayList<String>();
	/**
	 * Shared by the read and save methods, which refill it before use.
	 */
	ArrayList<String> myLine = new ArrayList<String>();

	/**
	 * Returns the last category 7 row whose key matches the dairy, date, user and pen in prefs, or
	 * an empty string when none does. It also refreshes penNum, refills myLine with the raw lines
	 * and throws if the file is missing.
	 */
	public String readStream() throws IOException {
		String matchData = "";

		// Read the settings from shared prefs
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		final String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		final String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		final String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		final long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);

		// Format a date from milliseconds
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();

		// Read the current penNum from shared prefs
		penNum = settings.getString(PEN_PREFS_TEATPEN, "0");

		File f = new File(appFolder.getPath() + "/" + fName);

		// Open a stream to read lines from
		FileInputStream iFile = new FileInputStream(f);
		DataInputStream dataIO = new DataInputStream(iFile);
		String strLine = null;
		myLine.clear();
		int i = 0;
		// The key here has no trailing comma, unlike the one saveEnd writes, so it matches as a
		// prefix of a saved row. Date, user and pen all come from prefs, so changing any of them
		// points this lookup at a different row.
		int myIdx = -1;

		// The CSV string up to where line specific data will start
		// (category 7 = End)
		String baseStr = "7," + dairyNum + "," + dateStr + "," + peopleNum
				+ "," + penNum + ",,10:00 AM";

		// Read through the file saving each line into a array list
		do {
			strLine = dataIO.readLine();
			if (strLine == null) {
				break;
			}
			matchData = "";
			myLine.add(strLine);
			// If it is the one we want then save the index for later
			if (myLine.get(i).contains(baseStr)) {
				// Scanning goes on after a match, so the last matching row is the one returned.
				myIdx = i;
			}
			i++;
		} while (true);

		// If an index was found earlier then return the value
		// otherwise return an empty string
		if (myIdx > -1) {
			matchData = myLine.get(myIdx);
		}

		// Close the stream
		dataIO.close();
		iFile.close();

		return matchData;
	}

	/**
	 * Same as readStream, for the category 8 (skin) row.
	 */
	public String readSknStream() throws IOException {
		String matchData = "";

		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		final String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		final String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		final String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		final long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		
		// Format a date from milliseconds
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();

		// Read the current penNum from shared prefs
		penNum = settings.getString(PEN_PREFS_TEATPEN, "0");

		File f = new File(appFolder.getPath() + "/" + fName);

		FileInputStream iFile = new FileInputStream(f);
		DataInputStream dataIO = new DataInputStream(iFile);
		String strLine = null;
		myLine.clear();
		int i = 0;
		int myIdx = -1;

		// The CSV string up to where line specific data will start
		// (category 8 = Skin)
		String baseStr = "8," + dairyNum + "," + dateStr + "," + peopleNum
				+ "," + penNum + ",,10:00 AM";

		// Read through the file saving each line into a array list
		do {
			strLine = dataIO.readLine();
			if (strLine == null) {
				break;
			}
			matchData = "";
			myLine.add(strLine);
			// If it is the one we want then save the index for later
			if (myLine.get(i).contains(baseStr)) {
				myIdx = i;
			}
			i++;
		} while (true);

		// If an index was found earlier then return the value
		// otherwise return an empty string
		if (myIdx > -1) {
			matchData = myLine.get(myIdx);
		}

		// Close the stream
		dataIO.close();
		iFile.close();

		return matchData;
	}

	// ================================================================

	private void spnMenuInit() {

		// Create an ArrayAdapter to populate the dropdown list
		Spinner sMenu = (Spinner) findViewById(R.id.spnTeatMenu);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Add the menu items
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

		// Set the ID of the dropdown list
		sMenu.setAdapter(adapter);
		// Selects this page's own entry first. Position 8 starts nothing, so a selection event for
		// it keeps the user here.
		sMenu.setSelection(8); // Teat End / Skin option

		// Set the on item selected event handler for the spinner
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				// When ever the user changes tabs, we open the page selected
				// from the menu in a new activity.
				try {
					Intent intent = null;
					switch (selectedItemPosition) {
					case 0:
						intent = new Intent(PenTeatActivity.this,
								PenMainActivity.class);
						break;
					case 1:
						intent = new Intent(PenTeatActivity.this,
								PenBcsActivity.class);
						break;
					case 2:
						intent = new Intent(PenTeatActivity.this,
								PenCmfActivity.class);
						break;
					case 3:
						intent = new Intent(PenTeatActivity.this,
								PenCudActivity.class);
						break;
					case 4:
						intent = new Intent(PenTeatActivity.this,
								PenClnActivity.class);
						break;
					case 5:
						intent = new Intent(PenTeatActivity.this,
								PenHockActivity.class);
						break;
					case 6:
						intent = new Intent(PenTeatActivity.this,
								PenFootActivity.class);
						break;
					case 7:
						intent = new Intent(PenTeatActivity.this,
								PenPoopActivity.class);
						break;
					// case 8: our current activity
					case 9:
						intent = new Intent(PenTeatActivity.this,
								PenSwabActivity.class);
						break;
					case 10:
						intent = new Intent(PenTeatActivity.this,
								PenNetActivity.class);
						break;		
					case 11:
						intent = new Intent(PenTeatActivity.this,
								PenSizeActivity.class);
						break;	
					case 12:
						intent = new Intent(PenTeatActivity.this,
								PenNoteActivity.class);
						break;					
					case 13:
						intent = new Intent(PenTeatActivity.this,
								PenImgeActivity.class);
						break;							
					case 14:
						intent = new Intent(PenTeatActivity.this,
								PenNMPFActivity.class);
						break;							
					case 15:
						intent = new Intent(PenTeatActivity.this,
								PenHelpActivity.class);
						break;							
					}
					
					// If still on this activity then don't change activities
					if (selectedItemPosition != 8){
						// Start the new activity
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

	/**
	 * Fills the pen spinner from myPen with the text between "_" and "*" of each entry, e.g.
	 * herd_North*12 shows North. The entry with the stored pen name is preselected.
	 */
	private void spnPenInit() {

		// Create an ArrayAdapter to populate the dropdown list
		Spinner sPens = (Spinner) findViewById(R.id.spnTeatPen);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Grab the stored pen name from SharePrefs
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		final String penName = settings.getString(PEN_PREFS_TEATPENNAME, "");

		// Init index for selected item
		int Pos1;
		int Pos2;
		int myIndex = 0;

		if (myPen.size() > 0) {
			for (int i = 0; i < myPen.size(); i++) {

				// Extract just the pen name from string
				Pos1 = myPen.get(i).indexOf("_");
				Pos2 = myPen.get(i).indexOf("*");
				String pen = myPen.get(i).substring(Pos1 + 1, Pos2);

				// Compare to last name viewed
				if (pen.equals(penName)) {
					myIndex = i;
				}

				adapter.add(pen);
			}
			sPens.setAdapter(adapter);
			
			// Set the item from the last selection
			if (myIndex > 0) {
				sPens.setSelection(myIndex);
			}
		}
		sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				// Save any changes before leaving
				try {
					// Save under the pen still stored in prefs, before it is replaced below,
					// because saveEnd and saveSkn take the pen from prefs and not from this
					// spinner.
					if (endTot > 0) {
						saveEnd();
					}
					if (sknTot > 0) {
						saveSkn();
					}
				} catch (Exception e) {
					// The counts stay on screen under the previous pen, which is chosen again.
					Toast.makeText(PenTeatActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					sPens.setSelection(adapter.getPosition(PenTeatActivity.this
							.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_TEATPENNAME, "")), false);
					return;
				}

				// Look up the selected pen's ID
				SharedPreferences settings = PenTeatActivity.this
						.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
				SharedPreferences.Editor pEditor = settings.edit();
				String penNum = findPenID(sPens.getSelectedItem().toString());
				// Store pen name and ID
				pEditor.putString(PEN_PREFS_TEATPENNAME, sPens.getSelectedItem()
						.toString());
				pEditor.putString(PEN_PREFS_TEATPEN, penNum);
				pEditor.commit();
				// Reloads the counts for the newly stored pen, replacing the ones just saved.
				LoadScores();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// Create pens list
	ArrayList<String> myPen = new ArrayList<String>();

	/**
	 * Refills myPen with the lines of pens.txt whose text before the first "_" equals myHerd,
	 * ignoring case. A missing file leaves myPen as it was and only shows a toast. A line with no
	 * "_" throws, which ends the read with the pens found so far.
	 */
	private void readPens(String myHerd) throws IOException {

		try {
			File f = new File(appFolder.getPath() + "/pens.txt");

			if (!f.exists()) {
				Toast.makeText(PenTeatActivity.this, "No pens found",
						Toast.LENGTH_LONG).show();
				return;
			}

			FileInputStream iFile = new FileInputStream(f);
			DataInputStream dataIO = new DataInputStream(iFile);
			String strLine = null;
			myPen.clear();
			try {
				do {
					strLine = dataIO.readLine();
					if (strLine == null) {
						break;
					}
					int Pos;
					Pos = strLine.indexOf("_");
					if (strLine.substring(0, Pos)
							.equalsIgnoreCase(myHerd)) {
						myPen.add(strLine);
					}
				} while (true);
			} finally {
				// Close the stream
				dataIO.close();
				iFile.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "TeatReadPens - " + e.getMessage());
			Toast.makeText(PenTeatActivity.this, "Error reading pens",
					Toast.LENGTH_LONG).show();
		}
	}

	// ====================================================
	
	private String findPenID(String penName) {
		// Find the pen number from the list
		// The ID is the last item in the string after the *
		try {
			int Pos;
			String s = "0";
			for (int i = 0; i < myPen.size(); i++) {
				Pos = myPen.get(i).indexOf("*");
				if (myPen.get(i).substring(myPen.get(i).indexOf("_") + 1, Pos).equals(penName)) {
					s = myPen.get(i).substring(Pos + 1);
				}
			}
			return s;
		} catch (Exception e) {
			Log.e(TAG, "TeatFindPen - " + e.getMessage());
			Toast.makeText(PenTeatActivity.this, "Error finding pen ID",
					Toast.LENGTH_LONG).show();
			return "0";
		}
	}
	
	/**
	 * Resets all counts, then refills them from the saved rows for the current pen and redraws
	 * both panels. It runs on create, on every resume through the Get button, and after each pen
	 * change.
	 */
	private void LoadScores() {
		// Clear all variables
		end1 = 0;
		end2 = 0;
		end3 = 0;
		end4 = 0;
		end5 = 0;
		chkTeat = 0;
		endTot = 0;
		skn1 = 0;
		skn2 = 0;
		skn3 = 0;
		skn4 = 0;
		skn5 = 0;
		sknTot = 0;
		last = 0;

		// First load the data (if any)
		// Read the line and get the scrore (if any)
		try {
			// readStream runs twice here, so the file is read twice. Fields 7 to 11 hold the
			// counts for scores 1 to 5 and field 12 holds the crack count. A missing or
			// non-numeric field throws, which skips the rest of this block and the skin block.
			// Counts already parsed stay set while endTot stays 0.
			if (readStream().length() > 0) {
				String[] data = readStream().split(",");
				end1 = Integer.parseInt(data[7]);
				end2 = Integer.parseInt(data[8]);
				end3 = Integer.parseInt(data[9]);
				end4 = Integer.parseInt(data[10]);
				end5 = Integer.parseInt(data[11]);
				chkTeat = Integer.parseInt(data[12]);
				// Compute total
				endTot = end1 + end2 + end3 + end4 + end5;
			}

			// Skin rows have no crack field, so only fields 7 to 11 are read.
			if (readSknStream().length() > 0) {
				String[] data = readSknStream().split(",");
				skn1 = Integer.parseInt(data[7]);
				skn2 = Integer.parseInt(data[8]);
				skn3 = Integer.parseInt(data[9]);
				skn4 = Integer.parseInt(data[10]);
				skn5 = Integer.parseInt(data[11]);
				// Compute total
				sknTot = skn1 + skn2 + skn3 + skn4 + skn5;
			}
		} catch (Exception e) {
			Log.e(TAG, "TeatLoadScores - " + e.getMessage());
		}
		// Now add the scores to the view elements
		UpdateEnd();
		UpdateSkn();
	}

	/**
	 * Redraws the end counts, shares, mean and crack share, and stores the counts in prefs as
	 * "e1,e2,e3,e4,e5". With endTot at 0 every share and the mean show as zero, with no division.
	 */
	private void UpdateEnd() {

		// Calulate the averages and percents
		double p1 = 0;
		double p2 = 0;
		double p3 = 0;
		double p4 = 0;
		double p5 = 0;
		double mean = 0.00;
		double cracked = 0.00;

		DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		DecimalFormat df2 = new DecimalFormat("#0.00");

		// Compute end scores if any were found
		if (endTot > 0) {
			// Weighted mean of scores 1 to 5. Example: counts 4,2,1,0,0 give (4 + 4 + 3) / 7 =
			// 1.57, and p1 = 4 / 7 shows as " (57.1%)" because the percent pattern multiplies by
			// 100.
			mean = (end1 * 1 + end2 * 2 + end3 * 3 + end4 * 4 + end5 * 5)
					/ (double) endTot;
			p1 = end1 / (double) endTot;
			p2 = end2 / (double) endTot;
			p3 = end3 / (double) endTot;
			p4 = end4 / (double) endTot;
			p5 = end5 / (double) endTot;
			// Share of end scores tagged cracked, e.g. 2 of 7 shows as " (28.6%)".
			cracked = chkTeat / (double) endTot;
		}

		// Update the view elements with current values
		TextView tEnd1 = (TextView) findViewById(R.id.txtEnd1);
		tEnd1.setText(end1 + df1.format(p1));
		TextView tEnd2 = (TextView) findViewById(R.id.txtEnd2);
		tEnd2.setText(end2 + df1.format(p2));
		TextView tEnd3 = (TextView) findViewById(R.id.txtEnd3);
		tEnd3.setText(end3 + df1.format(p3));
		TextView tEnd4 = (TextView) findViewById(R.id.txtEnd4);
		tEnd4.setText(end4 + df1.format(p4));
		TextView tEnd5 = (TextView) findViewById(R.id.txtEnd5);
		tEnd5.setText(end5 + df1.format(p5));
		TextView tEndTot = (TextView) findViewById(R.id.txtEndTot);
		tEndTot.setText(" Total = " + endTot);
		TextView tEndAvg = (TextView) findViewById(R.id.txtEndAvg);
		tEndAvg.setText(" Mean = " + df2.format(mean));
		
		// Display Crack
		TextView tCracked = (TextView) findViewById(R.id.txtCracked);
		tCracked.setText(" % Cracked = " + df1.format(cracked));
		
		// Update the shared prefs
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
		pEditor.putString(PEN_PREFS_ENDSCORE, Integer.toString(end1) + "," + Integer.toString(end2) + "," + Integer.toString(end3) + ","
				 + Integer.toString(end4) + "," + Integer.toString(end5));
		
		// Crack - Update the shared prefs for crack
		SharedPreferences crackedSettings = getSharedPreferences("CrackedPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor crackedEditor = crackedSettings.edit();

		// Get currently selected pen from spinner
		Spinner spnTeatPen = (Spinner) findViewById(R.id.spnTeatPen);
		// The cracked count is keyed by spinner position, not pen ID. During onCreate the pen
		// spinner has no adapter yet, so the position is -1 and nothing is written.
		int selectedIndex = spnTeatPen.getSelectedItemPosition();
				
	    // Write cracked data only if we have a selected pen and cracked teats were counted
	    if (selectedIndex > -1 && chkTeat > 0) {
	    	// A zero count never overwrites a stored one, so an earlier value for this position
	    	// stays.
	    	crackedEditor.putInt("crackedCount_" + selectedIndex, chkTeat);
	    }
	    crackedEditor.commit();
	    
		pEditor.commit();		
	}

	/**
	 * Skin counterpart of UpdateEnd, without a crack share; the counts go to SknScore as
	 * "s1,s2,s3,s4,s5".
	 */
	private void UpdateSkn() {

		// Calulate the averages and percents
		double p1 = 0;
		double p2 = 0;
		double p3 = 0;
		double p4 = 0;
		double p5 = 0;
		double mean = 0.00;

		DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		DecimalFormat df2 = new DecimalFormat("#0.00");

		// Compute skin scores if any were found
		if (sknTot > 0) {
			mean = (skn1 * 1 + skn2 * 2 + skn3 * 3 + skn4 * 4 + skn5 * 5)
					/ (double) sknTot;
			p1 = skn1 / (double) sknTot;
			p2 = skn2 / (double) sknTot;
			p3 = skn3 / (double) sknTot;
			p4 = skn4 / (double) sknTot;
			p5 = skn5 / (double) sknTot;
		}

		// Update the view elements with current values
		TextView tSkn1 = (TextView) findViewById(R.id.txtSkn1);
		tSkn1.setText(skn1 + df1.format(p1));
		TextView tSkn2 = (TextView) findViewById(R.id.txtSkn2);
		tSkn2.setText(skn2 + df1.format(p2));
		TextView tSkn3 = (TextView) findViewById(R.id.txtSkn3);
		tSkn3.setText(skn3 + df1.format(p3));
		TextView tSkn4 = (TextView) findViewById(R.id.txtSkn4);
		tSkn4.setText(skn4 + df1.format(p4));
		TextView tSkn5 = (TextView) findViewById(R.id.txtSkn5);
		tSkn5.setText(skn5 + df1.format(p5));
		TextView tSknTot = (TextView) findViewById(R.id.txtSknTot);
		tSknTot.setText(" Total = " + sknTot);
		TextView tSknAvg = (TextView) findViewById(R.id.txtSknAvg);
		tSknAvg.setText(" Mean = " + df2.format(mean));

		// Update the shared prefs
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
		pEditor.putString(PEN_PREFS_SKNSCORE, Integer.toString(skn1) + "," + Integer.toString(skn2) + "," + Integer.toString(skn3) + ","
				 + Integer.toString(skn4) + "," + Integer.toString(skn5));
		pEditor.commit();
	}

	public File sd = Environment.getExternalStorageDirectory();
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");

	public void saveEnd() throws IOException {
		
		// Collect all necessary information to fit CVS line
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		final String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		final String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		final String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		final long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);

		// Category is End scores (7)
		
		// Get date as string
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();

		// Read the current penNum from shared prefs
		penNum = settings.getString(PEN_PREFS_TEATPEN, "0");

		File f = new File(appFolder.getPath() + "/" + fName);

		// Read the file if it exists
		myLine.clear();
		if (f.exists()) {

			// Open the file and read all line contents into myLine array
			FileInputStream iFile = new FileInputStream(f);
			DataInputStream dataIO = new DataInputStream(iFile);
			String strLine = null;

			// Read through the file saving each line into a array list
			do {
				strLine = dataIO.readLine();
				if (strLine == null) {
					break;
				}
				myLine.add(strLine + "\r\n");
			} while (true);

			// Close file ready now for update
			dataIO.close();
			iFile.close();
		}
		// Opening this stream empties or creates the file, so every line to keep must already be
		// in myLine. The row written is the seven key fields (category 7, dairy, date, user, pen,
		// an empty field, a fixed 10:00 AM), the five end counts, the crack count and eleven
		// zeros, 7 + 6 + 11 = 24 fields in all. LoadScores reads the counts back from indexes 7 to
		// 12.
		FileOutputStream oFile = new FileOutputStream(f);

		// The CSV string up to where line specific data will start
		String baseStr = "7," + dairyNum + "," + dateStr + "," + peopleNum
				+ "," + penNum + ",,10:00 AM,";

		// Build the CSV string with the score and cracked values
		scores = Integer.toString(end1) + ","
				+ Integer.toString(end2) + "," + Integer.toString(end3)
				+ "," + Integer.toString(end4) + ","
				+ Integer.toString(end5) + "," + Integer.toString(chkTeat) + "," + "0,0,0,0,0,0,0,0,0,0,0";

		// Init index of found id
		int myIdx = -1;

		// Loop through each line of the read data to see if we have a match
		for (int i = 0; i < myLine.size(); i++) {
			// If it is the one we want then save the index for later
			if (myLine.get(i).contains(baseStr)) {
				// A later match overwrites an earlier one, so only the last matching row is
				// replaced and any earlier duplicate stays as it is.
				myIdx = i;
			}
		}

		// Update the found line else add the new record to to the end
		if (myIdx > -1) {
			// replace the line in memory
			myLine.set(myIdx, baseStr + scores + "\r\n");
		} else {
			// add the line at the end
			myLine.add(baseStr + scores + "\r\n");
		}

		// Now write the complete file from memory.
		// Only add lines that have data (so no blanks)
		for (int j = 0; j < myLine.size(); j++) {
			if (myLine.get(j).length() > 0) {
				oFile.write(myLine.get(j).getBytes());
			}
		}

		oFile.close();
	}

	public void saveSkn() throws IOException {
		
		// Collect all necessary information to fit CVS line
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		final String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		final String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		final long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		final String peopleNum = settings.getString(PEN_PREFS_USERID, "0");

		// Category is Skin scores (8)
		
		// Get date as string
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();

		// Read the current penNum from shared prefs
		penNum = settings.getString(PEN_PREFS_TEATPEN, "0");
		File f = new File(appFolder.getPath() + "/" + fName);

		// Read the file if it exists
		myLine.clear();
		if (f.exists()) {

			// Open the file and read all line contents into myLine array
			FileInputStream iFile = new FileInputStream(f);
			DataInputStream dataIO = new DataInputStream(iFile);
			String strLine = null;

			// Read through the file saving each line into a array list
			do {
				strLine = dataIO.readLine();
				if (strLine == null) {
					break;
				}
				myLine.add(strLine + "\r\n");
			} while (true);

			// Close file ready now for update
			dataIO.close();
			iFile.close();
		}
		// As in saveEnd, the file is emptied here and rewritten from myLine. The skin row has no
		// crack field, so it pads with twelve zeros to reach the same 24 fields: 7 + 5 + 12.
		FileOutputStream oFile = new FileOutputStream(f);

		// The CSV string up to where line specific data will start
		String baseStr = "8," + dairyNum + "," + dateStr + "," + peopleNum + ","
				+ penNum + ",,10:00 AM,";

		// Build the CSV string with the score values
		scores = Integer.toString(skn1) + "," + Integer.toString(skn2) + "," + Integer.toString(skn3) + "," + Integer.toString(skn4) 
				+ "," + Integer.toString(skn5) + "," + "0,0,0,0,0,0,0,0,0,0,0,0";

		int myIdx = -1;

		// Loop through each line of the read data to see if we have a match
		for (int i = 0; i < myLine.size(); i++) {
			// If it is the one we want then save the index for later
			if (myLine.get(i).contains(baseStr)) {
				// As in saveEnd, the last matching row is the one replaced.
				myIdx = i;
			}
		}

		// Update the found line else add the new record to to the end
		if (myIdx > -1) {
			// replace the line in memory
			myLine.set(myIdx, baseStr + scores + "\r\n");
		} else {
			// add the line at the end
			myLine.add(baseStr + scores + "\r\n");
		}

		// Now write the complete file from memory.
		// Only add lines that have data (so no blanks)
		for (int j = 0; j < myLine.size(); j++) {
			if (myLine.get(j).length() > 0) {
				oFile.write(myLine.get(j).getBytes());
			}
		}

		oFile.close();
	}

	// ============================= ==================

	private void btnUndoClick() {
		Button bUndo = (Button) findViewById(R.id.btnTeatUnd);
		bUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo goes back one step only. last names the button last tapped (10 to 50 for
				// end scores 1 to 5, 60 to 100 for skin scores 1 to 5) and is reset to 0 below, so
				// a second tap changes nothing. chkTeat is lowered when the end score undone was
				// tagged cracked.
				if (lastCracked && last >= 10 && last <= 50) {
					chkTeat--;
				}
				switch (last) {
				case 10:
					end1--;
					endTot--;
					break;
				case 20:
					end2--;
					endTot--;
					break;
				case 30:
					end3--;
					endTot--;
					break;
				case 40:
					end4--;
					endTot--;
					break;
				case 50:
					end5--;
					endTot--;
					break;
				case 60:
					skn1--;
					sknTot--;
					break;
				case 70:
					skn2--;
					sknTot--;
					break;
				case 80:
					skn3--;
					sknTot--;
					break;
				case 90:
					skn4--;
					sknTot--;
					break;
				case 100:
					skn5--;
					sknTot--;
					break;
				}
				UpdateEnd();
				UpdateSkn();
				last = 0;
			}
		});
	}

	private void btnClearClick() {
		Button bClear = (Button) findViewById(R.id.btnTeatClr);
		bClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final AlertDialog aDlg = new AlertDialog.Builder(
						PenTeatActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all teat data. Are you sure?");

				// Ok was pressed
				aDlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// This clears memory only. With both totals at 0, Save and onPause
								// skip writing, so the rows on file stay and the next Get or
								// resume loads them back.
								end1 = 0;
								end2 = 0;
								end3 = 0;
								end4 = 0;
								end5 = 0;
								endTot = 0;
								skn1 = 0;
								skn2 = 0;
								skn3 = 0;
								skn4 = 0;
								skn5 = 0;
								sknTot = 0;
								chkTeat = 0;
								UpdateEnd();
								UpdateSkn();
								last = 0;
							}
						});

				// Cancel was pressed
				aDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				aDlg.show();
			}
		});
	}

	private void btnGetClick() {

		// The penNum set here is replaced each time a row is read or saved.
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		penNum = settings.getString(PEN_PREFS_TEATPEN, "0");

		Button bGet = (Button) findViewById(R.id.btnTeatGet);
		bGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read the current scores (if any) from file
				try {
					LoadScores();
				} catch (Exception e) {
					Log.e(TAG, "btnTeatGetClick - " + e.getMessage());
					Toast.makeText(PenTeatActivity.this,
							"Error getting teat data", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void btnSaveClick() {
		Button bSave = (Button) findViewById(R.id.btnTeatSav);
		bSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Let user know nothing can be saved
					if (endTot <= 0 && sknTot <= 0) {
						Toast.makeText(PenTeatActivity.this,
								"No data can be saved", Toast.LENGTH_LONG)
								.show();
					} else {
						// Read the current file name from Prefs
						SharedPreferences settings = getSharedPreferences(
								PEN_PREFS, Context.MODE_PRIVATE);
						final String fName = settings.getString(
								PEN_PREFS_FILENAME, "junk.csv");

						if (endTot > 0) {
							saveEnd();
						}
						if (sknTot > 0) {
							saveSkn();
						}
						Toast.makeText(PenTeatActivity.this,
								"Saved to: " + fName, Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) {
					Log.e(TAG, "btnTeatSaveClick - " + e.getMessage());
					Toast.makeText(PenTeatActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void btnEnd1Click() {
		Button bEnd1 = (Button) findViewById(R.id.btnEnd1);
		bEnd1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end1++;
				endTot++;
				countCrackedTeat();
				UpdateEnd();
				last = 10;
			}
		});
	}

	private void btnEnd2Click() {
		Button bEnd2 = (Button) findViewById(R.id.btnEnd2);
		bEnd2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end2++;
				endTot++;
				countCrackedTeat();
				UpdateEnd();
				last = 20;
			}
		});
	}

	private void btnEnd3Click() {
		Button bEnd3 = (Button) findViewById(R.id.btnEnd3);
		bEnd3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end3++;
				endTot++;
				countCrackedTeat();
				UpdateEnd();
				last = 30;
			}
		});
	}

	private void btnEnd4Click() {
		Button bEnd4 = (Button) findViewById(R.id.btnEnd4);
		bEnd4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end4++;
				endTot++;
				countCrackedTeat();
				UpdateEnd();
				last = 40;
			}
		});
	}

	private void btnEnd5Click() {
		Button bEnd5 = (Button) findViewById(R.id.btnEnd5);
		bEnd5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end5++;
				endTot++;
				countCrackedTeat();
				UpdateEnd();
				last = 50;
			}
		});
	}

	private void btnSkn1Click() {
		Button bSkn1 = (Button) findViewById(R.id.btnSkn1);
		bSkn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skn1++;
				sknTot++;
				UpdateSkn();
				last = 60;
			}
		});
	}

	private void btnSkn2Click() {
		Button bSkn2 = (Button) findViewById(R.id.btnSkn2);
		bSkn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skn2++;
				sknTot++;
				UpdateSkn();
				last = 70;
			}
		});
	}

	private void btnSkn3Click() {
		Button bSkn3 = (Button) findViewById(R.id.btnSkn3);
		bSkn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skn3++;
				sknTot++;
				UpdateSkn();
				last = 80;
			}
		});
	}

	private void btnSkn4Click() {
		Button bSkn4 = (Button) findViewById(R.id.btnSkn4);
		bSkn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skn4++;
				sknTot++;
				UpdateSkn();
				last = 90;
			}
		});
	}

	private void btnSkn5Click() {
		Button bSkn5 = (Button) findViewById(R.id.btnSkn5);
		bSkn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skn5++;
				sknTot++;
				UpdateSkn();
				last = 100;
			}
		});
	}
	
	/**
	 * At start this only refreshes the end panel when the box is already checked; it adds no
	 * count.
	 */
	private void chkTeatCrackClick() {
		CheckBox chkTeatCrack = (CheckBox) findViewById(R.id.chkTeatCrack);
		if (chkTeatCrack.isChecked()) {
			UpdateEnd();
		}
	}
	
	/**
	 * Tags the end score being entered as cracked when the box is checked, then unchecks the box
	 * so each check counts one teat. It runs before UpdateEnd so the crack share includes it.
	 */
	private void countCrackedTeat() {
		CheckBox chkTeatCrack = (CheckBox) findViewById(R.id.chkTeatCrack);
		lastCracked = chkTeatCrack.isChecked();
		if (chkTeatCrack.isChecked()) {
			chkTeat++;
		}
		chkTeatCrack.setChecked(false);
	}
	
	// ========================================

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 // Checks the orientation of the screen
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	private static final String TAG = "PenPal";

	// Create the shared preference names needed to read prefs file
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";   
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_FILENAME = "FileName"; // with extension
	public static final String PEN_PREFS_USERID = "UserID"; 
	public static final String PEN_PREFS_PENLIST = "PenList"; 
	public static final String PEN_PREFS_TEATPEN = "TeatPen"; // Number
	public static final String PEN_PREFS_TEATPENNAME = "TeatPenName";
	public static final String PEN_PREFS_DATE = "Date";
	public static final String PEN_PREFS_SERIALDATE = "SerialDate";
	public static final String PEN_PREFS_ENDSCORE = "EndScore";
	public static final String PEN_PREFS_SKNSCORE = "SknScore";
	
}
