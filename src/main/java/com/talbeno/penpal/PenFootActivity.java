/*
 * Keeps a tally of locomotion scores from 1 to 5 for one pen at a time and stores it in a shared
 * CSV file in the penpal folder on external storage. The pen spinner lists the current dairy's
 * pens, read from pens.txt. Picking a pen first writes the running counts under the previous pen
 * ID held in SharedPreferences, then stores the new pen and reloads its counts. The five score
 * buttons, Undo and Clear change the counters, and each change goes through UpdateFoot, which
 * redraws the figures and copies the counts into preferences. readStream and saveFoot find a pen's
 * record by a prefix built from the dairy, date, user and pen IDs, and onPause saves whenever any
 * count is held.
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

public class PenFootActivity extends Activity 
{

    /**
     * Tag for every log line here, also used as the first word of the window title.
     */
    private static final String TAG = "PenPal";	
    public static final String PEN_PREFS = "PenPrefs";
    public static final String PEN_PREFS_DAIRYNAME = "DairyName";
    public static final String PEN_PREFS_DAIRYID = "DairyID";
    public static final String PEN_PREFS_USERID = "UserID";
    public static final String PEN_PREFS_DATE = "Date";
    public static final String PEN_PREFS_SERIALDATE = "SerialDate";
    public static final String PEN_PREFS_FILENAME = "FileName";
    public static final String PEN_PREFS_FOOTPENNAME = "FootPenName";
    public static final String PEN_PREFS_FOOTPEN = "FootPen";
    public static final String PEN_PREFS_FOOTSCORE = "FootScore";
    public static final String PEN_PREFS_PENLIST = "PenList";
	/**
	 * Root of external storage, resolved once when the activity object is built.
	 */
	public File sd = Environment.getExternalStorageDirectory();
    /**
     * Folder holding pens.txt and the score CSV named in preferences; both reads and saveFoot
     * build their paths from it.
     */
    public File appFolder = new File (sd.getAbsolutePath()+"/penpal"); 
    /**
     * Lines of pens.txt for the current dairy only, each shaped as herd, "_", pen name, "*", pen
     * ID; the pen spinner and findPenID both parse this shape.
     */
    public ArrayList<String> myPen = new ArrayList<String>();
    /**
     * Counters for scores 1 to 5 and their sum, which every handler keeps equal to the sum. last
     * is 10 to 50 after a score button and names the counter Undo may take back, or 0 when there
     * is nothing to undo.
     */
    int foot1=0,foot2=0,foot3=0,foot4=0,foot5=0,footTot=0,last=0;
    /**
     * penNum is the ID of the pen whose record is read; readStream builds its match prefix from
     * it, so it must be set before LoadScores runs.
     */
    String scores="",penList="",penNum="";
    ArrayList <String>myData = new ArrayList<String>();
    /**
     * Line buffer shared by readStream and saveFoot; each clears it before filling it, so its
     * content belongs only to the most recent call.
     */
    ArrayList <String>myLine = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.foot);
        
        // btnGetClick must run before the LoadScores call below because it loads penNum from
        // preferences; without it the first read would search for an empty pen ID.
        spnMenuInit();
        btnUndoClick();
        btnClearClick();
        btnGetClick();
        btnSaveClick();
        btnFoot1Click();
        btnFoot2Click();
        btnFoot3Click();
        btnFoot4Click();
        btnFoot5Click();
        LoadScores();
        
        // The dairy ID chooses which lines of pens.txt become pens, and the name and ID also form
        // the title.
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID,"0");
		
		try
		{
			// readPens catches its own errors, so this handler only logs failures thrown outside
			// that inner block.
			readPens(dairyNum);
		}
		catch (Exception e)
	    {
	        Log.e(TAG,"onFootCreate - "+e.getMessage());
	    }
    	// Built after readPens so the spinner is filled from the freshly read myPen.
    	spnPenInit();
    	
        setTitle(TAG + " - " + dairyName + " (" + dairyNum + ")");    
    }
   
    @Override
    public void onPause() 
    {
        super.onPause();
        try
        {
	    	// Counts are saved when the screen is left, so tallies survive switching tabs; a zero
	    	// total writes nothing, so an empty tally never adds a record.
	    	if (footTot > 0)
	    		saveFoot();
       }
        catch (Exception e)
        {
        	Log.e(TAG,"onFootPause - "+e.getMessage());
        }
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        Button myButton = (Button)findViewById(R.id.btnFootGet);
        // Clicking the Get button reloads the selected pen's counts from the file each time the
        // screen returns, replacing whatever the counters held.
        myButton.performClick();
    }
    
    /**
     * Reads the whole score file into myLine and returns the last line that contains the prefix
     * for the current dairy, date, user and pen, or "" when none does. A missing file throws, and
     * the caller catches it.
     */
    public String readStream() throws IOException
    {
	    String matchData="";
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
	    String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
	    String dairyNum = settings.getString(PEN_PREFS_DAIRYID,"0");	
	    String peopleNum = settings.getString(PEN_PREFS_USERID,"0");
	    long msDate = settings.getLong(PEN_PREFS_SERIALDATE,0);
	    // The stored date is kept as milliseconds and turned into month/day/two-digit year text,
	    // the same form saveFoot writes, so both build the same prefix.
	    String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
	    
	    File f = new File(appFolder.getPath()+"/"+fName); 
		FileInputStream iFile = new FileInputStream(f);
	    DataInputStream dataIO = new DataInputStream(iFile);
	    String strLine;
	    myLine.clear();
	    int i=0,myIdx=-1;
	    // The prefix is the first seven CSV fields: a leading 4, dairy, date, user, pen, an empty
	    // field and a fixed time. It ends on the time without a comma, so the pen field is still
	    // bounded by commas on both sides, and ID 3 cannot match a line for pen 13.
	    String baseStr = "4,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM";
	    while ((strLine = dataIO.readLine()) != null)
	    {
	   	 	matchData="";
	   	 	myLine.add(strLine); 
	        if (myLine.get(i).contains(baseStr))
	       	 {
	       		 // Later matches overwrite earlier ones, so when several lines match, the last one
	       		 // is returned.
	       		 myIdx = i;
	       	 } 
	        i++;
	    }
	    if (myIdx>-1)
		{
	    	matchData = myLine.get(myIdx);
		}
	    dataIO.close();
	    iFile.close();   
	    return matchData;
    }    

    
    /**
     * Fills the tab spinner with the app's screens; the index of each entry is the case number
     * used in the listener below.
     */
    private void spnMenuInit() 
    {
        //get reference to the spinner
        Spinner sMenu = (Spinner) findViewById(R.id.spnFootMenu);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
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
        
        //apply the adapter to the spinner
        sMenu.setAdapter(adapter);
        
        // Entry 6 is Locomotion, this screen, so it is shown as current.
        sMenu.setSelection(6);

        // The listener also fires for the initial selection of 6; that case builds no intent and
        // the startActivity call is skipped, so opening this screen does not open another.
        sMenu.setOnItemSelectedListener(
	        new AdapterView.OnItemSelectedListener()
	        {
            	@Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) 
	        	{
		        try 
		        {
                    Intent intent = null;
                    
		        	switch(selectedItemPosition)
	                {
		   			case 0: // Main / Setup
		        		intent = new Intent(PenFootActivity.this, PenMainActivity.class);
	   				    break;
		   			case 1: // Body Condition
		        		intent = new Intent(PenFootActivity.this, PenBcsActivity.class);
	   				    break;
		   			case 2: // Cow Comfort
		        		intent = new Intent(PenFootActivity.this, PenCmfActivity.class);
	   				    break;
		   			case 3: // Cud
		        		intent = new Intent(PenFootActivity.this, PenCudActivity.class);
	   				    break;
		   			case 4: // Hygiene
		        		intent = new Intent(PenFootActivity.this, PenClnActivity.class);
	   				    break;
		   			case 5: // Hock	  				    
		   				intent = new Intent(PenFootActivity.this, PenHockActivity.class);
	   			        break;	
						//	6 = locomotion	  				    
		   			case 7: // Manure	  				    
		        		intent = new Intent(PenFootActivity.this, PenPoopActivity.class);
	   				    break;
		   			case 8: // Teat End / Skin	  				    
		        		intent = new Intent(PenFootActivity.this, PenTeatActivity.class);
	   				    break;
		   			case 9: // Teat Swab	  				    
		        		intent = new Intent(PenFootActivity.this, PenSwabActivity.class);
	   				    break;
		   			case 10: // Upload	  				    
		   				intent = new Intent(PenFootActivity.this, PenNetActivity.class);
		   				break;
		   			case 11: // Sample Size	  				    
		        		intent = new Intent(PenFootActivity.this, PenSizeActivity.class);
		        		break;
		   			case 12: // Notes	  				    
		        		intent = new Intent(PenFootActivity.this, PenNoteActivity.class);
		        		break;
		   			case 13: // Images	  				    
		        		intent = new Intent(PenFootActivity.this, PenImgeActivity.class);
		        		break;
					case 14: // NMPF	  
				        intent = new Intent(PenFootActivity.this, PenNMPFActivity.class);
				        break;
		   			case 15: // Help
		           		intent = new Intent(PenFootActivity.this, PenHelpActivity.class);
	   			        break;
	                }

		        	// Only a move to another entry starts an activity; position 6 leaves intent
		        	// null and is never passed on.
		        	if (selectedItemPosition != 6)
		        		startActivity(intent);
		          
	            } 
		        catch (Exception e) 
		        {
	              Log.e(TAG,"Error leaving tab: "+e.getMessage());
	            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) 
            {
              // do nothing
            }
        });      
    }  
    
    /**
     * Fills the pen spinner with the name part of each myPen line, between "_" and "*", and
     * preselects the pen whose name was saved last. When myPen is empty, no adapter is set, but
     * the listener is still attached.
     */
    private void spnPenInit() 
    {
        //get reference to the spinner
    	
        Spinner sPens = (Spinner) findViewById(R.id.spnFootPen);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        String penName = settings.getString(PEN_PREFS_FOOTPENNAME, "");
        int Pos1,Pos2,myIndex=0;
        String pen;
        if (myPen.size() > 0)
        {
            for( int i = 0; i < myPen.size(); i++)
            {            
            	Pos1 = myPen.get(i).indexOf("_");
            	Pos2 = myPen.get(i).indexOf("*");
    			pen = myPen.get(i).substring(Pos1+1, Pos2);
            	// The pen with the saved name is chosen.
            	if (pen.equals(penName))
           		{
           			myIndex = i;
           		}
                adapter.add(pen);
            }
            //apply the adapter to the spinner
            sPens.setAdapter(adapter);
            
            // Index 0 is already the spinner's default, so only a later match needs an explicit
            // selection.
            if (myIndex > 0)
        		sPens.setSelection(myIndex);	              
        }
        sPens.setOnItemSelectedListener(
		       new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
		              	try
		              	{
		              		// The save runs first, while PEN_PREFS_FOOTPEN still holds the
		              		// previous pen, so the counts on screen are written under the pen they
		              		// were taken for. Doing the preference update first would store them
		              		// under the new pen.
		              		if (footTot>0)
				                 	saveFoot();
		              	}
		              	catch (Exception e)
		              	{
		              		// The counts stay on screen under the previous pen, which is chosen again.
		              		Toast.makeText(PenFootActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		              		sPens.setSelection(adapter.getPosition(getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE).getString(PEN_PREFS_FOOTPENNAME, "")), false);
		              		return;
		              	}
		              	SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		              	SharedPreferences.Editor pEditor = settings.edit();
		              	// The new pen's ID is looked up by name and stored, together with the
		              	// name, before LoadScores so that readStream searches for the new pen's
		              	// record.
		              	penNum = findPenID(sPens.getSelectedItem().toString());
		              	pEditor.putString(PEN_PREFS_FOOTPENNAME,sPens.getSelectedItem().toString());
		              	pEditor.putString(PEN_PREFS_FOOTPEN,penNum);
		              	pEditor.commit();
		              	LoadScores();
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		              // do nothing
		            }
		          });      
    } 
	
    /**
     * Loads the pens of the dairy whose ID is myHerd from pens.txt into myPen. Errors are logged
     * and shown as a toast rather than thrown, and a missing file leaves myPen unchanged.
     */
    private void readPens(String myHerd) throws IOException 
    {
    	try
    	{
	        File f = new File(appFolder.getPath()+"/pens.txt");
	        if (f.exists())
	        {
	        	FileInputStream iFile = new FileInputStream(f);
		        DataInputStream dataIO = new DataInputStream(iFile);
		        String strLine;
		        int Pos;
		        myPen.clear();
		        try {
			        while ((strLine = dataIO.readLine()) != null)
			        {
			        	Pos = strLine.indexOf("_");
			        	// The herd is the text before the first "_", compared without case. A line
			        	// with no "_" throws here, and the outer catch reports it, leaving only
			        	// the lines read before it.
			        	if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd)) //get only pens in the current herd
			        		myPen.add(strLine); 
			        }
		        } finally {
		        	// The finally block closes the streams even when a line throws partway through
		        	// the file.
		        	dataIO.close();
		        	iFile.close();
		        }
	        }
	        else
	        	Toast.makeText(this,"No pens found", Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
        	Log.e(TAG,"FootReadPens - "+e.getMessage());
            Toast.makeText(this,"Error reading pens", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Returns the ID after "*" on the myPen line whose name part equals penName. A malformed line
     * leads to "0" and a toast.
     */
    private String findPenID(String penName) 
    {
        try
        {
        	String s = "0";
        	int Pos;
            for( int i = 0; i < myPen.size(); i++)
            {            
            	// The line whose name between "_" and "*" is penName gives its ID, the text after
            	// "*". When no line matches, "0" is returned.
            	Pos = myPen.get(i).indexOf("*");
            	if (myPen.get(i).substring(myPen.get(i).indexOf("_")+1, Pos).equals(penName))
           		{
            		s = myPen.get(i).substring(Pos+1);           			
           		}
            }
        	return s;
        }
        catch (Exception e)
        {
        	Log.e(TAG,"FootFindPen - "+e.getMessage());
            Toast.makeText(this,"Error finding pen ID", Toast.LENGTH_LONG).show();
            return "0";
        }    
    }

    private void LoadScores()
    {
    	// Counters are zeroed first, so a pen with no saved record shows an empty tally, and
    	// Undo cannot take a count from the pen loaded here.
    	foot1=0;
    	foot2=0;
    	foot3=0;
    	foot4=0;
    	foot5=0;
    	footTot=0;
    	last=0;
	    try
	    {
	    	// readStream is called three times, once for the log and twice below, and each call
	    	// reads the whole file again.
	    	Log.v("readStream", "aaa ="+readStream());		    		
	    	if (readStream().length()>0)
			{
		    	// Fields 7 to 11 follow the seven prefix fields and hold counts 1 to 5. For
		    	// example, a record whose part after the time reads 2,1,1,0,0 gives a total of 4.
		    	// A record that is too short or not numeric throws, and the counters stay at
		    	// whatever was parsed before the failure.
		    	String [] fields = readStream().split(",");
				foot1 = Integer.parseInt(fields[7]);
				foot2 = Integer.parseInt(fields[8]);
				foot3 = Integer.parseInt(fields[9]);
				foot4 = Integer.parseInt(fields[10]);
				foot5 = Integer.parseInt(fields[11]);
				footTot = foot1+foot2+foot3+foot4+foot5;
			}
	    }
	    catch (Exception e)
	    {
        	Log.e(TAG,"FootLoadScores - "+e.getMessage());
	    }
	    // The display is refreshed even when loading fails, so zero counts are shown instead of
	    // stale ones.
	    UpdateFoot();
    }
    
    /**
     * Redraws each count with its share, the total, the mean score and the percentage scoring
     * above 2, then stores the five counts in preferences. It runs after every change, so the
     * stored counts always follow the screen.
     */
    private void UpdateFoot()
    {
    	double p1 = 0, p2 = 0, p3 = 0, p4 = 0, p5 = 0, mean = 0, over=0;
    	// Prints a share as a bracketed percent with one decimal, so 0.5 becomes " (50.0%)".
    	DecimalFormat df1 = new DecimalFormat(" (##0.0%)");
    	DecimalFormat df2 = new DecimalFormat("#0.00");
    	DecimalFormat df3 = new DecimalFormat("##0.0");
    	
        // With no counts, all figures stay at 0 and nothing is divided by zero.
        if (footTot > 0)
        {
        	// Weighted mean of the scores. For counts 2,1,1,0,0: (2*1 + 1*2 + 1*3) / 4 = 1.75.
        	mean = (foot1*1+foot2*2+foot3*3+foot4*4+foot5*5)/(double)footTot;
        	p1 = (foot1/(double)footTot);
        	p2 = (foot2/(double)footTot);
        	p3 = (foot3/(double)footTot);
        	p4 = (foot4/(double)footTot);
        	p5 = (foot5/(double)footTot);
        	// Percentage of animals scoring 3, 4 or 5; for 2,1,1,0,0 this is 1 * 100 / 4 = 25.0.
        	over = (foot3+foot4+foot5)*100.0/footTot;
        }
        
        TextView tFoot1 = (TextView)findViewById(R.id.txtFoot1);
        tFoot1.setText(foot1 + df1.format(p1));
        TextView tFoot2 = (TextView)findViewById(R.id.txtFoot2);
        tFoot2.setText(foot2 + df1.format(p2));
        TextView tFoot3 = (TextView)findViewById(R.id.txtFoot3);
        tFoot3.setText(foot3 + df1.format(p3));
        TextView tFoot4 = (TextView)findViewById(R.id.txtFoot4);
        tFoot4.setText(foot4 + df1.format(p4));
        TextView tFoot5 = (TextView)findViewById(R.id.txtFoot5);
        tFoot5.setText(foot5 + df1.format(p5));
        TextView tFootTot = (TextView)findViewById(R.id.txtFootTot);
		tFootTot.setText(" Total = " + footTot);
        TextView tFootAvg = (TextView)findViewById(R.id.txtFootAvg);
		tFootAvg.setText(" Mean = " + df2.format(mean));
        TextView tFootOvr = (TextView)findViewById(R.id.txtFootOvr);
		tFootOvr.setText(" % > 2 = " + df3.format(over));
        
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor pEditor = settings.edit();
        // Stored as the five counts joined by commas, for example "2,1,1,0,0".
        pEditor.putString(PEN_PREFS_FOOTSCORE,foot1+","+foot2+","+foot3+","+foot4+","+foot5);
        pEditor.commit();

    }
    
    /**
     * Writes the current counts to the score file under the pen ID in preferences. It reads every
     * line, replaces the last line with the same prefix or appends a new one, then rewrites the
     * whole file.
     */
    public void saveFoot() throws IOException
    {
        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
	    String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
	    String dairyNum = settings.getString(PEN_PREFS_DAIRYID,"0");	
	    String peopleNum = settings.getString(PEN_PREFS_USERID,"0");
	    long msDate = settings.getLong(PEN_PREFS_SERIALDATE,0);
	    String dateStr = DateFormat.format("MM/dd/yy", msDate).toString();
	    
    	// penNum is taken from preferences rather than from the field, so this call always targets
    	// the pen saved as current, the one the counts were taken for.
    	penNum = settings.getString(PEN_PREFS_FOOTPEN, "0");    	
	    File f = new File(appFolder.getPath()+"/"+fName); 
	    myLine.clear();
	    if (f.exists())
        {
        	FileInputStream iFile = new FileInputStream(f);
			DataInputStream dataIO = new DataInputStream(iFile);
	        String strLine;
	        while ((strLine = dataIO.readLine()) != null)
	        {
	       	 	// Lines are kept with "\r\n" restored because they are written back as raw bytes.
	       	 	myLine.add(strLine+"\r\n"); 
	        }
	        dataIO.close();
	        iFile.close();        	
        }
	    // Opening the output stream empties the file, so it must come after the read above;
	    // opening it first would lose every other record.
	    FileOutputStream oFile = new FileOutputStream(f);
	    int i=0,myIdx=-1;
	    // Unlike the prefix in readStream, this one ends with a comma, so the counts can follow it
	    // directly.
	    String baseStr = "4,"+dairyNum+","+dateStr+","+peopleNum+","+penNum+",,10:00 AM,";
    	// Five counts followed by twelve zero fields make up the rest of the record.
    	scores = foot1+","+foot2+","+foot3+","+foot4+","+foot5+",0,0,0,0,0,0,0,0,0,0,0,0";
        for( i = 0; i < myLine.size(); i++)
        {            
        	if (myLine.get(i).contains(baseStr))
       		{
        		myIdx = i;
       		}
        }
        if (myIdx > -1)
        {
       		// Replacing the last match keeps one record per pen, date, user and dairy instead of
       		// adding one on each save.
       		myLine.set(myIdx, baseStr+scores+"\r\n");
        }
        else
        {
        	myLine.add(baseStr+scores+"\r\n");
        }
        for( int j = 0; j < myLine.size(); j++)
        {            
            if (myLine.get(j).length() > 0)
            	oFile.write(myLine.get(j).getBytes());
        }	    
        oFile.close();
    }
    
    /**
     * Undo reverses only the last score press. It resets last to 0 afterwards, so a second press
     * changes nothing until another score button is pressed.
     */
    private void btnUndoClick() 
    {
    	Button bUndo = (Button) findViewById(R.id.btnFootUnd);
    	bUndo.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					switch (last)
					{
						case 10:
							foot1--;
							footTot--;
							break;
						case 20:
							foot2--;
							footTot--;
							break;
						case 30:
							foot3--;
							footTot--;
							break;
						case 40:
							foot4--;
							footTot--;
							break;
						case 50:
							foot5--;
							footTot--;
							break;
	   				    default:
						    break;
	   				}	
					UpdateFoot();
					last = 0;
				}
			});
    }
    /**
     * Clear only zeroes the counters and the stored count text after confirmation; the file keeps
     * its record until the next save.
     */
    private void btnClearClick() 
    {
    	Button bClear = (Button) findViewById(R.id.btnFootClr);
    	bClear.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					AlertDialog aDlg = new AlertDialog.Builder(PenFootActivity.this).create();
					aDlg.setTitle("Warning");
					aDlg.setMessage("This will clear all locomotion data. Are you sure?");
					aDlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							foot1=0;
					    	foot2=0;
					    	foot3=0;
					    	foot4=0;
					    	foot5=0;
					    	footTot=0;
							UpdateFoot();
							// Resetting last stops Undo from lowering a counter that Clear has
							// just zeroed.
							last = 0;
						}
					}	);
					aDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() 
					{
					    public void onClick(DialogInterface dialog, int which)
					    {
					    	// do nothing
					    }
					}	);
					aDlg.show();			
				}
			}   );
    }   

    /**
     * Reads penNum from preferences once at setup. The click handler then reloads the counts for
     * that pen, and onResume triggers it.
     */
    private void btnGetClick() 
    {
    	SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
    	penNum = settings.getString(PEN_PREFS_FOOTPEN, "0");
    	Button bGet = (Button) findViewById(R.id.btnFootGet);
    	bGet.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					try
					{
						LoadScores();
					}
					catch (Exception e)
					{
			        	Log.e(TAG,"btnFootGetClick - "+e.getMessage());
                        Toast.makeText(PenFootActivity.this,"Error getting locomotion data", Toast.LENGTH_LONG).show();
					}
				}
			}
    	);    
    }    

    private void btnSaveClick() 
    {
    	Button bSave = (Button) findViewById(R.id.btnFootSav);
    	bSave.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					try
					{
						// Saving is refused with a zero total, so a pen's record is never written
						// with all counts at 0.
						if (footTot > 0)
						{
					        SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
						    String fName = settings.getString(PEN_PREFS_FILENAME, "junk.csv");
						    saveFoot();
	                        // The toast names the file from preferences, the same one saveFoot
	                        // writes.
	                        Toast.makeText(PenFootActivity.this,"Saved to: " + fName, Toast.LENGTH_LONG).show();        
						}
						else
	                        Toast.makeText(PenFootActivity.this,"No data can be saved", Toast.LENGTH_LONG).show();        
			    	}
	                catch (IOException e) 
	                {
	                	Log.e(TAG,"btnFootSaveClick - "+e.getMessage());
	                    Toast.makeText(PenFootActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();        
	                }  
				}
			}
    	);    
    }    

    private void btnFoot1Click() 
    {
    	Button bFoot1 = (Button) findViewById(R.id.btnFoot1);
    	bFoot1.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					foot1++;
					footTot++;
					UpdateFoot();
					// Marks score 1 as the last press, for Undo; each score button sets its own
					// code from 10 to 50.
					last = 10;
				}
			});
    }
    private void btnFoot2Click() 
    {
    	Button bFoot2 = (Button) findViewById(R.id.btnFoot2);
    	bFoot2.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					foot2++;
					footTot++;
					UpdateFoot();
					last = 20;
				}
			});
    }
    private void btnFoot3Click() 
    {
    	Button bFoot3 = (Button) findViewById(R.id.btnFoot3);
    	bFoot3.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					foot3++;
					footTot++;
					UpdateFoot();
					last = 30;
				}
			});
    }
    private void btnFoot4Click() 
    {
    	Button bFoot4 = (Button) findViewById(R.id.btnFoot4);
    	bFoot4.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					foot4++;
					footTot++;
					UpdateFoot();
					last = 40;
				}
			});
    }
    private void btnFoot5Click() 
    {
    	Button bFoot5 = (Button) findViewById(R.id.btnFoot5);
    	bFoot5.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					foot5++;
					footTot++;
					UpdateFoot();
					last = 50;
				}
			});
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // Only calls the superclass; the orientation test leads to an empty block, so rotating
        // does nothing extra here.
        super.onConfigurationChanged(newConfig);
        
        if(this.getResources().getConfiguration().orientation != 
            Configuration.ORIENTATION_LANDSCAPE)
        {
        }
    }
    
}
