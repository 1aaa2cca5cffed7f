/*
 * Checks PenNetActivity's upload, PDF report and mail buttons. The upload test launches
 * stubs/UploadServer.java as a separate JVM on a free local port, points the screen's static
 * upload URLs at it, and compares the files the server wrote with what was sent. The PDF tests
 * write CSV rows, press btnWebPDF for one pen, and read each form field's text back out of the
 * flattened report by that field's box in the template. Buttons that hand work to a worker thread
 * are pressed through run, which waits until the screen's progress dialog pd closes.
 */
package com.talbeno.penpal;

import static com.talbeno.penpal.PenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

/** Upload screen: upload to the stand-in server (stubs/UploadServer.java), PDF report, mail. */
@RunWith(RobolectricTestRunner.class)
public class UploadScreenTest {

    /**
     * Gives each run an empty folder for the server to write into, and removes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the screen with the CSV {@code csv} chosen in spnFileName. */
    static PenNetActivity open(String csv) {
        PenNetActivity a = Robolectric.buildActivity(PenNetActivity.class).setup().get();
        idle();
        pick((Spinner) a.findViewById(R.id.spnFileName), csv);
        return a;
    }

    static void pick(Spinner s, String item) {
        // Every item is compared, so if an item appears twice the last match is selected. If none
        // matches, the assertion below fails; idle lets the selection listener run before that
        // check.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(item)) s.setSelection(i);
        idle();
        assertEquals(item, s.getSelectedItem().toString());
    }

    /** Presses button, chooses item in the dialog's spinner, OK, then waits for the worker thread. */
    static void run(PenNetActivity a, int button, String item) throws InterruptedException {
        click(a, button);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        pick((Spinner) d.findViewById(R.id.spnFile), item);
        confirm();
        // The worker finishes off the main thread, so the loop keeps running the main looper,
        // letting the worker's posted dismiss take effect, and fails after ten seconds if pd stays
        // open.
        for (long end = System.currentTimeMillis() + 10000; a.pd.isShowing(); Thread.sleep(20)) {
            assertTrue("worker did not finish", System.currentTimeMillis() < end);
            idle();
        }
    }

