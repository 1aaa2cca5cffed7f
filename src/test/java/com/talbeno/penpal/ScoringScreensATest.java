/*
 * Robolectric tests for five scoring screens driven only through their buttons, spinners and text
 * views. open runs Setup with two pens for dairy 12 and checks an empty Save. score taps in known
 * counts with Undo, after which each test checks the shown shares and figures. cycle then covers
 * Save, pen changes, Clear, Get, pause, a new instance and a new day's file against the CSV
 * contents.
 */
package com.talbeno.penpal;

import static com.talbeno.penpal.PenTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Body Condition, Hygiene, Manure, Cow Comfort and Cud Chewing, each driven through its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScoringScreensATest {

    /**
     * The counts 1 to 9 that score produces sum to 45, so 1 shows 2.2% (1/45) and 9 shows 20.0%
     * (9/45).
     */
    private static final String SHARES = "1 (2.2%)|2 (4.4%)|3 (6.7%)|4 (8.9%)|5 (11.1%)|6 (13.3%)|7 (15.6%)|8 (17.8%)"
            + "|9 (20.0%)| Total = 45|";

    @Test
    public void bodyCondition() throws Exception {
        ActivityController<PenBcsActivity> c = open(PenBcsActivity.class, R.id.spnBcsPen, R.id.btnBcsSav);
        // Undo first, then the nine score buttons, so button j ends with j+1 counts.
        score(c.get(), R.id.btnBcsUnd, R.id.btnBcs10, R.id.btnBcs15, R.id.btnBcs20, R.id.btnBcs25, R.id.btnBcs30,
                R.id.btnBcs35, R.id.btnBcs40, R.id.btnBcs45, R.id.btnBcs50);
        // With the counts 1 to 9 weighted 1.0, 1.5 … 5.0 the mean is 165/45 = 3.67, the two lowest
        // counts give 3/45 = 6.7% and the two highest give 17/45 = 37.8%.
        assertEquals(SHARES + " Mean = 3.67| % < 2 = 6.7| % > 4 = 37.8", texts(c.get(), R.id.txtBcs10, R.id.txtBcs15,
                R.id.txtBcs20, R.id.txtBcs25, R.id.txtBcs30, R.id.txtBcs35, R.id.txtBcs40, R.id.txtBcs45,
                R.id.txtBcs50, R.id.tvBcsTot, R.id.tvBcsMean, R.id.txtBcsUnder, R.id.txtBcsOver));
        // The tally is the expected row for this screen, with zeros between the nine counts.
        cycle(PenBcsActivity.class, c, 1, new int[] {1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9}, 45, R.id.spnBcsPen, R.id.btnBcs10,
                R.id.tvBcsTot, R.id.btnBcsClr, R.id.btnBcsGet, R.id.btnBcsSav, R.id.btnBcsUnd);
    }

    @Test
    public void hygiene() throws Exception {
        ActivityController<PenClnActivity> c = open(PenClnActivity.class, R.id.spnClnPen, R.id.btnClnSav);
        score(c.get(), R.id.btnClnUnd, R.id.btnCln10, R.id.btnCln15, R.id.btnCln20, R.id.btnCln25, R.id.btnCln30,
                R.id.btnCln35, R.id.btnCln40, R.id.btnCln45, R.id.btnCln50);
        // Counts above the 2.0 button give 4+5+…+9 = 39, and 39/45 = 86.7%.
        assertEquals(SHARES + "Mean = 3.67|% > 2 = 86.7", texts(c.get(), R.id.txtCln10, R.id.txtCln15, R.id.txtCln20,
                R.id.txtCln25, R.id.txtCln30, R.id.txtCln35, R.id.txtCln40, R.id.txtCln45, R.id.txtCln50,
                R.id.txtClnTot, R.id.txtClnAvg, R.id.txtClnOver));
        cycle(PenClnActivity.class, c, 2, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, 45, R.id.spnClnPen, R.id.btnCln10,
                R.id.txtClnTot, R.id.btnClnClr, R.id.btnClnGet, R.id.btnClnSav, R.id.btnClnUnd);
    }

    @Test
    public void manure() throws Exception {
        ActivityController<PenPoopActivity> c = open(PenPoopActivity.class, R.id.spnPoopPen, R.id.btnPoopSav);
        score(c.get(), R.id.btnPoopUnd, R.id.btnPoop10, R.id.btnPoop15, R.id.btnPoop20, R.id.btnPoop25,
                R.id.btnPoop30, R.id.btnPoop35, R.id.btnPoop40, R.id.btnPoop45, R.id.btnPoop50);
        // The four highest counts give 6+7+8+9 = 30, and 30/45 = 66.7%.
        assertEquals(SHARES + "Mean = 3.67| % < 2 = 6.7|% > 3 = 66.7", texts(c.get(), R.id.txtPoop10,
                R.id.txtPoop15, R.id.txtPoop20, R.id.txtPoop25, R.id.txtPoop30, R.id.txtPoop35, R.id.txtPoop40,
                R.id.txtPoop45, R.id.txtPoop50, R.id.txtPoopTot, R.id.txtPoopAvg, R.id.txtPoopLess, R.id.txtPoopOver));
        cycle(PenPoopActivity.class, c, 5, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, 45, R.id.spnPoopPen, R.id.btnPoop10,
                R.id.txtPoopTot, R.id.btnPoopClr, R.id.btnPoopGet, R.id.btnPoopSav, R.id.btnPoopUnd);
    }

    @Test
    public void cowComfort() throws Exception {
        ActivityController<PenCmfActivity> c = open(PenCmfActivity.class, R.id.spnCmfPen, R.id.btnCmfSav);
        score(c.get(), R.id.btnCmfUnd, R.id.btnCmf1, R.id.btnCmf2, R.id.btnCmf3, R.id.btnCmf4, R.id.btnCmf5);
        assertEquals("1 (6.7%)|2 (13.3%)|3 (20.0%)|4 (26.7%)|5 (33.3%)| Total = 15| Comfort Index = 41.7%"
                + "| Use Index = 35.7%", texts(c.get(), R.id.txtCmf1, R.id.txtCmf2, R.id.txtCmf3, R.id.txtCmf4,
                R.id.txtCmf5, R.id.txtCmfTot, R.id.txtCmfCmf, R.id.txtCmfUse));
        // A pen change whose save fails must keep the 15 counts shown.
        ScoringScreensBTest.failedSave(c.get(), R.id.spnCmfPen, R.id.txtCmfTot, " Total = 15");
        cycle(PenCmfActivity.class, c, 6, new int[] {1, 2, 3, 4, 5}, 15, R.id.spnCmfPen, R.id.btnCmf1,
                R.id.txtCmfTot, R.id.btnCmfClr, R.id.btnCmfGet, R.id.btnCmfSav, R.id.btnCmfUnd);
    }

    @Test
    public void cudChewing() throws Exception {
        ActivityController<PenCudActivity> c = open(PenCudActivity.class, R.id.spnCudPen, R.id.btnCudSav);
        // Yes ends with 1 count and No with 2, so the shares are 1/3 and 2/3 of 3.
        score(c.get(), R.id.btnCudUnd, R.id.btnCudYes, R.id.btnCudNo);
        assertEquals("1 (33.3%)|2 (66.7%)| Total = 3", texts(c.get(), R.id.txtCudYes, R.id.txtCudNo, R.id.txtCudTot));
        cycle(PenCudActivity.class, c, 3, new int[] {1, 2}, 3, R.id.spnCudPen, R.id.btnCudYes,
                R.id.txtCudTot, R.id.btnCudClr, R.id.btnCudGet, R.id.btnCudSav, R.id.btnCudUnd);
    }

    /** Taps button i i+2 times with an Undo after each, then Undo once more (a no-op): button i counts i+1. */
    private static void score(Activity a, int undo, int... buttons) {
        for (int i = 0; i < buttons.length; i++) {
            // Each Undo takes back only the latest tap, so button i keeps i+1 of its i+2 taps.
            tap(a, buttons[i], i + 2);
            click(a, undo);
        }
        click(a, undo);
    }

    /**
     * Runs Setup, gives dairy 12 the pens North and North West (one name holding the other), opens the
     * screen, checks its pens and that the first is preselected, chooses North West and checks that an
     * empty Save writes nothing.
     */
    private static <A extends Activity> ActivityController<A> open(Class<A> cls, int spinner, int save)
            throws Exception {
        setUp();
        // Both lines belong to dairy 12; "North" is a prefix of "North West", so the pens must be
        // told apart by whole name.
        write("pens.txt", "12_North*7\n12_North West*8\n");
        ActivityController<A> c = Robolectric.buildActivity(cls).setup();
        A a = c.get();
        idle();
        Spinner pens = a.findViewById(spinner);
        assertEquals(2, pens.getCount());
        // The spinner shows the names without the "12_" prefix and the "*" suffix.
        assertEquals("North|North West", pens.getItemAtPosition(0) + "|" + pens.getItemAtPosition(1));
        assertEquals(0, pens.getSelectedItemPosition());
        // Index 1 is North West, the pen scored in each test.
        choose(a, spinner, 1);
        click(a, save);
        assertEquals("No data can be saved", ShadowToast.getTextOfLatestToast());
        // An empty Save must not even create the day's file.
        assertFalse(new File(penpal(), prefs().getString("FileName", null)).exists());
        return c;
    }

    /**
     * With tally (counts from field 7 on, total n) shown for pen North West: Save twice (one line), pen
     * change both ways (an Undo then takes nothing from the pen loaded), Clear (a pause then writes
     * nothing) and Get, then North chosen; a new instance shows North and its pause saves it; a Save
     * to a day's file not there yet writes only this pen's line. ids: pen spinner, first score button,
     * total view, Clear, Get, Save, Undo.
     */
    private static <A extends Activity> void cycle(Class<A> cls, ActivityController<A> c1, int type, int[] tally,
            int n, int... ids) throws Exception {
        // The order of ids is fixed by the callers.
        int spinner = ids[0], first = ids[1], tot = ids[2], clear = ids[3], get = ids[4], save = ids[5], undo = ids[6];
        A a = c1.get();
        String west = line(type, 8, tally);
        click(a, save);
        // The second Save replaces the pen's line, so the file still holds one line.
        click(a, save);
        assertEquals("Saved to: " + prefs().getString("FileName", null), ShadowToast.getTextOfLatestToast());
        assertEquals(west, csv());

        choose(a, spinner, 0);
        // North was never scored, so switching to it shows an empty tally.
        assertEquals(" Total = 0", text(a, tot));
        tap(a, first, 1);
        // Switching back saves North's single tap and reloads North West's n counts.
        choose(a, spinner, 1);
        assertEquals(" Total = " + n, text(a, tot));
        assertEquals(west + line(type, 7, 1), csv());
        click(a, undo);
        // The Undo history ends at the pen change, so it takes nothing from the loaded pen.
        assertEquals(" Total = " + n, text(a, tot));

        click(a, clear);
        confirm();
        assertEquals(" Total = 0", text(a, tot));
        // A pause after Clear must leave the file as it was.
        c1.pause();
        assertEquals(west + line(type, 7, 1), csv());
        // Get reloads the pen's saved counts from the day's file.
        click(a, get);
        assertEquals(" Total = " + n, text(a, tot));
        choose(a, spinner, 0);

        ActivityController<A> c = Robolectric.buildActivity(cls).setup();
        idle();
        // A new instance opens on the pen chosen last and shows its saved count.
        assertEquals("North", ((Spinner) c.get().findViewById(spinner)).getSelectedItem());
        assertEquals(" Total = 1", text(c.get(), tot));
        tap(c.get(), first, 1);
        c.pause();
        // North's line is replaced with 2 counts, not added a second time.
        assertEquals(west + line(type, 7, 2), csv());

        // Points saving at a day's file that does not exist yet.
        prefs().edit().putString("FileName", "P_12_991231.csv").commit();
        tap(c.get(), first, 1);
        click(c.get(), save);
        // The new file holds only the pen just saved, with its count now 3.
        assertEquals(line(type, 7, 3), read("P_12_991231.csv"));
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // No separator goes before the first text.
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(text(a, id));
        return b.toString();
    }
}
