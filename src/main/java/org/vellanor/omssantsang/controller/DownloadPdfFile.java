/*
 * Background task that downloads either a payment receipt PDF or an ID-card image into an OMS-Data
 * folder and reports the saved File to a Handler. The constructor flag picks the mode. Receipt
 * mode builds the URL from a token and connects through an SSLContext whose only trust anchor is
 * the certificate bundled as a raw resource. ID-card mode uses the default HTTPS connection. Both
 * modes stream the body to disk and treat a reported length under 1024 bytes as failure;
 * onPostExecute dismisses the progress dialog and sends arg1 1 with the File, or 0 with an error
 * string.
 */
package org.vellanor.omssantsang.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.utils.Utilities;

public class DownloadPdfFile extends AsyncTask<String, Integer, String> {

    boolean isReceiptDownloading = false;
    private String Url = "https://app.service.example/OMSMob/";
    private Handler mHandler;
    Context mContext;
    ProgressDialog progressDialog;
    int totalsize;
    int downloadedSize = 0;
    float per = 0;
    File file = null;
    private static final String TAG = "DownloadPdfFile";

    public DownloadPdfFile(Context context, Handler mHandler, boolean isReceiptDownloading) {
        this.mContext = context;
        this.mHandler = mHandler;
        this.isReceiptDownloading = isReceiptDownloading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(mContext, "", "Downloading...", true);
    }

    /**
     * sUrl[0] is the ID used in the image file name and sUrl[1] the token appended to the URL, so
     * callers must pass both in that order.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpsURLConnection connection = null;
        String jnmsId = null;
        String downloadUrl;
        try {
            if (isReceiptDownloading) {
                jnmsId = sUrl[0];
                downloadUrl = Url + "pdf/generatePayReceiptDoc.json?invoice_token=" + sUrl[1];

            } else {
                jnmsId = sUrl[0];
                downloadUrl = "https://portal.service.example:14251/JNMSIDCard/IDCard?Token=" + sUrl[1];
            }

            Log.d(TAG, "doInBackground: " + downloadUrl);

            if (isReceiptDownloading) {

                Log.d("omssantsang", "sendGetRequestJSONHttps: inside ssl ");

                // Load the CA from the bundled raw resource
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // The certificate in R.raw.oms becomes the only trusted CA for receipt downloads;
                // the stream is closed in the finally block even if parsing fails.
                InputStream caInput = mContext.getResources().openRawResource(R.raw.oms);
                Certificate ca;
                try {
                    ca = cf.generateCertificate(caInput);
                    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    caInput.close();
                }
// Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // load(null, null) initialises an empty in-memory store, which must happen before
                // setCertificateEntry can add the CA.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
// Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);
// Create an SSLContext that uses our TrustManager
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);

                URL url = new URL(downloadUrl);
                connection = (HttpsURLConnection) url.openConnection();
                connection.setSSLSocketFactory(context.getSocketFactory());

            } else {
                URL url = new URL(downloadUrl);
                connection = (HttpsURLConnection) url.openConnection();
            }
            connection.setRequestMethod("GET");
            connection.connect();




            // mkdir creates only the last folder, so the directory from getFileDirPath must
            // already exist; otherwise opening the output fails with an IOException and the 105
            // message.
            File path = new File(Utilities.getFileDirPath(mContext), "OMS-Data");
            if (!path.exists()) {
                path.mkdir();
            }

            // The receipt always lands in Receipt.pdf and truncates any earlier one, while images
            // are named per ID, for example ID 42 gives JNMSID_42.jpg.
            if (isReceiptDownloading)
                file = new File(path, "Receipt.pdf");
            else
                file = new File(path, "JNMSID_" + jnmsId + ".jpg");
            output = new FileOutputStream(file);
            input = connection.getInputStream();

            totalsize = connection.getContentLength();
            Log.d(TAG, "Starting File download..." + totalsize);

            // One 1 MB buffer is reused; each read fills up to that many bytes and only count
            // bytes are written.
            byte data[] = new byte[1024 * 1024];

            int count;
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
                downloadedSize += count;
                // Example: 512 KB received of a 2048 KB file gives 25 percent; the value is only
                // used for the log.
                per = (((float) downloadedSize / totalsize) * 100);
                Log.d(TAG, "Total File size  : " + totalsize / 1024 + " KB\n\nDownloading File " + (int) per + "% complete");
            }
            output.close();
            // Integer division gives 0 for lengths 0 to 1023 and also for -1, which
            // getContentLength returns when the length is unknown, so those cases report the
            // no-ID-card message even though the file was written.
            if (totalsize / 1024 == 0) {
                return "Download Failed. User does not have valid ID Card!!";
            } else
                return "success";

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (IOException ie) {
            ie.printStackTrace();
            return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        } finally {
            // Runs on every return path, so the streams and the connection are closed even after
            // output was already closed above.
            HttpRequest.closeQuietly(input, output, connection);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // file is assigned before the stream opens, so a "success" result together with a non-null
        // file means the body was written to that file.
        if (result.equals("success") && file != null) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.obj = file;
            mHandler.sendMessage(msg);

        } else {
            Message msg = new Message();
            msg.arg1 = 0;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }


    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

}