    @Test
    public void uploadsCsvLinesAndNoteToTheServer() throws Exception {
        String csv = setUp().getString("FileName", null), note = prefs().getString("NFileName", null);
        String[] lines = {"1,12,01/01/26,Ann,7,,10:00 AM,1,0,2", "3,12,01/01/26,Ann,7,,10:00 AM,15,5", "9,12,01/01/26,Ann,8,,10:00 AM,6,3,1"};
        write(csv, String.join("\r\n", lines) + "\r\n");
        write(note, "Water trough leaks\nPen 7 crowded\n");
        File up = tmp.newFolder("up");
        // Port 0 lets the system pick a free port, and stderr is inherited so server errors show
        // in the test output.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UploadServer.java", "0", up.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // upUrl and upNUrl are static and shared by every test, so they are saved here and
        // restored in finally even when an assertion fails. The server process is also stopped and
        // awaited there.
        String urlOld = PenNetActivity.upUrl, nUrlOld = PenNetActivity.upNUrl;
        try {
            // The server prints its port as its first stdout line, and readLine blocks until it
            // does.
            String base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            PenNetActivity.upUrl = base + "/labpilot/lpSendPenPal.asp";
            PenNetActivity.upNUrl = base + "/labpilot/lpsendNote.asp";
            PenNetActivity a = open(csv);
            run(a, R.id.btnWebSend, csv);
            // The server joins the posted lines with CRLF, so reading them back as lines must give
            // the three lines in their original order.
            assertEquals(Arrays.asList(lines), Files.readAllLines(new File(up, csv).toPath()));
            assertEquals("Received " + csv + ": 3 lines", text(a, R.id.txtResponse));

            run(a, R.id.btnWebSend, note);
            // The note must arrive byte for byte, including its final newline, and the reply
            // counts two lines.
            assertEquals("Water trough leaks\nPen 7 crowded\n", new String(Files.readAllBytes(new File(up, note).toPath()), "UTF-8"));
            assertEquals("Received " + note + ": 2 lines", text(a, R.id.txtResponse));
        } finally {
            PenNetActivity.upUrl = urlOld;
            PenNetActivity.upNUrl = nUrlOld;
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void pdfReportShowsThePensFigures() throws Exception {
        String csv = setUp().getString("FileName", null), d = "," + day() + ",Ann,";
        // Worked figures for North, pen 7: the cud row 15 and 5 gives 15 of 20, or 75.0. The hock
        // row 6, 3 and 1 gives 60, 30 and 10 percent, and HockLow 90.0 is hock 1 plus hock 2. The
        // BCS counts 1, 2 and 3 of 6 show as 16.0, 33.0 and 50.0, so the percentages are cut to a
        // whole number, as is BCSNorm, 5 of 6, shown as 83.0. The pen 8 cud row must stay out of
        // this report.
        write(csv, "1,12" + d + "7,,10:00 AM,0,0,1,0,0,0,2,0,3,0,0,0,0,0,0,0,0\r\n"
                + "3,12" + d + "7,,10:00 AM,15,5,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0\r\n"
                + "3,12" + d + "8,,10:00 AM,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0\r\n"
                + "9,12" + d + "7,,10:00 AM,6,3,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0\r\n");
        PenNetActivity a = open(csv);
        run(a, R.id.btnWebPDF, "North");
        String pdf = csv.replace(".csv", ".pdf");
        assertEquals(pdf + " created", text(a, R.id.txtResponse));

        assertEquals("Name=Example Dairy|Date=" + prefs().getString("Date", null) + "|Pen=North|DairyID=12|Person=Ann|PenID=7|"
                + "BCS1=0 (0.0)|BCS2=1 (16.0)|BCS3=0 (0.0)|BCS4=2 (33.0)|BCS5=3 (50.0)|BCSCnt=6|BCSAvg=2.58|BCSLow=16.0|BCSNorm=83.0|"
                + "CudYes=15 (75.0)|CudNo=5 (25.0)|CudCnt=20|CudYesP=75.0|CudNoP=25.0|"
                + "Hock1=6 (60.0)|Hock2=3 (30.0)|Hock3=1 (10.0)|HockCnt=10|Hock1P=60.0|HockLow=90.0|"
                + "Cln1=0 (0.0)|ClnCnt=0|ClnAvg=0.00|Eat=0 (0.0)|Use Index=0.0|", fields(pdf, "Name", "Date", "Pen", "DairyID",
                "Person", "PenID", "BCS1", "BCS2", "BCS3", "BCS4", "BCS5", "BCSCnt", "BCSAvg", "BCSLow", "BCSNorm", "CudYes", "CudNo",
                "CudCnt", "CudYesP", "CudNoP", "Hock1", "Hock2", "Hock3", "HockCnt", "Hock1P", "HockLow", "Cln1", "ClnCnt", "ClnAvg",
                "Eat", "Use Index"));

        // the next pen's report holds its own figures only, none left from North's
        run(a, R.id.btnWebPDF, "South");
        // South's report shows only pen 8's cud row, 1 of 2, and zero BCS and hock counts.
        assertEquals("Pen=South|PenID=8|BCSCnt=0|CudCnt=2|CudYesP=50.0|HockCnt=0|", fields(pdf, "Pen", "PenID", "BCSCnt", "CudCnt", "CudYesP", "HockCnt"));
    }

    @Test
    public void pdfOfAPenWhoseNameIsInAnothersShowsItsOwnFigures() throws Exception {
        String csv = setUp().getString("FileName", null);
        write("pens.txt", PENS + "12_North West*10\n");
        // The pen 10 row holds 1 and 1, so a report that also took North West's row would show
        // CudCnt 22 instead of 20.
        write(csv, line(3, 7, 15, 5) + line(3, 10, 1, 1));
        PenNetActivity a = open(csv);
        run(a, R.id.btnWebPDF, "North");
        assertEquals("Pen=North|PenID=7|CudCnt=20|", fields(csv.replace(".csv", ".pdf"), "Pen", "PenID", "CudCnt"));
    }

    @Test
    public void opensWithoutThePenpalFolder() {
        // Without the penpal folder the screen must still open, with an empty file list.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "penpal").exists());
        PenNetActivity a = Robolectric.buildActivity(PenNetActivity.class).setup().get();
        idle();
        assertEquals(0, ((Spinner) a.findViewById(R.id.spnFileName)).getCount());
    }

    /** "name=value|" for each field, read from the flattened PDF within the field's box in the template. */
    static String fields(String pdf, String... names) throws Exception {
        // The template is read only for its field rectangles. The output must have no form fields
        // left, so each value is taken as the page 1 text that falls inside its field's first
        // widget box.
        PdfReader form = new PdfReader("src/main/res/raw/penpal.pdf"), out = new PdfReader(new File(penpal(), pdf).getPath());
        assertTrue("flattened", out.getAcroFields().getFields().isEmpty());
        StringBuilder got = new StringBuilder();
        for (String f : names) {
            Rectangle r = form.getAcroFields().getFieldPositions(f).get(0).position;
            got.append(f).append('=').append(PdfTextExtractor.getTextFromPage(out, 1,
                    new FilteredTextRenderListener(new LocationTextExtractionStrategy(), new RegionTextRenderFilter(r))).trim()).append('|');
        }
        return got.toString();
    }

    @Test
    public void pdfOfAMissingCsvShowsTheErrorAndClosesTheWait() throws Exception {
        String csv = setUp().getString("FileName", null);
        write(csv, "3,12," + day() + ",Ann,7,,10:00 AM,1,1\r\n");
        PenNetActivity a = open(csv);
        // The CSV is deleted after the screen listed it, so the report fails while the file is
        // still offered. run still returns, showing that the wait dialog closes on error.
        assertTrue(new File(penpal(), csv).delete());
        run(a, R.id.btnWebPDF, "North");
        assertTrue(ShadowToast.showedToast("Error generating PDF: " + new File(penpal(), csv) + " (No such file or directory)"));
        assertFalse(new File(penpal(), csv.replace(".csv", ".pdf")).exists());
        assertFalse(text(a, R.id.txtResponse).contains("created"));
    }

    @Test
    public void mailOffersAChooserWithThePdfAttached() throws Exception {
        String csv = setUp().getString("FileName", null);
        // An empty CSV is enough here. The test checks only the chooser and the ACTION_SEND intent
        // inside it, which must attach the .pdf named after the CSV from the penpal folder.
        write(csv, "");
        PenNetActivity a = open(csv);
        click(a, R.id.btnWebMail);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        String pdf = csv.replace(".csv", ".pdf");
        assertEquals(Uri.fromFile(new File(penpal(), pdf)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("PenPal PDF file", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
