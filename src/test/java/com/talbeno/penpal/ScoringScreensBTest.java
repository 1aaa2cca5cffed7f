/*
 * Robolectric tests for Locomotion, Hock, Teat Swab and Teat End / Skin, driven through their
 * layouts. drive runs one shared script on each one-tally screen: empty Save, counts with Undo,
 * Save, pen changes, pause, a new instance, Clear, Get and a new day's file. Each step checks the
 * shown counts with shows and the day's CSV. open and failedSave are shared with the other scoring
 * tests. The Teat End / Skin test repeats the script for its two tallies and the cracked box.
 */
package com.talbeno.penpal;

import static com.talbeno.penpal.PenTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

/** Locomotion, Hock, Teat Swab and Teat End / Skin, each driven through its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScoringScreensBTest {

    /**
     * Opens a screen after Setup with the pens North and North West (one name holding the other),
     * checks its pen list and that the first is preselected, and picks North (pen 7).
     */
    static <T extends Activity> ActivityController<T> open(Class<T> cls, int pen) throws Exception {
        setUp();
        write("pens.txt", "12_North*7\n12_North West*8\n");
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        idle();
        Spinner s = c.get().findViewById(pen);
        assertEquals(2, s.getCount());
        assertEquals("North", s.getItemAtPosition(0));
        assertEquals("North West", s.getItemAtPosition(1));
        assertEquals(0, s.getSelectedItemPosition());
        // Index 0 is North, so the saved rows belong to pen 7.
        choose(c.get(), pen, 0);
        return c;
    }

    /**
     * A pen change whose save fails (the day's file is a folder) shows the error, chooses the pen
     * shown before again and keeps its tally (total text tot).
     */
    static void failedSave(Activity a, int pen, int total, String tot) {
        // Kept so the real day's file name can be put back at the end.
        String day = prefs().getString("FileName", null);
        // A folder under this name makes any write to it fail.
        new File(penpal(), "P_12_000000.csv").mkdir();
        prefs().edit().putString("FileName", "P_12_000000.csv").commit();
        Spinner s = a.findViewById(pen);
        int was = s.getSelectedItemPosition();
        // 1 - was switches between the two pens, whichever is shown.
        choose(a, pen, 1 - was);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("P_12_000000.csv"));
        assertEquals(was, s.getSelectedItemPosition());
        assertEquals(tot, text(a, total));
        // Later saves go to the day's file again.
        prefs().edit().putString("FileName", day).commit();
    }

    /** Each count with its share of the total, and the total. */
    static void shows(Activity a, int[] txt, int tot, int... n) {
        int sum = 0;
        for (int x : n) sum += x;
        for (int i = 0; i < n.length; i++)
            assertEquals(n[i] + String.format(" (%.1f%%)", sum == 0 ? 0.0 : 100.0 * n[i] / sum), text(a, txt[i]));
        assertEquals(" Total = " + sum, text(a, tot));
    }

    static void tapAll(Activity a, int[] btn, int... n) {
        // Buttons beyond n.length are left untouched, and a count of 0 taps nothing.
        for (int i = 0; i < n.length; i++) tap(a, btn[i], n[i]);
    }

    /**
     * Drives a one-tally screen: ids are pen spinner, Undo, Clear, Get, Save, total; figures are
     * checked at counts 2,1,1,0...
     */
    static void drive(Class<? extends Activity> cls, int type, int[] ids, int[] btn, int[] txt,
            Consumer<Activity> figures) throws Exception {
        int pen = ids[0], und = ids[1], clr = ids[2], get = ids[3], sav = ids[4], tot = ids[5];
        // n tracks North's expected counts and is what the day's file should hold for pen 7.
        int[] n = new int[btn.length];
        ActivityController<? extends Activity> c = open(cls, pen);
        Activity a = c.get();
        click(a, sav);
        assertEquals("No data can be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(penpal(), prefs().getString("FileName", "")).exists());

        // A total of 4. Taking button k as score k, the mean is (2+2+3)/4 = 1.75, which is what
        // the figure checks expect.
        n[0] = 2; n[1] = 1; n[2] = 1;
        tapAll(a, btn, n);
        shows(a, txt, tot, n);
        figures.accept(a);
        tap(a, btn[2], 1);
        click(a, und);
        // The second Undo does nothing, so the counts go back to 2,1,1.
        click(a, und);
        shows(a, txt, tot, n);

        click(a, sav);
        tap(a, btn[0], 1);
        // Two Saves replace North's line, which now holds 3 for the first button.
        click(a, sav);
        n[0] = 3;
        assertEquals(line(type, 7, n), csv());

        tap(a, btn[1], 1);
        // The pen change saves North with its second count at 2 and shows North West empty, and
        // the following Undo has nothing to take back.
        choose(a, pen, 1);
        shows(a, txt, tot, new int[btn.length]);
        click(a, und);
        shows(a, txt, tot, new int[btn.length]);
        n[1] = 2;
        assertEquals(line(type, 7, n), csv());
        int[] m = new int[btn.length];
        for (int i = 0; i < btn.length; i++) {
            // Button i is tapped i+2 times and its last tap is taken back, so it ends at i+1.
            tap(a, btn[i], i + 2);
            click(a, und);
            m[i] = i + 1;
        }
        shows(a, txt, tot, m);
        c.pause();
        // The pause saves North West's line after North's.
        assertEquals(line(type, 7, n) + line(type, 8, m), csv());

        Activity b = Robolectric.buildActivity(cls).setup().get();
        idle();
        // A new instance reopens the last pen with its counts.
        assertEquals("North West", ((Spinner) b.findViewById(pen)).getSelectedItem());
        shows(b, txt, tot, m);
        tap(b, btn[0], 1);
        m[0]++;
        // The pen change saves North West with its first count raised by one.
        choose(b, pen, 0);
        shows(b, txt, tot, n);
        click(b, clr);
        confirm();
        shows(b, txt, tot, new int[btn.length]);
        click(b, sav);
        assertEquals("No data can be saved", ShadowToast.getTextOfLatestToast());
        click(b, get);
        shows(b, txt, tot, n);
        // Clear and the refused Save leave the file as it was.
        assertEquals(line(type, 7, n) + line(type, 8, m), csv());

        // Points saving at a day's file not there yet; the Save then writes only North's line.
        prefs().edit().putString("FileName", "P_12_991231.csv").commit();
        tap(b, btn[0], 1);
        click(b, sav);
        n[0]++;
        assertEquals(line(type, 7, n), read("P_12_991231.csv"));
    }

    @Test
    public void locomotion() throws Exception {
        drive(PenFootActivity.class, 4,
                new int[] {R.id.spnFootPen, R.id.btnFootUnd, R.id.btnFootClr, R.id.btnFootGet, R.id.btnFootSav, R.id.txtFootTot},
                new int[] {R.id.btnFoot1, R.id.btnFoot2, R.id.btnFoot3, R.id.btnFoot4, R.id.btnFoot5},
                new int[] {R.id.txtFoot1, R.id.txtFoot2, R.id.txtFoot3, R.id.txtFoot4, R.id.txtFoot5},
                a -> {
                    // 2 out of 4 is 1/4 = 25.0%.
                    assertEquals(" Mean = 1.75", text(a, R.id.txtFootAvg));
                    assertEquals(" % > 2 = 25.0", text(a, R.id.txtFootOvr));
                });
    }

    @Test
    public void hock() throws Exception {
        drive(PenHockActivity.class, 9,
                new int[] {R.id.spnHockPen, R.id.btnHockUnd, R.id.btnHockClr, R.id.btnHockGet, R.id.btnHockSav, R.id.txtHockTot},
                new int[] {R.id.btnHock1, R.id.btnHock2, R.id.btnHock3},
                new int[] {R.id.txtHock1, R.id.txtHock2, R.id.txtHock3},
                a -> {
                    assertEquals(" Mean = 1.75", text(a, R.id.txtHockAvg));
                    // The scores above 1 count 1 + 1 = 2 of 4, which is 50.0%.
                    assertEquals(" % > 1 = 50.0", text(a, R.id.txtHockOvr));
                    // Runs while the counts are 2,1,1, so the kept total is 4.
                    failedSave(a, R.id.spnHockPen, R.id.txtHockTot, " Total = 4");
                });
    }

    @Test
    public void teatSwab() throws Exception {
        drive(PenSwabActivity.class, 10,
                new int[] {R.id.spnSwabPen, R.id.btnSwabUnd, R.id.btnSwabClr, R.id.btnSwabGet, R.id.btnSwabSav, R.id.txtSwabTot},
                new int[] {R.id.btnSwab1, R.id.btnSwab2, R.id.btnSwab3, R.id.btnSwab4},
                new int[] {R.id.txtSwab1, R.id.txtSwab2, R.id.txtSwab3, R.id.txtSwab4},
                a -> {
                    assertEquals("Mean = 1.75", text(a, R.id.txtSwabAvg));
                    assertEquals("% > 1 = 50.0", text(a, R.id.txtSwabOvr));
                });
    }

    /**
     * The Teat End buttons and texts come first and Teat Skin second, each in index order.
     */
    static final int[] END = {R.id.btnEnd1, R.id.btnEnd2, R.id.btnEnd3, R.id.btnEnd4, R.id.btnEnd5};
    static final int[] END_TXT = {R.id.txtEnd1, R.id.txtEnd2, R.id.txtEnd3, R.id.txtEnd4, R.id.txtEnd5};
    static final int[] SKN = {R.id.btnSkn1, R.id.btnSkn2, R.id.btnSkn3, R.id.btnSkn4, R.id.btnSkn5};
    static final int[] SKN_TXT = {R.id.txtSkn1, R.id.txtSkn2, R.id.txtSkn3, R.id.txtSkn4, R.id.txtSkn5};

    @Test
    public void teatEndAndSkin() throws Exception {
        ActivityController<PenTeatActivity> c = open(PenTeatActivity.class, R.id.spnTeatPen);
        PenTeatActivity a = c.get();
        CheckBox crack = a.findViewById(R.id.chkTeatCrack);
        click(a, R.id.btnTeatSav);
        assertEquals("No data can be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(penpal(), prefs().getString("FileName", "")).exists());

        // end 2,1,1,0,0 with one of them cracked; skin 0,1,0,0,1
        tapAll(a, END, 1, 1, 1);
        // The checked box applies to the next End tap only and is cleared by it.
        crack.setChecked(true);
        tap(a, R.id.btnEnd1, 1);
        assertFalse(crack.isChecked());
        tapAll(a, SKN, 0, 1, 0, 0, 1);
        shows(a, END_TXT, R.id.txtEndTot, 2, 1, 1, 0, 0);
        shows(a, SKN_TXT, R.id.txtSknTot, 0, 1, 0, 0, 1);
        assertEquals(" Mean = 1.75", text(a, R.id.txtEndAvg));
        // One cracked tap out of 4 End taps is 25.0%.
        assertEquals(" % Cracked =  (25.0%)", text(a, R.id.txtCracked));
        // One tap each on the second and fifth Skin buttons gives (2+5)/2 = 3.50.
        assertEquals(" Mean = 3.50", text(a, R.id.txtSknAvg));
        tap(a, R.id.btnEnd5, 1);
        click(a, R.id.btnTeatUnd);
        click(a, R.id.btnTeatUnd);
        shows(a, END_TXT, R.id.txtEndTot, 2, 1, 1, 0, 0);
        shows(a, SKN_TXT, R.id.txtSknTot, 0, 1, 0, 0, 1);

        click(a, R.id.btnTeatSav);
        tap(a, R.id.btnSkn1, 1);
        click(a, R.id.btnTeatSav);
        // Each pen gets two lines: End counts followed by the cracked count, then Skin counts. The
        // second Save replaced them, raising Skin's first count to 1.
        String north = line(7, 7, 2, 1, 1, 0, 0, 1) + line(8, 7, 1, 1, 0, 0, 1);
        assertEquals(north, csv());

        // pen change saves North and shows North West empty; each button and its Undo; pause saves it
        tap(a, R.id.btnEnd3, 1);
        // The pen change saves North with End's third count at 2.
        choose(a, R.id.spnTeatPen, 1);
        shows(a, END_TXT, R.id.txtEndTot, 0, 0, 0, 0, 0);
        click(a, R.id.btnTeatUnd);
        shows(a, END_TXT, R.id.txtEndTot, 0, 0, 0, 0, 0);
        north = line(7, 7, 2, 1, 2, 0, 0, 1) + line(8, 7, 1, 1, 0, 0, 1);
        assertEquals(north, csv());
        for (int i = 0; i < 5; i++) {
            // End button i ends at i+1 counts and Skin button i at 5-i, each after one Undo.
            tap(a, END[i], i + 2);
            click(a, R.id.btnTeatUnd);
            tap(a, SKN[i], 6 - i);
            click(a, R.id.btnTeatUnd);
        }
        shows(a, END_TXT, R.id.txtEndTot, 1, 2, 3, 4, 5);
        shows(a, SKN_TXT, R.id.txtSknTot, 5, 4, 3, 2, 1);
        c.pause();
        // North West had no cracked tap, so its End line ends in 0.
        assertEquals(north + line(7, 8, 1, 2, 3, 4, 5, 0) + line(8, 8, 5, 4, 3, 2, 1), csv());

        PenTeatActivity b = Robolectric.buildActivity(PenTeatActivity.class).setup().get();
        idle();
        shows(b, END_TXT, R.id.txtEndTot, 1, 2, 3, 4, 5);
        shows(b, SKN_TXT, R.id.txtSknTot, 5, 4, 3, 2, 1);
        tap(b, R.id.btnEnd1, 1);
        // Switching saves North West's first End count as 2. North shows 1 cracked out of 5 End
        // taps, which is 20.0%.
        choose(b, R.id.spnTeatPen, 0);
        shows(b, END_TXT, R.id.txtEndTot, 2, 1, 2, 0, 0);
        shows(b, SKN_TXT, R.id.txtSknTot, 1, 1, 0, 0, 1);
        assertEquals(" % Cracked =  (20.0%)", text(b, R.id.txtCracked));
        click(b, R.id.btnTeatClr);
        confirm();
        shows(b, END_TXT, R.id.txtEndTot, 0, 0, 0, 0, 0);
        shows(b, SKN_TXT, R.id.txtSknTot, 0, 0, 0, 0, 0);
        click(b, R.id.btnTeatSav);
        assertEquals("No data can be saved", ShadowToast.getTextOfLatestToast());
        // Clear leaves the file alone, so Get restores North's saved counts and cracked share.
        click(b, R.id.btnTeatGet);
        shows(b, END_TXT, R.id.txtEndTot, 2, 1, 2, 0, 0);
        assertEquals(" % Cracked =  (20.0%)", text(b, R.id.txtCracked));
        assertEquals(north + line(7, 8, 2, 2, 3, 4, 5, 0) + line(8, 8, 5, 4, 3, 2, 1), csv());

        prefs().edit().putString("FileName", "P_12_991231.csv").commit();
        click(b, R.id.btnTeatClr);
        confirm();
        tap(b, R.id.btnEnd1, 1);
        click(b, R.id.btnTeatSav);
        // With every Skin count at zero, only the End line is written to the new file.
        assertEquals(line(7, 7, 1, 0, 0, 0, 0, 0), read("P_12_991231.csv"));
    }
}
