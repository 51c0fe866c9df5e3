/*
 * Sends one member's id and image to the server's recapture-selfie endpoint on a background thread
 * and reports the outcome to the caller's Handler. onPreExecute shows a blocking progress dialog.
 * doInBackground builds the JSON body and posts it through HttpRequest, and validateResponse turns
 * the reply's STS field into a short result code. onPostExecute dismisses the dialog and maps that
 * code to a Message arg1. The resetMsg field carries the server's MSG text from the background
 * step to the UI step, so the callbacks depend on the order AsyncTask runs them in.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.controller.HttpRequest;

public class MemberPhotoUpdateController extends AsyncTask<Void, Void, String> {

    public Dialog pdialog;
    private Context c;
    private String response = "";
    /**
     * Starts empty so onPostExecute can tell whether the server sent a message; only the branches
     * of validateResponse other than 200 and 301 fill it.
     */
    private String resetMsg = "";
    private MemberSantsang memberSantsang;
    private Handler mHandler;
    private String Server_url = "https://server.example/OMSMob/santsangMemberReg/reCaptureSelfie.json";
    private String TAG = "MemberPhotoUpdateController";

    public MemberPhotoUpdateController(Context c, MemberSantsang memberSantsang, Handler mHandler) {
        this.c = c;
        this.mHandler = mHandler;
        this.memberSantsang = memberSantsang;
    }


    protected void onPreExecute() {
        pdialog = ProgressDialog.show(c, "", "Please wait...", true);

    }

    protected String doInBackground(Void... voids) {
        return sendRequest();
    }

    private String sendRequest() {
        try {
            String requestString = "";
            JSONObject jobject_request = new JSONObject();

            jobject_request.put("jangananaId", memberSantsang.getJangananaId());

            jobject_request.put("userImage", memberSantsang.getUserImage());

            requestString = jobject_request.toString();

            // The body is the JSON text as bytes in the platform default charset, and the reply is
            // also kept in the response field.
            response = HttpRequest.sendPostRequestJSON(c, Server_url, requestString.getBytes());

            return validateResponse(response);

        } catch (JSONException e) {
            return e.toString();
        }
    }

    private String validateResponse(String res) {
        Log.d(TAG, "validateResponse: "+ res);

        // Replies that HttpRequest marks with an Error: prefix are passed through unchanged and
        // become the message text in onPostExecute's fallback branch.
        if (res.startsWith("Error:")) {
            return res;
        }

        try {
            JSONObject jobject_response = new JSONObject(res);
            String sts = jobject_response.optString("STS");
            String msg = jobject_response.optString("MSG");
            JSONObject content = jobject_response.optJSONObject("CONTENT");
            // STS is compared after trimming, so " 200 " counts as success; a missing STS gives an
            // empty string from optString and lands in the final else, which returns an empty
            // code.
            if (sts.trim().equals("200")) {
                return "success";

            } else if (sts.trim().equals("301")) {
                String mobileNo = jobject_response.optString("CONTENT");
                return "301";
            }
            else if (sts.trim().equals("303")) {
                this.resetMsg = msg.toString();
                return "303";
            }
            else if (sts.trim().equals("408")) {
                this.resetMsg = msg.toString();
                return "408";
            }
            else if (sts.trim().equals("507")) {
                this.resetMsg = msg;
                return "507";
            }
            else if (sts.trim().equals("506")) {
                this.resetMsg = msg;
                return "506";
            }
             else if (sts.trim().equals("519")) {
                this.resetMsg = msg;
                return "519";
            }
            else if (sts.trim().equals("520")) {
                this.resetMsg = msg;
                return "520";
            }
            else {
                this.resetMsg = msg;
                return sts;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a body that is not JSON, becomes this fixed text, which
            // onPostExecute sends through its fallback branch.
            return "Service currently not available";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pdialog.dismiss();
        // arg1 tells the handler which case occurred: 1 for success, 2 to 6 for the matched codes,
        // 0 for anything else.
        if (result.equals("success")) {

            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 1;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("301")) {

            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 2;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("408")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 3;
            mHandler.sendMessage(m);
        }else if (result.equalsIgnoreCase("303")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 4;
            mHandler.sendMessage(m);
        }else if (result.equalsIgnoreCase("507")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 5;
            mHandler.sendMessage(m);
        } else if (result.equalsIgnoreCase("506")) {
            Message m = new Message();
            m.obj = resetMsg;
            m.arg1 = 6;
            mHandler.sendMessage(m);
        }else {
            Message m = new Message();
            // Codes with no branch here, such as 519 and 520, arrive with arg1 0; the server
            // message is preferred and the raw result is used only when none was stored, so STS
            // 519 with an empty MSG sends obj "519".
            m.obj = resetMsg.isEmpty() ? result : resetMsg;
            m.arg1 = 0;
            mHandler.sendMessage(m);
        }
    }

}
