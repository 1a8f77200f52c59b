/*
 * Stand-in for pdfium's native library, which is built for Android only and can't load on a JVM: a
 * Robolectric shadow of PdfiumCore. It opens the real file behind the descriptor with PDFBox for its
 * page count and page sizes. Pages render blank: white, with no text.
 */
package com.zenrotec.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {

    /** The descriptors handed out by getNumFd, by number. */
    private static final List<FileDescriptor> descriptors = new ArrayList<>();
    /** The page sizes in points of each opened document, by document pointer. */
    private static final List<List<PDRectangle>> documents = new ArrayList<>();

    @Implementation
    protected static synchronized int getNumFd(ParcelFileDescriptor fdObj) {
        descriptors.add(fdObj.getFileDescriptor());
        return descriptors.size() - 1;
    }

    /**
     * Password ignored, unlike pdfium, which uses it for encrypted files.
     */
    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        // The stream stays open: the descriptor belongs to the caller.
        try (PDDocument document = Loader.loadPDF(new RandomAccessReadBuffer(new FileInputStream(descriptors.get(fd))))) {
            List<PDRectangle> sizes = new ArrayList<>();
            for (PDPage page : document.getPages()) {
                sizes.add(page.getMediaBox());
            }
            synchronized (documents) {
                documents.add(sizes);
                return documents.size() - 1;
            }
        }
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return documents.get((int) docPtr).size();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        PDRectangle box = documents.get((int) docPtr).get(pageIndex);
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY, int drawSizeHor,
                                          int drawSizeVer, boolean renderAnnot) {
        // The whole bitmap is erased, whatever region startX, startY and the draw sizes name.
        bitmap.eraseColor(Color.WHITE);
    }
}
