/*
 * Records herd-scoring observations for one dairy and summarises them as percentages. On creation
 * it sets up the pickers and buttons, loads the dairy's pens from a text file on external storage,
 * and then fills the pen picker. Each Add appends a "pen,cow,type,score" record to the table on
 * screen and to the in-memory list. It then rewrites the whole list into shared preferences, so
 * Load and View work from the stored copy, not the screen. View counts the stored records by type
 * and score, saves per-score tallies back to preferences, and shows the percentages in a dialog.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PenNMPFActivity extends Activity {

	String penList = "";

	/**
	 * Keys into the private "PenPrefs" store. Among these, this activity writes the pen name, pen
	 * ID, record list and the four tally strings, and reads dairy ID, dairy name and pen list.
	 */
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_NMPFPEN = "NmpfPen";
	public static final String PEN_PREFS_NMPFPENNAME = "NmpfPenName";
	public static final String PEN_PREFS_NMPFDATA = "NmpfData";
	public static final String PEN_PREFS_BCSSCORE = "BcsScore";
	public static final String PEN_PREFS_FOOTSCORE = "FootScore";
	public static final String PEN_PREFS_CLNSCORE = "ClnScore";
	public static final String PEN_PREFS_HOCKSCORE = "HockScore";

	public static final String PEN_PREFS_FILENAME = "FileName";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_USERID = "UserID";
	public static final String PEN_PREFS_SERIALDATE = "SerialDate";
	public static final String PEN_PREFS_DATE = "Date";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_PENLIST = "PenList";

	private static final String TAG = "PenPal";

	static final int NMPF_DIALOG_ID = 0;

	/**
	 * Records in "pen,cow,type,score" form. Each one is added together with a table row, so index
	 * i is meant to match table row i.
	 */
	ArrayList<String> Data = new ArrayList<String>();

	/**
	 * Number of score rows added since the last Clear. rowCount - 1 is used as the table index of
	 * the last row, so rows are assumed to be the table's only children.
	 */
	int rowCount = 0;
	int LastPen = 0;
	int cowNum = 0;
	int LineCount = 0;
	String[] lines = new String[10];

	/**
	 * Tally fields for the View summary. They are reset at the start of every View click, so no
	 * totals carry over between summaries.
	 */
	int bcsLow, bcsNorm, bcsSum, clnNorm, clnSum, hockNorm, hock1, footNorm;
	double bcsLowP, bcsNormP, clnNormP, hockNormP, hock1P, footNormP;
	int hockSum = 0, footSum = 0;
	String penNum = "";
	/**
	 * Raw "HerdNum_PenName*PenID" lines for the current dairy, filled by readPens and read by
	 * spnPenInit.
	 */
	public ArrayList<String> myPen = new ArrayList<String>();

	public File sd = Environment.getExternalStorageDirectory();
	/**
	 * Folder that holds pens.txt, resolved when the activity instance is constructed.
	 */
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmpf);

		// Pickers and buttons are wired first. readPens must run before spnPenInit, because the
		// pen picker is built from myPen.
		spnTypesInit();
		spn9ScoreInit();
		btnUndoClick();
		btnClearClick();
		btnAddClick();
		btnNewClick();
		btnLoadClick();
		btnViewClick();

		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");

		try {
			// The dairy ID read from preferences selects which lines of pens.txt are kept. It
			// falls back to "0" when no dairy has been stored.
			readPens(dairyNum);
		} catch (Exception e) {
			Log.e(TAG, "onNMPFCreate - " + e.getMessage());
		}

		spnMenuInit();
		spnPenInit();

		this.setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");

	}

	private void spnMenuInit() {
		Spinner sMenu = (Spinner) findViewById(R.id.spnNmpfMenu);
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
		// Preselects this screen's own entry. The first selection callback then reports position
		// 14, which starts no activity.
		sMenu.setSelection(14);

		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				try {
					Intent intent = null;
					// Positions must stay in step with the add() order above. Position 14 leaves
					// intent null, which is why it is skipped before startActivity.
					switch (selectedItemPosition) {
					case 0:
						intent = new Intent(PenNMPFActivity.this, PenMainActivity.class);
						break;
					case 1:
						intent = new Intent(PenNMPFActivity.this, PenBcsActivity.class);
						break;
					case 2:
						intent = new Intent(PenNMPFActivity.this, PenCmfActivity.class);
						break;
					case 3:
						intent = new Intent(PenNMPFActivity.this, PenCudActivity.class);
						break;
					case 4:
						intent = new Intent(PenNMPFActivity.this, PenClnActivity.class);
						break;
					case 5:
						intent = new Intent(PenNMPFActivity.this, PenHockActivity.class);
						break;
					case 6:
						intent = new Intent(PenNMPFActivity.this, PenFootActivity.class);
						break;
					case 7:
						intent = new Intent(PenNMPFActivity.this, PenPoopActivity.class);
						break;
					case 8:
						intent = new Intent(PenNMPFActivity.this, PenTeatActivity.class);
						break;
					case 9:
						intent = new Intent(PenNMPFActivity.this, PenSwabActivity.class);
						break;
					case 10:
						intent = new Intent(PenNMPFActivity.this, PenNetActivity.class);
						break;
					case 11:
						intent = new Intent(PenNMPFActivity.this, PenSizeActivity.class);
						break;
					case 12:
						intent = new Intent(PenNMPFActivity.this, PenNoteActivity.class);
						break;
					case 13:
						intent = new Intent(PenNMPFActivity.this, PenImgeActivity.class);
						break;
					case 15:
						intent = new Intent(PenNMPFActivity.this, PenHelpActivity.class);
						break;
					}

					// Position 14 is this screen
					if (selectedItemPosition != 14) {
						startActivity(intent);
					}
				} catch (Exception e) {
					Log.e(TAG, "Error leaving tab: " + e.getMessage());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

	}

	/**
	 * Builds the pen picker from the names inside the myPen lines. It restores the last chosen pen
	 * and stores each new choice with its looked-up ID.
	 */
	private void spnPenInit() {
		Spinner sPens = (Spinner) findViewById(R.id.spnNmpfPen);

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String penName = settings.getString(PEN_PREFS_NMPFPENNAME, "");
		int myIndex = 0;

		// With no pens loaded, no adapter is set, but the listener below is still attached.
		if (myPen.size() > 0) {
			for (int i = 0; i < myPen.size(); i++) {
				int Pos1 = myPen.get(i).indexOf("_"); // Line Format:
														// HerdNum_PenName*PenID
				int Pos2 = myPen.get(i).indexOf("*");
				String pen = myPen.get(i).substring(Pos1 + 1, Pos2); // PenName
				// The entry whose pen name equals the stored name is chosen. Index 0 is the
				// spinner's default, so no setSelection is needed for it.
				if (pen.equals(penName)) {
					myIndex = i;
				}
				adapter.add(pen);
			}

			sPens.setAdapter(adapter);
			if (myIndex > 0) {
				sPens.setSelection(myIndex);
			}

		}

		// Also fires for the initial selection, so preferences always hold the shown pen's name
		// and its ID from findPenID.
		sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
				SharedPreferences.Editor pEditor = settings.edit();
				penNum = findPenID(sPens.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_NMPFPENNAME, sPens
						.getSelectedItem().toString());
				pEditor.putString(PEN_PREFS_NMPFPEN, penNum);
				pEditor.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

	}

	/**
	 * Scans the comma-separated pen list in preferences for this dairy and pen name and returns
	 * the text after "*". If several entries match, the last one wins. Example: list
	 * "12_North*3,12_South*4", dairy "12", name "South" gives "4".
	 */
	private String findPenID(String penName) {
		try {
			String s = "0";
			SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
			penList = settings.getString(PEN_PREFS_PENLIST, "");
			String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");

			String[] pens = penList.split(",");
			for (int i = 0; i < pens.length; i++) {
				// The entry must start with the dairy, "_", penName and "*", so "12_North" does not
				// match "12_Northwest*9". Returns "0" when nothing matches or on error.
				if (pens[i].startsWith(dairyNum + "_" + penName + "*")) {
					int Pos = pens[i].indexOf("*"); //Line Format: HerdNum_PenName*PenID
					s = pens[i].substring(Pos + 1);
				}

			}
			return s;
		} catch (Exception e) {
			Log.e(TAG, "NmpfFindPen - " + e.getMessage());
			Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show();
			return "0";
		}
	}

	/**
	 * Each score becomes a one-cell row whose text joins the four values with ", ", appended at
	 * the end of the table.
	 */
	private void insertRow(TableLayout myTable, String penName, String cowNum, String scoreType, String scoreValue) {
		TableRow newRow = new TableRow(this);
		TextView text = new TextView(this);
		text.setTextSize(18);
		text.setText(penName + ", " + cowNum + ", " + scoreType + ", "
				+ scoreValue);
		newRow.addView(text);
		myTable.addView(newRow);
	}

	/**
	 * Removes the child at rowCount - 1, so callers must decrement rowCount only after this call.
	 */
	private void deleteRow(TableLayout myTable) {
		if (rowCount > 0) {
			myTable.removeViewAt(rowCount - 1);
		} else {
			Toast.makeText(this, "No rows to remove", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Joins every record with a trailing ";". For example, ["A,0,BCS,3.0", "A,1,Hock,2"] becomes
	 * "A,0,BCS,3.0;A,1,Hock,2;". The whole list replaces the stored value on each call, so the
	 * store mirrors Data.
	 */
	private void postData() {
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
		String myData = "";

		for (int i = 0; i < Data.size(); i++) {
			myData += Data.get(i) + ";";
		}
		pEditor.putString(PEN_PREFS_NMPFDATA, myData);
		pEditor.commit();
	}

	/**
	 * Switching the type replaces the score picker's list and sets its starting score.
	 * setSelection runs after the new adapter, so it indexes the new list.
	 */
	private void spnTypesInit() {
		Spinner sTypes = (Spinner) findViewById(R.id.spnNmpfType);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.types, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sTypes.setAdapter(adapter);

		sTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				Spinner sScores = (Spinner) findViewById(R.id.spnNmpfScore);
				// Positions beyond 3 leave the score list unchanged.
				switch (selectedItemPosition) {
				case 0: {
					spn9ScoreInit();
					sScores.setSelection(5);
					break;
				}
				case 1: {
					spn5ScoreInit();
					sScores.setSelection(0);
					break;
				}
				case 2: {
					spn3ScoreInit();
					sScores.setSelection(0);
					break;
				}
				case 3: {
					spn9ScoreInit();
					sScores.setSelection(0);
					break;
				}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

	}

	/**
	 * The three score initialisers differ only in the array resource they load into the shared
	 * score spinner.
	 */
	private void spn9ScoreInit() {
		Spinner sScores = (Spinner) findViewById(R.id.spnNmpfScore);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.nine_scores, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sScores.setAdapter(adapter);
	}

	private void spn5ScoreInit() {
		Spinner sScores = (Spinner) findViewById(R.id.spnNmpfScore);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.five_scores, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sScores.setAdapter(adapter);
	}

	private void spn3ScoreInit() {
		Spinner sScores = (Spinner) findViewById(R.id.spnNmpfScore);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.three_scores, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sScores.setAdapter(adapter);
	}

	/**
	 * Removes the newest row from the table and from Data, but does not call postData, so the
	 * stored copy still holds that record until the next Add.
	 */
	private void btnUndoClick() {
		Button bUndo = (Button) findViewById(R.id.btnNmpfUnd);
		bUndo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing happens at zero rows, which keeps rowCount from going negative.
				if (rowCount > 0) {
					TableLayout myTable = (TableLayout) findViewById(R.id.tblScores);
					deleteRow(myTable);
					System.out.println(Data.size() + ", " + rowCount);
					if (Data.size() > 0) {
						// Removes a record only when Data has one at index rowCount - 1, so a Data
						// list shorter than the table gives no out-of-range error.
						// The index uses the count before the decrement below.
						if (Data.size() > rowCount - 1) {
							Data.remove(rowCount - 1);
						}
					}
					rowCount--;
					Toast.makeText(PenNMPFActivity.this, "Last line removed", Toast.LENGTH_LONG).show();

				}
			}
		});
	}

	/**
	 * Removes the rows from the last index down to 0, so every removal index stays valid as the
	 * table shrinks. Like Undo, it leaves the stored records in preferences untouched.
	 */
	private void btnClearClick() {
		Button bClear = (Button) findViewById(R.id.btnNmpfClr);
		bClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TableLayout myTable = (TableLayout) findViewById(R.id.tblScores);

				for (int i = 0; i < rowCount; i++) {
					myTable.removeViewAt(rowCount - 1 - i);
				}
				Data.clear();
				rowCount = 0;
			}
		});

	}

	/**
	 * Each Add tags the record with the current cowNum, so several scores for one cow share a
	 * number until New is pressed. The record is then posted straight to preferences.
	 */
	private void btnAddClick() {
		Button bAdd = (Button) findViewById(R.id.btnNmpfAdd);
		bAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Spinner sPen = (Spinner) findViewById(R.id.spnNmpfPen);
				Spinner sType = (Spinner) findViewById(R.id.spnNmpfType);
				Spinner sScore = (Spinner) findViewById(R.id.spnNmpfScore);
				TableLayout myTable = (TableLayout) findViewById(R.id.tblScores);

				insertRow(myTable, sPen.getSelectedItem().toString(), String.valueOf(cowNum), sType.getSelectedItem().toString(), sScore.getSelectedItem().toString());
				// Fields are comma-separated and records ";"-separated, so any selected text
				// containing either character would split into extra fields when read back.
				Data.add(
						sPen.getSelectedItem().toString() + ","
						+ cowNum + ","
						+ sType.getSelectedItem().toString() + ","
						+ sScore.getSelectedItem().toString());

				rowCount++;
				postData();

			}
		});

	}

	/**
	 * Advancing the cow number resets the type picker to its first entry. That reloads the
	 * nine-score list at position 5 only when the type was not already at position 0.
	 */
	private void btnNewClick() {
		Button bNew = (Button) findViewById(R.id.btnNmpfNew);
		bNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				cowNum++;

				TextView tCount = (TextView) findViewById(R.id.txtNmpfCount);
				tCount.setText(" Count = " + cowNum);

				Spinner sType = (Spinner) findViewById(R.id.spnNmpfType);
				sType.setSelection(0);
			}
		});

	}

	/**
	 * Appends every stored record to the table and to Data after any rows already shown. It leaves
	 * cowNum unchanged, so later Adds continue from the in-memory count, not the loaded one.
	 */
	private void btnLoadClick() {
		Button bLoad = (Button) findViewById(R.id.btnNmpfLoad);
		bLoad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableLayout myTable = (TableLayout) findViewById(R.id.tblScores);
				SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
				String myData = settings.getString(PEN_PREFS_NMPFDATA, "");
				if (!TextUtils.isEmpty(myData)) {
					// split drops the trailing empty piece that postData's final ";" leaves. Each
					// record must still have four fields, or parts[3] throws.
					String[] records = myData.split(";");
					int cows = 0;
					String lastCow = "";
					for (int i = 0; i < records.length; i++) {
						String[] parts = records[i].split(",");
						insertRow(myTable, parts[0], parts[1], parts[2], parts[3]);
						rowCount++;
						Data.add(records[i]);
						// Counts changes between consecutive cow numbers. For example, cows
						// 0,0,1,1,0 give 3, because the return to 0 counts again.
						if (!lastCow.equals(parts[1])) {
							cows++;
						}
						lastCow = parts[1];
					}
					TextView tCount = (TextView) findViewById(R.id.txtNmpfCount);
					tCount.setText(" Count = " + cows);


				}
			}
		});

	}

	/**
	 * Computes the summary from the stored records, not from Data. It writes per-score tallies for
	 * four types to preferences and then shows the percentages.
	 */
	private void btnViewClick() {
		Button bView = (Button) findViewById(R.id.btnNmpfView);
		bView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				bcsLow = 0;
				bcsNorm = 0;
				bcsSum = 0;
				hock1 = 0;
				hockNorm = 0;
				hockSum = 0;
				clnNorm = 0;
				clnSum = 0;
				footNorm = 0;
				footSum = 0;
				bcsLowP = bcsNormP = clnNormP = hockNormP = hock1P = footNormP = 0;

				// Slot 0 of each tally array is never incremented. Scores map to slots 1 upward:
				// "1.0"→1, "1.5"→2, … "5.0"→9 for BCS and Hygiene, and "1"→1 and so on for Foot
				// and Hock.
				int[] bcs = new int[10];
				int[] cln = new int[10];
				int[] foot = new int[10];
				int[] hock = new int[10];

				for (int i = 0; i < 10; i++) {
					bcs[i] = 0;
					cln[i] = 0;
					foot[i] = 0;
					hock[i] = 0;
				}

				DecimalFormat df = new DecimalFormat("#0.0");
				SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
				String myData = settings.getString(PEN_PREFS_NMPFDATA, "");

				if (!TextUtils.isEmpty(myData)) {
					String[] line = myData.split(";");
					// Only the exact type texts "BCS", "Foot", "Hock" and "Hygiene" are counted.
					// Records of any other type pass through without effect.
					for (int i = 0; i < line.length; i++) {
						String[] fields = line[i].split(",");

						// Example: BCS scores 2.0, 3.0, 1.5, 4.5 give bcsSum 4, bcsNorm 2 and
						// bcsLow 1, so 50.0% and 25.0%. 4.5 counts toward the total but toward
						// neither band.
						if (fields[2].equals("BCS")) {
							bcsSum++;
							if (fields[3].equals("1.0")
									|| fields[3].equals("1.5")) {
								bcsLow++;
							}

							if (fields[3].equals("2.0")
									|| fields[3].equals("2.5")
									|| fields[3].equals("3.0")
									|| fields[3].equals("3.5")
									|| fields[3].equals("4.0")) {
								bcsNorm++;
							}

							if (fields[3].equals("1.0")) {
								bcs[1]++;
							}
							if (fields[3].equals("1.5")) {
								bcs[2]++;
							}
							if (fields[3].equals("2.0")) {
								bcs[3]++;
							}
							if (fields[3].equals("2.5")) {
								bcs[4]++;
							}
							if (fields[3].equals("3.0")) {
								bcs[5]++;
							}
							if (fields[3].equals("3.5")) {
								bcs[6]++;
							}
							if (fields[3].equals("4.0")) {
								bcs[7]++;
							}
							if (fields[3].equals("4.5")) {
								bcs[8]++;
							}
							if (fields[3].equals("5.0")) {
								bcs[9]++;
							}
						}

						// A Foot score of 1 or 2 counts as under 3. Any other text still raises
						// footSum and so lowers the percentage.
						if (fields[2].equals("Foot")) {
							footSum++;
							if (fields[3].equals("1") || fields[3].equals("2")) {
								footNorm++;
							}

							if (fields[3].equals("1")) {
								foot[1]++;
							}
							if (fields[3].equals("2")) {
								foot[2]++;
							}
							if (fields[3].equals("3")) {
								foot[3]++;
							}
							if (fields[3].equals("4")) {
								foot[4]++;
							}
							if (fields[3].equals("5")) {
								foot[5]++;
							}
						}

						// A Hock score of "1" raises both hock1 and hockNorm, so the "equals 1"
						// share can never exceed the "under 3" share.
						if (fields[2].equals("Hock")) {
							hockSum++;

							if (fields[3].equals("1")) {
								hock1++;
							}
							if (fields[3].equals("1") || fields[3].equals("2")) {
								hockNorm++;
							}

							if (fields[3].equals("1")) {
								hock[1]++;
							}
							if (fields[3].equals("2")) {
								hock[2]++;
							}
							if (fields[3].equals("3")) {
								hock[3]++;
							}
						}

						// Hygiene's band covers 1.0 through 3.0 inclusive, so a 3.0 counts in "%
						// Hygiene Under 3".
						if (fields[2].equals("Hygiene")) {

							clnSum++;

							if (fields[3].equals("1.0")
									|| fields[3].equals("1.5")
									|| fields[3].equals("2.0")
									|| fields[3].equals("2.5")
									|| fields[3].equals("3.0")) {
								clnNorm++;
							}

							if (fields[3].equals("1.0")) {
								cln[1]++;
							}
							if (fields[3].equals("1.5")) {
								cln[2]++;
							}
							if (fields[3].equals("2.0")) {
								cln[3]++;
							}
							if (fields[3].equals("2.5")) {
								cln[4]++;
							}
							if (fields[3].equals("3.0")) {
								cln[5]++;
							}
							if (fields[3].equals("3.5")) {
								cln[6]++;
							}
							if (fields[3].equals("4.0")) {
								cln[7]++;
							}
							if (fields[3].equals("4.5")) {
								cln[8]++;
							}
							if (fields[3].equals("5.0")) {
								cln[9]++;
							}

						}
					}
				}

				SharedPreferences.Editor pEditor = settings.edit();
				// Stored as nine comma-separated counts for slots 1–9. Foot stores five and Hock
				// three, in score order.
				pEditor.putString(PEN_PREFS_BCSSCORE, bcs[1] + "," + bcs[2] + ","
						+ bcs[3] + "," + bcs[4] + "," + bcs[5] + "," + bcs[6]
						+ "," + bcs[7] + "," + bcs[8] + "," + bcs[9]);
				pEditor.putString(PEN_PREFS_CLNSCORE, cln[1] + "," + cln[2] + ","
						+ cln[3] + "," + cln[4] + "," + cln[5] + "," + cln[6]
						+ "," + cln[7] + "," + cln[8] + "," + cln[9]);
				pEditor.putString(PEN_PREFS_FOOTSCORE, foot[1] + "," + foot[2]
						+ "," + foot[3] + "," + foot[4] + "," + foot[5]);
				pEditor.putString(PEN_PREFS_HOCKSCORE, hock[1] + "," + hock[2]
						+ "," + hock[3]);
				pEditor.commit();

				// The percent fields are zeroed above, so a type with no records shows 0.0.
				if (bcsSum > 0) {
					bcsLowP = 100.0 * bcsLow / bcsSum;
					bcsNormP = 100.0 * bcsNorm / bcsSum;
				}

				if (hockSum > 0) {
					hock1P = 100.0 * hock1 / hockSum;
					hockNormP = 100.0 * hockNorm / hockSum;
				}

				if (footSum > 0) {
					footNormP = 100.0 * footNorm / footSum;
				}

				if (clnSum > 0) {
					clnNormP = 100.0 * clnNorm / clnSum;
				}

				String myMessage = "% BCS 2-4 = " + df.format(bcsNormP) + "\n";
				myMessage += "% BCS Under 2 = " + df.format(bcsLowP) + "\n";
				myMessage += "% Hock Equals 1 = " + df.format(hock1P) + "\n";
				myMessage += "% Hock Under 3 = " + df.format(hockNormP) + "\n";
				myMessage += "% Hygiene Under 3 = " + df.format(clnNormP) + "\n";
				myMessage += "% Locomotion Under 3 = " + df.format(footNormP)
						+ "\n";

				// The Close button only dismisses the dialog; the tallies are already saved above.
				final AlertDialog nmpfDlg = new AlertDialog.Builder(
						PenNMPFActivity.this).create();
				nmpfDlg.setTitle("NMPF Summary");
				nmpfDlg.setMessage(myMessage);
				nmpfDlg.setButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						nmpfDlg.dismiss();
					}
				});
				nmpfDlg.show();

			}
		});

	}

	/**
	 * Keeps the lines of pens.txt whose text before the first "_" equals myHerd, ignoring case.
	 * myPen is cleared only when the file exists. A line without "_" makes substring throw, which
	 * the outer catch logs and shows as a toast, leaving only the lines kept before it.
	 */
	private void readPens(String myHerd) throws IOException {
		try {
			File f = new File(appFolder.getPath() + "/pens.txt");
			if (f.exists()) {
				FileInputStream iFile = new FileInputStream(f);
				DataInputStream dataIO = new DataInputStream(iFile);
				String strLine = "";
				myPen.clear();
				try {
					while ((strLine = dataIO.readLine()) != null) {
						// Keep only the pens of the given herd (HerdNum_PenName*PenID)
						int Pos = strLine.indexOf("_");
						if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd)) {
							myPen.add(strLine);
						}
					}
				} finally {
					// The finally block closes both streams even when reading stops with an
					// exception.
					dataIO.close();
					iFile.close();
				}
			} else {
				Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(TAG, "NmpfReadPens - " + e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

}
