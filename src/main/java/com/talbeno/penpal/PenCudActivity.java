/*
 * Counts cows seen chewing cud (yes or no) for one pen of the current dairy, shows the counts with
 * percentages, and keeps them as one CSV line in a data file on external storage. onCreate wires
 * the buttons, loads the stored pen's counts, reads that dairy's pens from pens.txt and fills the
 * pen spinner. The counters cudYes, cudNo and cudTot, the current penNum and the SharedPreferences
 * keys below are shared by every handler. readStream finds the stored line for the pen, and
 * saveCud rewrites the whole file with that line replaced or appended. Counts are saved on pause
 * and on a pen change, but only when cudTot is above zero.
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

public class PenCudActivity extends Activity {
	public File sd = Environment.getExternalStorageDirectory();
	/**
	 * Folder on external storage that holds both pens.txt and the data file named in preferences.
	 */
	public File appFolder = new File(sd.getAbsolutePath()+"/penpal");
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_USERID = "UserID";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_SERIALDATE = "SerialDate";
	public static final String PEN_PREFS_FILENAME = "FileName";
	public static final String PEN_PREFS_CUDPENNAME = "CudPenName";
	public static final String PEN_PREFS_CUDPEN = "CudPen";
	public static final String PEN_PREFS_DATE = "Date";
	public static final String PEN_PREFS_CUDSCORE = "CudScore";
	/**
	 * Lines of pens.txt in the form herd_name*id whose text before the first "_" equals the
	 * current dairy ID.
	 */
	public ArrayList<String> myPen = new ArrayList<String>();
	int cudYes = 0;
	int cudNo = 0;
	int cudTot = 0;
	/**
	 * Last counting button pressed, for a one-step undo: 10 after Yes, 20 after No, 0 when there
	 * is nothing to undo.
	 */
	int last = 0;
	String scores = ""; 
	String penList = "";
	String penNum = "";
	ArrayList<String> myData = new ArrayList<String>();
	/**
	 * Buffer of data-file lines shared by readStream and saveCud; each clears it before filling
	 * it.
	 */
	ArrayList<String> myLine = new ArrayList<String>();
	private static final String TAG = "PenPal";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cud);
		spnMenuInit();
		btnUndoClick();
		btnClearClick();
		// btnGetClick also copies the stored pen ID into penNum, so it must run before LoadScores
		// for the first load to find the stored pen's line.
		btnGetClick();
		btnSaveClick();
		btnYesClick();
		btnNoClick();
		LoadScores();
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		try {
			// readPens must run before spnPenInit, because the spinner entries are built from
			// myPen.
			readPens(dairyNum);
		} catch (Exception e) {
			Log.e(TAG, "onCudCreate - "+e.getMessage());
		}
		spnPenInit();
		setTitle("PenPal - "+dairyName+" ("+dairyNum+")");
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// A pen with no counts adds no line to the file.
			if ( cudTot > 0 ) {
				saveCud();
			}
		} catch (Exception e) { 
			Log.e(TAG, "onCudPause - "+e.getMessage());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Button myButton = (Button) findViewById(R.id.btnCudGet);
		// Clicking Get reloads the counts from the file each time the screen returns, so the
		// screen shows what onPause last saved.
		myButton.performClick();
	}
	 
	public String readStream() throws IOException { 
		String matchData = "";
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		File f = new File(appFolder.getPath()+"/"+fName);
		FileInputStream iFile = new FileInputStream(f);
		DataInputStream dataIO = new DataInputStream(iFile);
		String strLine = null;
		myLine.clear();
		int myIdx = -1;
		int i = 0;
		// Key that identifies the record: record type 3, dairy, date, user, pen, an empty field
		// and a fixed time. For dairy 12, user 7 and pen 5 it is "3,12,<date>,7,5,,10:00 AM".
		// Unlike saveCud's key it has no trailing comma, so lines written by saveCud still contain
		// it.
		String baseStr = "3,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM";
		// read until we get to the end of the file 
		// ONLY THE LAST MATCHING LINE WILL GET RETURNED
		while ((strLine = dataIO.readLine()) != null) {
			matchData = "";
			myLine.add(strLine);
			if ( myLine.get(i).contains(baseStr) ) {
				myIdx = i;
			}
			i++;
		}
		// An empty string means no line matched, which LoadScores treats as no data.
		if ( myIdx > -1 ) {
			matchData = myLine.get(myIdx);
		}
	    dataIO.close();
	    iFile.close();
		return matchData;
	}

	private void spnMenuInit() {
		Spinner sMenu = (Spinner) findViewById(R.id.spnCudMenu);        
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
		// Index 3 is this screen; the listener skips startActivity for it, so this initial
		// selection does not navigate away.
		sMenu.setSelection(3);
		sMenu.setOnItemSelectedListener(new 
		AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				try {
					Intent intent = null;
					switch (selectedItemPosition) {
						case 0:
							intent = new Intent(PenCudActivity.this, PenMainActivity.class);
							break;
						case 1:
							intent = new Intent(PenCudActivity.this, PenBcsActivity.class);
							break;
						case 2:
							intent = new Intent(PenCudActivity.this, PenCmfActivity.class);
							break;
						case 4:
							intent = new Intent(PenCudActivity.this, PenClnActivity.class);
							break;
						case 5:
							intent = new Intent(PenCudActivity.this, PenHockActivity.class);
							break;
						case 6:
							intent = new Intent(PenCudActivity.this, PenFootActivity.class);
							break;
						case 7:
							intent = new Intent(PenCudActivity.this, PenPoopActivity.class);
							break;
						case 8:
							intent = new Intent(PenCudActivity.this, PenTeatActivity.class);
							break;
						case 9:
							intent = new Intent(PenCudActivity.this, PenSwabActivity.class);
							break;
						case 10:
							intent = new Intent(PenCudActivity.this, PenNetActivity.class);
							break;
						case 11:
							intent = new Intent(PenCudActivity.this, PenSizeActivity.class);
							break;
						case 12:
							intent = new Intent(PenCudActivity.this, PenNoteActivity.class);
							break;
						case 13:
							intent = new Intent(PenCudActivity.this, PenImgeActivity.class);
							break;
						case 14:
							intent = new Intent(PenCudActivity.this, PenNMPFActivity.class);
							break;
						case 15:
							intent = new Intent(PenCudActivity.this, PenHelpActivity.class);
							break;
					}
					// Each other position from 0 to 15 sets an intent above, so startActivity
					// never gets a null intent from this menu.
					if ( selectedItemPosition != 3 ) {
						PenCudActivity.this.startActivity(intent); 
					}
				} catch (Exception e) { Log.e(TAG, "Error leaving tab: "+e.getMessage()); }
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void spnPenInit() {
		Spinner sPens = (Spinner) findViewById(R.id.spnCudPen);        
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String penName = settings.getString(PEN_PREFS_CUDPENNAME, "");
		int myIndex = 0;
		if (myPen.size() > 0) {
			for (int i=0; i < myPen.size(); i++) {
				int Pos1 = myPen.get(i).indexOf("_");
				int Pos2 = myPen.get(i).indexOf("*");
				// The pen name is the text between the first "_" and the first "*" of the line.
				String pen = myPen.get(i).substring(Pos1+1,Pos2);
				// The pen with the saved name is picked. Index 0 is the spinner default, so it
				// needs no setSelection.
				if ( pen.equals(penName) ) {
					myIndex = i;
				}
				adapter.add(pen);
			}
			sPens.setAdapter(adapter);
			if ( myIndex > 0) {
				sPens.setSelection(myIndex);
			}
		}
		sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				try {
					// penNum and the stored pen preference still name the previous pen here, so
					// the counts on screen are written under that pen before the switch.
					if ( cudTot > 0 ) {
						saveCud();
					}
				} catch (Exception SaveEx) { 
					// The counts stay on screen under the previous pen, which is chosen again.
					Toast.makeText(PenCudActivity.this, SaveEx.getMessage(), Toast.LENGTH_LONG).show();
					sPens.setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_CUDPENNAME, "")), false);
					return;
				}
				SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
				SharedPreferences.Editor pEditor = settings.edit();
				// The new pen's ID is stored before LoadScores, because readStream builds its key
				// from penNum.
				penNum = findPenID(sPens.getSelectedItem().toString()); 
				pEditor.putString(PEN_PREFS_CUDPENNAME, sPens.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_CUDPEN, penNum);								
				pEditor.commit();
				// Replaces the counts on screen with the new pen's saved counts, or zeros if it
				// has none.
				LoadScores();			
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void readPens(String myHerd) throws IOException {
		try {
			String strLine = null;
			File f = new File(appFolder.getPath()+"/pens.txt");
			if (f.exists()) {
				FileInputStream iFile = new FileInputStream(f);
				DataInputStream dataIO = new DataInputStream(iFile);
				myPen.clear();
				try {
					while ((strLine = dataIO.readLine()) != null) {
						int Pos = strLine.indexOf("_");
						// The herd ID is compared without regard to case. A line with no "_" makes
						// substring throw; the outer catch then keeps the pens read so far.
						if ( strLine.substring(0,Pos).equalsIgnoreCase(myHerd) ) {
							myPen.add(strLine);
						}
					}
				} finally {
					dataIO.close();
					iFile.close();
				}
			}	
			else {
				Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
			}
		} catch ( Exception e ) {
			Log.e(TAG, "CudReadPens - "+e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show(); 
		}
	}
	
	/**
	 * Returns the text after "*" of the pen line whose name between "_" and "*" is penName, or "0"
	 * if none matches.
	 */
	private String findPenID(String penName) {
		try {
			// The loop does not stop at a match, so if two lines have the same name the last one's
			// ID is returned.
			String s = "0";
			for ( int i=0; i<myPen.size(); i++ ) {
				int Pos = myPen.get(i).indexOf("*");
				if ( myPen.get(i).substring(myPen.get(i).indexOf("_")+1, Pos).equals(penName) ) {
					s = myPen.get(i).substring(Pos + 1);
				}
			}
			return s;
		} catch (Exception e) {
			Log.e(TAG, "CudFindPen - "+e.getMessage());
			Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show(); 
		}
		// Reached only after an exception, so callers get "0" just as for an unknown pen.
		return "0";
	}
	
	private void LoadScores() {
		// loads the yes/no cud counts for the current pen from the data file
		cudYes = 0;
		cudNo = 0;
		cudTot = 0;
		last = 0;
		try {
			if ( readStream().length() > 0 ) {
				// The line is split the way saveCud writes it: fields 0 to 6 form the key, 7 is
				// the yes count and 8 the no count. For "3,12,<date>,7,5,,10:00 AM,4,2,0,..." this
				// gives yes 4, no 2 and total 6. A non-numeric field throws, and the catch leaves
				// whatever counts were already set.
				String[] fields = readStream().split(",");
				cudYes = Integer.parseInt(fields[7]);
				cudNo = Integer.parseInt(fields[8]);
				cudTot = cudYes + cudNo;
			}
		} catch (Exception e) {
			Log.e(TAG, "CudLoadScores - "+e.getMessage());
		}
		UpdateCud();
	}
	
	private void UpdateCud() {
		double pYes = 0;
		double pNo = 0;
		// The percent pattern multiplies by 100: 3 yes out of 4 gives 0.75, shown as "3 (75.0%)".
		// With a total of zero both shares stay 0 and show " (0.0%)".
		DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		if ( cudTot > 0 ) {
			pYes = (double) cudYes / cudTot;
			pNo = (double) cudNo / cudTot;
		}
		TextView tCudY = (TextView) findViewById(R.id.txtCudYes);
		tCudY.setText(cudYes + df1.format(pYes) );
		TextView tCudN = (TextView) findViewById(R.id.txtCudNo);
		tCudN.setText(cudNo + df1.format(pNo));
		TextView tCudTot = (TextView) findViewById(R.id.txtCudTot);
		tCudTot.setText(" Total = "+cudTot);
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
		// Every change to the display also stores the counts in preferences as "yes,no".
		pEditor.putString(PEN_PREFS_CUDSCORE, cudYes+","+cudNo);
		pEditor.commit();
	}	
	
	public void saveCud() throws IOException {
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		// The pen is read again from preferences, so the line is written under the stored pen even
		// if penNum was set elsewhere.
		penNum = settings.getString(PEN_PREFS_CUDPEN, "0");
		File f = new File(appFolder.getPath()+"/"+fName);
		String strLine = null;
		myLine.clear();
		if (f.exists()) {
			FileInputStream iFile = new FileInputStream(f);
			DataInputStream dataIO = new DataInputStream(iFile); 
				while ((strLine = dataIO.readLine()) != null) {
					// readLine drops line endings, so each kept line gets "\r\n" back and the file
					// is rewritten with CRLF endings.
					myLine.add(strLine+"\r\n"); 
				}
		    dataIO.close();
		    iFile.close();
		}		
		// Opening the stream empties the file, so everything is written again from myLine. An
		// exception while reading above happens before this, so the old file is left as it was.
		FileOutputStream oFile = new FileOutputStream(f);
		String baseStr = "3,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM,";
		// The line holds the yes and no counts, followed by zero fields that fill out the rest of
		// the record.
		scores = cudYes+","+cudNo+",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"; //scores is actually the whole rest of the line
		int myIdx = -1;
		for (int i=0; i < myLine.size(); i++) {
			// Only the last matching line is replaced, the same one readStream returns; an earlier
			// duplicate is copied through unchanged.
			if ( myLine.get(i).contains(baseStr) ) {
				myIdx = i;
			}
		}
		if ( myIdx > -1 ) {
			myLine.set(myIdx, baseStr+scores+"\r\n");
		}
		else {
			myLine.add(baseStr+scores+"\r\n");
		}
		for (int j=0; j<myLine.size(); j++) {
			if(myLine.get(j).length() > 0) {
				oFile.write(myLine.get(j).getBytes());
			}
		}
		oFile.close();		 
	}	

	private void btnUndoClick() {
		Button bUndo = (Button) findViewById(R.id.btnCudUnd);
		bUndo.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Only the most recent press can be undone, because last goes back to 0. For
				// example, Yes twice then Undo gives yes 1; a second Undo changes nothing. After a
				// reload last is also 0, so Undo does nothing.
				switch (last) {
	  				case 10:
	  					cudYes--;
	  					cudTot--;
	  					break;
	  				case 20:
	  					cudNo--;
	  					cudTot--;
				}
				UpdateCud();
				last = 0;
			} 
		} );
	}	

	private void btnClearClick() {
		Button bClear = (Button) findViewById(R.id.btnCudClr);
		bClear.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				AlertDialog aDlg = new AlertDialog.Builder(PenCudActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all cud chewing data. Are you sure?");
				aDlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						// Only the counts in memory and the preference are reset. The file keeps
						// the old line, and since saving needs a total above zero, the zeros are
						// never written to it.
						cudYes = 0;
						cudNo = 0;
						cudTot = 0;
						last = 0;
						UpdateCud();
					}
				});
				aDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        }); 
				aDlg.show();
			}
		});
	}	

	private void btnGetClick() {
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		// Runs once when onCreate registers the button, not on each click, so later clicks use
		// whatever penNum holds then.
		penNum = settings.getString(PEN_PREFS_CUDPEN, "0");
		Button bGet = (Button) findViewById(R.id.btnCudGet);
		bGet.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				try {
					LoadScores();
				} catch (Exception e) { 
					Log.e(TAG, "btnCudGetClick - "+e.getMessage());
					Toast.makeText(PenCudActivity.this, "Error getting cud data", Toast.LENGTH_LONG).show(); 
				}
			}
		});
	}	
		
	private void btnSaveClick() {	
		Button bSave = (Button) findViewById(R.id.btnCudSav);
		bSave.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				try {
					// Zero counts are refused here instead of being written as a line of zeros.
					if ( cudTot > 0 ) {
						SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
						String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
						saveCud();
						Toast.makeText(PenCudActivity.this, "Saved to: "+fName, Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(PenCudActivity.this, "No data can be saved", Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) { 
					Log.e(TAG, "btnCudSaveClick - "+e.getMessage());
					Toast.makeText(PenCudActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				} 
			}
		});
	}
			
	private void btnYesClick() {
		Button bYes = (Button) findViewById(R.id.btnCudYes);
		bYes.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				cudYes++;
				cudTot++;
				UpdateCud();
				last = 10;
			} 
		} );
	}	
			
	private void btnNoClick() {
		Button bNo = (Button) findViewById(R.id.btnCudNo);
		bNo.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				cudNo++;
				cudTot++;
				UpdateCud();
				last = 20; //for undo
			} 
		} );
	}	
				
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ) {
		}
	}
}
