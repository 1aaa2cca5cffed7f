/*
 * Setup screen that shows the stored choices, opens the other scoring screens from a section
 * spinner and, on Go, writes the chosen dairy, date, user, credentials and derived file names to
 * PenPrefs. onCreate first wires the two spinners and two buttons, then loads PenPrefs into the
 * date, user and credential fields and the title. The field serialDate is shared by the date
 * picker, showDate and the Go button. Nothing is written until Go, which also reads
 * penpal/pens.txt through readPens to store the pens of the chosen dairy.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main / Setup screen. It is the one place that stores the dairy, date, user and file names in
 * PenPrefs, which the other screens read.
 */
public class PenMainActivity extends Activity {

	/**
	 * Log tag for the two error paths: a failed screen start and a failed pens.txt read.
	 */
	private static final String TAG = "PenPal";

	/**
	 * The key strings below are the stored names; renaming one means values saved under the old
	 * name are no longer found.
	 */
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_USERID = "UserID";
	public static final String PEN_PREFS_USERNAME = "UserName";
	public static final String PEN_PREFS_SERIALDATE = "SerialDate";
	public static final String PEN_PREFS_DATE = "Date";
	public static final String PEN_PREFS_FILENAME = "FileName";
	/**
	 * Holds a second per-day name built like FileName but with the PN_ prefix and an .xml
	 * extension.
	 */
	public static final String PEN_PREFS_NFILENAME = "NFileName";
	public static final String PEN_PREFS_EMAIL = "EMail";
	public static final String PEN_PREFS_PASSWORD = "Password";
	/**
	 * Holds the lines of pens.txt for the chosen dairy, joined with commas, or "" when there are
	 * none.
	 */
	public static final String PEN_PREFS_PENLIST = "PenList";

	/**
	 * Set when the object is built, before onCreate; readPens looks for pens.txt directly inside
	 * appFolder.
	 */
	public File sd = Environment.getExternalStorageDirectory();
	public File appFolder = new File(sd.getAbsolutePath() + "/penpal");
	/**
	 * The chosen date in milliseconds; today until a date is stored or picked.
	 */
	long serialDate = 0;

