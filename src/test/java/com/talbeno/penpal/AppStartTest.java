/*
 * Robolectric tests for starting the app and for the Setup screen. They check that the launcher
 * activity zeroes stored scores and opens Setup, and that Go stores every PenPrefs value with the
 * right dairy, date and file names. They also check that a reopened Setup shows what was stored,
 * and that the section spinner and each screen's own spinner map positions to the screens in
 * SCREENS.
 */
package com.talbeno.penpal;

import static com.talbeno.penpal.PenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Runs on the JVM under Robolectric, so activities, dialogs, toasts and SharedPreferences are
 * simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Index i is the screen that section spinner position i opens, with index 0 the Setup screen
     * itself. The order must match the switch cases in PenMainActivity.
     */
    static final Class<?>[] SCREENS = {
        PenMainActivity.class, PenBcsActivity.class, PenCmfActivity.class, PenCudActivity.class,
        PenClnActivity.class, PenHockActivity.class, PenFootActivity.class, PenPoopActivity.class,
        PenTeatActivity.class, PenSwabActivity.class, PenNetActivity.class, PenSizeActivity.class,
        PenNoteActivity.class, PenImgeActivity.class, PenNMPFActivity.class, PenHelpActivity.class};

    @Test
    @SuppressWarnings("unchecked")
    public void launcherZeroesScoresAndStartOpensSetup() throws Exception {
        // Non-zero values are stored first so the test can see the launcher reset them.
        prefs().edit().putString("BcsScore", "1,2,3,4,5,6,7,8,9").putString("TeatPen", "7").commit();
        // The launcher is found by intent rather than by class name, and exactly one activity must
        // answer it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());

        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        // Launch alone resets BcsScore to nine zeros and TeatPen to "0", and creates the penpal
        // folder.
        assertEquals("0,0,0,0,0,0,0,0,0", prefs().getString("BcsScore", null));
        assertEquals("0", prefs().getString("TeatPen", null));
        assertTrue(penpal().isDirectory());

        click(splash, R.id.btnStart);
        // btnStart on the launched screen must start Setup.
        assertEquals(PenMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goStoresWhatTheOtherScreensRead() throws Exception {
        // The dairy chosen below must be given the pens checked at the end of the next block.
        write("pens.txt", PENS);
        PenMainActivity setup = Robolectric.buildActivity(PenMainActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.edtEMail)).setText("ann@mail.example");
        ((EditText) setup.findViewById(R.id.edtPassword)).setText("secret");
        go(setup, 0, "Ann");

        SharedPreferences p = prefs();
        // No date was stored, so Setup used the current time, and the check allows a minute of
        // drift.
        long today = p.getLong("SerialDate", 0);
        String day = android.text.format.DateFormat.format("yyMMdd", today).toString();
        assertTrue(Math.abs(System.currentTimeMillis() - today) < 60000);
        // Spinner position 0 is expected to be "12_Example Dairy", split at "_" into id and name.
        assertEquals("12", p.getString("DairyID", null));
        assertEquals("Example Dairy", p.getString("DairyName", null));
        assertEquals(android.text.format.DateFormat.format("MM/dd/yyyy", today).toString(), p.getString("Date", null));
        assertEquals("Ann", p.getString("UserName", null));
        assertEquals("Ann", p.getString("UserID", null));
        assertEquals("ann@mail.example", p.getString("EMail", null));
        assertEquals("secret", p.getString("Password", null));
        assertEquals("P_12_" + day + ".csv", p.getString("FileName", null));
        assertEquals("PN_12_" + day + ".xml", p.getString("NFileName", null));
        // Only dairy 12's lines are kept, whole, and joined with commas.
        assertEquals("12_North*7,12_South*8", p.getString("PenList", null));
        assertEquals("Data will be saved to: P_12_" + day + ".csv", ShadowToast.getTextOfLatestToast());
        assertEquals("PenPal - Example Dairy (12)", setup.getTitle().toString());

        // another date from the picker gives another file name
        click(setup, R.id.btnDate);
        // The picker opens on serialDate. updateDate takes a 0-based month, so 0 is January, and
        // the positive button runs onDateSet.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the queued UI work finish before the label is read.
        idle();
        assertEquals("01/05/2026", ((TextView) setup.findViewById(R.id.txtDate)).getText().toString());
        go(setup, 0, "Ann");
        // The yyMMdd form of 5 January 2026 is 260105.
        assertEquals("P_12_260105.csv", prefs().getString("FileName", null));
        assertEquals("01/05/2026", prefs().getString("Date", null));

        // another dairy gives another file name and only its own pens
        go(setup, 1, "Bob");
        assertEquals("P_15_260105.csv", prefs().getString("FileName", null));
        assertEquals("15_East*9", prefs().getString("PenList", null));

        // reopened, Setup shows what was stored
        PenMainActivity again = Robolectric.buildActivity(PenMainActivity.class).setup().get();
        // The new instance selects the stored dairy by matching "15_" and fills the fields from
        // PenPrefs; the password is not checked here.
        assertEquals("15_Hilltop Farm", ((Spinner) again.findViewById(R.id.spnDairy)).getSelectedItem().toString());
        assertEquals("Bob", ((EditText) again.findViewById(R.id.txtPerson)).getText().toString());
        assertEquals("ann@mail.example", ((EditText) again.findViewById(R.id.edtEMail)).getText().toString());
        assertEquals("01/05/2026", ((TextView) again.findViewById(R.id.txtDate)).getText().toString());
    }

    @Test
    public void dairyWithoutPensGetsAnEmptyPenList() throws Exception {
        // The file holds a line only for dairy 12, so dairy 15 at position 1 matches nothing.
        write("pens.txt", "12_North*7\n");
        PenMainActivity setup = Robolectric.buildActivity(PenMainActivity.class).setup().get();
        go(setup, 1, "Ann");
        // An empty list is joined to "", not left unset.
        assertEquals("", prefs().getString("PenList", null));
    }

    @Test
    public void sectionSpinnerOpensEachScreen() throws Exception {
        setUp();
        PenMainActivity setup = Robolectric.buildActivity(PenMainActivity.class).setup().get();
        Spinner menu = setup.findViewById(R.id.spnMainMenu);
        // Sixteen entries, one for each class in SCREENS.
        assertEquals(16, menu.getCount());
        // Opening Setup with its initial selection at 0 must start nothing.
        assertNull(shadowOf(setup).getNextStartedActivity());
        for (int i = 1; i < SCREENS.length; i++) {
            menu.setSelection(i);
            idle();
            Intent next = shadowOf(setup).getNextStartedActivity();
            // The entry's label is the failure message, so a mismatch names the section.
            assertEquals(menu.getItemAtPosition(i).toString(), SCREENS[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensOnItsOwnEntry() throws Exception {
        setUp();
        for (int i = 0; i < SCREENS.length; i++) {
            // Each screen is opened on its own; its section spinner must show its own index and
            // must not start another screen while opening.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) SCREENS[i]).setup().get();
            idle();
            Spinner menu = firstSpinner(screen.findViewById(android.R.id.content));
            assertEquals(SCREENS[i].getSimpleName(), i, menu.getSelectedItemPosition());
            assertEquals(16, menu.getCount());
            assertNull(SCREENS[i].getSimpleName(), shadowOf(screen).getNextStartedActivity());
        }
    }

    /** The section spinner is the first view of every screen's layout. */
    private static Spinner firstSpinner(android.view.View v) {
        // Depth-first and in child order, so the first spinner found is returned; null means the
        // tree holds none.
        if (v instanceof Spinner) return (Spinner) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            Spinner s = firstSpinner(g.getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }
}
