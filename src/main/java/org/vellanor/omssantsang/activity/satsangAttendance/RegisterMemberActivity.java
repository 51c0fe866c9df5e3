/*
 * Runs a paged, step-by-step member registration flow: a fixed step list, chosen by whether the
 * intent asks for profile editing, is parsed into Stepper entries that drive both a horizontal
 * step strip and a ViewPager of fragments. The next button asks the current step's fragment,
 * chosen by step id, whether it is ready, and every advance goes through moveNext, which keeps the
 * shared index i, the strip, the pager and the button labels in step. Fragments call back into the
 * public moveNextTo methods to hand data forward, and a member whose data carries an existing
 * sevakendra name is routed through a transfer request whose result arrives on a Handler. Back and
 * previous share one path, which closes the screen on the first or last page.
 */
package org.vellanor.omssantsang.activity.satsangAttendance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Vector;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberDetailFragment;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberNondaniFragment;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberOTPFragment;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberRegCompleteFragment;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberRegSelfiFragment;
import org.vellanor.omssantsang.adapter.Stepper;
import org.vellanor.omssantsang.adapter.StepsAdapter;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.TransferRegistrationController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.fragment.updateDatatoOTPFragment;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class RegisterMemberActivity extends AppCompatActivity {

    private Context mContext;
    private App app;
    private DBAdapter db;
    private NondaniData model;
    private updateDatatoOTPFragment mListeners;

    private Stepper stepper;
    /**
     * Parsed step entries in display order; a step's position here is its pager position, while
     * its step id picks the fragment and the readiness check used for it.
     */
    private ArrayList<Stepper> steps;

    public static String jID = "";
    /**
     * Preference keys under which the chosen member's id and name are saved when the first step
     * hands its data forward.
     */
    public static String MemJid = "memberJid";
    public static String MemJidName = "memberJName";

    private StepsAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Index of the page currently shown, shared by moveNext and prevButton; it stays between 0 and
     * steps.size() - 1 because both methods finish the activity instead of stepping past either
     * end.
     */
    private int i = 0;

    private Button bt_nxt, bt_prev;
    private LinearLayout linearLayoutbase;
    private TextView tv_label;
    private RecyclerView recyclerView;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Set from the "editProfile" extra; selects the OTP, selfie, success list and changes how step
     * ids 4 and 5 are handled.
     */
    private boolean isEdit = false;

    /**
     * Each field is assigned when the pager adapter builds that step's fragment and stays null for
     * steps absent from the current list, hence the null checks before use.
     */
    private MemberNondaniFragment memberNondaniFragment;
    private MemberDetailFragment memberDetailFragment;
    private MemberOTPFragment memberOtpFragment;
    private MemberRegCompleteFragment memberRegCompleteFragment;
    private MemberRegSelfiFragment memberRegSelfiFragment;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member);
        mContext = this;
        app = (App) this.getApplication();
        db = app.getDb();
        sharedPreferences = getSharedPreferences(Constants.Prefs, MODE_PRIVATE);

        // Must be read before prepareStepperData, since the step list depends on it.
        isEdit = getIntent().getBooleanExtra("editProfile",false);
        initToolbar();
        initializeView();
        // Steps must exist before the adapters are built, because the strip adapter and the
        // pager's page count both read them.
        prepareStepperData("");
        setViewPagerAndAdapter();
        setListener();

    }

    private void initToolbar() {
        Button btn_home = (Button) findViewById(R.id.btn_home);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        TextView tv_toolbarText = (TextView) findViewById(R.id.toolbar_title);
        tv_toolbarText.setText(getString(R.string.regi_new_number));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMainIntent = new Intent(mContext, OmsDashboardActivity.class);
                // Clearing the task leaves the dashboard as the only screen, so back from it does
                // not return here.
                goToMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMainIntent);
            }
        });
    }

    private void initializeView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.new_button_bg));
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        bt_nxt = (Button) findViewById(R.id.bt_nxt);
        bt_prev = (Button) findViewById(R.id.bt_prev);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        tv_label = (TextView) findViewById(R.id.tv_label);
        // Previous starts hidden because the flow opens on its first page.
        bt_prev.setVisibility(View.INVISIBLE);

        // The same screen also serves the forgot-MPIN case; only the heading differs, chosen by
        // this preference.
        boolean isForGotMpin = sharedPreferences.getBoolean("forget_mpin", false);

        isSantasang = sharedPreferences.getString(Constants.temp_Pref_SevakendraId,"") != null;
        if(!isForGotMpin) {
            tv_label.setText(getResources().getString(R.string.STR_REGISTRATION));
        } else {
            tv_label.setText(getResources().getString(R.string.STR_FORGOT_MPIN));
        }
        linearLayoutbase = (LinearLayout) findViewById(R.id.lay_base);
    }

    private void setListener() {

        bt_nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton();
            }
        });

        bt_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevButton();
            }
        });
    }

    private void setViewPagerAndAdapter() {
        mAdapter = new StepsAdapter(steps);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // Keeping as many offscreen pages as there are steps means no page is dropped while the
        // flow runs, so the fragment fields keep referring to live fragments.
        mViewPager.setOffscreenPageLimit(steps.size());
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void prepareStepperData(String userID) {

        steps = new ArrayList<Stepper>();
        String stepperLine = getStepperArrayFromDatabase(userID);
        // If the line is null or yields no entries, steps stays empty and the pager shows no
        // pages.
        if (stepperLine != null) {
            String[] stepperArray = getStepperArray(stepperLine);
            if (stepperArray != null && stepperArray.length != 0) {
                setStepperDataIntoList(stepperArray);
            }
        }
    }

    /**
     * Builds one Stepper per entry with a 1-based label and a background by position: the first
     * gets the left image, the last the right image, others the middle one. Example with four
     * entries: j=0 gives "1" and visibleId 1, j=1 gives "2", j=2 gives "3" and visibleId 3, and at
     * j=3 visibleId equals length - 1 = 3, so the label is "4" with the right image.
     */
    private void setStepperDataIntoList(String[] stepperArray) {
        int visibleId = 0;
        for (int j = 0; j < stepperArray.length; j++) {
            // Only the id and name fields are read; an entry without "~" yields one piece, and
            // reading index 1 then throws.
            String stepperDetailsArray[] = Split(stepperArray[j], "~");
            String id = stepperDetailsArray[0];
            String name = stepperDetailsArray[1];
            if (visibleId == 0) {
                stepper = new Stepper(name, "" + ++visibleId, id, R.mipmap.left_red_bg);
                steps.add(stepper);
            } else if (visibleId == stepperArray.length - 1) {
                stepper = new Stepper(name, "" + (visibleId + 1), id, R.mipmap.right_plain_bg_n);
                steps.add(stepper);
            } else {
                stepper = new Stepper(name, "" + ++visibleId, id, R.mipmap.both_plain_bg_n);
                steps.add(stepper);
            }
        }
    }

    private String[] getStepperArray(String mStepperLine) {
        try {
            return Split(mStepperLine, "|");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits on the delimiter as a literal string, not a regular expression, which matters for
     * "|". Example: "a~b~Y" with "~" gives "a", "b", "Y"; text without the delimiter comes back as
     * a single piece.
     */
    public static String[] Split(String delString, String delimiter) {
        Vector pieces = new Vector();
        int found = delString.indexOf(delimiter);
        while (found >= 0) {
            pieces.addElement(delString.substring(0, found));
            delString = delString.substring(found + delimiter.length());
            found = delString.indexOf(delimiter);
        }
        // The text after the last delimiter is always added, so a trailing delimiter yields an
        // empty final piece.
        pieces.addElement(delString);

        String out[] = new String[pieces.size()];
        int j = 0;
        if (pieces.size() > 0) {
            for (; j < pieces.size(); j++)
                out[j] = (String) pieces.elementAt(j);
        }
        pieces = null;
        System.gc();
        return out;
    }

    /**
     * Pages map one-to-one onto steps; each page's fragment comes from assignFragmentFlow for that
     * position.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return steps.get(position).getStepstr();
        }

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public Fragment getItem(int i) {
            return assignFragmentFlow(i);
        }
    }

    /**
     * Used after OTP passes and after a successful transfer: hands the edit flag to the completion
     * fragment if it exists, advances one page, then hides and disables the previous button.
     */
    public void moveNextToSuccessFragment() {
        if (memberRegCompleteFragment != null) {
            memberRegCompleteFragment.putDataToFragment(isEdit);
        }
        moveNext();
        bt_prev.setVisibility(View.INVISIBLE);
        bt_prev.setEnabled(false);
    }


    /**
     * Picks the fragment by step id rather than position, so the same ids work in both lists, and
     * stores it in the matching field for later readiness checks and data hand-offs.
     */
    public Fragment assignFragmentFlow(int i) {
        Fragment fragment = null;
        switch (Integer.parseInt(steps.get(i).getStepID())) {
            case 1:
                fragment = memberNondaniFragment = new MemberNondaniFragment();
                break;
            case 2:
                fragment = memberDetailFragment = new MemberDetailFragment();
                break;
            case 3:
                fragment = memberOtpFragment = new MemberOTPFragment();
                break;
            case 4:
                // Outside edit mode id 4 builds no selfie page: the case falls through and creates
                // the completion fragment, matching the "4~Success" entry of the new-member list.
                if (isEdit) {
                    fragment = memberRegSelfiFragment = new MemberRegSelfiFragment();
                    memberRegSelfiFragment.putDataToFragment(isEdit);
                    break;
                }
            case 5:
                fragment = memberRegCompleteFragment = new MemberRegCompleteFragment();
                break;
        }
        return fragment;
    }

    /**
     * Returns one of two fixed lists chosen by isEdit: editing starts at OTP and adds a selfie
     * step before success at id 5, while a new registration starts at Nondani and ends with
     * success at id 4.
     */
    private String getStepperArrayFromDatabase(String userID) {
        // Steps are "id~name~flag" entries separated by '|'
        String stepperLine;

        if (isEdit){
            stepperLine = "3~OTP~Y|4~Selfi~Y|5~Success~Y";
        }else {
            stepperLine = "1~Nondani~Y|2~Tapshil~Y|3~OTP~Y|4~Success~Y";
        }

        return stepperLine;
    }

    public void callFragmentMethodByPos(int pos) {

        // A position past the end does nothing.
        if (pos >= steps.size()) {
            return;
        }
        switch (Integer.parseInt(steps.get(pos).getStepID())) {
            case 1:
                if (memberNondaniFragment != null && memberNondaniFragment.isReadyToMoveNext()) {
                    moveNext();
                }
                break;
            case 2:
                if (memberDetailFragment != null && memberDetailFragment.isReadyToMoveNext()) {
                    // Step 2 does not advance here; it asks the user to confirm the mobile number,
                    // and only the dialog's yes button moves on.
                    checkMobileNumberDialog();
                }
                break;
            case 3:
                if (memberOtpFragment != null && memberOtpFragment.isReadyToMoveNext()) {
                    moveNextToSuccessFragment();
                }
                break;
            case 4:
                // Outside edit mode id 4 is the success page and advances with no check, which on
                // the last page finishes the activity; in edit mode it waits for the selfie
                // fragment.
                if (!isEdit || memberRegSelfiFragment.isReadyToMoveNext()) {
                    moveNext();
                }
                break;
            default:
                moveNext();
                break;
        }
    }

    public void moveNext() {
        try {
            // Hiding the keyboard is best effort; any failure is swallowed so the page change
            // still happens.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        // On the last page, next closes the activity instead of advancing.
        if (i == steps.size() - 1) {
            finish();
        } else {
            // i is incremented before the strip, the scroll and the pager use it, so all three
            // move to the new page together.
            mAdapter.updatePos(++i, 1);
            linearLayoutManager.smoothScrollToPosition(recyclerView, null, i);
            mViewPager.setCurrentItem(i);
            // In the four-entry new-member list index 3 is also the last page, so the Finish label
            // set below replaces this one; in the edit list index 1 is the selfie page, where this
            // label stays.
            if (i == 3) {
                bt_nxt.setText(R.string.STR_savepic);
            }
            if(isEdit){
                if (i == 1) {
                    bt_nxt.setText(R.string.STR_savepic);
                }
            }

            if (i == steps.size() - 1) {
                bt_prev.setVisibility(View.VISIBLE);
                bt_nxt.setText(R.string.lblFinish);
            } else if (i > 0) {
                bt_prev.setVisibility(View.VISIBLE);
            }
        }
    }

    public void prevButton() {
        steps.get(i).getStepID();
        // Both ends close the screen: back from the first page leaves the flow, and on the last
        // page, the success step in both lists, it finishes rather than returning to earlier
        // steps.
        if (i == 0 || i == steps.size() - 1) {
            finish();
        } else {
            mAdapter.updatePos(--i, 0);
            mViewPager.setCurrentItem(i);
            // Reaching page 0 hides previous again; either way next gets its default label back,
            // undoing the save or finish labels.
            if (i <= 0) {
                i = 0;
                bt_prev.setVisibility(View.INVISIBLE);
                bt_nxt.setText(getString(R.string.STR_BTN_NEXT));
            } else {
                bt_prev.setVisibility(View.VISIBLE);
                bt_nxt.setText(getString(R.string.STR_BTN_NEXT));
                linearLayoutManager.smoothScrollToPosition(recyclerView, null, i);
            }
        }
    }

    public void nextButton() {
        callFragmentMethodByPos(i);
    }

    /**
     * System back follows the same end rules as the previous button.
     */
    @Override
    public void onBackPressed() {
        prevButton();
    }

    boolean isSantasang = false;

    /**
     * Called with the first step's NondaniData; the model is kept even if the detail fragment is
     * absent, but only with that fragment present are the id and name saved, the data passed on
     * and the page advanced.
     */
    public void moveNextToTapshilTapasaneFragment(Object data) {
        model = (NondaniData) data;

        if (memberDetailFragment != null) {

            sharedPreferences.edit().putString(MemJid, model.getJangananaId()).apply();
            sharedPreferences.edit().putString(MemJidName, model.getName()).apply();

            memberDetailFragment.putDataToFragment(data);
            moveNext();
        }
    }

    /**
     * A member with an existing sevakendra name goes to a transfer request instead of the selfie
     * step; otherwise the selfie fragment gets the edit flag and the flow advances.
     */
    public void moveNextToSelfieFragment() {

        if (model != null && !Utilities.isNullOrBlank(model.getExistingSevakendraName())) {
            submitTransferRequest();
        } else {

            if (memberRegSelfiFragment != null) {
                memberRegSelfiFragment.putDataToFragment(isEdit);
                moveNext();
            }
        }
    }


    public void checkMobileNumberDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(getString(R.string.STR_MOBILE_NUMBER_CHECK));
        // Not cancelable, so the user must answer yes or no.
        dialog.setCancelable(false);

        // The resource text is filled with the name and mobile number from the detail fragment and
        // may hold HTML, rendered with the fromHtml overload the running API level supports.
        String msgInfo = String.format(getResources().getString(R.string.STR_CHK_MEMBER_MOB_NO), memberDetailFragment.getName(), memberDetailFragment.getMobileNo());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialog.setMessage((Html.fromHtml(msgInfo, Html.FROM_HTML_MODE_COMPACT)));
        } else {
            dialog.setMessage(Html.fromHtml(msgInfo));
        }

        dialog.setPositiveButton(getString(R.string.STR_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveNext();

            }
        });
        dialog.setNegativeButton(getString(R.string.STR_NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Answering no keeps the current page and shows a message about changing the
                // number instead.
                Utilities.msgChangeDialogDismiss(mContext, getString(R.string.STR_MOBILE_NUMBER_CHECK), getString(R.string.STR_MOBILE_JID_NUMBER_CHANGE), true);
            }
        });
        dialog.create().show();
    }

    /**
     * Returns an empty string until a model has been handed over.
     */
    public String getMemberName() {
        String memberName = "";
        if (model != null)
            memberName = model.getName();
        return memberName;
    }

    /**
     * Built on the main thread with the no-argument constructor, so it uses that thread's looper.
     * An arg1 of 1 advances two pages, a plain moveNext and then the success transition; an arg1
     * of 0 shows msg.obj as the message text.
     */
    Handler transferHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                moveNext();
                moveNextToSuccessFragment();
            }
            if (msg.arg1 == 0) {
                String findUserStatus = (String) msg.obj;
                Utilities.showErrorDialog(mContext, "INFO", findUserStatus, false);
            }
        }
    };

    private void submitTransferRequest() {
        // The controller gets the handler and the current model; its outcome is acted on only in
        // transferHandler.
        new TransferRegistrationController(mContext, db, transferHandler, model).execute();
    }

    /**
     * Null until the first step has handed its data over.
     */
    public NondaniData getNondaniData() {
        return model;
    }
}
