/*
 * Records hygiene scores for one pen at a time by tallying taps on nine buttons, one for each
 * score from 1.0 to 5.0 in half steps, and shows each count with its share, the total, the mean
 * and the percentage above 2. Counts live in the cln fields; every change goes through UpdateCln,
 * which redraws the screen and stores the nine counts in the shared preferences. Each pen's counts
 * are kept as one row of a CSV file under the penpal folder, found by a prefix built from dairy,
 * date, user and pen ID. LoadScores reads that row through readStream, and saveCln rewrites the
 * whole file with the row replaced or appended. Saving happens on the Save button, when another
 * pen is picked and on pause, always only while the total is above zero.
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

public class PenClnActivity extends Activity {
    public static final String PEN_PREFS = "PenPrefs";
    public static final String PEN_PREFS_DAIRYNAME = "DairyName";
    public static final String PEN_PREFS_DAIRYID = "DairyID";
    public static final String PEN_PREFS_USERID = "UserID";
    public static final String PEN_PREFS_CLNPEN = "ClnPen";
    public static final String PEN_PREFS_CLNPENNAME = "ClnPenName";
    public static final String PEN_PREFS_FILENAME = "FileName";
    public static final String PEN_PREFS_PENLIST = "PenList";
    public static final String PEN_PREFS_DATE = "Date";
    public static final String PEN_PREFS_SERIALDATE = "SerialDate";
    public static final String PEN_PREFS_CLNSCORE = "ClnScore";
    private static final String TAG = "PenPal";

    /**
     * Both pens.txt and the CSV named by the FileName preference are read and written in the
     * penpal folder built below from this directory.
     */
    public File sd = Environment.getExternalStorageDirectory();
    public File appFolder = new File(sd.getAbsolutePath()+"/penpal");
    /**
     * Holds the lines of pens.txt for the current dairy, each of the form herd_name*id; readPens
     * fills it and the pen spinner and findPenID parse it.
     */
    public ArrayList<String> myPen = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hygiene);
        // Runs after setContentView, because each of these methods and LoadScores looks up views
        // in the hygiene layout.
        spnMenuInit();
        btnUndoClick();
		btnClearClick();
		btnGetClick();
		btnSaveClick();
		btnCln10Click();
		btnCln15Click();
		btnCln20Click();
		btnCln25Click();
		btnCln30Click();
		btnCln35Click();
		btnCln40Click();
		btnCln45Click();
		btnCln50Click();
		// penNum is still empty at this point, so the row searched for carries a blank pen field
		// until a pen is chosen.
		LoadScores();

        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
        try {
            // Must run before spnPenInit, which builds the pen list from myPen.
            readPens(dairyNum);
        }
        catch(Exception e) {
            Log.e(TAG, "onClnCreate - " + e.getMessage());
        }
        spnPenInit();
        setTitle("PenPal - "+dairyName+" ("+dairyNum+")");
    }

	@Override
    public void onPause() {
		super.onPause();
    	try {
    	    // Writes the current pen's row before the screen goes away; with a zero total nothing
    	    // is written and the file keeps its previous row.
    	    if (clnTot > 0) saveCln();
		}
    	catch (Exception e) {
    		Log.e(TAG, "onClnPause - " + e.getMessage());
		}
    }

	@Override
	public void onResume() {
		super.onResume();
		final Button myButton = (Button) findViewById(R.id.btnClnGet);
		// Triggers the Get button's listener, so each return to this screen reloads the current
		// pen's counts from the file.
		myButton.performClick();
	}

    /**
     * Count of taps for each score, named by ten times the score: cln10 is score 1.0, cln35 is 3.5
     * and cln50 is 5.0.
     */
    int cln10 = 0;
    int cln15 = 0;
    int cln20 = 0;
    int cln25 = 0;
    int cln30 = 0;
    int cln35 = 0;
    int LastPen = 0;

    String penList = "";

    int cln40 = 0;
    int cln45 = 0;
    int cln50 = 0;
    /**
     * Sum of the nine counts, kept in step by every tap, undo, clear and load; a value of zero
     * blocks saving.
     */
    int clnTot = 0;
    /**
     * Code of the button tapped last (10 to 50), or 0 when there is nothing to undo.
     */
    int last = 0;

    String scores = "";
    /**
     * ID of the selected pen, taken from the text after "*" in its pens.txt entry and placed in
     * the row prefix.
     */
    String penNum = "";

    ArrayList<String> myData = new ArrayList<String>();
    /**
     * Shared line buffer: readStream and saveCln each clear it and refill it with the whole file.
     */
    ArrayList<String> myLine = new ArrayList<String>();

	/**
	 * Returns the last line of the CSV that contains the current dairy, date, user and pen prefix,
	 * or an empty string when none does; a missing file throws FileNotFoundException to the
	 * caller.
	 */
	public String readStream() throws IOException {
		String matchData = "";
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String fName = settings.getString(PEN_PREFS_FILENAME,"junk.csv");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID,"0");
		String peopleNum = settings.getString(PEN_PREFS_USERID,"0");
		long msDate = settings.getLong(PEN_PREFS_SERIALDATE,0);
		String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();

		File f = new File(appFolder.getPath()+"/"+fName);
		FileInputStream iFile = new FileInputStream(f);
		DataInputStream dataIO = new DataInputStream(iFile);
		String strLine;

		myLine.clear();
		int i =0;
		int myIdx = -1;
		// Same prefix as saveCln writes, without the trailing comma; the row type 2 and the fixed
		// time 10:00 AM are part of the match.
		String baseStr = "2,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM";

		// Every line is scanned and myIdx is overwritten on each match, so with duplicate rows the
		// last one wins, as it does in saveCln.
		while ((strLine = dataIO.readLine()) != null)   {
			matchData = "";
			myLine.add(strLine);
			if (myLine.get(i).contains(baseStr)) {
				myIdx = i;
			}
			i++;
		}
		if (myIdx > -1) matchData = myLine.get(myIdx);
		dataIO.close();
		iFile.close();
		return matchData;
	}

    /**
     * Keeps only lines whose text before the first "_" equals myHerd, ignoring case; if pens.txt
     * is absent, myPen is left as it was.
     */
    private void readPens(String myHerd) throws IOException {
        try {
            File f = new File(appFolder.getPath() + "/pens.txt");
            if (f.exists()) {
                FileInputStream iFile = new FileInputStream(f);
                DataInputStream dataIO = new DataInputStream(iFile);
                String strLine;
                myPen.clear();
                try {
                    while ((strLine = dataIO.readLine()) != null) {
                        int Pos = strLine.indexOf("_");
                        // A line with no "_" makes Pos -1 and substring throws; the outer catch
                        // then shows the error toast and myPen keeps the lines added so far.
                        if (strLine.substring(0,Pos).equalsIgnoreCase(myHerd)) myPen.add(strLine);
                    }
                } finally {
                    dataIO.close();
                    iFile.close();
                }
            } else {
                Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "ClnReadPens - " + e.getMessage());
            Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();
        }
    }

    private String findPenID(String penName) {
        try {
            String s = "0";
            for (int i=0; i< myPen.size(); i++) {
                // The entry whose name between "_" and "*" is penName. Returns the text after
                // "*", or "0" when no entry matches.
                int Pos = myPen.get(i).indexOf("*");
                if (myPen.get(i).substring(myPen.get(i).indexOf("_")+1, Pos).equals(penName)) {
                    // A later matching entry overwrites an earlier one, so the last match in myPen
                    // decides the ID; an entry with no "*" throws and the catch returns "0".
                    s = myPen.get(i).substring(Pos+1);
                }
            }
            return s;
        }
        catch (Exception e) {
            Log.e(TAG, "ClnFindPen - " + e.getMessage());
            Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show();
        }
        return "0";
    }

	/**
	 * Fills the screen menu and starts the activity for the chosen entry; position 4, Hygiene, is
	 * this screen.
	 */
	private void spnMenuInit() {
		Spinner sMenu = (Spinner) findViewById(R.id.spnClnMenu);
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
		// Shows this screen as selected; the listener skips startActivity for position 4, where
		// intent stays null.
		sMenu.setSelection(4);
		sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				try {
					Intent intent = null;
					switch (selectedItemPosition) {
						case 0: intent = new Intent(PenClnActivity.this, PenMainActivity.class); break;
						case 1: intent = new Intent(PenClnActivity.this, PenBcsActivity.class); break;
						case 2: intent = new Intent(PenClnActivity.this, PenCmfActivity.class); break;
						case 3: intent = new Intent(PenClnActivity.this, PenCudActivity.class); break;
						case 5: intent = new Intent(PenClnActivity.this, PenHockActivity.class); break;
						case 6: intent = new Intent(PenClnActivity.this, PenFootActivity.class); break;
						case 7: intent = new Intent(PenClnActivity.this, PenPoopActivity.class); break;
						case 8: intent = new Intent(PenClnActivity.this, PenTeatActivity.class); break;
						case 9: intent = new Intent(PenClnActivity.this, PenSwabActivity.class); break;
						case 10: intent = new Intent(PenClnActivity.this, PenNetActivity.class); break;
						case 11: intent = new Intent(PenClnActivity.this, PenSizeActivity.class); break;
						case 12: intent = new Intent(PenClnActivity.this, PenNoteActivity.class); break;
						case 13: intent = new Intent(PenClnActivity.this, PenImgeActivity.class); break;
						case 14: intent = new Intent(PenClnActivity.this, PenNMPFActivity.class); break;
						case 15: intent = new Intent(PenClnActivity.this, PenHelpActivity.class); break;
					}
					if (selectedItemPosition != 4) startActivity(intent);
				}
				catch (Exception e) {
					Log.e(TAG, "Error leaving tab: " + e.getMessage());
				}
			}
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

    /**
     * Lists the pen names from myPen, preselects the one saved under ClnPenName and handles
     * switching pens.
     */
    private void spnPenInit() {
        Spinner sPens = (Spinner) findViewById(R.id.spnClnPen);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String penName = settings.getString(PEN_PREFS_CLNPENNAME,"");
        int myIndex = 0;

        if (myPen.size() > 0) {
            for (int i=0; i< myPen.size(); i++) {
                int Pos1 = myPen.get(i).indexOf("_");
                int Pos2 = myPen.get(i).indexOf("*");
                String pen = myPen.get(i).substring(Pos1+1, Pos2);
                // The entry with the saved name is preselected.
                if (pen.equals(penName)) {
                    myIndex = i;
                }
                adapter.add(pen);
            }
            sPens.setAdapter(adapter);
            // Index 0 is already the default selection, so only a later position needs setting.
            if (myIndex > 0) sPens.setSelection(myIndex);
        }

        sPens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                try {
    			    // Saves before penNum changes, so the counts on screen are written under the
    			    // previous pen's ID, not the new one.
    			    if (clnTot > 0) saveCln();
			    } catch (IOException e) {
                    // The counts stay on screen under the previous pen, which is chosen again.
                    Toast.makeText(PenClnActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    ((Spinner) parent).setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_CLNPENNAME, "")), false);
                    return;
                }
                Spinner sPens = (Spinner) findViewById(R.id.spnClnPen);
                // Resolves the chosen name to its ID and stores both in the preferences, so the
                // choice survives a restart and spnPenInit can preselect it; LoadScores then shows
                // the new pen's row.
                penNum = findPenID(sPens.getSelectedItem().toString());
                SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor pEditor = settings.edit();
                pEditor.putString(PEN_PREFS_CLNPENNAME,sPens.getSelectedItem().toString());
                pEditor.putString(PEN_PREFS_CLNPEN,penNum);
                pEditor.commit();
                LoadScores();
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

	/**
	 * Fills the counts from the current pen's CSV row, or leaves them at zero, then redraws
	 * through UpdateCln.
	 */
	private void LoadScores() {
        // Resets first, so a missing file or unmatched row shows all zeros instead of the previous
        // pen's counts, and Undo cannot take a count from the pen loaded here.
        cln10 = 0;
        cln15 = 0;
        cln20 = 0;
        cln25 = 0;
        cln30 = 0;
        cln35 = 0;
        cln40 = 0;
        cln45 = 0;
        cln50 = 0;
        clnTot = 0;
        last = 0;

		try {
			if (readStream().length() > 0) {
				// readStream is called again here, reading the file a second time to get the same
				// row that the length test found.
				String[] fields = readStream().split(",");
                // A row written by saveCln splits into 2, dairy, date, user, pen, an empty field,
                // 10:00 AM, then the nine counts at indexes 7 to 15 and eight zeros at 16 to 23.
                cln10 = Integer.parseInt(fields[7]);
                cln15 = Integer.parseInt(fields[8]);
                cln20 = Integer.parseInt(fields[9]);
                cln25 = Integer.parseInt(fields[10]);
                cln30 = Integer.parseInt(fields[11]);
                cln35 = Integer.parseInt(fields[12]);
                cln40 = Integer.parseInt(fields[13]);
                cln45 = Integer.parseInt(fields[14]);
                cln50 = Integer.parseInt(fields[15]);
                // Rebuilt from the parsed counts, so the total never depends on a stored value.
                clnTot =cln10+cln15+cln20+cln25 + cln30+cln35+cln40+cln45 + cln50;
            }
		} catch (Exception e) {
			Log.e(TAG, "ClnLoadScores - " + e.getMessage());
		}
		UpdateCln();
	}

	/**
	 * Redraws each count with its share of the total, plus total, mean and percent above 2, then
	 * stores the nine counts in the ClnScore preference.
	 */
	private void UpdateCln() {
		double p10 = 0;
	    double p15 = 0;
		double p20 = 0;
		double p25 = 0;
		double p30 = 0;
		double p35 = 0;
	    double p40 = 0;
	    double p45 = 0;
        double p50 = 0;
	    double mean = 0;
	    double over = 0;
	    // df1 has a percent sign, so DecimalFormat multiplies the fraction by 100: 0.667 prints as
	    // " (66.7%)".
	    final DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
		final DecimalFormat df2 = new DecimalFormat("#0.00");
		final DecimalFormat df3 = new DecimalFormat("##0.0");
		// With a zero total every share, the mean and the over value stay 0, which avoids dividing
		// by zero and shows "Mean = 0.00".
		if (clnTot > 0) {
            // Weights each count by its score. Example: cln10 = 2 and cln30 = 1 give clnTot 3 and
            // mean (2 × 1.0 + 1 × 3.0) / 3 = 1.67, shown as 1.67.
            mean = ((cln10 * 1.0)+(cln15 * 1.5)+(cln20 * 2.0)+(cln25 * 2.5) +(cln30 * 3.0)
                    +(cln35 * 3.5)+(cln40 * 4.0)+(cln45 * 4.5) +(cln50 * 5.0))/clnTot;
			// Scores 2.5 and up, already scaled to a percentage, so df3 has no percent sign; in
			// the example above, 1 × 100 / 3 gives 33.3.
			over = ((cln25 + cln30 + cln35 + cln40 + cln45 + cln50)*100.0) / clnTot;
            p10 = (cln10 * 1.0) / clnTot;
            p15 = (cln15 * 1.0) / clnTot;
			p20 = (cln20 * 1.0) / clnTot;
			p25 = (cln25 * 1.0) / clnTot;
			p30 = (cln30 * 1.0) / clnTot;
			p35 = (cln35 * 1.0) / clnTot;
            p40 = (cln40 * 1.0) / clnTot;
            p45 = (cln45 * 1.0) / clnTot;
		    p50 = (cln50 * 1.0) / clnTot;
        }

		TextView tCln10 = (TextView) findViewById(R.id.txtCln10);
        tCln10.setText(cln10 + df1.format(p10));
		TextView tCln15 = (TextView) findViewById(R.id.txtCln15);
	    tCln15.setText(cln15 + df1.format(p15));
		TextView tCln20 = (TextView) findViewById(R.id.txtCln20);
		tCln20.setText(cln20 + df1.format(p20));
		TextView tCln25 = (TextView) findViewById(R.id.txtCln25);
        tCln25.setText(cln25 + df1.format(p25));
		TextView tCln30 = (TextView) findViewById(R.id.txtCln30);
		tCln30.setText(cln30 + df1.format(p30));
		TextView tCln35 = (TextView) findViewById(R.id.txtCln35);
        tCln35.setText(cln35 + df1.format(p35));
        TextView tCln40 = (TextView) findViewById(R.id.txtCln40);
	    tCln40.setText(cln40 + df1.format(p40));
	    TextView tCln45 = (TextView) findViewById(R.id.txtCln45);
	    tCln45.setText(cln45 + df1.format(p45));
        TextView tCln50 = (TextView) findViewById(R.id.txtCln50);
	    tCln50.setText(cln50 + df1.format(p50));

		final TextView tClnTot = (TextView) findViewById(R.id.txtClnTot);
		tClnTot.setText(" Total = " + clnTot);
        final TextView tClnAvg = (TextView) findViewById(R.id.txtClnAvg);
		tClnAvg.setText("Mean = " + df2.format(mean));
		final TextView tClnOvr = (TextView) findViewById(R.id.txtClnOver);
		tClnOvr.setText("% > 2 = " + df3.format(over));

		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor pEditor = settings.edit();
        // Nine comma-separated counts in score order, written on every redraw.
        pEditor.putString(PEN_PREFS_CLNSCORE,cln10+","+cln15+","+cln20+","+cln25+","+cln30+","+cln35+","+cln40+","+cln45+","+cln50);
		pEditor.commit();
	}

	/**
	 * Rewrites the CSV with the current pen's row replaced, or appended when missing; a missing
	 * file is created holding just that row.
	 */
	public void saveCln() throws IOException {
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String fName = settings.getString(PEN_PREFS_FILENAME,"junk.csv");
        String dairyNum = settings.getString(PEN_PREFS_DAIRYID,"0");
        long msDate = settings.getLong(PEN_PREFS_SERIALDATE,0);
        String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
        String peopleNum = settings.getString(PEN_PREFS_USERID, "0");

        File f = new File(appFolder.getPath()+"/"+fName);
        myLine.clear();
        if (f.exists()) {
            FileInputStream iFile = new FileInputStream(f);
            DataInputStream dataIO = new DataInputStream(iFile);
            String strLine;
            // readLine drops line endings, so each line gets "\r\n" back before the file is
            // written out again.
            while ((strLine = dataIO.readLine()) != null)   {
                String myData = strLine+"\r\n";
                myLine.add(myData);
            }
            dataIO.close();
            iFile.close();
        }
        // Opening the output stream truncates the file, so every line must be read into myLine
        // before this point.
        FileOutputStream oFile = new FileOutputStream(f);
	    String baseStr = "2,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM,";
	    // Nine counts followed by eight zero fields, matching the indexes 7 to 23 that LoadScores
	    // expects.
	    scores = cln10+","+cln15+","+cln20+","+cln25+","+cln30+","+cln35+","+cln40+","+cln45+","+cln50+",0,0,0,0,0,0,0,0";
        int myIdx = -1;

        for (int i=0; i< myLine.size(); i++) {
            if (myLine.get(i).contains(baseStr)) {
                myIdx = i;
            }
        }
        // Only the last matching row is replaced; an earlier duplicate stays in the file
        // unchanged.
        if (myIdx > -1) {
            myLine.set(myIdx, baseStr + scores + "\r\n");
        } else {
            myLine.add(baseStr + scores + "\r\n");
        }
        for (int j=0; j< myLine.size(); j++) {
            if (myLine.get(j).length() > 0) oFile.write(myLine.get(j).getBytes());
        }
        oFile.close();
	}

    /**
     * Takes back the most recent tap by reading last; since last is reset to 0 afterwards and
     * after Clear and LoadScores, each tap can be undone at most once and no count goes below
     * zero.
     */
    private void btnUndoClick() {
        final Button bUndo = (Button) findViewById(R.id.btnClnUnd);
        bUndo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (last) {
                    case 10:
                        // Undo Cln10
                        cln10--;
                        clnTot--;
                        break;
                    case 15:
                        // Undo Cln15
                        cln15--;
                        clnTot--;
                        break;
                    case 20:
                        // Undo Cln20
                        cln20--;
                        clnTot--;
                        break;
                    case 25:
                        // Undo Cln25
                        cln25--;
                        clnTot--;
                        break;
                    case 30:
                        // Undo Cln30
                        cln30--;
                        clnTot--;
                        break;
                    case 35:
                        // Undo Cln35
                        cln35--;
                        clnTot--;
                        break;
                    case 40:
                        // Undo Cln40
                        cln40--;
                        clnTot--;
                        break;
                    case 45:
                        // Undo Cln45
                        cln45--;
                        clnTot--;
                        break;
                    case 50:
                        // Undo Cln50
                        cln50--;
                        clnTot--;
                        break;
                }
                UpdateCln();
                // A second Undo finds last at 0, matches no case and only redraws.
                last=0;
            }
        });
    }

    /**
     * Asks for confirmation before zeroing the counts; only the OK button changes anything.
     */
    private void btnClearClick() {
		final Button bClear = (Button) findViewById(R.id.btnClnClr);
		bClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog aDlg = new AlertDialog.Builder(PenClnActivity.this).create();
				aDlg.setTitle("Warning");
				aDlg.setMessage("This will clear all condition data. Are you sure?");
				aDlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        // Nothing is written to the CSV here; the zeros reach the screen and the
                        // ClnScore preference through UpdateCln.
                        cln10 = 0;
                        cln15 = 0;
                        cln20 = 0;
                        cln25 = 0;
                        cln30 = 0;
                        cln35 = 0;
                        cln40 = 0;
                        cln45 = 0;
                        cln50 = 0;
                        clnTot = 0;
                        UpdateCln();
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

	/**
	 * Reloads the current pen's counts from the file, dropping any taps not yet saved; onResume
	 * also fires this button.
	 */
	private void btnGetClick() {
		final Button bGet = (Button) findViewById(R.id.btnClnGet);
		bGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
 					LoadScores();
				}
				catch (Exception e) {
					Log.e(TAG, "btnClnGetClick - " + e.getMessage());
					Toast.makeText(PenClnActivity.this, "Error getting hygiene data", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void btnSaveClick() {
		final Button bSave = (Button) findViewById(R.id.btnClnSav);
		bSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
				    // With a zero total there is no row to write, and the user is told so instead.
				    if (clnTot  > 0) {
                        saveCln();
                        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
                        String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
                        Toast.makeText(PenClnActivity.this, "Saved to: " + fName, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PenClnActivity.this, "No data can be saved", Toast.LENGTH_LONG).show();
                    }
				}
				catch (IOException e) {
					Log.e(TAG, "btnClnSaveClick - " + e.getMessage());
                    Toast.makeText(PenClnActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

    /**
     * Each score button adds one to its count and to the total, redraws, then records its code in
     * last for Undo; the eight handlers below follow the same pattern.
     */
    private void btnCln10Click() {
        final Button bCln10 = (Button) findViewById(R.id.btnCln10);
        bCln10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln10++;
                clnTot++;
                UpdateCln();
                last=10;
            }
        });
    }

    private void btnCln15Click() {
        final Button bCln15 = (Button) findViewById(R.id.btnCln15);
        bCln15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln15++;
                clnTot++;
                UpdateCln();
                last=15;
            }
        });
    }

	private void btnCln20Click() {
        final Button bCln20 = (Button) findViewById(R.id.btnCln20);
        bCln20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln20++;
                clnTot++;
                UpdateCln();
                last=20;
            }
        });
    }

	private void btnCln25Click() {
        final Button bCln25 = (Button) findViewById(R.id.btnCln25);
        bCln25.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln25++;
                clnTot++;
                UpdateCln();
                last=25;
            }
        });
    }

	private void btnCln30Click() {
        final Button bCln30 = (Button) findViewById(R.id.btnCln30);
        bCln30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln30++;
                clnTot++;
                UpdateCln();
                last=30;
            }
        });
    }

	private void btnCln35Click() {
        final Button bCln35 = (Button) findViewById(R.id.btnCln35);
        bCln35.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln35++;
                clnTot++;
                UpdateCln();
                last=35;
            }
        });
    }

    private void btnCln40Click() {
        final Button bCln40 = (Button) findViewById(R.id.btnCln40);
        bCln40.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln40++;
                clnTot++;
                UpdateCln();
                last=40;
            }
        });
    }

    private void btnCln45Click() {
        final Button bCln45 = (Button) findViewById(R.id.btnCln45);
        bCln45.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln45++;
                clnTot++;
                UpdateCln();
                last=45;
            }
        });
    }

    private void btnCln50Click() {
        final Button bCln50 = (Button) findViewById(R.id.btnCln50);
        bCln50.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cln50++;
                clnTot++;
                UpdateCln();
                last=50;
            }
        });
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
	    }
	}
}
