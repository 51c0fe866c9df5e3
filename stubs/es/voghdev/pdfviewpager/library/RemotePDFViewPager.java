// Stand-in for es.voghdev PdfViewPager's RemotePDFViewPager (a PDF renderer not available here), written from the
// app's calls: it asks its DownloadFile to fetch the url into the cache directory, named after the url's last path
// segment.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFViewPager extends PDFViewPager {

    public RemotePDFViewPager(Context context, DownloadFile downloadFile, String url, DownloadFile.Listener listener) {
        super(context);
        downloadFile.download(url, new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment()).getPath());
    }
}
