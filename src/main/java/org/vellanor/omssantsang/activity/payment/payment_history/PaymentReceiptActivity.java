/*
 * Shows a payment receipt as a PDF and lets the user send it to another app. onCreate binds the
 * views and toolbar, then viewReceipt builds the receipt URL from the intent's "url" extra and
 * gives RemotePDFViewPager a custom DownloadFile. That downloader copies the response to disk on a
 * worker thread over HTTPS, trusting the certificate from getSSLContext. It then posts the result
 * through the uiThread Handler. notifySuccessOnUiThread loads the saved file into pdfViewPager and
 * stores it in the file field, which the share button reads later. The shouldHandleBack extra
 * decides what back does.
 */
package org.vellanor.omssantsang.activity.payment.payment_history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.utils.Utilities;

public class PaymentReceiptActivity extends AppCompatActivity implements DownloadFile.Listener {

    private static final String TAG = "PaymentReceiptActivity";
    Context mContext;
    PDFViewPager pdfViewPager;
    /**
     * BUFFER_LEN is 1024 bytes per read, and NOTIFY_PERIOD is 1024 * 150 = 153,600 bytes.
     */
    private static final int KILOBYTE = 1024;
    private static final int BUFFER_LEN = KILOBYTE;
    private static final int NOTIFY_PERIOD = KILOBYTE*150;
    private RemotePDFViewPager remotePDFViewPager;
    ProgressBar progressBar;

