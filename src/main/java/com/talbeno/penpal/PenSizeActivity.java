/*
 * Computes two sample sizes for a herd. The first calculator uses the finite-population formula
 * with a standard deviation, an allowable error and a confidence level. The second uses the
 * proportion formula with an expected percentage and clamps the result to the herd size. Each
 * click handler reads a herd-size field and three spinners into the shared fields, then writes the
 * truncated result into its own red text view. onCreate also wires the same sixteen-entry
 * navigation spinner as the other screens, with "Sample Size", index 11, preselected.
 */
package com.talbeno.penpal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class PenSizeActivity extends Activity {
	
	private static final String TAG = "PenPal";
	/**
	 * Working state shared by both click handlers. Each click overwrites these fields, so their
	 * starting values matter only where a click leaves one unset, as with Z.
	 */
	int herdSize = 500;
	int Size = 0;
	/**
	 * Z keeps its last value when the selected confidence label matches none of the four the
	 * handlers test. It therefore starts at the 95% value.
	 */
	double Z = 1.96;			//95% Confidence Interval
	double Stdv = 0.50;			//Standard Deviation
	double Error = 0.05;		//Allowable Error
	/**
	 * Starts as 50.0 but holds a fraction, such as 0.5, once the second calculator has run. Only
	 * that handler reads it, and only after assigning it.
	 */
	double Percent = 50.0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.size);
        // The setup calls only attach adapters and listeners. The calculations run later, on
        // button clicks.
        spnMenuInit();
        spnControlInit();
        btnCalc1Click();
        btnCalc2Click();
        
    }
    
	
    private void spnMenuInit() {
    	
    	 //Menu spinner
        Spinner sMenu = (Spinner) findViewById(R.id.spnSizeMenu);
        ArrayAdapter<CharSequence> menu_adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        menu_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menu_adapter.add("Main / Setup");
        menu_adapter.add("Body Condition");
        menu_adapter.add("Cow Comfort");
        menu_adapter.add("Cud Chewing");
        menu_adapter.add("Hygiene");
        menu_adapter.add("Hock");
        menu_adapter.add("Locomotion");
        menu_adapter.add("Manure");
        menu_adapter.add("Teat End / Skin");
        menu_adapter.add("Teat Swab");
        menu_adapter.add("Upload");
        menu_adapter.add("Sample Size");
        menu_adapter.add("Notes");
        menu_adapter.add("Images");
        menu_adapter.add("NMPF");
        menu_adapter.add("Help");
        sMenu.setAdapter(menu_adapter);
        // Preselects "Sample Size", index 11, which the listener skips so this screen does not
        // start itself again.
        sMenu.setSelection(11);
        sMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) 
            {
                try {
                	// Null only for position 11, which the guard below keeps from startActivity.
                	Intent activityChange = null;
                	switch (selectedItemPosition)
                	{
                		case 0:
                			activityChange = new Intent(PenSizeActivity.this, PenMainActivity.class);
	                		break;
                		case 1:
                			activityChange = new Intent(PenSizeActivity.this, PenBcsActivity.class);
	                		break;
                		case 2:
                			activityChange = new Intent(PenSizeActivity.this, PenCmfActivity.class);
	                		break;
                		case 12:
                			activityChange = new Intent(PenSizeActivity.this, PenNoteActivity.class);
	                		break;
                		case 3:
                			activityChange = new Intent(PenSizeActivity.this, PenCudActivity.class);
	                		break;
                		case 4:
                			activityChange = new Intent(PenSizeActivity.this, PenClnActivity.class);
	                		break;
                		case 5:
                			activityChange = new Intent(PenSizeActivity.this, PenHockActivity.class);
	                		break;
                		case 6:
                			activityChange = new Intent(PenSizeActivity.this, PenFootActivity.class);
	                		break;
                		case 7:
                			activityChange = new Intent(PenSizeActivity.this, PenPoopActivity.class);
	                		break;
                		case 8:
                			activityChange = new Intent(PenSizeActivity.this, PenTeatActivity.class);
	                		break;
                		case 9:
                			activityChange = new Intent(PenSizeActivity.this, PenSwabActivity.class);
	                		break;
                		case 14:
                			activityChange = new Intent(PenSizeActivity.this, PenNMPFActivity.class);
	                		break;
                		case 10:
                			activityChange = new Intent(PenSizeActivity.this, PenNetActivity.class);
	                		break; 
                		case 15:
                			activityChange = new Intent(PenSizeActivity.this, PenHelpActivity.class);
	                		break; 
		                case 13:
		                	activityChange = new Intent(PenSizeActivity.this, PenImgeActivity.class);
		                	break; 
                		
                	}
                	if (selectedItemPosition != 11)
                	{
                		startActivity(activityChange);
                	}
                	
                } catch (Exception e) {
                	//catch error and report
                    Log.e(TAG, "Error leaving tab: " + e.getMessage());                	
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    /**
     * Fills six spinners from string-array resources. The default positions are indexes into those
     * arrays, so reordering an array changes the default. The two error spinners share one array,
     * and so do the two confidence spinners, but each spinner keeps its own adapter and selection.
     * Items the calculators read as numbers must be plain numeric text for Double.parseDouble.
     * Confidence items are instead matched against "80%", "90%", "95%" and "99%".
     */
    private void spnControlInit() {
    	//Std Deviation
    	Spinner sStdv = (Spinner) findViewById(R.id.spnStdv);
    	ArrayAdapter<?> adapter1 = ArrayAdapter.createFromResource(this, R.array.std_deviation, android.R.layout.simple_spinner_item);
    	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sStdv.setAdapter(adapter1);
    	sStdv.setSelection(1);
    	
    	//Mean Error
    	Spinner sError1 = (Spinner) findViewById(R.id.spnError1);
    	ArrayAdapter<?> adapter2 = ArrayAdapter.createFromResource(this, R.array.error_rate, android.R.layout.simple_spinner_item);
    	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sError1.setAdapter(adapter2);
    	sError1.setSelection(4);
    	
    	//Conf
    	Spinner sConf1 = (Spinner) findViewById(R.id.spnConf1);
    	ArrayAdapter<?> adapter3 = ArrayAdapter.createFromResource(this, R.array.confidence, android.R.layout.simple_spinner_item);
    	adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sConf1.setAdapter(adapter3);
    	sConf1.setSelection(2);
    	
    	//Percent
    	Spinner sPercent = (Spinner) findViewById(R.id.spnPercent);
    	ArrayAdapter<?> adapter4 = ArrayAdapter.createFromResource(this, R.array.percentage, android.R.layout.simple_spinner_item);
    	adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sPercent.setAdapter(adapter4);
    	sPercent.setSelection(9);
    	
    	//Error Rate 2
    	Spinner sError2 = (Spinner) findViewById(R.id.spnError2);
    	ArrayAdapter<?> adapter5 = ArrayAdapter.createFromResource(this, R.array.error_rate, android.R.layout.simple_spinner_item);
    	adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sError2.setAdapter(adapter5);
    	sError2.setSelection(4);
    	
    	//Confidence 2
    	Spinner sConf2 = (Spinner) findViewById(R.id.spnConf2);
    	ArrayAdapter<?> adapter6 = ArrayAdapter.createFromResource(this, R.array.confidence, android.R.layout.simple_spinner_item);
    	adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sConf2.setAdapter(adapter6);
    	sConf2.setSelection(2);
    
		
    }
    
    /**
     * The result colour is set once at setup. The click handler changes only the text.
     */
    private void btnCalc1Click() {
    	Button bCalc1 = (Button) findViewById(R.id.btnCalc1);
    	TextView tSize = (TextView) findViewById(R.id.tvSize1);
    	tSize.setTextColor(Color.RED);
    	
    	bCalc1.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			TextView tSize = (TextView) findViewById(R.id.tvSize1);
    			// The herd field must hold whole-number text. On an empty or non-numeric value a
    			// message is shown and the result stays as it was.
    			EditText eHerd1 = (EditText) findViewById(R.id.edtHerd1);
    			Spinner sStdv = (Spinner) findViewById(R.id.spnStdv);
    			Spinner sError1 = (Spinner) findViewById(R.id.spnError1);
    			// The confidence spinner is matched by exact label text. Any other label leaves Z
    			// as the previous click on either calculator set it, because both handlers share
    			// the field.
    			Spinner sConf1 = (Spinner) findViewById(R.id.spnConf1);
    			
    			//Calculate confidence
    			if (sConf1.getSelectedItem().toString().equals("80%")) {Z = 1.28;}
    			if (sConf1.getSelectedItem().toString().equals("90%")) {Z = 1.645;}
    			if (sConf1.getSelectedItem().toString().equals("95%")) {Z = 1.960;}
    			if (sConf1.getSelectedItem().toString().equals("99%")) {Z = 2.576;}
    			
    			//Assign vars to user input
    			try {
    				herdSize = Integer.parseInt(eHerd1.getText().toString());
    			} catch (NumberFormatException e) {
    				Toast.makeText(PenSizeActivity.this, "Herd size must be a whole number", Toast.LENGTH_LONG).show();
    				return;
    			}
    			// Example: a standard-deviation item "0.5" gives Stdv 0.5.
    			Stdv = Double.parseDouble(sStdv.getSelectedItem().toString());
    			// An error item "5" becomes 0.05. The int cast below truncates rather than rounds:
    			// the documented example works out to about 217.49 and shows 217. Edge cases: a
    			// herd of 1 gives Z²S²/(0 + Z²S²) = 1, and a herd of 0 makes the numerator 0, so
    			// the result is 0.
    			Error = Double.parseDouble(sError1.getSelectedItem().toString()) / 100;
    			
    			
    			//Calculate sample size
    			//*****Sample Size Formula*******
    			//n = (N * Zc^2 * S^2) / ((N-1) * E^2 + Zc^2 * S^2)
    			//**Where:
    			//N = Herd Size
    			//Zc = Confidence Interval
    			//S = Standard Deviation
    			//E = Allowable Error
    			//
    			//Example - N=500, 95% Confidence Level (Zc=1.96), 
    			//          Standard Deviation=0.5, Allowable Error=0.05
    			//n = (500 * 1.96^2 * 0.5^2) / (499 * 0.05^2 + 1.96^2 * 0.5^2)
    			//n = 217
    			Size = (int)((herdSize * Math.pow(Z, 2) * Math.pow(Stdv, 2)) / ((herdSize - 1) * Math.pow(Error, 2) + Math.pow(Z, 2) * Math.pow(Stdv, 2)));
    			
    			//set return to field
    			tSize.setText("" + Size);
    			
    		}
    	});
    	
    }
    
    /**
     * This formula uses the herd size only as an upper bound on the result, and it does not use
     * Stdv.
     */
    private void btnCalc2Click() {
    	Button bCalc2 = (Button) findViewById(R.id.btnCalc2);
    	TextView tSize = (TextView) findViewById(R.id.tvSize2);
    	tSize.setTextColor(Color.RED);
    	
    	bCalc2.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			TextView tSize = (TextView) findViewById(R.id.tvSize2);
    			// Same rule as the first calculator: the herd field must parse as a whole number,
    			// or a message is shown and the result stays as it was.
    			EditText eHerd2 = (EditText) findViewById(R.id.edtHerd2);
    			Spinner sPercent = (Spinner) findViewById(R.id.spnPercent);
    			Spinner sError2 = (Spinner) findViewById(R.id.spnError2);
    			// As in the first handler, Z changes only on an exact label match. Otherwise it
    			// carries over from the last click on either calculator.
    			Spinner sConf2 = (Spinner) findViewById(R.id.spnConf2);
    			
    			//Calculate confidence
    			if (sConf2.getSelectedItem().toString().equals("80%")) {Z = 1.28;}
    			if (sConf2.getSelectedItem().toString().equals("90%")) {Z = 1.645;}
    			if (sConf2.getSelectedItem().toString().equals("95%")) {Z = 1.960;}
    			if (sConf2.getSelectedItem().toString().equals("99%")) {Z = 2.576;}
    			
    			//Assign vars to user input
    			try {
    				herdSize = Integer.parseInt(eHerd2.getText().toString());
    			} catch (NumberFormatException e) {
    				Toast.makeText(PenSizeActivity.this, "Herd size must be a whole number", Toast.LENGTH_LONG).show();
    				return;
    			}
    			// Example: a percentage item "50" becomes 0.5. With Z 1.96 and error 0.05 the
    			// result is 1.96² × 0.5 × 0.5 / 0.05² = 384.16, shown as 384, and a herd of 200
    			// would clamp it to 200. P(1−P) peaks at 0.5, so 50 gives the largest sample for a
    			// given Z and error.
    			Percent = Double.parseDouble(sPercent.getSelectedItem().toString()) / 100;
    			// With a nonzero numerator, a zero error makes the quotient positive infinity. The
    			// int cast then yields Integer.MAX_VALUE, and the clamp returns the herd size.
    			Error = Double.parseDouble(sError2.getSelectedItem().toString()) / 100;
    			
    			
    			//Calculate sample size
    			//***Size Formula*****
    			//n = (Zc^2 * P * (1-P)) / E^2
    			//**Where:
    			//n = Number of Units to Sample
    			//Zc = Confidence Interval
    			//P = Percentage in Sample
    			//E = Allowable Error
    			//
    			//Example - 95% Confidence Level (Zc=1.96), 90% of the Flock 
    			//          (P=0.9), 4% Allowable Error (E=0.04)
    			//n = (1.96^2 * 0.9 * (1-0.9)) / 0.04^2
    			//n = 216
    			Size = (int)((Math.pow(Z, 2) * Percent * (1 - Percent)) / Math.pow(Error, 2));
    			
    			//Return can't be larger than herd size
    			if (Size > herdSize) {Size = herdSize;}
    			
    			//set return to field
    			tSize.setText("" + Size);
    			
    		}
    	});
    	
    }
	
	/**
	 * Has an effect only when the manifest lets this activity handle configuration changes.
	 * Otherwise the system recreates the activity and the spinners return to their default
	 * positions. Only the base handling takes effect, because neither orientation branch acts.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        	//orientation changed
        } else {
        }
	}

}
