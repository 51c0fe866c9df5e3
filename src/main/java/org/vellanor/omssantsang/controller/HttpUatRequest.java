/*
 * Sends HTTP and HTTPS GET and POST requests and hands back the response body, or an error
 * description, as a String instead of throwing. The two JSON entry points check the URL: those
 * starting with "http:" go to the plain-HTTP helpers, and all others are opened as
 * HttpsURLConnection. When Constants.SSLPining is "y", the connection trusts a certificate read
 * from R.raw.oms. Most methods reset the shared static Constants.ERROR_CODE to 0 and some set it
 * on failure, so callers should read it right after the call. Auth headers are built from a token
 * kept in shared preferences, and each method reports failures in its own string format.
 */
package org.vellanor.omssantsang.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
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
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.sslclient.EasySSLSocketFactory;
import org.vellanor.omssantsang.sslclient.EasyX509TrustManager;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Logger;

/**
 * A Runnable whose run() drains up to 1024 bytes from the static stream in and then discards them;
 * the request methods are static and need no instance.
 */
public class HttpUatRequest implements Runnable
{
    /**
     * 30 * 1000 = 30000 ms. The HTTPS POST uses it only as the connect timeout; the HTTP POST uses
     * it as both the connect and the read timeout. The GET methods set no timeouts.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 30*1000;
    private static final String TAG = "HttpRequest";

    static SharedPreferences sharedPreferences;
    private static HttpURLConnection hc = null;
    /**
     * A static error-stream holder written by the IOException handlers of sendGetRequestJSON,
     * sendPostRequestJSON and sendGETRequestHttp, so every thread calling those methods shares it.
     */
    private static InputStream input = null;
    private static OutputStream out = null;
    /**
     * Must be assigned before run() executes; if it is null, in.available() throws a
     * NullPointerException, which the catch below only prints.
     */
    public static InputStream in;
    public static OutputStream os;
    public HttpUatRequest()
    {

    }
    @Override
    public void run()
    {
        System.out.println("inside run");
        try
        {
            byte[] b = new byte[1024];
            // Reads only when the stream reports buffered bytes, so run() returns at once on an
            // idle stream. At most 1024 bytes are taken and the buffer is not used afterwards.
            if (in.available() > 0)
                in.read(b);
        }catch (Exception e)
        {
            System.out.println("exp in run : " + e);
        }
    }


