/*
 * Lets the user upload files from a "penpal" folder on external storage to a server by HTTP POST,
 * build a PDF report for one pen, and mail that PDF. The report fills a form template with counts
 * and percentages read from the selected CSV file. Both jobs run on worker threads: the upload
 * thread calls SendData, and the PDF thread runs this activity's run method. Each worker reports
 * back through handler messages 0, 1 or 2, which update the status text and close the shared
 * progress dialog pd. The file spinner must have set csvFile and pdfFile, and the pen dialog must
 * have set Pen and PenID, before the PDF thread starts; myPen is filled once by readPens in
 * onCreate.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PenNetActivity extends Activity implements Runnable   {
	/**
	 * Name of the private preferences file and the keys this screen reads from it: dairy name, id,
	 * date, user name, e-mail and password.
	 */
	public static final String PEN_PREFS = "PenPrefs";
	public static final String PEN_PREFS_FILENAME = "FileName";
	public static final String PEN_PREFS_EMAIL = "EMail";
	public static final String PEN_PREFS_PASSWORD = "Password";
	public static final String PEN_PREFS_DAIRYNAME = "DairyName";
	public static final String PEN_PREFS_DATE = "Date";
	public static final String PEN_PREFS_USERNAME = "UserName";
	public static final String PEN_PREFS_DAIRYID = "DairyID";
	public static final String PEN_PREFS_PENNAME = "PenName";
	public static final String PEN_PREFS_PENID = "PenID";
		
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int UPLOAD_DIALOG_ID = 0;
	static final int PDF_DIALOG_ID = 1;

	public File sd = Environment.getExternalStorageDirectory();

	/**
	 * Every CSV, upload, pens.txt and PDF path on this screen resolves inside this folder, fixed
	 * when the activity object is built.
	 */
	public File appFolder = new File(sd.getAbsolutePath()+"/penpal");

	/**
	 * upUrl receives files posted line by line; upNUrl receives files whose names start with
	 * "PN_", posted as one Note field.
	 */
	static String upUrl = "https://www.server.example/labpilot/lpSendPenPal.asp";
	static String upNUrl = "https://www.server.example/labpilot/lpsendNote.asp";

	/**
	 * SendData overwrites these from preferences; the mail button reads EMail, so its text shows
	 * the default until an upload has run.
	 */
	String EMail = "guest@mail.example";
	String Password = "guest";
	/**
	 * Set by the file spinner, which derives pdfFile by replacing the extension, so "pen1.csv"
	 * gives "pen1.pdf".
	 */
	String csvFile = "";
	String pdfFile = "";
	/**
	 * Set by the pen dialog's OK button before the PDF thread starts; WritePdf matches CSV rows
	 * against PenID.
	 */
	private String PenID = "";
	private String Pen = "";
	/**
	 * Lines of pens.txt whose prefix before the first "_" equals the current dairy id, in the form
	 * herd_name*id, e.g. "12_North*7".
	 */
	public ArrayList<String> myPen = new ArrayList<String>();

	/**
	 * Per-pen counts that WritePdf resets, fills from the CSV rows and then sums into the *Tot
	 * fields; they are fields shared with the PDF thread.
	 */
	int bcs10=0,bcs15=0,bcs20=0,bcs25=0,bcs30=0,bcs35=0,bcs40=0,bcs45=0,bcs50=0,bcsTot=0;
	int cln10=0,cln15=0,cln20=0,cln25=0,cln30=0,cln35=0,cln40=0,cln45=0,cln50=0,clnTot=0;
	int eat=0,half=0,stall=0,stand=0,down=0,cmfTot=0;
	int foot1=0,foot2=0,foot3=0,foot4=0,foot5=0,footTot=0;
	int end1=0,end2=0,end3=0,end4=0,end5=0,endTot=0;
	int hock1=0,hock2=0,hock3=0,hockTot=0;
	int  cudYes=0,cudNo=0,cudTot=0;

	private static final String TAG = "PenPal";
	private TextView tServer;

	/**
	 * Created while the activity is built on the main thread, so its messages run there and may
	 * touch views. what 0 means the PDF was written, 1 carries the server reply under "line", and
	 * 2 carries an error under "error". Every case dismisses pd, so pd must be shown before a
	 * worker sends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tServer.setText(pdfFile+" created");
				pd.dismiss();
				Toast.makeText(PenNetActivity.this, pdfFile+" created", Toast.LENGTH_LONG).show();
				break;
			case 1:
				tServer.setText(msg.getData().getString("line"));
				pd.dismiss();
				break;
			case 2:
				tServer.setText(msg.getData().getString("error"));
				pd.dismiss();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);

		// tServer must be found before any worker can send a message, because the handler writes
		// to it.
		tServer = (TextView)this.findViewById(R.id.txtResponse);
		this.btnWebMailClick();
		this.btnWebSendClick();
		this.btnWebPdfClick();
		this.spnMenuInit();
		this.spnFileInit();
		SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
		String dairyName = settings.getString(PEN_PREFS_DAIRYNAME, "Unknown");
		String dairyNum = settings.getString(PEN_PREFS_DAIRYID, "0");
		// With empty preferences the title reads "PenPal - Unknown (0)".
		this.setTitle("PenPal - "+dairyName+" ("+dairyNum+")");

		try {
			// Read pens from external file "pens.txt"
			this.readPens(dairyNum);
		}
		catch (Exception e) {
			Log.e(TAG, "onNetCreate - "+e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		if (uploadData != null) 
			uploadData.cancel(true);
		super.onPause();
	}

	/**
	 * WritePdf catches and shows its own exceptions. Message 0 is sent when it wrote the PDF,
	 * otherwise message 2 without text only closes the wait.
	 */
	public void run() {
		try
		{
			// Runs on the thread started from the PDF dialog; handler hands the result to the main
			// thread.
			Message msg = new Message();
			msg.what = 0;
			if (!WritePdf()) msg.what = 2;
			handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			Log.e(TAG, "run - "+e.getMessage());
		}
	}

	private void spnMenuInit()
	{
		// Initialize menu spinner
		Spinner sMenu = (Spinner)this.findViewById(R.id.spnWebMenu);
		// The order of these items fixes the positions used in the switch below; inserting an item
		// shifts every later case.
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
		// Position 10 is this screen. The spinner reports its initial selection through
		// onItemSelected, and case 10 starts nothing, so opening the screen does not relaunch
		// anything.
		sMenu.setSelection(10);
		sMenu.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				try{
					Intent myIntent = null;
					switch (selectedItemPosition)
					{        
					case 0:		
						myIntent = new Intent(PenNetActivity.this, PenMainActivity.class);
						break;
					case 1:		
						myIntent = new Intent(PenNetActivity.this, PenBcsActivity.class);
						break;
					case 2:		
						myIntent = new Intent(PenNetActivity.this, PenCmfActivity.class);
						break;
					case 3:		
						myIntent = new Intent(PenNetActivity.this, PenCudActivity.class);
						break;
					case 4:		
						myIntent = new Intent(PenNetActivity.this, PenClnActivity.class);
						break;
					case 5:		
						myIntent = new Intent(PenNetActivity.this, PenHockActivity.class);
						break;
					case 6:		
						myIntent = new Intent(PenNetActivity.this, PenFootActivity.class);
						break;
					case 7:		
						myIntent = new Intent(PenNetActivity.this, PenPoopActivity.class);
						break;
					case 8:		
						myIntent = new Intent(PenNetActivity.this, PenTeatActivity.class);
						break;
					case 9:		
						myIntent = new Intent(PenNetActivity.this, PenSwabActivity.class);
						break;
					case 10:		
						break;
					case 11:		
						myIntent = new Intent(PenNetActivity.this, PenSizeActivity.class);
						break;
					case 12:		
						myIntent = new Intent(PenNetActivity.this, PenNoteActivity.class);
						break;
					case 13:		
						myIntent = new Intent(PenNetActivity.this, PenImgeActivity.class);
						break;
					case 14:		
						myIntent = new Intent(PenNetActivity.this, PenNMPFActivity.class);
						break;
					case 15:		
						myIntent = new Intent(PenNetActivity.this, PenHelpActivity.class);
						break;
					}
					// myIntent stays null only for position 10, which this test skips.
					if (selectedItemPosition != 10) PenNetActivity.this.startActivity(myIntent);
				}catch (Exception e){
					Log.e(TAG, "Error leaving tab: "+e.getMessage());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}   
		});
	}

	private void spnFileInit()
	{
		/* Spinner for CSV files */
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner mySpin = (Spinner)findViewById(R.id.spnFileName);
		FilenameFilter filter = new FilenameFilter() {
			// The parameter shadows the appFolder field; only the name is tested.
			public boolean accept(File appFolder, String name) {
				return name.endsWith(".csv");
			}
		};
		// list returns null when the folder does not exist; that is taken as no files.
		String[] fileName = appFolder.list(filter);
		for (int i=0;fileName!=null && i<fileName.length;i++) {
			adapter.add(fileName[i]);
		}
		mySpin.setAdapter(adapter);
		mySpin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				Spinner mySpin = (Spinner)findViewById(R.id.spnFileName);
				// The spinner reports its first item as soon as it has one, so csvFile and pdfFile
				// are set as soon as any CSV exists.
				csvFile = mySpin.getSelectedItem().toString();
				int Pos = csvFile.indexOf(".");
				// indexOf finds the first dot, so "a.b.csv" gives "a.pdf".
				pdfFile=csvFile.substring(0,Pos)+".pdf";
			}
			public void onNothingSelected(AdapterView<?> parent) {
				pdfFile = "output.pdf";
			}   
		});
	}

	/**
	 * showDialog calls this once per id and then reuses the dialog until removeDialog. Cancel
	 * removes it, so the next open rebuilds the file or pen list; OK does not, so the old list is
	 * shown again.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog aDialog = null;
		switch (id) {
		case UPLOAD_DIALOG_ID:
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.upload_dlg, (ViewGroup) findViewById(R.id.root));
			final Spinner sFile = (Spinner)view.findViewById(R.id.spnFile);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			File dir = appFolder;
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// && binds tighter than ||, so the filter accepts any name starting "P_" or
					// names starting "PN_" and ending ".xml": "P_x.csv" and "PN_a.xml" pass,
					// "PN_a.txt" does not.
					return (name).startsWith("P_") ||
					(name).endsWith(".xml") && name.startsWith("PN_");
				}
			};
			String[] fileName = dir.list(filter);
			for (int i=0;i<fileName.length;i++) {
				adapter.add(fileName[i]);
			}
			sFile.setAdapter(adapter);
			AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
			myBuilder.setView(view);
			myBuilder.setTitle("File To Upload?");
			myBuilder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// pd is shown before the thread starts, so the handler can dismiss it
					// whichever message comes back; the flags make it indeterminate and
					// cancelable.
					pd = ProgressDialog.show(PenNetActivity.this, "Please wait ...", "Uploading data!", true, true);
					new Thread()
					{
						public void run() {
							SendData(sFile.getSelectedItem().toString());
						}
					}.start();
				}});
			myBuilder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					removeDialog(UPLOAD_DIALOG_ID);
				}});
			aDialog = myBuilder.create();
			break;
		}
		case PDF_DIALOG_ID:
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.upload_dlg, (ViewGroup) findViewById(R.id.root));
			final Spinner sPdf = (Spinner)view.findViewById(R.id.spnFile);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (myPen.size() > 0)
			{
				for(int i=0; i<myPen.size(); i++)
				{
					int Pos1 = myPen.get(i).indexOf("_");
					int Pos2 = myPen.get(i).indexOf("*");
					// Keeps the text between the first "_" and the first "*", so "12_North*7"
					// shows as "North".
					String pen = myPen.get(i).substring(Pos1+1, Pos2);
					adapter.add(pen);
				}
			}
			sPdf.setAdapter(adapter);
			AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
			myBuilder.setView(view);
			myBuilder.setTitle("Select a Pen");
			myBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					try {
						// Both fields are written before start(), and start happens-before the new
						// thread's actions, so WritePdf sees these values.
						Pen = sPdf.getSelectedItem().toString();
						// findPenID returns "0" when no entry matches, and WritePdf then looks for
						// rows whose fifth field is "0".
						PenID = findPenID(sPdf.getSelectedItem().toString());
						pd = ProgressDialog.show(PenNetActivity.this, "Processing PDF", "Please wait ...", true, true);
						Thread pdfThread = new Thread(PenNetActivity.this);
						pdfThread.start();
					} catch (Exception e) {
						Log.e(TAG, "btnWebPdfClick - "+e.getMessage());
						Toast.makeText(PenNetActivity.this, "Error generating PDF: "+e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}
				}});
			myBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					removeDialog(PDF_DIALOG_ID);
				}});
			aDialog = myBuilder.create();
			break;
		}
		}
		return aDialog;
	}

	private void btnWebMailClick()
	{
		Button bMail = (Button)findViewById(R.id.btnWebMail);
		bMail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The same path WritePdf writes to: the external storage root, then
					// "/penpal/", then pdfFile.
					Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/penpal/"+pdfFile));
					final Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(android.content.Intent.EXTRA_SUBJECT, "PenPal PDF file");
					email.putExtra(android.content.Intent.EXTRA_TEXT, "Attached is a PenPal PDF file named "+pdfFile+" from "+EMail);
					email.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					email.setType("application/pdf");					
					startActivity(Intent.createChooser(email, "Send mail using:"));
				} catch (Exception e) {
					Log.e(TAG, "btnWebMailClick - "+e.getMessage());
					Toast.makeText(PenNetActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}}); 
	}

	private void btnWebSendClick(){
		Button bSend = (Button)findViewById(R.id.btnWebSend);
		bSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Opens the upload dialog built by onCreateDialog; the upload itself starts
					// only from its OK button.
					showDialog(UPLOAD_DIALOG_ID);				
				} catch (Exception e) {
					Log.e(TAG, "btnWebSendClick - "+e.getMessage());
				}
			} 
		});
	}

	private void btnWebPdfClick()
	{
		Button bPdf = (Button)findViewById(R.id.btnWebPDF);
		bPdf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					showDialog(PDF_DIALOG_ID);
				} catch (Exception e) {
					Log.e(TAG, "btnWebPdfClick - "+e.getMessage());
				}
			}});
	}

	ProgressDialog pd;

	/**
	 * Runs on the upload thread. It posts Filename, Email and Password, then the file's content,
	 * and sends the server's reply body back as message 1. Any exception, from opening the file to
	 * reading the reply, becomes message 2 carrying the exception text.
	 */
	private void SendData(String fileName)
	{
		Message msg = new Message(); 
		Bundle bundle = new Bundle(); 
		try {
			SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
			EMail = settings.getString(PEN_PREFS_EMAIL, "guest@mail.example");
			Password = settings.getString(PEN_PREFS_PASSWORD, "guest");			 
			File f = new File(appFolder.getAbsolutePath()+"/"+fileName);
			FileInputStream iFile = new FileInputStream(f);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(); 
			pairs.add(new BasicNameValuePair("Filename",fileName)); 
			pairs.add(new BasicNameValuePair("Email", EMail)); 
			pairs.add(new BasicNameValuePair("Password", Password)); 
			String data,url;
			DataInputStream dataIO = new DataInputStream(iFile);
			// The prefix picks the endpoint: a "PN_" file is joined into one Note value, each line
			// ending in "\n", and sent to upNUrl.
			if (fileName.startsWith("PN_")) {url = upNUrl; 	String note=""; 
				while ((data = dataIO.readLine()) != null) {
					note+=data+"\n";
				} 
				pairs.add(new BasicNameValuePair("Note",note)); 
			} else { url = upUrl;  int i=1; 
				while ((data = dataIO.readLine()) != null) {
					// Any other file sends each line as its own field, so a three-line file posts
					// Line1, Line2 and Line3 to upUrl.
					pairs.add(new BasicNameValuePair("Line"+i,data)); i++; 
				}
			} 		
			dataIO.close();
			iFile.close(); 
			DefaultHttpClient client = new DefaultHttpClient(); 
			HttpPost post = new HttpPost(url); 
			// Encodes the pairs as an application/x-www-form-urlencoded body.
			post.setEntity(new UrlEncodedFormEntity(pairs)); 
			HttpResponse response = client.execute(post); 
			String line = EntityUtils.toString(response.getEntity());
			Log.v("line",line); 
			msg.what = 1;
			bundle.putString("line", line); 
			msg.setData(bundle);
		} catch (Exception e) {
			Log.e(TAG, "NetSendData - "+e.getMessage());
			msg.what = 2;
			bundle.putString("error", e.getMessage()); 
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}

	/**
	 * Reads every CSV row whose fifth field equals PenID and takes counts by row type from its
	 * first field. Types 1, 2, 3, 4, 6, 7 and 9 are read; other types are skipped. A later row of
	 * the same type overwrites an earlier one rather than adding to it. It returns true once the
	 * stamped PDF is closed. Any exception, such as a short row or a non-numeric field, shows a
	 * toast and returns false.
	 */
	private boolean WritePdf()
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try 
		{
			DecimalFormat df1 = new DecimalFormat("0.0");
			DecimalFormat df2 = new DecimalFormat("0.00");
			// Each report starts from zero, not from the counts of the pen reported before.
			bcs10=bcs15=bcs20=bcs25=bcs30=bcs35=bcs40=bcs45=bcs50=cln10=cln15=cln20=cln25=cln30=cln35=cln40=cln45=cln50=0;
			eat=half=stall=stand=down=foot1=foot2=foot3=foot4=foot5=end1=end2=end3=end4=end5=hock1=hock2=hock3=cudYes=cudNo=0;
			File myFile = new File(appFolder+"/"+csvFile);
			fis = new FileInputStream(myFile);
			DataInputStream dataIO = new DataInputStream(fis);
			String strLine;
			while ((strLine = dataIO.readLine()) != null) 
			{
				// Columns are numbered from 0, with the counts from column 7 on.
				String[] fields = strLine.split(",");
				if (fields[4].equals(PenID))
				{
					switch (Integer.parseInt(fields[0]))
					{
					case 1:
						// Type 1 reads every other column, 7 through 23; every other type reads
						// consecutive columns from 7.
						bcs10 = Integer.parseInt(fields[7]);
						bcs15 = Integer.parseInt(fields[9]);
						bcs20 = Integer.parseInt(fields[11]);
						bcs25 = Integer.parseInt(fields[13]);
						bcs30 = Integer.parseInt(fields[15]);
						bcs35 = Integer.parseInt(fields[17]);
						bcs40 = Integer.parseInt(fields[19]);
						bcs45 = Integer.parseInt(fields[21]);
						bcs50 = Integer.parseInt(fields[23]);
						break;
					case 2:
						cln10 = Integer.parseInt(fields[7]);
						cln15 = Integer.parseInt(fields[8]);
						cln20 = Integer.parseInt(fields[9]);
						cln25 = Integer.parseInt(fields[10]);
						cln30 = Integer.parseInt(fields[11]);
						cln35 = Integer.parseInt(fields[12]);
						cln40 = Integer.parseInt(fields[13]);
						cln45 = Integer.parseInt(fields[14]);
						cln50 = Integer.parseInt(fields[15]);
						break;
					case 3:
						cudYes = Integer.parseInt(fields[7]);
						cudNo = Integer.parseInt(fields[8]);
						break;
					case 4:
						foot1 = Integer.parseInt(fields[7]);
						foot2 = Integer.parseInt(fields[8]);
						foot3 = Integer.parseInt(fields[9]);
						foot4 = Integer.parseInt(fields[10]);
						foot5 = Integer.parseInt(fields[11]);
						break;
					case 6:
						eat = Integer.parseInt(fields[7]);
						stand = Integer.parseInt(fields[8]);
						half = Integer.parseInt(fields[9]);
						stall = Integer.parseInt(fields[10]);
						down = Integer.parseInt(fields[11]);
						break;
					case 7:
						end1 = Integer.parseInt(fields[7]);
						end2 = Integer.parseInt(fields[8]);
						end3 = Integer.parseInt(fields[9]);
						end4 = Integer.parseInt(fields[10]);
						end5 = Integer.parseInt(fields[11]);
						break;
					case 9:
						hock1 = Integer.parseInt(fields[7]);
						hock2 = Integer.parseInt(fields[8]);
						hock3 = Integer.parseInt(fields[9]);
						break;
					}
				}
			}
			dataIO.close();
			fis.close();
			// Derived stats
			bcsTot = bcs10+bcs15+bcs20+bcs25+bcs30+bcs35+bcs40+bcs45+bcs50;
			clnTot = cln10+cln15+cln20+cln25+cln30+cln35+cln40+cln45+cln50;
			cmfTot = eat+stand+half+stall+down;
			footTot = foot1+foot2+foot3+foot4+foot5;
			endTot = end1+end2+end3+end4+end5;
			hockTot = hock1+hock2+hock3;
			cudTot = cudYes+cudNo;
			double bcs1P=0,bcs2P=0,bcs3P=0,bcs4P=0,bcs5P=0,bcs6P=0,bcs7P=0,bcs8P=0,bcs9P=0,bcsLow=0,bcsNorm=0,bcsAvg=0;
			if (bcsTot > 0)
			{
				// These percentages use int arithmetic before being stored as double, so 1 of 3
				// gives 1*100/3 = 33 and prints as "33.0".
				bcs1P = bcs10*100/bcsTot;
				bcs2P = bcs15*100/bcsTot;
				bcs3P = bcs20*100/bcsTot;
				bcs4P = bcs25*100/bcsTot;
				bcs5P = bcs30*100/bcsTot;
				bcs6P = bcs35*100/bcsTot;
				bcs7P = bcs40*100/bcsTot;
				bcs8P = bcs45*100/bcsTot;
				bcs9P = bcs50*100/bcsTot;
				bcsLow = (bcs10+bcs15)*100/bcsTot;
				bcsNorm = (bcs20+bcs25+bcs30+bcs35+bcs40)*100/bcsTot;
				// Multiplying by 1.0 makes the sum a double, so the weighted mean keeps its
				// fraction: bcs20=2 and bcs30=2 give (4+6)/4 = 2.5, printed "2.50".
				bcsAvg = (bcs10*1.0+bcs15*1.5+bcs20*2+bcs25*2.5+bcs30*3+bcs35*3.5+bcs40*4+bcs45*4.5+bcs50*5)/bcsTot;
			}
			double cln1P=0,cln2P=0,cln3P=0,cln4P=0,cln5P=0,cln6P=0,cln7P=0,cln8P=0,cln9P=0,clnLow=0,clnAvg=0;
			if (clnTot > 0)
			{
				cln1P = cln10*100/clnTot;
				cln2P = cln15*100/clnTot;
				cln3P = cln20*100/clnTot;
				cln4P = cln25*100/clnTot;
				cln5P = cln30*100/clnTot;
				cln6P = cln35*100/clnTot;
				cln7P = cln40*100/clnTot;
				cln8P = cln45*100/clnTot;
				cln9P = cln50*100/clnTot;
				// clnLow covers the first four bins, while bcsLow covers only the first two.
				clnLow = (cln10+cln15+cln20+cln25)*100/clnTot;
				clnAvg = (cln10*1.0+cln15*1.5+cln20*2+cln25*2.5+cln30*3+cln35*3.5+cln40*4+cln45*4.5+cln50*5)/clnTot;
			}
			double eatP=0,standP=0,halfP=0,stallP=0,downP=0,cmfIdx=0,useIdx=0;
			if (cmfTot > 0)
			{
				eatP = eat*100/cmfTot;
				standP = stand*100/cmfTot;
				halfP = half*100/cmfTot;
				stallP = stall*100/cmfTot;
				downP = down*100/cmfTot;
				cmfIdx = 0;
				useIdx = 0;
				// cmfIdx is down as a share of down+stall+half, and useIdx is down as a share of
				// all counts not eating. Example: eat=2, stand=1, half=1, stall=1, down=5 gives
				// cmfTot=10, cmfIdx=5*100/7=71 and useIdx=5*100/8=62.
				if ((down+stall+half) > 0) cmfIdx = down*100/(down+stall+half);
				if ((cmfTot - eat) > 0) useIdx = down*100/(cmfTot - eat);
			}			
			double foot1P=0,foot2P=0,foot3P=0,foot4P=0,foot5P=0,footLow=0,footAvg=0;
			if (footTot > 0)
			{
				foot1P = foot1*100/footTot;
				foot2P = foot2*100/footTot;
				foot3P = foot3*100/footTot;
				foot4P = foot4*100/footTot;
				foot5P = foot5*100/footTot;
				// footLow counts scores 1 and 2, as endLow does; hockLow counts hock scores 1 and
				// 2 of 3.
				footLow = (foot1+foot2)*100/footTot;
				footAvg = (foot1*1.0+foot2*2+foot3*3+foot4*4+foot5*5)/footTot;
			}			
			double end1P=0,end2P=0,end3P=0,end4P=0,end5P=0,endLow=0,endAvg=0;
			if (endTot > 0)
			{
				end1P = end1*100/endTot;
				end2P = end2*100/endTot;
				end3P = end3*100/endTot;
				end4P = end4*100/endTot;
				end5P = end5*100/endTot;
				endLow = (end1+end2)*100/endTot;
				endAvg = (end1*1.0+end2*2+end3*3+end4*4+end5*5)/endTot;
			}						
			double hock1P=0,hock2P=0,hock3P=0,hockLow=0;
			if (hockTot > 0)
			{
				hock1P = hock1*100/hockTot;
				hock2P = hock2*100/hockTot;
				hock3P = hock3*100/hockTot;
				hockLow = (hock1+hock2)*100/hockTot;
			}
			double cudYesP=0,cudNoP=0;
			if (cudTot > 0)
			{
				cudYesP = cudYes*100/cudTot;
				cudNoP = cudNo*100/cudTot;
			}			
			// Opens the form template from the app's raw resources through an android.resource
			// URI.
			Uri templateUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.penpal);
			PdfReader reader = new PdfReader(getContentResolver().openInputStream(templateUri));
			// Creates or overwrites appFolder/pdfFile; the stamper copies the template into it
			// with the fields filled.
			fos = new FileOutputStream(appFolder+"/"+pdfFile);
			PdfStamper stamper = new PdfStamper(reader, fos);
			AcroFields form = stamper.getAcroFields();
			SharedPreferences settings = getSharedPreferences(PEN_PREFS, Context.MODE_PRIVATE);
			// Main and Setup tab
			form.setField("Name", settings.getString(PEN_PREFS_DAIRYNAME, "Example Farm"));
			form.setField("Date", settings.getString(PEN_PREFS_DATE, "01/01/2000"));
			form.setField("Pen", Pen);
			form.setField("DairyID", settings.getString(PEN_PREFS_DAIRYID, "0"));
			form.setField("Person", settings.getString(PEN_PREFS_USERNAME, "Our Guest"));
			form.setField("PenID", PenID);
			// BCS
			form.setField("BCS1", bcs10+" ("+df1.format(bcs1P)+")");
			form.setField("BCS2", bcs15+" ("+df1.format(bcs2P)+")");
			form.setField("BCS3", bcs20+" ("+df1.format(bcs3P)+")");
			form.setField("BCS4", bcs25+" ("+df1.format(bcs4P)+")");
			form.setField("BCS5", bcs30+" ("+df1.format(bcs5P)+")");
			form.setField("BCS6", bcs35+" ("+df1.format(bcs6P)+")");
			form.setField("BCS7", bcs40+" ("+df1.format(bcs7P)+")");
			form.setField("BCS8", bcs45+" ("+df1.format(bcs8P)+")");
			form.setField("BCS9", bcs50+" ("+df1.format(bcs9P)+")");
			form.setField("BCSCnt", String.valueOf(bcsTot));
			form.setField("BCSAvg", df2.format(bcsAvg));
			form.setField("BCSLow", df1.format(bcsLow));
			form.setField("BCSNorm", df1.format(bcsNorm));
			// Cow Comfort
			form.setField("Eat", eat+" ("+df1.format(eatP)+")");
			form.setField("Stand", stand+" ("+df1.format(standP)+")");
			form.setField("HalfIn", half+" ("+df1.format(halfP)+")");
			form.setField("Stall", stall+" ("+df1.format(stallP)+")");
			form.setField("Down", down+" ("+df1.format(downP)+")");
			form.setField("CmfCnt", String.valueOf(cmfTot));
			form.setField("Use Index", df1.format(useIdx));
			form.setField("Comfort Index", df1.format(cmfIdx));
			// Cleanliness
			form.setField("Cln1", cln10+" ("+df1.format(cln1P)+")");
			form.setField("Cln2", cln15+" ("+df1.format(cln2P)+")");
			form.setField("Cln3", cln20+" ("+df1.format(cln3P)+")");
			form.setField("Cln4", cln25+" ("+df1.format(cln4P)+")");
			form.setField("Cln5", cln30+" ("+df1.format(cln5P)+")");
			form.setField("Cln6", cln35+" ("+df1.format(cln6P)+")");
			form.setField("Cln7", cln40+" ("+df1.format(cln7P)+")");
			form.setField("Cln8", cln45+" ("+df1.format(cln8P)+")");
			form.setField("Cln9", cln50+" ("+df1.format(cln9P)+")");			
			form.setField("ClnCnt", String.valueOf(clnTot));
			form.setField("ClnAvg", df2.format(clnAvg));
			form.setField("ClnLow", df1.format(clnLow));
			// Foot
			form.setField("Foot1", foot1+" ("+df1.format(foot1P)+")");
			form.setField("Foot2", foot2+" ("+df1.format(foot2P)+")");
			form.setField("Foot3", foot3+" ("+df1.format(foot3P)+")");
			form.setField("Foot4", foot4+" ("+df1.format(foot4P)+")");
			form.setField("Foot5", foot5+" ("+df1.format(foot5P)+")");
			form.setField("FootCnt", String.valueOf(footTot));
			form.setField("FootAvg", df2.format(footAvg));
			form.setField("FootLow", df1.format(footLow));
			// Teat End / Skin
			form.setField("End1", end1+" ("+df1.format(end1P)+")");
			form.setField("End2", end2+" ("+df1.format(end2P)+")");
			form.setField("End3", end3+" ("+df1.format(end3P)+")");
			form.setField("End4", end4+" ("+df1.format(end4P)+")");
			form.setField("End5", end5+" ("+df1.format(end5P)+")");
			form.setField("EndCnt", String.valueOf(endTot));
			form.setField("EndAvg", df2.format(endAvg));
			form.setField("EndLow", df1.format(endLow));
			// Hock
			form.setField("Hock1", hock1+" ("+df1.format(hock1P)+")");
			form.setField("Hock2", hock2+" ("+df1.format(hock2P)+")");
			form.setField("Hock3", hock3+" ("+df1.format(hock3P)+")");
			form.setField("HockCnt", String.valueOf(hockTot));
			form.setField("Hock1P", df1.format(hock1P));
			form.setField("HockLow", df1.format(hockLow));
			// Cud Chewing
			form.setField("CudYes", cudYes+" ("+df1.format(cudYesP)+")");
			form.setField("CudNo", cudNo+" ("+df1.format(cudNoP)+")");
			form.setField("CudCnt", String.valueOf(cudTot));
			form.setField("CudYesP", df1.format(cudYesP));
			form.setField("CudNoP", df1.format(cudNoP));
			// Flattening turns the filled fields into fixed page content; close writes out the
			// finished PDF.
			stamper.setFormFlattening(true);
			stamper.close();
			return true;
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "NetWritePdf - "+e.getMessage());
			// The worker thread cannot show a toast itself, so the toast is posted to the main
			// thread.
			runOnUiThread(() -> Toast.makeText(this, "Error generating PDF: "+e.getMessage().toString(), Toast.LENGTH_LONG).show());
		}
		finally
		{
			// The CSV and PDF streams are closed also when a step above throws.
			try {
				if (fis != null) fis.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				// a failed close leaves nothing more to do
			}
		}
		return false;
	}

	/**
	 * Keeps the lines whose text before the first "_" equals myHerd ignoring case, so "12_North*7"
	 * is kept for dairy "12". myPen is cleared only when the file exists. A line with no "_" makes
	 * substring throw; the outer catch shows "Error reading pens" and keeps the lines read before
	 * it.
	 */
	private void readPens(String myHerd) throws IOException 
	{
		try {
			File f = new File(appFolder.getPath()+"/pens.txt");
			if (f.exists())
			{
				FileInputStream iFile = new FileInputStream(f);		
				DataInputStream dataIO = new DataInputStream(iFile);
				String strLine;
				myPen.clear();
				try {
					// The inner finally closes both streams even when a line throws.
					while ((strLine = dataIO.readLine()) != null) 
					{	
						int Pos = strLine.indexOf("_");
						if (strLine.substring(0, Pos).equalsIgnoreCase(myHerd))
						{
							myPen.add(strLine);
						}
					}
				} finally {
					dataIO.close();
					iFile.close();
				}
			} else 	Toast.makeText(this, "No pens found", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.e(TAG, "NetReadPens - "+e.getMessage());
			Toast.makeText(this, "Error reading pens", Toast.LENGTH_LONG).show();		
		}			
	}	

	private String findPenID(String penName)
	{
		String penID = "0";
		try
		{
			// The loop does not stop at a match, so when two entries share a name the last one's
			// id wins.
			for (int i=0;i<myPen.size();i++) 
			{
				// The pen name, between the first "_" and the first "*", must equal penName, so
				// "North" matches "12_North*7" but not "12_NorthEast*9". It returns "0" when
				// nothing matches.
				int Pos = myPen.get(i).indexOf("*");
				if (myPen.get(i).substring(myPen.get(i).indexOf("_")+1, Pos).equals(penName)) {
					// The id is everything after the first "*".
					penID = myPen.get(i).substring(Pos+1);
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "NetFindPen - "+e.getMessage());
			Toast.makeText(this, "Error finding pen ID", Toast.LENGTH_LONG).show();				
			penID = "0";
		}
		return penID;
	}			

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)    {
		}
	}
	
	UploadTask uploadData;
	private class UploadTask extends AsyncTask<Object, String, Boolean> 
	{
		ProgressDialog pleaseWaitDlg;
		protected void onPostExecute(Boolean result) {
			pleaseWaitDlg.dismiss();
		}
		
		protected void onCancelled() {
			pleaseWaitDlg.dismiss();
		}		
		
		protected void onPreExecute() {
			// Passing true for cancelable lets the back key close the dialog; its cancel listener
			// then cancels the task, and onCancelled dismisses the dialog.
			pleaseWaitDlg = ProgressDialog.show(PenNetActivity.this,"Data Upload", "Uploading data ...", true, true);
			pleaseWaitDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			return false;
		}
	}
}
