package com.fenbefen.client.gui.printing;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.util.DeltaFloat;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Spool files printed through the Java print service of the printer stand-in
 * (stubs.printer.FilePrinterLookup), which writes each job to a PostScript file.
 */
public class SpoolfilePrinterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Prints the spool file and returns the PostScript job once it is complete. */
    private String printAndRead(Spoolfile spoolfile) throws Exception {
        System.setProperty("stubs.printer.dir", tmp.getRoot().getPath());
        SpoolfilePrinter.getInstance().print(spoolfile);
        String ps = "";
        for (int i = 0; i < 300 && !ps.contains("%%EOF"); i++) {
            Thread.sleep(100);
            File[] jobs = tmp.getRoot().listFiles();
            assertTrue(jobs.length <= 1);
            if (jobs.length == 1) ps = new String(Files.readAllBytes(jobs[0].toPath()), "ISO-8859-1");
        }
        return ps;
    }

    private static IStringPrinter.PrinterSettings noDialog(float left, float right) {
        return new IStringPrinter.PrinterSettings(DeltaFloat.NULL, new DeltaFloat(right, false), DeltaFloat.NULL,
                new DeltaFloat(left, false), 0, 0, true, DeltaFloat.NULL, false, true);
    }

    @Test
    public void spoolFileIsPrinted() throws Exception {
        String ps = printAndRead(new Spoolfile("REPORT", 0, "LINE ONE\nLINE TWO\n".getBytes(), noDialog(1, 1), null));
        assertTrue(ps.startsWith("%!PS"));
        // PostScript shows each printed line as a hex string.
        assertTrue(ps.contains("<" + String.format("%x", new java.math.BigInteger("LINE TWO".getBytes())) + ">"));
    }

    @Test
    public void marginsLeavingNoWidthAreDropped() throws Exception {
        IStringPrinter.PrinterSettings settings = noDialog(5, 5);
        assertTrue(printAndRead(new Spoolfile(null, 132, "WIDE".getBytes(), settings, null)).contains("%%EOF"));
        assertSame(DeltaFloat.NULL, settings.getMarginLeft());
        assertSame(DeltaFloat.NULL, settings.getMarginRight());
    }
}
