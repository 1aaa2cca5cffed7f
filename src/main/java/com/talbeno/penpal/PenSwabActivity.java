/*
 * Records teat swab score tallies for one pen. Four buttons count cows at scores 1 to 4, with a
 * single-step undo and a clear, and UpdateSwab shows each count's share, the mean score and the
 * percentage above 1, and also stores the counts in preferences. Counts are kept as one CSV row in
 * a data file named in shared preferences, matched by a prefix of record type, dairy, date, user
 * and pen. LoadScores reads that row back; saveSwab rewrites the whole file with the row replaced
 * or appended. Pen choices come from pens.txt filtered by dairy, and picking another pen saves the
 * current counts before loading the new pen's.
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

public class PenSwabActivity extends Activity {

	private static final String TAG = "PenPal";
	/**
	 * Name of the private preferences file holding the keys below; this screen reads dairy, user,
	 * file name, date and pen from it and writes the chosen pen and the score string.
	 */
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_USERID = "UserID";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_FILENAME = "FileName";
	public static final String PEN_PREFS_SWABPENNAME = "SwabPenName";
	public static final String PEN_PREFS_SWABPEN = "SwabPen";
	public static final String PEN_PREFS_SWABSCORE = "SwabScore";
	public static final String PEN_PREFS_PENLIST = "PenList";
	public static final String PEN_PREFS_SERIALDATE = "SerialDate";
	public static final String PEN_PREFS_DATE = "Date";

	/**
	 * pens.txt and the data file both live in the penpal folder under external storage.
	 */
	public File sd = Environment.getExternalStorageDirectory();
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");

	/**
	 * Lines of pens.txt for the current dairy, in file order, so a pen spinner position equals an
	 * index here.
	 */
	public ArrayList<String> myPen = new ArrayList<String>();

	/**
	 * Counts of swabs at scores 1 to 4; every handler that changes one also changes swabTot,
	 * keeping it equal to their sum.
	 */
	int swab1 = 0;
	int swab2 = 0;
	int swab3 = 0;
	int swab4 = 0;
	int swabTot = 0;
	/**
	 * Code of the latest increment, 10, 20, 30 or 40 for scores 1 to 4, or 0 when there is nothing
	 * to undo.
	 */
	int last = 0;
	String scores = "";
	String penList = "";
	int LastPen = 0;
	String penNum = "";

	ArrayList<String> myData = new ArrayList<String>();
	/**
	 * Scratch list of data file lines shared by readStream and saveSwab; each clears it before
	 * filling it.
	 */
	ArrayList<String> myLine = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swab);

		btnUndoClick();
		btnClearClick();
		btnGetClick();
		btnSaveClick();

		btnSwab1Click();
		btnSwab2Click();
		btnSwab3Click();
		btnSwab4Click();

		// Runs before the pen spinner is built, so it loads the row for the pen number already
		// stored in preferences.
		LoadScores();

		SharedPreferences settings = this.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		try {
			readPens(dairyNum);
		} catch (Exception e) {
			Log.e(TAG, "onSwabCreate - " + e.getMessage());
		}
		// spnPenInit needs myPen, so readPens must run first; on failure the spinner simply gets
		// no entries.
		spnMenuInit();
		spnPenInit();
		setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// A zero total is never written, so an empty tally leaves any stored row as it was.
			if (swabTot > 0) {
				saveSwab();
			}
		} catch (Exception e) {
			Log.e(TAG, "onSwabPause - " + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Button myButton = (Button) this.findViewById(R.id.btnSwabGet);
		// Clicking Get reloads the stored row, so the screen shows file contents on return; any
		// nonzero counts were saved by onPause beforehand.
		myButton.performClick();
	}

	/**
	 * Returns the last file line containing the current prefix, or "" when none does; a missing
	 * data file throws, which LoadScores catches.
	 */
	public String readStream() throws IOException {

		String matchData = "";
		SharedPreferences settings = this.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		String penNum = settings.getString(PEN_PREFS_SWABPEN, "0");

		File f = new File(appFolder.getPath() + "/" + fName);
		FileInputStream ifile = new FileInputStream(f);
		DataInputStream in = new DataInputStream(ifile);
		String baseStr;
		String strLine;
		int myIdx = -1;
		int i = 0;
		myLine.clear();
		// The prefix has no trailing comma, unlike the one saveSwab writes, so it still matches
		// rows written there. With dairy 5, user 7 and pen 2 it is 10,5,<date>,7,2,,10:00 AM.
		baseStr = "10," + dairyNum + "," + dateStr + "," + peopleNum + ","
				+ penNum + ",,10:00 AM";
		while ((strLine = in.readLine()) != null) {
			matchData = "";
			myLine.add(strLine);
			// A later match overwrites myIdx, so the last matching line wins.
			if (myLine.get(i).contains(baseStr)) {
				myIdx = i;
			}
			i++;
		}

		if (myIdx > -1) {
			matchData = myLine.get(myIdx);
		}

		in.close();
		ifile.close();
		return matchData;
	}

	private void spnMenuInit() {
		Spinner sMenu = (Spinner) this.findViewById(R.id.spnSwabMenu);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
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
		// Position 9 is this screen's own entry; when the listener sees it, nothing is started.
		sMenu.setSelection(9);
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				try {
					Intent intent = null;
					// Cases must follow the order of the add calls above; reordering a label needs
					// the matching case moved too.
					switch (selectedItemPosition) {
					case 0:
						intent = new Intent(PenSwabActivity.this,
								PenMainActivity.class);
						break;
					case 1:
						intent = new Intent(PenSwabActivity.this,
								PenBcsActivity.class);
						break;
					case 2:
						intent = new Intent(PenSwabActivity.this,
								PenCmfActivity.class);
						break;
					case 3:
						intent = new Intent(PenSwabActivity.this,
								PenCudActivity.class);
						break;
					case 4:
						intent = new Intent(PenSwabActivity.this,
								PenClnActivity.class);
						break;
					case 5:
						intent = new Intent(PenSwabActivity.this,
								PenHockActivity.class);
						break;
					case 6:
						intent = new Intent(PenSwabActivity.this,
								PenFootActivity.class);
						break;
					case 7:
						intent = new Intent(PenSwabActivity.this,
								PenPoopActivity.class);
						break;
					case 8:
						intent = new Intent(PenSwabActivity.this,
								PenTeatActivity.class);
						break;
					case 10:
						intent = new Intent(PenSwabActivity.this,
								PenNetActivity.class);
						break;
					case 11:
						intent = new Intent(PenSwabActivity.this,
								PenSizeActivity.class);
						break;
					case 12:
						intent = new Intent(PenSwabActivity.this,
								PenNoteActivity.class);
						break;
					case 13:
						intent = new Intent(PenSwabActivity.this,
								PenImgeActivity.class);
						break;
					case 14:
						intent = new Intent(PenSwabActivity.this,
								PenNMPFActivity.class);
						break;
					case 15:
						intent = new Intent(PenSwabActivity.this,
								PenHelpActivity.class);
						break;
					}
					// position 9 is this screen
					if (selectedItemPosition != 9) {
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

	private void spnPenInit() {
		Spinner sPens = (Spinner) this.findViewById(R.id.spnSwabPen);

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		SharedPreferences settings = this.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String penName = settings.getString(PEN_PREFS_SWABPENNAME, "");

		int myIndex = 0;

		// With no pens the spinner gets no adapter and findPenID is never reached through it.
		if (myPen.size() > 0) {
			for (int i = 0; i < myPen.size(); i++) {
				// entries look like herd_penName*penId
				int Pos1 = myPen.get(i).indexOf("_");
				int Pos2 = myPen.get(i).indexOf("*");
				String pen = myPen.get(i).substring(Pos1 + 1, Pos2);
				// The entry with the saved name is chosen.
				if (pen.equals(penName)) {
					myIndex = i;
				}
				adapter.add(pen);
			}
			sPens.setAdapter(adapter);
			// Index 0 is the spinner's default already, so only later positions need selecting.
			if (myIndex > 0) {
				sPens.setSelection(myIndex);
			}
		}

		sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				try {
					// Saving happens before the preferences change, so saveSwab still writes under
					// the previous pen number in PEN_PREFS_SWABPEN.
					if (swabTot > 0) {
						saveSwab();
					}
				} catch (Exception e) {
					// The counts stay on screen under the previous pen, which is chosen again.
					Toast.makeText(PenSwabActivity.this, e.getMessage(), Toast.LENGTH_LONG)
							.show();
					sPens.setSelection(adapter.getPosition(PenSwabActivity.this
							.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_SWABPENNAME, "")), false);
					return;
				}
				SharedPreferences settings = PenSwabActivity.this
						.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
				SharedPreferences.Editor pEditor = settings.edit();
				// findPenID gives "0" when no entry has this name.
				String penNum = findPenID(sPens.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_SWABPENNAME, sPens
						.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_SWABPEN, penNum);
				pEditor.commit();
				// Loads the new pen's row; with no row the counts reset to zero.
				LoadScores();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Keeps pens.txt lines whose text before the first "_" equals myHerd ignoring case. myPen is
	 * cleared only when the file exists. A line without "_" makes substring throw, caught below,
	 * leaving myPen with the lines matched so far.
	 */
	private void readPens(String myHerd) throws IOException {
		File f;
		try {

			f = new File(appFolder.getPath() + "/pens.txt");

			if (f.exists()) {
				FileInputStream ifile = new FileInputStream(f);
				DataInputStream in = new DataInputStream(ifile);
				myPen.clear();
				String strLine;
				try {
					while ((strLine = in.readLine()) != null) {
						int Pos = strLine.indexOf("_");
						if (strLine.substring(0, Pos)
								.equalsIgnoreCase(myHerd)) {
							myPen.add(strLine);
						}
					}
				} finally {
					in.close();
					ifile.close();
				}
			} else {
				Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Log.e(TAG, "SwabReadPens - " + e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns the text after "*" of the last entry named penName. A malformed entry throws inside
	 * the loop, which shows a toast and returns "0".
	 */
	private String findPenID(String penName) {
		try {
			String s = "0";
			for (int i = 0; i < myPen.size(); i++) {
				// The entry whose name between "_" and "*" is penName. The result stays "0"
				// when no entry matches.
				int Pos = myPen.get(i).indexOf("*");
				if (myPen.get(i).substring(myPen.get(i).indexOf("_") + 1, Pos).equals(penName)) {
					s = myPen.get(i).substring(Pos + 1);
				}
			}
			return s;
		} catch (Exception e) {
			Log.e(TAG, "SwabFindPens - " + e.getMessage());
			Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG)
					.show();
		}
		return "0";
	}

	/**
	 * Counts are zeroed first, so a missing file, missing row or bad number leaves zeros on
	 * screen, except counts parsed before the failure.
	 */
	private void LoadScores() {
		swab1 = 0;
		swab2 = 0;
		swab3 = 0;
		swab4 = 0;
		swabTot = 0;
		last = 0;
		
		try {
			if (readStream().length()  > 0) {
				String[] s = readStream().split(",");
		
			// A row such as 10,5,<date>,7,2,,10:00 AM,3,1,0,2,0,... splits with index 5 empty and
			// index 6 the time, so indexes 7 to 10 give counts 3, 1, 0 and 2, total 6.
			swab1 = Integer.parseInt(s[7]);
			swab2 = Integer.parseInt(s[8]);
			swab3 = Integer.parseInt(s[9]);
			swab4 = Integer.parseInt(s[10]);
			swabTot = swab1 + swab2 + swab3 + swab4;
			}
		} catch (Exception e) {
			Log.e(TAG, "SwabLoadScores - " + e.getMessage());
		}
		UpdateSwab();
	}

	/**
	 * Example: counts 2, 1, 1, 0 give total 4, shares 50.0%, 25.0%, 25.0%, 0.0%, mean (2+2+3)/4 =
	 * 1.75 and % > 1 = 2*100/4 = 50.0.
	 */
	private void UpdateSwab() {
		double p1 = 0D, p2 = 0D, p3 = 0D, p4 = 0D, mean = 0D, over = 0D;
		DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		DecimalFormat df2 = new DecimalFormat("#0.00");
		DecimalFormat df3 = new DecimalFormat("##0.0");
		// The guard avoids dividing by zero; with no swabs every share and statistic shows as 0.
		if (swabTot > 0) {
			mean = ((swab1 * 1) + (swab2 * 2) + (swab3 * 3) + (swab4 * 4))
					/ (double) swabTot;
			p1 = (double) swab1 / swabTot;
			p2 = (double) swab2 / swabTot;
			p3 = (double) swab3 / swabTot;
			p4 = (double) swab4 / swabTot;
			over = (swab2 + swab3 + swab4) * 100D / swabTot;
		}

		TextView tSwab1 = (TextView) this.findViewById(R.id.txtSwab1);
		tSwab1.setText(swab1 + df1.format(p1));
		TextView tSwab2 = (TextView) this.findViewById(R.id.txtSwab2);
		tSwab2.setText(swab2 + df1.format(p2));
		TextView tSwab3 = (TextView) this.findViewById(R.id.txtSwab3);
		tSwab3.setText(swab3 + df1.format(p3));
		TextView tSwab4 = (TextView) this.findViewById(R.id.txtSwab4);
		tSwab4.setText(swab4 + df1.format(p4));
		TextView tSwabTot = (TextView) this.findViewById(R.id.txtSwabTot);
		tSwabTot.setText(" Total = " + swabTot);
		TextView tSwabAvg = (TextView) this.findViewById(R.id.txtSwabAvg);
		tSwabAvg.setText("Mean = " + df2.format(mean));
		TextView tSwabOvr = (TextView) this.findViewById(R.id.txtSwabOvr);
		tSwabOvr.setText("% > 1 = " + df3.format(over));

		SharedPreferences settings = this.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
		// Every count change, load or clear rewrites this comma-joined score string in
		// preferences.
		pEditor.putString(PEN_PREFS_SWABSCORE, swab1 + "," + swab2 + ","
				+ swab3 + "," + swab4);
		pEditor.commit();
	}

	/**
	 * Reads every line of the data file, replaces the last line with the current prefix or appends
	 * a new one, then rewrites the whole file.
	 */
	public void saveSwab() throws IOException {

		SharedPreferences settings = this.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE, 0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
		String peopleNum = settings.getString(PEN_PREFS_USERID, "0");
		String penNum = settings.getString(PEN_PREFS_SWABPEN, "0");

		FileOutputStream ofile;
		int i, j;

		File f = new File(appFolder.getPath() + "/" + fName);
		myLine.clear();
		if (f.exists()) {
			FileInputStream ifile = new FileInputStream(f);
			DataInputStream in = new DataInputStream(ifile);
			String strLine;
			while ((strLine = in.readLine()) != null) {
				// readLine drops the line ending, so "\r\n" is added back and the file is always
				// rewritten with CRLF endings.
				myLine.add(strLine + "\r\n");
			}

			in.close();
			ifile.close();

		}

		// Opening the stream truncates the file; this comes after the read so the old lines are
		// already held in myLine.
		ofile = new FileOutputStream(f);
		String baseStr = "10," + dairyNum + "," + dateStr + "," + peopleNum
				+ "," + penNum + ",,10:00 AM,";
		// The four counts are followed by a fixed run of zero columns to fill the rest of the row.
		scores = swab1 + "," + swab2 + "," + swab3 + "," + swab4
				+ ",0,0,0,0,0,0,0,0,0,0,0,0,0";

		int myIdx = -1;
		for (i = 0; i < myLine.size(); i++) {
			// Last match wins, as in readStream, so loading and saving touch the same row.
			if (myLine.get(i).contains(baseStr)) {
				myIdx = i;
			}
		}

		if (myIdx > -1) {
			myLine.set(myIdx, baseStr + scores + "\r\n");
		} else {
			myLine.add(baseStr + scores + "\r\n");
		}

		for (j = 0; j < myLine.size(); j++) {
			if (myLine.get(j).length() > 0) {
				ofile.write(myLine.get(j).getBytes());
			}
		}
		ofile.close();

	}

	private void btnUndoClick() {
		Button bUndo = (Button) findViewById(R.id.btnSwabUnd);
		bUndo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the most recent tap is reversed; last is then reset to 0, so a second undo,
				// or an undo after a load or clear, changes nothing.
				switch (last) {
				case 10:
					swab1--;
					swabTot--;
					break;
				case 20:
					swab2--;
					swabTot--;
					break;
				case 30:
					swab3--;
					swabTot--;
					break;
				case 40:
					swab4--;
					swabTot--;
					break;
				}
				UpdateSwab();
				last = 0;
			}
		});
	}

	private void btnClearClick() {
		Button bClear = (Button) findViewById(R.id.btnSwabClr);
		bClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog aDlg = new AlertDialog.Builder(
						PenSwabActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all teat swab data. Are you sure?");
				aDlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing changes only the fields and the preferences string;
								// with the total now zero, neither Save nor onPause writes the
								// file, so the stored row keeps its counts.
								swab1 = 0;
								swab2 = 0;
								swab3 = 0;
								swab4 = 0;
								swabTot = 0;
								UpdateSwab();
								last = 0;
							}
						});
				aDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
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
		Button bGet = (Button) findViewById(R.id.btnSwabGet);
		bGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Reloading replaces any unsaved in-memory counts with the stored row.
					LoadScores();
				} catch (Exception e) {
					Log.e(TAG, "btnSwabGetClick - " + e.getMessage());
					Toast.makeText(PenSwabActivity.this,
							"Error getting swab data", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void btnSaveClick() {
		Button bSave = (Button) findViewById(R.id.btnSwabSav);
		bSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Save refuses a zero total and says so instead of writing.
					if (swabTot > 0) {
						saveSwab();
						SharedPreferences settings = PenSwabActivity.this
								.getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
						String fName = settings.getString(PEN_PREFS_FILENAME,
								"junk.csv");
						Toast.makeText(PenSwabActivity.this,
								"Saved to: " + fName, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(PenSwabActivity.this,
								"No data can be saved", Toast.LENGTH_LONG)
								.show();
					}
				} catch (IOException e) {
					Log.e(TAG, "btnSwabSaveClick - " + e.getMessage());
					Toast.makeText(PenSwabActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void btnSwab1Click() {
		Button bSwab1 = (Button) findViewById(R.id.btnSwab1);
		bSwab1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each score button marks its code in last after the update so Undo knows which
				// count to decrement.
				swab1++;
				swabTot++;
				UpdateSwab();
				last = 10;
			}
		});
	}

	private void btnSwab2Click() {
		Button bSwab2 = (Button) findViewById(R.id.btnSwab2);
		bSwab2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				swab2++;
				swabTot++;
				UpdateSwab();
				last = 20;
			}
		});
	}

	private void btnSwab3Click() {
		Button bSwab3 = (Button) findViewById(R.id.btnSwab3);
		bSwab3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				swab3++;
				swabTot++;
				UpdateSwab();
				last = 30;
			}
		});
	}

	private void btnSwab4Click() {
		Button bSwab4 = (Button) findViewById(R.id.btnSwab4);
		bSwab4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				swab4++;
				swabTot++;
				UpdateSwab();
				last = 40;
			}
		});
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
		}
	}
}