    /**
     * Created in viewReceipt on the thread that runs onCreate, so the runnables posted from the
     * download thread run on the UI thread.
     */
    private Handler uiThread;
    private boolean shouldHandleBack;
    /**
     * Stays null until a download succeeds, and the share button does nothing while it is null.
     */
    private File file;
    Button btn_share,btn_back1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);

        mContext = this;

        btn_share = findViewById(R.id.btn_share);
        pdfViewPager = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);
        btn_back1 = findViewById(R.id.btn_back1);
        initToolbar();

        Intent intent = getIntent();
        // Runs after the views are bound, because viewReceipt shows progressBar straight away.
        viewReceipt(intent);

        btn_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action waits until the bounce animation ends, so the animation can play
                // before the screen closes.
                Animation animation= AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onBackPressed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
                btn_back1.startAnimation(animation);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        try {
                            if (file != null && file.exists()) {
                                // The authority is the package name plus ".fileprovider" and has
                                // to match a FileProvider declared for the app, or getUriForFile
                                // throws and the catch below shows the toast.
                                Uri receiptUri = FileProvider.getUriForFile(
                                        mContext,
                                        mContext.getApplicationContext().getPackageName() + ".fileprovider",
                                        file);
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("application/pdf");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, receiptUri);
                                // Limits the share to a single app package; if it is not
                                // installed, startActivity throws and the catch turns that into a
                                // toast.
                                shareIntent.setPackage("com.whatsapp");
                                // Lets the receiving app read the content URI without needing
                                // access to the app's own files.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(shareIntent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                });
                btn_share.startAnimation(animation);
            }
        });
    }

    private void viewReceipt(Intent intent) {
        // Read here so that onBackPressed knows whether to send the user back to the dashboard.
        shouldHandleBack= intent.getBooleanExtra("shouldHandleBack",false);
        uiThread = new Handler();
        // The intent's "url" extra is only the invoice token appended to a fixed endpoint; if the
        // extra is missing, the literal "null" is appended.
        String pdfUrl = "https://oms.sampletrust.example/OMSMob/pdf/generatePayReceiptDocSatsang.json?invoice_token="
                + intent.getStringExtra("url");

        // This activity is passed as the listener, but the custom downloader reports through
        // notifySuccessOnUiThread and notifyFailureOnUiThread instead.
        remotePDFViewPager = new RemotePDFViewPager(this, new DownloadFile() {
            @Override
            public void download(String urlStr, String destinationPath) {
                // Network and file I/O run off the main thread; the results come back only through
                // uiThread posts.
                Thread thread = new Thread(() -> {
                    try {
                        // The path the viewer supplies gets ".pdf" appended, and that full path is
                        // what is passed on and later shared.
                        String filePath = destinationPath + ".pdf";
                        Log.d("omssantsang", "sendGetRequestJSONHttps: inside ssl ");
                        File destinationFile = new File(filePath);
                        FileOutputStream outputStream = new FileOutputStream(destinationFile);
                        URL apiUrl = new URL(urlStr);
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) apiUrl.openConnection();
                        // Each download builds a fresh SSLContext, so the connection trusts only
                        // servers that chain to the bundled certificate.
                        httpsURLConnection.setSSLSocketFactory(getSSLContext().getSocketFactory());
                        httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                        int fileLength = httpsURLConnection.getContentLength();
                        byte[] buffer = new byte[BUFFER_LEN];
                        InputStream inputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
                        int writtenBytes = 0;

                        int len;
                        while ((len = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                            writtenBytes += len;
                            // The counter resets once more than 150 KB has been counted. For
                            // example, after 151 full 1024-byte reads it holds 154,624, which
                            // passes 153,600 and drops to 0.
                            if (writtenBytes > NOTIFY_PERIOD) {
                                writtenBytes = 0;
                            }
                        }
                        // The output stream is closed only after the loop ends, so the success
                        // callback runs only after the whole body has been written.
                        httpsURLConnection.disconnect();
                        outputStream.close();
                        notifySuccessOnUiThread(urlStr, filePath);
                    } catch (IOException e) {
                        notifyFailureOnUiThread(e);
                    } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                        e.printStackTrace();
                    }
                });
                thread.start();
            }
        },pdfUrl,this);
        progressBar.setVisibility(View.VISIBLE);
    }

   /**
    * Delegates to the platform's default verifier, so the host name still has to match the server
    * certificate.
    */
   private final HostnameVerifier hostnameVerifier = (hostname, session) -> {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(hostname, session);
    };

    /**
     * An alternative loader that uses the library's URL-connection downloader and saves into a
     * SANTSANG_LOGS folder under Utilities.getFileDirPath.
     */
    private void handleIntent(Intent intent) {
        String url = "https://oms.sampletrust.example/OMSMob/pdf/generatePayReceiptDocSatsang.json?invoice_token="
                + intent.getStringExtra("url");
        shouldHandleBack= intent.getBooleanExtra("shouldHandleBack",false);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadFileUrlConnectionImpl(mContext, new Handler() {
        }, new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                Log.d(TAG, "onSuccess: " + url + " " + destinationPath);
                // Uses the file field, which is assigned inside the download() argument below
                // before the download starts.
                PDFPagerAdapter adapter = new PDFPagerAdapter(mContext, file.getPath());
                pdfViewPager.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "onFailure: " + e.getLocalizedMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                // A failed load shows the exception message and closes the screen.
                finish();
            }

            @Override
            public void onProgressUpdate(int progress, int total) {

            }
        }).download(url, (file = new File(Utilities.getFileDirPath(mContext) + "/SANTSANG_LOGS",intent.getStringExtra("url") + ".pdf")).getPath());
    }

    private void initToolbar() {
        TextView title = findViewById(R.id.toolbar_title);
        Button btnHome = findViewById(R.id.btn_home);
        Button btnBack = findViewById(R.id.btn_back);

        title.setText("Payment Receipt");
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ik = new Intent(mContext, OmsDashboardActivity.class);
                // The two flags are separate bits, so adding them gives the same value as OR-ing
                // them.
                ik.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ik);
                finish();
            }
        });

        btnBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // When the launcher asked for it, back is routed to OmsDashboardActivity.createHomeIntent
        // instead of the normal back-stack pop.
        if (shouldHandleBack) {
            OmsDashboardActivity.createHomeIntent(mContext);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These listener callbacks repeat the work of notifySuccessOnUiThread and
     * notifyFailureOnUiThread for when they are called directly.
     */
    @Override
    public void onSuccess(String url, String destinationPath) {
        PDFPagerAdapter adapter = new PDFPagerAdapter(mContext, destinationPath);
        pdfViewPager.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        file = new File(destinationPath);
    }

    @Override
    public void onFailure(Exception e) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    protected void notifySuccessOnUiThread(final String urlOfFile, final String pathWhereFileWasSaved) {
        // Skips the update when viewReceipt has not yet created the Handler.
        if (uiThread==null){
            return ;
        }
        uiThread.post(() -> {
            PDFPagerAdapter adapter = new PDFPagerAdapter(mContext, pathWhereFileWasSaved);
            pdfViewPager.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            // The file is recorded only after a successful write, which turns sharing on.
            file = new File(pathWhereFileWasSaved);
        });
    }

    protected void notifyFailureOnUiThread(final Exception e) {
        if (uiThread==null){
            return ;
        }
        // On failure only the spinner is hidden; no message is shown and the screen stays open.
        uiThread.post(() -> progressBar.setVisibility(View.GONE));

    }
    private SSLContext getSSLContext() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        Log.d("omssantsang", "sendGetRequestJSONHttps: inside ssl ");
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = getResources().openRawResource(R.raw.oms);
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            caInput.close();
        }
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty key store, which has to be done before
        // setCertificateEntry can add the bundled certificate.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // Only trust managers are supplied, with no key managers and the default random source, so
        // the context verifies servers but presents no client certificate.
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }
}