    /**
     * Performs a GET and returns the body text on status 200. Other statuses that do not throw
     * give "Error:" plus the reason phrase, and failures give "Error:" plus a Constants code. data
     * is used only when the request is handed to sendGETRequestHttp, which logs it.
     */
    public static String sendGetRequestJSON(Context context, String server_url, byte[] data)
    {
        Logger.addLog("server_url : " + server_url);
        // The check is case-sensitive. Any other prefix, such as "HTTP:", takes the HTTPS path,
        // where the cast fails with a ClassCastException that the generic catch turns into the
        // Constants.Exception message.
        if(server_url.startsWith("http:"))
        {
            return sendGETRequestHttp(context, server_url, data);
        }
        // Cleared first so a code left by an earlier call is not mistaken for this one; a
        // successful call leaves it at 0.
        Constants.ERROR_CODE = 0;
        InputStream in = null;
        HttpsURLConnection https_conn = null;
        try
        {
            // The key store built here holds only the certificate from R.raw.oms, so the resulting
            // trust managers accept only chains that lead to that certificate.
            if(Constants.SSLPining.equalsIgnoreCase("y")) {
                Log.d("omssantsang", "sendGetRequestJSONHttps: inside ssl ");
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = context.getResources().openRawResource(R.raw.oms);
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
                // load(null, null) creates an empty, initialised store; without it
                // setCertificateEntry throws KeyStoreException.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // A null key-manager array sends no client certificate, and a null SecureRandom
                // makes the context use its default source.
                sslContext.init(null, tmf.getTrustManagers(), null);


                https_conn = (HttpsURLConnection) new URL(server_url).openConnection();
                // The factory is attached to this connection only and leaves the process-wide
                // default untouched.
                https_conn.setSSLSocketFactory(sslContext.getSocketFactory());
                // Installs the shared verifier below, which applies the platform's standard
                // host-name check.
                https_conn.setHostnameVerifier(hostnameVerifier);
            }
            else
            {
                // Uses whatever default SSL socket factory is installed at this moment, which is
                // the replacement set by sendPostRequestJSON if that method's non-pinning branch
                // has run earlier in the process.
                https_conn = (HttpsURLConnection) new URL(server_url).openConnection();
            }
            https_conn.setRequestMethod("GET");
            String userpass = "API_USER" + ":" + "API_PASSWORD";
            // NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
            // would corrupt the request. getBytes() uses the platform default charset.
            String basicAuthString = "Basic " + Base64.encodeToString (userpass.getBytes(), Base64.NO_WRAP);
            https_conn.setRequestProperty ("Authorization", basicAuthString);
            in = https_conn.getInputStream();
            // getInputStream throws IOException for 4xx and 5xx statuses, so those go to the
            // IOException handler. The else branch sees only statuses that do not throw, such as
            // 204.
            if(https_conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                StringBuffer sb = new StringBuffer();
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                int i;
                // Decodes UTF-8 one character at a time and keeps line breaks, unlike the
                // line-based reading in the POST methods.
                while((i = reader.read()) != -1)
                {
                    sb.append((char) i);
                }
                String serverResponse=sb.toString();
                return serverResponse;
            }
            else
            {
                return "Error:"+ https_conn.getResponseMessage();
            }
        }
        catch(SecurityException se)
        {
            Logger.addLog("security exc");
            Constants.ERROR_CODE = Constants.SecurityException;
            return "Error:"+Constants.SecurityException+" - GPRS Access Denied. Please restart application. -Http operation.";
        }
        catch(IOException ie)
        {
            //connection may fail
            Logger.addLog("IO exc");
            // Reads the server's error body only to log it. Whether or not that read succeeds, the
            // method returns the same connection-failed string; the inner catch adds only extra
            // logging.
            try
            {
                StringBuffer sb = new StringBuffer();
                int i;
                // getErrorStream can return null when there is no error body, and https_conn is
                // null if opening the URL failed. Either case throws a NullPointerException that
                // the inner catch handles.
                input = https_conn.getErrorStream();
                Logger.addLog("input :"+input);
                while((i = input.read()) != -1)
                {
                    sb.append((char) i);
                }
                Logger.addLog("response : "+ sb.toString());
            }
            catch (Exception ie1)
            {
                Logger.addLog("Exception :"+ie1.toString());
                Constants.ERROR_CODE = Constants.IOException;
                Logger.addLog(Constants.ERROR_CODE+" : "+ie.getMessage());
                Logger.addLog(Constants.ERROR_CODE + " : " + ie.toString());
                return "Error:"+Constants.IOException+" - Connection Failed. -Http operation.";
            }
            Constants.ERROR_CODE = Constants.IOException;
            return "Error:"+Constants.IOException+" - Connection Failed. -Http operation.";
        }
        catch(IllegalArgumentException iae)
        {
            Logger.addLog("IllegalArgumentException exc");
            Constants.ERROR_CODE = Constants.IllegalArgumentException;
            return "Error:"+Constants.IllegalArgumentException+" -Http operation.";
        }
        catch(Exception ex)
        {
            Logger.addLog("Exc exc");
            Constants.ERROR_CODE = Constants.Exception;
            return "Error:"+Constants.Exception+" -Http operation "+ex+".";
        }
        finally
        {
            // The return value is computed before this block runs. Close failures are swallowed so
            // they cannot replace that value.
            try
            {
                if(in != null)
                {
                    in.close();
                }
                if(https_conn != null)
                {
                    https_conn.disconnect();
                }
            }
            catch(IOException ioe)
            {
                //
            }
        }
    }