	/**
	 * The spinners and buttons are set up before PenPrefs is read, and spnDairyInit reads its own
	 * stored value, so only the date, text fields and title are filled here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);

		spnMenuInit();
		spnDairyInit();
		btnDateClick();
		btnGoClick();

		// show what was stored last
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		// With no stored date the current time is used, so a first run shows today.
		serialDate = settings.getLong(PEN_PREFS_SERIALDATE, System.currentTimeMillis());
		showDate();
		((EditText) findViewById(R.id.txtPerson)).setText(settings.getString(PEN_PREFS_USERNAME, ""));
		((EditText) findViewById(R.id.edtEMail)).setText(settings.getString(PEN_PREFS_EMAIL, ""));
		((EditText) findViewById(R.id.edtPassword)).setText(settings.getString(PEN_PREFS_PASSWORD, ""));

		// Before the first Go the title reads "PenPal - Unknown (0)".
		setTitle("PenPal - " + settings.getString(PEN_PREFS_DAIRYNAME, "Unknown") + " ("
				+ settings.getString(PEN_PREFS_DAIRYID, "0") + ")");
	}

	private void spnMenuInit() {

		// initialize the menu spinner and set the listener
		Spinner sMenu = (Spinner) findViewById(R.id.spnMainMenu);
		// Built with no backing array, so the entries added below fix the positions the listener
		// switches on.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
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
		sMenu.setAdapter(adapter);

		// Index 0 is this screen, so the initial selection starts nothing.
		sMenu.setSelection(0);
		// Android reports the spinner's initial selection to this listener once it is laid out, so
		// position 0 must start nothing.
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				try {
					// Stays null only for position 0, the one position that is not passed to
					// startActivity.
					Intent intent = null;
					// Case numbers must follow the order of the adapter.add calls above.
					switch (selectedItemPosition) {
						// For example, position 5, "Hock", starts PenHockActivity.
						case 1: intent = new Intent(PenMainActivity.this, PenBcsActivity.class); break;
						case 2: intent = new Intent(PenMainActivity.this, PenCmfActivity.class); break;
						case 3: intent = new Intent(PenMainActivity.this, PenCudActivity.class); break;
						case 4: intent = new Intent(PenMainActivity.this, PenClnActivity.class); break;
						case 5: intent = new Intent(PenMainActivity.this, PenHockActivity.class); break;
						case 6: intent = new Intent(PenMainActivity.this, PenFootActivity.class); break;
						case 7: intent = new Intent(PenMainActivity.this, PenPoopActivity.class); break;
						case 8: intent = new Intent(PenMainActivity.this, PenTeatActivity.class); break;
						case 9: intent = new Intent(PenMainActivity.this, PenSwabActivity.class); break;
						case 10: intent = new Intent(PenMainActivity.this, PenNetActivity.class); break;
						case 11: intent = new Intent(PenMainActivity.this, PenSizeActivity.class); break;
						case 12: intent = new Intent(PenMainActivity.this, PenNoteActivity.class); break;
						case 13: intent = new Intent(PenMainActivity.this, PenImgeActivity.class); break;
						case 14: intent = new Intent(PenMainActivity.this, PenNMPFActivity.class); break;
						case 15: intent = new Intent(PenMainActivity.this, PenHelpActivity.class); break;
					}
					// start the activity as long as the selection isn't this one
					if (selectedItemPosition != 0) { startActivity(intent); }
				} catch (Exception e) {
					// Any failure to start a screen is only logged; the user sees nothing.
					Log.e(TAG, "Error leaving tab: " + e.getMessage());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Fills the dairy spinner from R.array.dairies (entries DairyID_DairyName) and selects the
	 * stored dairy.
	 */
	private void spnDairyInit() {
		// Entries come from the resource array, so their order is the order of R.array.dairies.
		Spinner sDairy = (Spinner) findViewById(R.id.spnDairy);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this, R.array.dairies, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sDairy.setAdapter(adapter);

		// With no stored id the prefix is just "_", so unless an entry starts with "_" the first
		// entry stays selected.
		String dairyNum = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_DAIRYID, "");
		// The "_" in the prefix keeps a stored "1" from matching "12_Example Dairy". There is no
		// break, so if two entries share an id the later one is selected.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).toString().startsWith(dairyNum + "_")) { sDairy.setSelection(i); }
		}
	}

	/**
	 * The picker opens on the current serialDate. A picked date only changes the field and the
	 * label; it is stored only by Go.
	 */
	private void btnDateClick() {
		Button bDate = (Button) findViewById(R.id.btnDate);
		bDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(serialDate);
				new DatePickerDialog(PenMainActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						// Calendar.getInstance carries the current time of day and set changes
						// only the year, month and day, so serialDate keeps the clock time, not
						// midnight. The month from the picker is 0-based, as Calendar expects.
						c.set(year, month, day);
						serialDate = c.getTimeInMillis();
						showDate();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	private void showDate() {
		TextView tDate = (TextView) findViewById(R.id.txtDate);
		// For example, 5 January 2026 shows as "01/05/2026".
		tDate.setText(DateFormat.format("MM/dd/yyyy", serialDate));
	}

	/**
	 * Stores the dairy, date, user, credentials, the day's file names and the dairy's pens.
	 */
	private void btnGoClick() {
		Button bGo = (Button) findViewById(R.id.btnGo);
		bGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Spinner sDairy = (Spinner) findViewById(R.id.spnDairy);
				// The selected entry is split at its first "_", for example "15_Hilltop Farm"
				// gives id "15" and name "Hilltop Farm". Each entry must contain "_", otherwise
				// indexOf returns -1 and substring(0, -1) throws.
				String dairy = sDairy.getSelectedItem().toString();
				int Pos = dairy.indexOf("_");
				String dairyNum = dairy.substring(0, Pos);
				String dairyName = dairy.substring(Pos + 1);
				String person = ((EditText) findViewById(R.id.txtPerson)).getText().toString();
				// For 5 January 2026 and dairy 15 this gives day "260105" and file
				// "P_15_260105.csv".
				String day = DateFormat.format("yyMMdd", serialDate).toString();
				String fName = "P_" + dairyNum + "_" + day + ".csv";

				SharedPreferences.Editor pEditor = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).edit();
				pEditor.putString(PEN_PREFS_DAIRYID, dairyNum);
				pEditor.putString(PEN_PREFS_DAIRYNAME, dairyName);
				// The date is stored twice: as milliseconds for reloading here and as MM/dd/yyyy
				// text.
				pEditor.putLong(PEN_PREFS_SERIALDATE, serialDate);
				pEditor.putString(PEN_PREFS_DATE, DateFormat.format("MM/dd/yyyy", serialDate).toString());
				pEditor.putString(PEN_PREFS_USERNAME, person);
				// The user id is the same text as the user name.
				pEditor.putString(PEN_PREFS_USERID, person);
				pEditor.putString(PEN_PREFS_EMAIL, ((EditText) findViewById(R.id.edtEMail)).getText().toString());
				pEditor.putString(PEN_PREFS_PASSWORD, ((EditText) findViewById(R.id.edtPassword)).getText().toString());
				pEditor.putString(PEN_PREFS_FILENAME, fName);
				pEditor.putString(PEN_PREFS_NFILENAME, "PN_" + dairyNum + "_" + day + ".xml");
				// Reads pens.txt on every Go, so an edited file is picked up the next time Go is
				// pressed.
				pEditor.putString(PEN_PREFS_PENLIST, TextUtils.join(",", readPens(dairyNum)));
				// commit writes synchronously, so every value is stored before the toast is shown
				// and before another screen can be opened.
				pEditor.commit();

				// Uses the same title format as onCreate, so the title matches what a reopened
				// Setup will show.
				setTitle("PenPal - " + dairyName + " (" + dairyNum + ")");
				Toast.makeText(PenMainActivity.this, "Data will be saved to: " + fName, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns the lines of pens.txt whose text before the first "_" equals myHerd, ignoring case.
	 */
	private ArrayList<String> readPens(String myHerd) {
		// The list starts empty and is returned as far as it got, even after an error.
		ArrayList<String> myPen = new ArrayList<String>();
		try {
			File f = new File(appFolder.getPath() + "/pens.txt");
			// A missing file gives a "No pens found" toast and an empty list, so Go stores an
			// empty PenList.
			if (f.exists()) {
				DataInputStream dataIO = new DataInputStream(new FileInputStream(f));
				String strLine;
				try {
					while ((strLine = dataIO.readLine()) != null) {
						int Pos = strLine.indexOf("_");
						// For myHerd "12", the line "12_North*7" is kept whole, with its prefix,
						// while "15_East*9" is skipped. A line without "_" makes substring(0, -1)
						// throw, which ends the read at the outer catch.
						if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd)) {
							myPen.add(strLine);
						}
					}
				} finally {
					// Closing in finally releases the file even when a line throws.
					dataIO.close();
				}
			} else {
				Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any read error is logged and shown as a toast, and the pens collected so far are
			// still returned.
			Log.e(TAG, "MainReadPens - " + e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();
		}
		return myPen;
	}
}
