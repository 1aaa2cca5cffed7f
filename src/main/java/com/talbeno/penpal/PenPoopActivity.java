/*
 * Tallies manure scores for one pen, shows each count with its share and summary statistics, and
 * keeps the counts in a CSV file in the penpal folder on external storage. The file name, dairy
 * ID, user ID, serial date and selected pen are all read from the PenPrefs shared preferences, so
 * changing a preference changes which CSV row is read and written. onCreate wires the buttons,
 * loads the stored row, then reads the pen list and fills both spinners. The counts are saved
 * before a pen change and on pause, then reloaded from the file for the newly selected pen. Every
 * count change calls UpdatePoop to refresh the screen.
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

public class PenPoopActivity extends Activity {
	/**
	 * Keys into the PenPrefs preferences. readStream, savePoop and the pen spinner take the dairy,
	 * user, date, file name and pen from these keys to build the row key.
	 */
	public static final String PEN_PREFS 			= "PenPrefs";
	public static final String PEN_PREFS_DAIRYNAME	= "DairyName";
	public static final String PEN_PREFS_DAIRYID 	= "DairyID";
	public static final String PEN_PREFS_POOPSCORE 	= "PoopScore";
	public static final String PEN_PREFS_SERIALDATE	= "SerialDate";
	public static final String PEN_PREFS_FILENAME 	= "FileName";
	public static final String PEN_PREFS_POOPPEN 	= "PoopPen";
	public static final String PEN_PREFS_USERID 	= "UserID";
	public static final String PEN_PREFS_POOPPENNAME= "PoopPenName";
	public static final String PEN_PREFS_DATE		= "Date";
	public static final String PEN_PREFS_PENLIST	= "PenList";
	public static final String PEN_PREFS_PENIDLIST	= "PenIDList";
	
	private static final String TAG 		= "PenPal";
	public File sd = Environment.getExternalStorageDirectory();
	/**
	 * Folder that holds pens.txt and the score CSV; every path in this class is built from it.
	 */
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");
	/**
	 * Lines from pens.txt whose herd prefix matches the current dairy, each shaped
	 * "<herd>_<name>*<id>"; the pen spinner and findPenID both parse them.
	 */
	public ArrayList<String> myPen = new ArrayList<String>();
	/**
	 * Counts for scores 1.0 to 5.0 in half steps; UpdatePoop weights poop10 as 1.0, poop15 as 1.5,
	 * and so on up to poop50 as 5.0.
	 */
	int poop10 	= 0;
	int poop15 	= 0;
	int poop20 	= 0;
	int poop25 	= 0;
	int poop30 	= 0;
	int poop35 	= 0;
	int poop40 	= 0;
	int poop45 	= 0;
	int poop50 	= 0;
	/**
	 * Kept equal to the sum of the nine counts by every increment, undo, clear and load, and used
	 * as the divisor and as the "anything to save" test.
	 */
	int poopTot = 0;
	/**
	 * Score tag (10 to 50) of the most recent button press, or 0 when there is nothing to undo;
	 * only one step can be undone.
	 */
	int last = 0;
	/**
	 * Nine counts followed by eight fixed zero columns, as written after the row key by savePoop.
	 */
	String scores = "";
	String penList = "";
	int LastPen = 0;
	String penNum = "";
	ArrayList<String> myData = new ArrayList<String>();
	/**
	 * Scratch list of file lines shared by readStream and savePoop; each clears it before filling
	 * it.
	 */
	ArrayList<String> myLine = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manure);
		// Listeners are attached after setContentView because each handler looks up its button
		// with findViewById.
		btnUndoClick();
		btnClearClick();
		btnGetClick();
		btnSaveClick();
		btnPoop10Click();
		btnPoop15Click();
		btnPoop20Click();
		btnPoop25Click();
		btnPoop30Click();
		btnPoop35Click();
		btnPoop40Click();
		btnPoop45Click();
		btnPoop50Click();
		
		// Loads the row for the pen already stored in preferences, before the pen spinner exists.
		LoadScores();
		
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");

        try{
        	// readPens catches its own errors and shows a toast, so a missing or bad pens.txt
        	// leaves myPen as it was, not a crash.
        	readPens(dairyNum);
        }catch(Exception e){
			Log.e(TAG,"onPoopCreate - " + e.getMessage());
		}
        
		spnMenuInit();
		// Must come after readPens because the spinner entries are built from myPen.
		spnPenInit();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		try{
			// Skips saving when nothing is counted, so an empty screen never writes an all-zero
			// row.
			if (poopTot > 0){
				savePoop();
			}
		}catch(Exception e){
			Log.e(TAG,"onPoopPause - " + e.getMessage());
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		Button myButton = (Button) findViewById(R.id.btnPoopGet);  
	    // Reuses the Get button's handler, so the counts are reloaded from the file with the
	    // current preferences each time the screen returns.
	    myButton.performClick();
	}
	
	/**
	 * Returns the last line of the score file that contains the current row key, or an empty
	 * string if none does; a missing file throws, which LoadScores catches.
	 */
	public String readStream() throws IOException{
		String matchData = "";
		String baseStr = "";
		
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		// A missing date gives 0, which is still formatted as MM/dd/yy.
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		String penNum = settings.getString(PEN_PREFS_POOPPEN, "0");

		File f = new File(appFolder.getPath() + "/" + fName);
		FileInputStream iFile = new FileInputStream (f); 
		DataInputStream dataIO = new DataInputStream(iFile);
		String strLine="";
		myLine.clear();
		
		// check for unique key
		int myIdx = -1;
		int i = 0;
		// Row key built from the fixed prefix, dairy, date, user and pen, then an empty field and
		// a fixed time; for example, dairy 12, user 3 and pen 7 give "5,12,<date>,3,7,,10:00 AM".
		baseStr= "5," +  dairyNum + "," + dateStr + "," + peopleNum + "," + penNum + ",,10:00 AM";

		while ((strLine = dataIO.readLine()) != null)   {
			matchData = "";

			myLine.add(strLine);
			// A later match overwrites myIdx, so the last matching line wins.
			if (myLine.get(i).contains(baseStr)){ myIdx = i;}
			i++;
		}
		if (myIdx > -1){
			matchData = myLine.get(myIdx);
		}
    	dataIO.close();
    	iFile.close();
		
		return matchData;
	}
	
	private void spnMenuInit(){
		Spinner sMenu;
		sMenu = (Spinner) findViewById(R.id.spnPoopMenu);
		// Entry order here must match the case numbers in the listener below.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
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
		// Position 7 is this manure screen; the listener starts nothing for it.
		sMenu.setSelection(7);
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
		    try{
		    	Intent intent = null;
			    // Position 7 has no case, so intent stays null for it, and the check below keeps
			    // it from being started.
			    switch(selectedItemPosition){
			    case 0:
			        intent = new Intent(PenPoopActivity.this, PenMainActivity.class);
			        break;
			    case 1:
			        intent = new Intent(PenPoopActivity.this, PenBcsActivity.class);
			        break;
			    case 2:
			        intent = new Intent(PenPoopActivity.this, PenCmfActivity.class);
			        break;
			    case 3:
			        intent = new Intent(PenPoopActivity.this, PenCudActivity.class);
			        break;
			    case 4:
			        intent = new Intent(PenPoopActivity.this, PenClnActivity.class);
			        break;
			    case 5:
			        intent = new Intent(PenPoopActivity.this, PenHockActivity.class);
			        break;
			    case 6:
			        intent = new Intent(PenPoopActivity.this, PenFootActivity.class);
			        break;
			    case 8:
			        intent = new Intent(PenPoopActivity.this, PenTeatActivity.class);
			        break;
			    case 9:
			        intent = new Intent(PenPoopActivity.this, PenSwabActivity.class);
			        break;
			    case 10:
			        intent = new Intent(PenPoopActivity.this, PenNetActivity.class);
			        break;
			    case 11:
			        intent = new Intent(PenPoopActivity.this, PenSizeActivity.class);
			        break;
			    case 12:
			        intent = new Intent(PenPoopActivity.this, PenNoteActivity.class);
			        break;
			    case 13:
			        intent = new Intent(PenPoopActivity.this, PenImgeActivity.class);
			        break;
			    case 14:
			        intent = new Intent(PenPoopActivity.this, PenNMPFActivity.class);
			        break;
			    case 15:
			        intent = new Intent(PenPoopActivity.this, PenHelpActivity.class);
			        break;
			    }
		    	// don't reload the current page
			    if (selectedItemPosition != 7){
		            startActivity(intent);
			    }
		    }
		    catch (Exception e){
		    	Log.e(TAG,"Error leaving tab: " + e.getMessage());
		    }
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
	}
	private void spnPenInit(){
		Spinner sPens;
		sPens = (Spinner) findViewById(R.id.spnPoopPen);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String penName = settings.getString(PEN_PREFS_POOPPENNAME, "");
		String pen = "";
		int i = 0;
		int myIndex = 0;
		int Pos1=0;
		int Pos2=0;
		// With no pens the adapter is never attached, so the spinner stays empty.
		if (myPen.size() > 0){
			for (i=0; i < myPen.size(); i++){
				//added *penID to the end of file so remove from this display
				// Pen lines look like "<herd>_<name>*<id>". Only the text between "_" and "*" is
				// shown, so "12_North*7" displays as "North".
				Pos1 = myPen.get(i).indexOf("_");
				Pos2 = myPen.get(i).indexOf("*");
				pen = myPen.get(i).substring(Pos1+1,Pos2);
				// Remembers the index of the pen stored in preferences; on duplicate names the
				// last one wins.
				if (pen.equals(penName)){myIndex = i;}
				adapter.add(pen);
			}
			
			sPens.setAdapter(adapter);
			// Index 0 is already the default selection, so only a later index needs setting.
			if (myIndex > 0){sPens.setSelection(myIndex);}
		}
		
		
		sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
		    	
		    	try{
		    		// Preferences still hold the previous pen at this point, so the counts on
		    		// screen are saved under that pen before the switch.
		    		if (poopTot > 0){
		    			savePoop();
		    		}
		    	}
		    	catch(Exception e){
		    		// The counts stay on screen under the previous pen, which is chosen again.
		    		Toast.makeText(PenPoopActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		    		sPens.setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_POOPPENNAME, "")), false);
		    		return;
		    	}
		    	
		    	SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		    	SharedPreferences.Editor pEditor = settings.edit();
		    	// Maps the displayed name back to its ID through myPen, giving "0" if no line
		    	// matches.
		    	String penNum = findPenID(sPens.getSelectedItem().toString());
		    	pEditor.putString(PEN_PREFS_POOPPENNAME, sPens.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_POOPPEN, penNum);
				// Committed before LoadScores because readStream reads the pen from preferences.
				pEditor.commit();
				
				// Replaces the counts with the stored row for the new pen, or zeros if it has
				// none.
				LoadScores();
		    }
		    
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
	}
	
	/**
	 * Reads pens.txt and keeps lines whose text before the first "_" equals myHerd, ignoring case;
	 * for herd "12", "12_North*7" is kept and "9_South*4" is not.
	 */
	private void readPens(String myHerd) throws IOException{
		try{
			File f = new File(appFolder.getPath() + "/" + "pens.txt");
			if(f.exists())
			{
				FileInputStream iFile = new FileInputStream (f);
				DataInputStream dataIO = new DataInputStream(iFile);
				String strLine="";
				// Cleared only once the file is known to exist, so repeated calls don't duplicate
				// entries; when the file is missing the old list stays.
				myPen.clear();
				int Pos = 0;
				
				try {
					while ((strLine = dataIO.readLine()) != null)   {
						// keep only pens whose herd prefix (before "_") matches
						 Pos = strLine.indexOf("_");
										
						if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd)){
							myPen.add(strLine);
						}
					}
				} finally {
					dataIO.close();
					iFile.close();
				}
			}
			else{
				Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
			}
		}	
		catch (Exception e){
			Log.e(TAG,"PoopReadPens - " + e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Scans every pen line and returns the text after "*" on the line whose name matches; for
	 * "12_North*7" and "North" it returns "7". Later matches win, and any parse error gives "0".
	 */
	private String findPenID(String penName){
		String s = "0";
		int Pos=0;
		int i=0;
		try{
			for (i=0; i < myPen.size(); i++){
				// pen ID follows the "*" on the line whose name between "_" and "*" is penName
				Pos = myPen.get(i).indexOf("*");
				if (myPen.get(i).substring(myPen.get(i).indexOf("_")+1, Pos).equals(penName)){
					s = myPen.get(i).substring(Pos+1);
				}
			}
		}
		catch(Exception e){
			Log.e(TAG,"PoopFindPens - " + e.getMessage());
			Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show();
			s = "0";
		}
		return s;
	}
	
	private void LoadScores(){
		// Everything is reset first so that a pen with no stored row shows zeros and nothing to
		// undo.
		poop10 = 0;
		poop15 = 0;
		poop20 = 0;
		poop25 = 0;
		poop30 = 0;
		poop35 = 0;
		poop40 = 0;
		poop45 = 0;
		poop50 = 0;
		poopTot = 0;
		last = 0;
		try{
			// Fields 0 to 6 are the row key and the fixed time, so the nine counts sit at indexes
			// 7 to 15.
			if (readStream().length() > 0){
				String[] fields = readStream().split(",");
	
				poop10 = Integer.parseInt(fields[7]);
				poop15 = Integer.parseInt(fields[8]);
				poop20 = Integer.parseInt(fields[9]);
				poop25 = Integer.parseInt(fields[10]);
				poop30 = Integer.parseInt(fields[11]);
				poop35 = Integer.parseInt(fields[12]);
				poop40 = Integer.parseInt(fields[13]);
				poop45 = Integer.parseInt(fields[14]);
				poop50 = Integer.parseInt(fields[15]);
				poopTot = poop10 + poop15 + poop20 + poop25 + poop30 + poop35 + poop40 + poop45 + poop50;
			}
		}
		catch(Exception e){
			Log.e(TAG,"PoopLoadScores - " + e.getMessage());
		}
		
		// Always runs, so the display and the stored score preference are refreshed even when
		// loading fails.
		UpdatePoop();
	}
	
	private void UpdatePoop(){
		double mean = 0.0;
		double under = 0.0;
		double over = 0.0;
		double p10 = 0.0;
		double p15 = 0.0;
		double p20 = 0.0;
		double p25 = 0.0;
		double p30 = 0.0;
		double p35 = 0.0;
		double p40 = 0.0;
		double p45 = 0.0;
		double p50 = 0.0;
		// The % pattern multiplies by 100, so the p values below stay fractions: 0.4 shows as "
		// (40.0%)".
		DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		DecimalFormat df2 = new DecimalFormat("#0.00");
		DecimalFormat df3 = new DecimalFormat("##0.0");
		
		// Guards the divisions; with no counts every statistic stays 0.0.
		if (poopTot > 0){
			// Weighted mean of the scores; for example, 2 at 1.0 and 3 at 3.0 give (2 + 9) / 5 =
			// 2.20.
			mean = ((poop10 * 1.0) + (poop15 * 1.5) + (poop20 * 2.0) + (poop25 * 2.5) + (poop30 * 3.0) + (poop35 * 3.5) + (poop40 * 4.0) + (poop45 * 4.5) + (poop50 * 5.0)) / poopTot;
			// Percentage scored below 2 (the 1.0 and 1.5 counts), already times 100 because df3
			// has no % sign; the example above gives 100 * 2 / 5 = 40.0.
			under = 100 * (poop10 + poop15) / (poopTot * 1.0);
			// Percentage scored above 3, covering 3.5 through 5.0; 3.0 itself counts in neither
			// this nor the figure above.
			over = 100 * (poop35 + poop40 + poop45 + poop50) / (poopTot * 1.0);
			p10 = poop10 / (poopTot * 1.0);
			p15 = poop15 / (poopTot * 1.0);
			p20 = poop20 / (poopTot * 1.0);
			p25 = poop25 / (poopTot * 1.0);
			p30 = poop30 / (poopTot * 1.0);
			p35 = poop35 / (poopTot * 1.0);
			p40 = poop40 / (poopTot * 1.0);
			p45 = poop45 / (poopTot * 1.0);
			p50 = poop50 / (poopTot * 1.0);
		} 
		
		TextView tpoop10 = (TextView) findViewById(R.id.txtPoop10);
		tpoop10.setText(poop10 + df1.format(p10));
		TextView tpoop15 = (TextView) findViewById(R.id.txtPoop15);
		tpoop15.setText(poop15 + df1.format(p15));
		TextView tpoop20 = (TextView) findViewById(R.id.txtPoop20);
		tpoop20.setText(poop20 + df1.format(p20));
		TextView tpoop25 = (TextView) findViewById(R.id.txtPoop25);
		tpoop25.setText(poop25 + df1.format(p25));
		TextView tpoop30 = (TextView) findViewById(R.id.txtPoop30);
		tpoop30.setText(poop30 + df1.format(p30));
		TextView tpoop35 = (TextView) findViewById(R.id.txtPoop35);
		tpoop35.setText(poop35 + df1.format(p35));
		TextView tpoop40 = (TextView) findViewById(R.id.txtPoop40);
		tpoop40.setText(poop40 + df1.format(p40));
		TextView tpoop45 = (TextView) findViewById(R.id.txtPoop45);
		tpoop45.setText(poop45 + df1.format(p45));
		TextView tpoop50 = (TextView) findViewById(R.id.txtPoop50);
		tpoop50.setText(poop50 + df1.format(p50));
		TextView tpoopTot = (TextView) findViewById(R.id.txtPoopTot);
		tpoopTot.setText(" Total = " + poopTot);
		TextView tpoopAvg = (TextView) findViewById(R.id.txtPoopAvg);
		tpoopAvg.setText("Mean = " + df2.format(mean));
		TextView tpoopUnd = (TextView) findViewById(R.id.txtPoopLess);
		tpoopUnd.setText(" % < 2 = " + df3.format(under));
		TextView tpoopOvr = (TextView) findViewById(R.id.txtPoopOver);
		tpoopOvr.setText("% > 3 = " + df3.format(over));
		
		// save the scores
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
		// capture scores
		pEditor.putString(PEN_PREFS_POOPSCORE, poop10 + "," + poop15 + "," + poop20 + "," + poop25 + "," + poop30 + "," + poop35 + "," + poop40 + "," + poop45 + "," + poop50);
		pEditor.commit();
	}
	
	/**
	 * Rewrites the whole score file: it keeps every line, replaces the last line matching the row
	 * key or appends one, and creates the file if it is missing.
	 */
	public void savePoop() throws IOException{
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		String penNum = settings.getString(PEN_PREFS_POOPPEN, "0");
		
		File f = new File(appFolder.getPath() + "/" + fName);
		myLine.clear();
		if(f.exists()){
			FileInputStream iFile = new FileInputStream (f);
			DataInputStream dataIO = new DataInputStream(iFile);
			String strLine="";
			
			while ((strLine = dataIO.readLine()) != null)   {
				// readLine strips line endings, so CRLF is added back to keep the rewritten file's
				// format.
				myLine.add(strLine + "\r\n");
			}
	    	dataIO.close();
	    	iFile.close();
		}
		
		// Opening the stream truncates the file, which is why all lines are buffered beforehand.
		FileOutputStream oFile = new FileOutputStream(f);
		
		// check for unique key
		int i = 0;
		int myIdx = -1;
		// Same key as in readStream, with a trailing comma because the counts follow directly.
		String baseStr =  "5," +  dairyNum + "," + dateStr + "," + peopleNum + "," + penNum + ",,10:00 AM,";
		// A full row looks like "5,12,<date>,3,7,,10:00 AM,2,0,0,0,3,0,0,0,0" followed by eight
		// more zero columns.
		scores = poop10 + "," + poop15 + "," + poop20 + "," + poop25 + "," + poop30 + "," + poop35 + "," + poop40 + "," + poop45 + "," + poop50 + "," + "0,0,0,0,0,0,0,0";
		for (i=0; i < myLine.size(); i++){
			if (myLine.get(i).contains(baseStr)){myIdx = i;}
		}
		
		if (myIdx > -1){
			myLine.set(myIdx, baseStr + scores + "\r\n");
		}
		else{
			myLine.add(baseStr + scores + "\r\n");
		}
		
		for (i=0; i < myLine.size(); i++){
			if (myLine.get(i).length() >0){
				oFile.write(myLine.get(i).getBytes());
			}
		}
		
		oFile.close();
	}
	
	
	////Button event handlers
	/////////////////////undo button click event//////////////////////
	private void btnUndoClick(){
		Button bUndo = (Button)findViewById(R.id.btnPoopUnd);
		bUndo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// With last at 0 no count changes, but the display is still refreshed.
				switch(last){
					case 10:
						poop10--;
						poopTot--;
						break;
					case 15:
						poop15--;
						poopTot--;	
						break;
					case 20:
						poop20--;
						poopTot--;
						break;
					case 25:
						poop25--;
						poopTot--;
						break;
					case 30:
						poop30--;
						poopTot--;
						break;
					case 35:
						poop35--;
						poopTot--;
						break;
					case 40:
						poop40--;
						poopTot--;
						break;
					case 45:
						poop45--;
						poopTot--;
						break;
					case 50:
						poop50--;
						poopTot--;
						break;
				}
				UpdatePoop();
				// Reset so a second press does nothing until another score is added.
				last = 0;
			}
		});
	}
	/////////////////////////clear button click event/////////////////////////////
	private void btnClearClick(){
		Button bClear = (Button)findViewById(R.id.btnPoopClr);
		bClear.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Clearing changes only the counts in memory; the file keeps its row, and with
				// poopTot at 0 neither pause nor a pen change will save.
				final AlertDialog aDlg = new AlertDialog.Builder(PenPoopActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all manure data. Are you sure?");
				aDlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	poop10 = 0;
			        	poop15 = 0;
			        	poop20 = 0;
			        	poop25 = 0;
			        	poop30 = 0;
			        	poop35 = 0;
			        	poop40 = 0;
			        	poop45 = 0;
			        	poop50 = 0;
			        	poopTot = 0;
						UpdatePoop();
						last = 0;
			       }
			    });
				aDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			       }
			    });
				aDlg.show();
			}
		});
	}
	////////////////////////////Get button click event//////////////////////////////////////
	private void btnGetClick(){
		Button bGet = (Button)findViewById(R.id.btnPoopGet);
		bGet.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					// Discards any unsaved counts and shows what the file holds for the current
					// key.
					LoadScores();				
				}
				catch(Exception e){
					Log.e(TAG,"btnPoopGetClick - " + e.getMessage());
					Toast.makeText(PenPoopActivity.this, "Error getting manure data", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/////////////////////////save button click event///////////////////////////////////////
	private void btnSaveClick(){
		Button bSave = (Button)findViewById(R.id.btnPoopSav);
		bSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					// With a zero total nothing is written and the user is told so.
					if (poopTot > 0){
						SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
						String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
						savePoop();
						Toast.makeText(PenPoopActivity.this, "Saved to: " + fName, Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(PenPoopActivity.this, "No data can be saved", Toast.LENGTH_LONG).show();
					}
					
				}catch(IOException e){
					Log.e(TAG,"btnPoopSaveClick - " + e.getMessage());
					Toast.makeText(PenPoopActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void btnPoop10Click(){
		Button bPoop10 = (Button)findViewById(R.id.btnPoop10);
		bPoop10.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Count and total are raised together to keep poopTot equal to the sum, and last
				// is set after the refresh so Undo can reverse this press.
				poop10++;
				poopTot++;
				UpdatePoop();
				last = 10;
			}
		});
	}
	
	private void btnPoop15Click(){
		Button bPoop15 = (Button)findViewById(R.id.btnPoop15);
		bPoop15.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 1.5, tagged 15 for Undo.
				poop15++;
				poopTot++;
				UpdatePoop();
				last = 15;
			}
		});
	}
	
	private void btnPoop20Click(){
		Button bPoop20 = (Button)findViewById(R.id.btnPoop20);
		bPoop20.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 2.0, tagged 20.
				poop20++;
				poopTot++;
				UpdatePoop();
				last = 20;
			}
		});
	}
	
	private void btnPoop25Click(){
		Button bPoop25 = (Button)findViewById(R.id.btnPoop25);
		bPoop25.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 2.5, tagged 25.
				poop25++;
				poopTot++;
				UpdatePoop();
				last = 25;
			}
		});
	}
	
	private void btnPoop30Click(){
		Button bPoop30 = (Button)findViewById(R.id.btnPoop30);
		bPoop30.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 3.0, tagged 30.
				poop30++;
				poopTot++;
				UpdatePoop();
				last = 30;
			}
		});
	}
	
	private void btnPoop35Click(){
		Button bPoop35 = (Button)findViewById(R.id.btnPoop35);
		bPoop35.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 3.5, tagged 35, which counts toward the above-3 figure.
				poop35++;
				poopTot++;
				UpdatePoop();
				last = 35;
			}
		});
	}
	
	private void btnPoop40Click(){
		Button bPoop40 = (Button)findViewById(R.id.btnPoop40);
		bPoop40.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 4.0, tagged 40.
				poop40++;
				poopTot++;
				UpdatePoop();
				last = 40;
			}
		});
	}
	
	private void btnPoop45Click(){
		Button bPoop45 = (Button)findViewById(R.id.btnPoop45);
		bPoop45.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for score 4.5, tagged 45.
				poop45++;
				poopTot++;
				UpdatePoop();
				last = 45;
			}
		});
	}
	
	private void btnPoop50Click(){
		Button bPoop50 = (Button)findViewById(R.id.btnPoop50);
		bPoop50.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Same pattern for the top score 5.0, tagged 50.
				poop50++;
				poopTot++;
				UpdatePoop();
				last = 50;
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
       	if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
		}
	}
}
