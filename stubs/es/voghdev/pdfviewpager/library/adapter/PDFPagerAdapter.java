// Stand-in for es.voghdev PdfViewPager's PDFPagerAdapter (a PDF renderer not available here), written from the app's
// calls: it holds the path of the PDF.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;

public class PDFPagerAdapter {

    private final String path;

    public PDFPagerAdapter(Context context, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
