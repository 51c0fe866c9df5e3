// Stand-in for barteksc android-pdf-viewer's PDFView (a PDF renderer not available here), written from the app's
// calls: it holds the file it is given and renders nothing. es.voghdev's PDFViewPager extends it, so one layout
// view serves both.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    protected File file;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File source;

        private Configurator(File source) {
            this.source = source;
        }

        /**
         * Keeps the file only; the library renders its pages.
         */
        public void load() {
            file = source;
            invalidate();
        }
    }
}