    /**
     * Performs a POST with data as the JSON body and a Bearer token. It returns the body on status
     * 200 and the server's error body when the request throws IOException. It returns an empty
     * string when certificate or key-store setup fails in the pinning branch, and ERROR_CODE stays
     * 0 throughout.
     */
    public static String sendPostRequestJSON(Context context, String server_url, byte[] data)
    {
        if(server_url.startsWith("http:"))
        {
            return sendPostRequestHttp(context, server_url, data);
        }
        // Logged only for HTTPS URLs, because the plain-HTTP helper does its own logging.
        Logger.addLog("server_url : " + server_url);

        Constants.ERROR_CODE = 0;
        InputStream in = null;
        HttpsURLConnection https_conn = null;
        OutputStream out = null;
        try
        {
            //resource url
            URL requestUrl = new URL(server_url);
            // Builds trust the same way as the GET method: only the certificate read from
            // R.raw.oms is trusted, and it applies to this connection only.
            if(Constants.SSLPining.equalsIgnoreCase("y"))
            {
                Log.d("omssantsang", "sendPostRequestJSONHttps: inside ssl ");
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = context.getResources().openRawResource(R.raw.oms);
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
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                https_conn = (HttpsURLConnection) requestUrl.openConnection();
                https_conn.setSSLSocketFactory(sslContext.getSocketFactory());
                https_conn.setHostnameVerifier(hostnameVerifier);
            }
            else
            {
                // Replaces the process-wide default SSL socket factory on every call. Every
                // HttpsURLConnection created afterwards picks it up, including the non-pinning GET
                // path. The anonymous factory builds its SSLContext only when a socket is first
                // requested.
                HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                    private SSLContext sslcontext = null;

                    // Reads R.raw.oms as a BKS key store and uses it as the client key material.
                    // It pairs that with EasyX509TrustManager and wraps any failure into an
                    // IOException.
                    private SSLContext createEasySSLContext() throws IOException {
                        try {
                            KeyStore trustStore = KeyStore.getInstance("BKS");
                            InputStream trustStoreStream=context.getResources().openRawResource(R.raw.oms);

                            try {
                                // Errors while loading are only logged, and execution continues to
                                // the key-manager setup with the same store.
                                trustStore.load(trustStoreStream, "KEYSTORE_PASSWORD".toCharArray());//Your trustStore password.
                            }catch (CertificateException e){
                                e.printStackTrace();
                                Log.v("Exception","CertificateException raised!!");
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                                Log.v("Exception","IOException raised!!");
                            }finally{
                                try{
                                    // Closes the resource stream whether or not the load
                                    // succeeded.
                                    trustStoreStream.close();
                                }catch (IOException e){
                                    e.printStackTrace();
                                    Log.v("Exception","IOException raised while closing input stream !!");
                                }

                            }

                            KeyManagerFactory kmf =  KeyManagerFactory.getInstance("X509");
                            // The key-entry password given here must match the one stored in the
                            // key store, or init throws and the catch below turns that into an
                            // IOException.
                            kmf.init(trustStore, "KEY_PASSWORD".toCharArray());//Your keyStore password.
                            KeyManager[] keyManagers = kmf.getKeyManagers();

                            SSLContext sslContext = SSLContext.getInstance("TLS");
                            TrustManager tm = new EasyX509TrustManager();
                            sslContext.init(keyManagers, new TrustManager[]{tm}, null);

                            return sslContext;
                        } catch (Exception e) {
                            // Keeps only the message, not the cause. During the request this
                            // surfaces as the IOException handler of sendPostRequestJSON, and
                            // because no error stream exists that handler ends with its generic
                            // unavailable message.
                            throw new IOException(e.getMessage());
                        }
                    }



                    // Built once per factory instance and reused after that. Each call of the POST
                    // method installs a new instance, so the context is rebuilt per call.
                    private SSLContext getSSLContext() throws IOException {
                        if (this.sslcontext == null) {
                            this.sslcontext = createEasySSLContext();
                        }
                        return this.sslcontext;
                    }


                    @Override
                    public Socket createSocket() throws IOException {
                        // Delegates to the lazily built context, so the first socket request
                        // triggers key-store loading.
                        return getSSLContext().getSocketFactory().createSocket();
                    }


                    @Override
                    public Socket createSocket(Socket socket, String host, int port,
                                               boolean autoClose) throws IOException, UnknownHostException {
                        // Layers TLS over an already-connected socket using the same lazily built
                        // context.
                        return getSSLContext().getSocketFactory().createSocket(socket,
                                host, port, autoClose);
                    }


                    @Override
                    public Socket createSocket(String arg0, int arg1)
                            throws IOException,
                            UnknownHostException {
                        return null;
                    }


                    @Override
                    public Socket createSocket(String arg0, int arg1,
                                               InetAddress arg2,
                                               int arg3) throws IOException,
                            UnknownHostException {
                        return null;
                    }


                    @Override
                    public Socket createSocket(InetAddress arg0, int arg1)
                            throws IOException {
                        return null;
                    }


                    @Override
                    public Socket createSocket(InetAddress arg0, int arg1,
                                               InetAddress arg2,
                                               int arg3) throws IOException {
                        return null;
                    }


                    @Override
                    public String[] getDefaultCipherSuites() {
                        return null;
                    }


                    @Override
                    public String[] getSupportedCipherSuites() {
                        return null;
                    }


                    @Override
                    public boolean equals(Object obj) {
                        return ((obj != null) && obj.getClass().equals(
                                EasySSLSocketFactory.class));
                    }


                    @Override
                    public int hashCode() {
                        return EasySSLSocketFactory.class.hashCode();
                    }


                    public boolean isSecure(Socket arg0)
                            throws IllegalArgumentException {
                        return true;
                    }

                });




                // HttpsURLConnection takes the default socket factory when it is created, so the
                // connection must be opened after the replacement above to use it.
                https_conn = (HttpsURLConnection) requestUrl.openConnection();
                https_conn.setHostnameVerifier(hostnameVerifier);
            }
            // Only the connect timeout is set, so reading the response waits as long as the
            // platform default allows.
            https_conn.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
            https_conn.setDoInput(true);
            https_conn.setDoOutput(true);
            https_conn.setUseCaches(false);
            https_conn.setRequestMethod("POST");
            https_conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // With an empty body, no Content-Length or fixed-length mode is set. With fixed-length
            // mode, exactly data.length bytes must be written or the stream throws IOException. A
            // null data throws a NullPointerException here, and no handler in this method catches
            // it.
            if (data.length > 0)
            {
                https_conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                https_conn.setFixedLengthStreamingMode(data.length);
            }
            // With no stored token the header becomes "Bearer " followed by an empty string.
            JSONObject jsonReqHeader = getJSONReqHeader();
            try {
                https_conn.setRequestProperty("Authorization", "Bearer "+ jsonReqHeader.getString("AuthKey"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //write
            out = https_conn.getOutputStream();
            // The body must be written before getInputStream, because requesting the output stream
            // after the response has been read throws.
            out.write(data);
            //read
            in = https_conn.getInputStream();
            if(https_conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                StringBuffer sb = new StringBuffer();
                String response = "";
                // readLine drops line terminators, so "{\n\"a\":1\n}" comes back as "{\"a\":1}".
                // Bytes are decoded with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine = "";
                while ((strLine = br.readLine()) != null)
                {
                    sb.append(strLine);
                }
                response = sb.toString();
                return response;
            }
            else
            {
                return "Error:"+https_conn.getResponseMessage();
            }
        }
        catch(SecurityException se)
        {
            return "HTTP Error: GPRS Access Denied. Please restart application. Error Code : 105.";
        }
        catch(SocketTimeoutException ste)
        {
            return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
        }
        catch(IOException ie)
        {
            //connection may fail; return the server's error body
            try
            {
                StringBuffer sb = new StringBuffer();
                int j;
                input = https_conn.getErrorStream();
                InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
                while((j = reader.read()) != -1)
                {
                    sb.append((char) j);
                }
                return sb.toString();
            }
            catch (Exception ie1)
            {
                return "Error: Please check GPRS availablity or the service is currently unavailable. Error Code : 105.";
            }
        }
        catch(IllegalArgumentException iae)
        {
            return "HTTP Error: Illegal Argument. Error Code : 106.";
        }
        catch(CertificateException ce)
        {
            ce.printStackTrace();
            return "";
        }
        catch(NoSuchAlgorithmException nsae)
        {
            nsae.printStackTrace();
            return "";
        }
        catch(KeyStoreException kse)
        {
            kse.printStackTrace();
            return "";
        }
        catch(KeyManagementException kme)
        {
            kme.printStackTrace();
            return "";
        }
        finally
        {
            // Closes output, then input, then disconnects; close errors are ignored so the value
            // already chosen is kept.
            try
            {
                if(out != null)
                {
                    out.close();
                }
                if(in != null)
                {
                    in.close();
                }
                if(https_conn != null)
                {
                    https_conn.disconnect();
                }
            }
            catch(IOException ioe)
            {
                //
            }
        }
    }

    /* Http Requests*/


    public static String sendPostRequestHttp(Context context, String server_url, byte[] data)
    {
        // Plain-HTTP POST. It returns the body on status 200 and an empty string for other
        // non-throwing statuses. A thrown IOException returns the error body if one can be read.
        // Other failures return a code prefix and a stack trace: "104*" for SecurityException or
        // unknown host, "105*" for timeout or an unreadable error stream, and "106*" for anything
        // else.
        Logger.addLog("server_url : " + server_url);
        Constants.ERROR_CODE = 0;
        InputStream in = null;
        HttpURLConnection http_conn = null;
        OutputStream out = null;
        String response = "";
        try
        {
            //connection object
            Logger.addLog("data :"+ new String(data));
            http_conn = (HttpURLConnection) new URL(server_url).openConnection();
            //values
            http_conn.setDoInput(true);
            http_conn.setDoOutput(true);
            http_conn.setUseCaches(false);
            //mehtod
            http_conn.setRequestMethod("POST");
            //header
            http_conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Sends the header named "Authentication" with the JSON text, for example
            // {"AuthKey":"abc"}. The HTTPS POST instead sends "Authorization: Bearer abc".
            http_conn.setRequestProperty("Authentication", getJSONReqHeader().toString());
            if (data.length > 0)
            {
                http_conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                http_conn.setFixedLengthStreamingMode(data.length);
            }
            // A response that stalls for 30000 ms throws SocketTimeoutException and returns
            // "105*".
            http_conn.setReadTimeout(HTTP_CONNECTION_TIMEOUT);
            http_conn.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);

            //write
            out = http_conn.getOutputStream();
            out.write(data);
            //read
            in = http_conn.getInputStream();

            if(http_conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));

                String strLine = "";
                while ((strLine = br.readLine()) != null)
                {
                    sb.append(strLine);
                }
                response = sb.toString();
            }
            else
            {
                response = "";
            }

        }
        catch(SecurityException se)
        {
            se.printStackTrace();
            return "104*" + getStractrace(se);
        }
        catch(SocketTimeoutException e1)
        {
            e1.printStackTrace();
            return "105*" + getStractrace(e1);
        }
        catch(UnknownHostException e)
        {
            e.printStackTrace();
            return "104*" + getStractrace(e);
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();

            // When the error body can be read, it becomes response and is returned after finally,
            // just like a success body.
            try
            {
                StringBuffer sb = new StringBuffer();
                InputStream input = http_conn.getErrorStream();
                InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);

                int j;
                while((j = reader.read()) != -1)
                {
                    sb.append((char) j);
                }
                response = sb.toString();
            }
            catch(Exception e)
            {
                return "105*" + getStractrace(e);
            }
        }
        catch(IllegalArgumentException iae)
        {
            iae.printStackTrace();
            return "106*" + getStractrace(iae);
        }
        catch(Exception ex)
        {
            return "106*" + getStractrace(ex);
        }
        finally
        {
            try
            {
                if(out != null)
                {
                    out.close();
                }
                if(in != null)
                {
                    in.close();
                }
                if(http_conn != null)
                {
                    http_conn.disconnect();
                }
            }
            catch(IOException ioe)
            {
                // A return inside finally overrides any earlier return, so a failure while closing
                // replaces even a successful body with "106*" and the trace.
                return "106*" + getStractrace(ioe);
            }
        }
        // Reached after status 200, after another non-throwing status (which gives an empty
        // string), or after the error body was read.
        return response;
    }

    /**
     * Captures the full printed stack trace, including the message and any causes, as text for the
     * code-prefixed results above.
     */
    public static String getStractrace(Exception ex)
    {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    /**
     * Plain-HTTP GET with the JSON Authentication header. data is only logged and never sent. For
     * a non-200 status that does not throw, ERROR_CODE is set to that status, so a 204 reply
     * leaves ERROR_CODE at 204 and returns "Error: 204 - " plus the reason phrase.
     */
    public static String sendGETRequestHttp(Context context, String server_url, byte[] data)
    {
        Logger.addLog("server_url : " + server_url);
        Constants.ERROR_CODE = 0;
        InputStream in = null;
        HttpURLConnection http_conn = null;
        OutputStream out = null;
        try
        {
            //connection object
            Logger.addLog("data :"+ new String(data));
            http_conn = (HttpURLConnection) new URL(server_url).openConnection();
            //values
            http_conn.setDoInput(true);
            http_conn.setUseCaches(false);
            //mehtod
            http_conn.setRequestMethod("GET");
            //header
            http_conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            http_conn.setRequestProperty("Authentication", getJSONReqHeader().toString());
            //read
            in = http_conn.getInputStream();
            // The connection caches the status after the first getResponseCode, so the second call
            // does not resend the request.
            Logger.addLog("hc Response code: " + http_conn.getResponseCode());
            int resCode = http_conn.getResponseCode();
            Logger.addLog("resCode in sendpostRequest ::" + resCode);
            String resMessage = http_conn.getResponseMessage();
            if (resCode == HttpURLConnection.HTTP_OK)
            {
                StringBuffer sb = new StringBuffer();
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                int i;
                while((i = reader.read()) != -1)
                {
                    sb.append((char) i);
                }
                String response = sb.toString();
                Logger.addLog("response in sendPostRequestJSON ::" + response);
                return response;
            }
            else
            {
                Logger.addLog("rturung :: " + "Error: " + resCode + " -  "+ resMessage+" - Http operation");
                // Unlike the exception paths, this stores the raw HTTP status rather than a
                // Constants code.
                Constants.ERROR_CODE =resCode;
                return "Error: " + resCode + " -  "+ resMessage+" - Http operation.";
            }

        }
        catch(SecurityException se)
        {
            Logger.addLog("security exc");
            Constants.ERROR_CODE = Constants.SecurityException;
            return "Error:"+Constants.SecurityException+" - GPRS Access Denied. Please restart application. -Http operation.";
        }
        catch(IOException ie)
        {
            //connection may fail
            Logger.addLog("IO exc");
            try
            {
                StringBuffer sb = new StringBuffer();
                int i;
                // As in the HTTPS GET, the error body is read only for the log; the return value
                // is the same either way.
                input = http_conn.getErrorStream();
                Logger.addLog("input :"+input);
                while((i = input.read()) != -1)
                {
                    sb.append((char) i);
                }
                Logger.addLog("response : "+ sb.toString());
            }
            catch (Exception ie1)
            {
                Logger.addLog("Exception :"+ie1.toString());
                Constants.ERROR_CODE = Constants.IOException;
                Logger.addLog(Constants.ERROR_CODE+" : "+ie.getMessage());
                Logger.addLog(Constants.ERROR_CODE + " : " + ie.toString());
                return "Error:"+Constants.IOException+" - Connection Failed. -Http operation.";
            }
            Constants.ERROR_CODE = Constants.IOException;
            return "Error:"+Constants.IOException+" - Connection Failed. -Http operation.";
        }
        catch(IllegalArgumentException iae)
        {
            Logger.addLog("IllegalArgumentException exc");
            Constants.ERROR_CODE = Constants.IllegalArgumentException;
            return "Error:"+Constants.IllegalArgumentException+" -Http operation.";
        }
        catch(Exception ex)
        {
            Logger.addLog("Exc exc");
            Constants.ERROR_CODE = Constants.Exception;
            return "Error:"+Constants.Exception+" -Http operation "+ex+".";
        }
        finally
        {
            try
            {
                if(out != null)
                {
                    out.close();
                }
                if(in != null)
                {
                    in.close();
                }
                if(http_conn != null)
                {
                    http_conn.disconnect();
                }
            }
            catch(IOException ioe)
            {
                //
            }
        }
    }
    //returns authentication object
    private static JSONObject getJSONReqHeader()
    {
        // Builds {"AuthKey": token}, where the token is read from the Constants.Prefs preferences
        // under "Authorization" and is "" when none is stored. It uses App's application context
        // rather than a caller's Context.
        JSONObject jsonoObject = new JSONObject();
        SharedPreferences preferences = App.getAppContext().getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        String authToken = preferences.getString("Authorization", "");
        try {
            jsonoObject.put("AuthKey", authToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonoObject;
    }

    /**
     * Looks up the platform default verifier on each call and returns its answer, so host-name
     * checks match the standard HttpsURLConnection behaviour.
     */
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        public boolean verify(String s, SSLSession sslSession) {
            HostnameVerifier hv =
                    HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(s, sslSession);
        }
    };




}
