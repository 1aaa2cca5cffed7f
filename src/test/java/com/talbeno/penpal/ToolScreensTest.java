/*
 * Drives the sample size, notes, NMPF scoring and help screens under Robolectric and checks what
 * they show, what they store in shared preferences and what they write to files. Tests that need
 * stored state call setUp from PenTestSupport first and read preferences back through prefs().
 * Screens that fill spinners are followed by idle() before their contents are read. The NMPF tests
 * follow one set of records from the Add button into the NmpfData string, the score table, the
 * summary dialog and the per-score count preferences.
 */
package com.talbeno.penpal;

import static com.talbeno.penpal.PenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Sample Size, Notes, NMPF and Help driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * Types the herd size, presses the matching Calculate button and returns the result field's
     * text, so a refused input shows up as an unchanged result.
     */
    private static String calc(Activity a, int herd, int button, int result, String size) {
        ((EditText) a.findViewById(herd)).setText(size);
        click(a, button);
        return text(a, result);
    }

    @Test
    public void sampleSizeCalculators() {
        PenSizeActivity s = Robolectric.buildActivity(PenSizeActivity.class).setup().get();
        // herd 500, sd 0.5, error 5 %, 95 % (the defaults)
        assertEquals("217", calc(s, R.id.edtHerd1, R.id.btnCalc1, R.id.tvSize1, "500"));
        choose(s, R.id.spnConf1, 3); // 99 %
        assertEquals("285", calc(s, R.id.edtHerd1, R.id.btnCalc1, R.id.tvSize1, "500"));
        // 90 %, error 4 %, 95 %
        choose(s, R.id.spnPercent, 17);
        choose(s, R.id.spnError2, 3);
        assertEquals("216", calc(s, R.id.edtHerd2, R.id.btnCalc2, R.id.tvSize2, "500"));
    }

    @Test
    public void sampleSizeNeverPastTheHerd() {
        PenSizeActivity s = Robolectric.buildActivity(PenSizeActivity.class).setup().get();
        // A herd of 100 gives a sample of 100, so the computed size is held at the herd size.
        assertEquals("100", calc(s, R.id.edtHerd2, R.id.btnCalc2, R.id.tvSize2, "100"));
    }

    @Test
    public void sampleSizeRefusesAHerdThatIsNoWholeNumber() {
        PenSizeActivity s = Robolectric.buildActivity(PenSizeActivity.class).setup().get();
        assertEquals("217", calc(s, R.id.edtHerd1, R.id.btnCalc1, R.id.tvSize1, "500"));
        // An empty herd leaves the previous 217 on screen and shows a toast; the same happens for
        // 50.5 two lines below, which accounts for the two toasts counted at the end.
        assertEquals("217", calc(s, R.id.edtHerd1, R.id.btnCalc1, R.id.tvSize1, ""));
        assertEquals("100", calc(s, R.id.edtHerd2, R.id.btnCalc2, R.id.tvSize2, "100"));
        assertEquals("100", calc(s, R.id.edtHerd2, R.id.btnCalc2, R.id.tvSize2, "50.5"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Herd size must be a whole number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesAreKeptWrittenAndCleared() throws Exception {
        setUp();
        // NFileName names the file the notes screen writes; Save must put the same text in that
        // file and in the Notes preference.
        String file = prefs().getString("NFileName", null);
        ActivityController<PenNoteActivity> c = Robolectric.buildActivity(PenNoteActivity.class).setup();
        EditText note = c.get().findViewById(R.id.edtNotes);
        note.setText("Fence down");
        click(c.get(), R.id.btnNoteSave);
        assertEquals("Fence down", read(file));
        assertEquals("Fence down", prefs().getString("Notes", null));

        note.setText("Fence down\nPen 7 wet");
        // Pausing without pressing Save must still write the edited text, with its newline, to the
        // file.
        c.pause();
        assertEquals("Fence down\nPen 7 wet", read(file));

        // A fresh instance must load the saved text into edtNotes, which shows that the text is
        // restored on reopen and not kept in memory.
        PenNoteActivity again = Robolectric.buildActivity(PenNoteActivity.class).setup().get();
        assertEquals("Fence down\nPen 7 wet", text(again, R.id.edtNotes));
        click(again, R.id.btnNoteClear);
        assertEquals("", text(again, R.id.edtNotes));
    }

    /**
     * Joins the first cell of each score row with ';'. Each cell shows a record with ", " between
     * fields, so stored.replace(",", ", ") gives the expected string.
     */
    private static String rows(Activity a) {
        TableLayout t = a.findViewById(R.id.tblScores);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.getChildCount(); i++)
            b.append(((TextView) ((TableRow) t.getChildAt(i)).getChildAt(0)).getText()).append(';');
        return b.toString();
    }

    /**
     * Picks the trait and score positions and presses Add. The per-call comments give what each
     * position means; for example, score position 4 is BCS 3.0 and position 1 is 1.5.
     */
    private static void add(Activity a, int type, int score) {
        choose(a, R.id.spnNmpfType, type);
        choose(a, R.id.spnNmpfScore, score);
        click(a, R.id.btnNmpfAdd);
    }

    @Test
    public void nmpfRecordsCowsAndSummarises() throws Exception {
        setUp();
        PenNMPFActivity n = Robolectric.buildActivity(PenNMPFActivity.class).setup().get();
        idle();
        Spinner pens = n.findViewById(R.id.spnNmpfPen);
        // setUp's pen list gives two pens, North then South, and North must be chosen before any
        // records are added.
        assertEquals(2, pens.getCount());
        assertEquals("South", pens.getItemAtPosition(1));
        choose(n, R.id.spnNmpfPen, 0);

        click(n, R.id.btnNmpfNew);
        assertEquals(" Count = 1", text(n, R.id.txtNmpfCount));
        add(n, 0, 4);          // BCS 3.0
        add(n, 2, 0);          // Hock 1
        click(n, R.id.btnNmpfNew);
        assertEquals("BCS", ((Spinner) n.findViewById(R.id.spnNmpfType)).getSelectedItem());
        add(n, 0, 1);          // BCS 1.5
        add(n, 1, 3);          // Foot 4
        add(n, 3, 8);          // Hygiene 5.0, undone
        // Undo drops only the last record, Hygiene 5.0, so it never reaches the stored string
        // below.
        click(n, R.id.btnNmpfUnd);
        add(n, 3, 2);          // Hygiene 2.0
        String stored = "North,1,BCS,3.0;North,1,Hock,1;North,2,BCS,1.5;North,2,Foot,4;North,2,Hygiene,2.0;";
        assertEquals(stored, prefs().getString("NmpfData", null));
        assertEquals(stored.replace(",", ", "), rows(n));

        click(n, R.id.btnNmpfView);
        // Worked from the five records: BCS 3.0 and 1.5 give 50 % in 2 to 4 and 50 % under 2. The
        // single Hock 1 gives 100 % for both hock lines, and the single Hygiene 2.0 gives 100 %
        // under 3. Foot 4 is not under 3, so locomotion shows 0.0.
        assertEquals("% BCS 2-4 = 50.0\n% BCS Under 2 = 50.0\n% Hock Equals 1 = 100.0\n% Hock Under 3 = 100.0\n"
                + "% Hygiene Under 3 = 100.0\n% Locomotion Under 3 = 0.0\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The nine BCS counts follow the score spinner positions, 1.0 to 5.0 in half steps, so 1.5
        // lands in the second slot and 3.0 in the fifth. Hygiene 2.0 lands in the third slot, Foot
        // 4 in the fourth of five, and Hock 1 in the first of three.
        assertEquals("0,1,0,0,1,0,0,0,0", prefs().getString("BcsScore", null));
        assertEquals("0,0,1,0,0,0,0,0,0", prefs().getString("ClnScore", null));
        assertEquals("0,0,0,1,0", prefs().getString("FootScore", null));
        assertEquals("1,0,0", prefs().getString("HockScore", null));

        click(n, R.id.btnNmpfClr);
        assertEquals("", rows(n));
        // Load rebuilds the table from NmpfData after Clear emptied it, and the count shows 2
        // because the records hold two cows.
        click(n, R.id.btnNmpfLoad);
        assertEquals(stored.replace(",", ", "), rows(n));
        assertEquals(" Count = 2", text(n, R.id.txtNmpfCount));
    }

    @Test
    public void nmpfAddAfterLoadKeepsTheLoadedRecords() throws Exception {
        setUp();
        prefs().edit().putString("NmpfData", "South,1,Hock,2;South,2,Foot,3;").commit();
        PenNMPFActivity n = Robolectric.buildActivity(PenNMPFActivity.class).setup().get();
        idle();
        click(n, R.id.btnNmpfLoad);
        add(n, 2, 0);
        // The new record must come after the two loaded ones, not replace them.
        assertEquals("South,1,Hock,2;South,2,Foot,3;North,0,Hock,1;", prefs().getString("NmpfData", null));
    }

    @Test
    public void nmpfPenIsFoundByItsWholeName() throws Exception {
        // A pen named North West is added so that matching by prefix or substring would confuse it
        // with North.
        write("pens.txt", PENS + "12_North West*10\n");
        go(Robolectric.buildActivity(PenMainActivity.class).setup().get(), 0, "Ann");
        PenNMPFActivity n = Robolectric.buildActivity(PenNMPFActivity.class).setup().get();
        idle();
        assertEquals("North", ((Spinner) n.findViewById(R.id.spnNmpfPen)).getSelectedItem());
        choose(n, R.id.spnNmpfPen, 0);
        // Choosing North stores its pen id, 7, and reopening must map that stored value back to
        // North alone.
        assertEquals("7", prefs().getString("NmpfPen", null));
        // reopened, the stored North is chosen again, not North West
        n = Robolectric.buildActivity(PenNMPFActivity.class).setup().get();
        idle();
        assertEquals("North", ((Spinner) n.findViewById(R.id.spnNmpfPen)).getSelectedItem());
    }

    @Test
    public void helpListsAndPlaysTheMovies() throws Exception {
        Spinner movies = Robolectric.buildActivity(PenHelpActivity.class).setup().get().findViewById(R.id.spnMovie);
        // With no movie folder, the spinner holds only its prompt.
        assertEquals(1, movies.getCount());
        assertEquals("Pick a movie", movies.getItemAtPosition(0));

        File dir = new File(Environment.getExternalStorageDirectory(), "parlorpal");
        dir.mkdirs();
        // notes.txt is created alongside the movie so that the count of 2 shows non-movie files
        // are left out of the list.
        for (String f : new String[] {"milking.mp4", "notes.txt"}) new File(dir, f).createNewFile();
        PenHelpActivity h = Robolectric.buildActivity(PenHelpActivity.class).setup().get();
        idle();
        movies = h.findViewById(R.id.spnMovie);
        assertEquals(2, movies.getCount());
        assertEquals("milking.mp4", movies.getItemAtPosition(1));
        choose(h, R.id.spnMovie, 1);
        ShadowVideoView v = shadowOf((VideoView) h.findViewById(R.id.videoView1));
        // Selecting a movie must set the video path inside the parlorpal folder and start
        // playback.
        assertEquals(dir + "/milking.mp4", v.getVideoURIString());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
    }
}
