// Stand-in for es.voghdev PdfViewPager's PDFViewPager (a PDF renderer not available here), written from the app's
// calls: it holds the file of its adapter and renders nothing.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

public class PDFViewPager extends PDFView {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PDFPagerAdapter adapter) {
        file = new File(adapter.getPath());
        invalidate();
    }
}
