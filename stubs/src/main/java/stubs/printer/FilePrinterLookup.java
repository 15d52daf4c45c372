/*
 * Stand-in for a real printer: a Java print service lookup that offers the JDK's PostScript
 * stream print service, writing each print job to its own file print-*.ps in the directory named
 * by the system property stubs.printer.dir (default: the current directory). It is registered in
 * META-INF/services, so a client started with this jar on its class path prints there.
 */
package stubs.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrinterLookup extends PrintServiceLookup {

    private static final String POSTSCRIPT = "application/postscript";

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService service = getDefaultPrintService();
        if (service == null || (flavor != null && !service.isDocFlavorSupported(flavor))) {
            return new PrintService[0];
        }
        return new PrintService[] {service};
    }

    public PrintService[] getPrintServices() {
        return getPrintServices(null, null);
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    /** A new service for each caller, since a stream service prints one job only. */
    public PrintService getDefaultPrintService() {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory
                .lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, POSTSCRIPT);
        if (factories.length == 0) {
            return null;
        }
        return factories[0].getPrintService(new JobFile());
    }

    /** Opens its file on the first byte, so a service that prints nothing leaves no file. */
    private static final class JobFile extends OutputStream {
        private OutputStream out;

        private OutputStream out() throws IOException {
            if (out == null) {
                File dir = new File(System.getProperty("stubs.printer.dir", "."));
                File f = File.createTempFile("print-", ".ps", dir);
                System.out.println("[printer] writing print job to " + f);
                out = new FileOutputStream(f);
            }
            return out;
        }

        public void write(int b) throws IOException {
            out().write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out().write(b, off, len);
        }

        public void flush() throws IOException {
            if (out != null) out.flush();
        }

        public void close() throws IOException {
            if (out != null) out.close();
        }
    }
}
