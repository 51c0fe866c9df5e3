/*
 * Drives a four-step wizard for registration or PIN recovery: a horizontal RecyclerView strip
 * shows the step labels, and a ViewPager beneath it holds one fragment per step. A fixed step
 * string is split into Stepper items that feed both adapters. The pager builds each fragment from
 * its step id and keeps a reference to it in a field. Pressing Next asks the current step's
 * fragment whether it is ready, then advances either directly or through confirmation dialogs
 * whose positive buttons end in moveNext. currentStep is the one position shared by Next, Previous
 * and system Back; stepping back from the first page or forward from the last finishes the
 * activity.
 */
package org.vellanor.omssantsang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Vector;

import org.vellanor.omssantsang.adapter.Stepper;
import org.vellanor.omssantsang.adapter.StepsAdapter;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.fragment.NondaniFragment;
import org.vellanor.omssantsang.fragment.OTPFragment;
import org.vellanor.omssantsang.fragment.ParentFragment;
import org.vellanor.omssantsang.fragment.PasswordTewaFragment;
import org.vellanor.omssantsang.fragment.SantasangTapashilFragment;
import org.vellanor.omssantsang.fragment.TapashilTapasaneFragment;
import org.vellanor.omssantsang.fragment.updateDatatoOTPFragment;
import org.vellanor.omssantsang.model.NondaniData;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class MainActivity extends AppCompatActivity {

    private Button bt_nxt;
    private Button bt_prev;
    private LinearLayoutManager linearLayoutManager;
    private StepsAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Zero-based index of the visible page in steps; moveNext and prevButton keep it between 0 and
     * steps.size() - 1 and update the strip, the pager and the buttons to match.
     */
    private int currentStep = 0;
    /**
     * Built by prepareStepperData before either adapter exists. PagerAdapter reads this field on
     * every call, and StepsAdapter is constructed from it.
     */
    private ArrayList<Stepper> steps;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private Stepper stepper;
    private DBAdapter db;
    private updateDatatoOTPFragment mListeners;
    private Context mContext;
    private String language, sendLanguage;
    private SharedPreferences sharedPreferences;
    boolean isSantasang=false;
    private App app;
    /**
     * The nondani, OTP, santasang and password fragment references are filled in by
     * assignFragmentFlow as the pager creates pages. A null here means that page has not been
     * built yet.
     */
    private NondaniFragment nondaniFragment;
    private OTPFragment otpFragment;
    private SantasangTapashilFragment santasangTapashilFragment;
    private PasswordTewaFragment passwordTewaFragment;
    private TapashilTapasaneFragment tapashilTapasaneFragment;
    private TextView tv_label;
    /**
     * Last NondaniData handed over through moveNextToTapshilTapasaneFragment.
     */
    NondaniData model;

    /**
     * Read from the forget_mpin preference in initializeView. It picks the heading and, on the
     * santsang path of step 2, skips the sevakendra and language dialogs.
     */
    private boolean isForgetPin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        app = (App) getApplication();
        db=app.getDb();
        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name)+" 1.2.8");
        // Order matters here. initializeView reads the sharedPreferences set above, and
        // setViewPagerAndAdapter sizes both adapters from the steps list that prepareStepperData
        // builds. setListener comes last so the buttons have already been found before listeners
        // attach.
        initializeView();
        prepareStepperData("");
        setViewPagerAndAdapter();
        setListener();
    }

    private void initializeView() {

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.new_button_bg));
        }

        recyclerView = findViewById(R.id.recycler_view);
        bt_nxt = findViewById(R.id.bt_nxt);
        bt_prev =  findViewById(R.id.bt_prev);
        mViewPager = findViewById(R.id.pager);
        tv_label = findViewById(R.id.tv_label);
        // The first page has nothing to go back to; moveNext makes this button visible once
        // currentStep passes 0.
        bt_prev.setVisibility(View.INVISIBLE);
        isForgetPin=sharedPreferences.getBoolean("forget_mpin",false);
        String SevakendraID=sharedPreferences.getString(Constants.temp_Pref_SevakendraId,"");
        if (SevakendraID == null)
            isSantasang=false;
        else
            isSantasang=true;
        // Only the heading differs between the two flows; the same step list is used for both.
        if(!isForgetPin){
            tv_label.setText(getResources().getString(R.string.STR_REGISTRATION));
        }
        else {
            tv_label.setText(getResources().getString(R.string.STR_FORGOT_MPIN));
        }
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
            public void onClick(View view) {
                prevButton();
            }
        });

    }

    /**
     * Wires the step strip as a horizontal list and the pager with one page per step. Both counts
     * come from steps, so prepareStepperData must already have run.
     */
    private void setViewPagerAndAdapter() {
        mAdapter = new StepsAdapter(steps);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // A limit equal to the step count keeps every page attached while the user moves between
        // them, so the references saved by assignFragmentFlow keep pointing at the fragments the
        // user has filled in.
        mViewPager.setOffscreenPageLimit(steps.size());
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

    }

    /**
     * steps is replaced with a fresh list first. If the source string yields no entries, the list
     * stays empty and both adapters show nothing.
     */
    private void prepareStepperData(String SevakendraId) {
        steps = new ArrayList<>();

        String response = getStepperArrayFromDatabase(SevakendraId);
        if (response != null) {
            String[] stepperArray = getStepperArray(response);
            if (stepperArray != null && stepperArray.length != 0)
                setStepperDataIntoList(stepperArray);
        }
    }

    /**
     * count runs one behind the 1-based label it produces, and the first, last and middle entries
     * get different background images. With the four fixed entries: i=0 with count 0 gives label 1
     * and the left image; i=1 and i=2 give labels 2 and 3 with the both-sides image; at i=3, count
     * 3 equals length - 1, giving label 4 and the right image. A single entry takes the first
     * branch and gets the left image.
     */
    private void setStepperDataIntoList(String[] stepperArray) {
        int count = 0;
        for (int i = 0; i < stepperArray.length; i++) {
            // Each entry needs at least one '~', or reading index 1 throws. Only the id and the
            // name are used; a third field such as the trailing Y is ignored.
            String[] tempArray = Split(stepperArray[i], "~");
            String Stepper_ID = tempArray[0];
            String Stepper_STR = tempArray[1];
            if (count == 0) {
                stepper = new Stepper(Stepper_STR, "" + ++count, Stepper_ID, R.mipmap.left_red_bg);
                steps.add(stepper);
            } else if (count == (stepperArray.length - 1)) {
                stepper = new Stepper(Stepper_STR, "" + (++count), Stepper_ID, R.mipmap.right_plain_bg_n);
                steps.add(stepper);
            } else {
                stepper = new Stepper(Stepper_STR, "" + ++count, Stepper_ID, R.mipmap.both_plain_bg_n);
                steps.add(stepper);
            }

        }
    }

    // Steps are fixed: "id~name~flag" entries separated by "|"
    private String getStepperArrayFromDatabase(String SevakendraId) {
        // The ids 1 to 4 are the values that assignFragmentFlow and callFragmentMethodByPos switch
        // on. Adding or renumbering a step here means adding a matching case in both.
        String sp = "1~Nondani~Y|2~Tapshil~Y|3~OTP~Y|4~Password Thewa~Y";
        return sp;
    }



    /**
     * Any exception from Split is printed and turned into a null return, which prepareStepperData
     * treats as no steps.
     */
    private String[] getStepperArray(String response) {
        String[] steppers = null;
        try {
            steppers = Split(response, "|");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return steppers;
    }

    /**
     * Splits on a literal separator, not a regular expression, and keeps empty pieces. For
     * example, Split("a||b", "|") gives a, an empty string and b, while Split("", "|") gives one
     * empty string. The separator must be non-empty, and a null sp throws from indexOf.
     */
    public static String[] Split(String sp, String speater) {
        Vector<String> Speaters = new Vector<>();
        int starting_pos = 0;
        int pos = 0;
        pos = sp.indexOf(speater, starting_pos);

        // After each match, the consumed text and the separator are cut off sp. starting_pos
        // therefore stays 0, and the next search runs on the remainder.
        while (pos >= 0) {
            Speaters.addElement(sp.substring(starting_pos, pos));
            sp = sp.substring(pos + speater.length());
            pos = sp.indexOf(speater);
        }

        // Whatever follows the last separator, possibly an empty string, becomes the final piece.
        // The result therefore has one more element than there were matches.
        Speaters.addElement(sp);
        String[] strlist = new String[Speaters.size()];

        if (Speaters.size() > 0) {
            for (int i = 0; i < Speaters.size(); i++) {
                strlist[i] = Speaters.elementAt(i);
            }
        }
        System.gc();
        return strlist;
    }

    /**
     * Called from PagerAdapter.getItem. Builds the fragment for a page from its step id and
     * records it in the matching field so later Next presses can query it. An id outside 1 to 4
     * returns null.
     */
    public Fragment assignFragmentFlow(int pos) {

        // The id string must be numeric, or parseInt throws NumberFormatException.
        int stepValue = Integer.parseInt(steps.get(pos).getStepID());
         ParentFragment parentFragment = null;

        switch (stepValue) {
            case 1:
                parentFragment = new NondaniFragment();
                nondaniFragment= (NondaniFragment) parentFragment;
                break;
            case 2:
                parentFragment =new SantasangTapashilFragment();
                santasangTapashilFragment= (SantasangTapashilFragment) parentFragment;

                break;
            case 3:
                parentFragment= new OTPFragment();
                otpFragment= (OTPFragment) parentFragment;
                break;
            case 4:
                parentFragment= new PasswordTewaFragment();
                passwordTewaFragment= (PasswordTewaFragment) parentFragment;
                break;
        }

        return parentFragment;
    }

    /**
     * Handles Next for page pos. Each known step first asks its fragment isReadyToMoveNext, and
     * only a true answer advances, either directly or through a dialog. A pos past the end does
     * nothing.
     */
    public void callFragmentMethodByPos(int pos) {

        if (pos >= steps.size())
            return;

        int stepValue = Integer.parseInt(steps.get(pos).getStepID());

        switch (stepValue) {
            case 1:

                if(nondaniFragment!=null && nondaniFragment.isReadyToMoveNext()){
                    moveNext();
                }

                break;
            case 2:
                // Which details fragment gates step 2 depends on the answer given on step 1, read
                // back from nondaniFragment.
                if (nondaniFragment.isSantasang()) {
                    if(santasangTapashilFragment!=null && santasangTapashilFragment.isReadyToMoveNext()){
                        // In PIN recovery the mobile-number check comes straight away. Otherwise
                        // the user goes through confirmSevakendra, then setLanguage, then
                        // languageProceedPopUp, whose confirm button opens the same mobile-number
                        // check that finally calls moveNext.
                        if(isForgetPin)
                            checkMobileNumberDialogSantsang(MainActivity.this);
                        else
                            confirmSevakendra();
                    }
                }
                else {
                     if(tapashilTapasaneFragment!=null && tapashilTapasaneFragment.isReadyToMoveNext()){
                    checkMobileNumberDialog(mContext);
                }
                }
                break;
            case 3:
                if(otpFragment!=null && otpFragment.isReadyToMoveNext()){
                    moveNext();
                }
                break;
            case 4:
                if(passwordTewaFragment!=null && passwordTewaFragment.isReadyToMoveNext()){
                    moveNext();
                }
                break;
            // A step id with no case advances without any readiness check.
            default:
                moveNext();
                break;
        }
    }

    /**
     * On the last page this closes the activity; otherwise it advances currentStep and moves the
     * strip, pager and buttons together. With four steps, currentStep 2 becomes 3, which equals
     * size - 1, so Previous shows and Next reads Finish. The next successful Next, at currentStep
     * 3, finishes.
     */
    public void moveNext() {
        if (currentStep == steps.size() - 1) {
            finish();
        } else {
            // The new position is the first argument; moveNext passes 1 as the second argument and
            // prevButton passes 0.
            mAdapter.updatePos(++currentStep, 1);
            linearLayoutManager.smoothScrollToPosition(recyclerView, null, currentStep);
            mViewPager.setCurrentItem(currentStep);
            if (currentStep == steps.size() - 1) {
                bt_prev.setVisibility(View.VISIBLE);
                bt_nxt.setText(R.string.STR_BTN_FINISH);
            } else if (currentStep > 0) {
                bt_prev.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Steps back one page, or closes the activity from the first page; system Back also comes
     * here.
     */
    public void prevButton() {
        String SteperName=steps.get(currentStep).getStepID();
        if (currentStep == 0) {
            finish();
        } else {
            mAdapter.updatePos(--currentStep, 0);
            mViewPager.setCurrentItem(currentStep);
            // currentStep has already been decremented, so this branch catches the move onto the
            // first page, where Previous hides again. Both branches reset Next to its normal
            // label, since it may still read Finish from the last page.
            if (currentStep <= 0) {
                currentStep = 0;
                bt_prev.setVisibility(View.INVISIBLE);
                bt_nxt.setText(getString(R.string.STR_BTN_NEXT));
            } else {
                bt_prev.setVisibility(View.VISIBLE);
                bt_nxt.setText(getString(R.string.STR_BTN_NEXT));
                linearLayoutManager.smoothScrollToPosition(recyclerView, null, currentStep);
            }
        }
    }

    public void nextButton() {
        callFragmentMethodByPos(currentStep);

    }

    /**
     * Back steps through the wizard like the Previous button instead of closing the activity at
     * once; it finishes only on the first page.
     */
    @Override
    public void onBackPressed() {
      prevButton();
    }

    /**
     * An inner class, so it can read the activity's steps list and call assignFragmentFlow; page
     * titles come from each Stepper's label.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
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
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when its fragment is not already held by
            // the fragment manager, and the fragment fields are reassigned each time it does.
            return assignFragmentFlow(position);
        }
    }

    /*HOST MESSAGE LISTENER*/
    public void moveNextToTapshilTapasaneFragment(Object sevakendra) {
        // Entry point for a fragment to pass its NondaniData forward; the argument must be a
        // NondaniData or the cast throws. Nothing moves unless a sevakendra is set and a details
        // fragment exists. The data is handed to that fragment before moveNext so the next page
        // already has it, and the santasang fragment is preferred when both exist.
        model = (NondaniData) sevakendra;
        if(model.getSevakendra()!=null) {
            if(santasangTapashilFragment!=null){
                santasangTapashilFragment.putDataToFragment(sevakendra);
                moveNext();
            }
            else if(tapashilTapasaneFragment!=null){
                tapashilTapasaneFragment.putDataToFragment(sevakendra);
                moveNext();
            }
        }

    }

    /**
     * Asks the user to confirm the mobile number held by tapashilTapasaneFragment before
     * advancing. The dialog cannot be cancelled with Back or an outside touch, so one of its two
     * buttons must be pressed.
     */
    public void checkMobileNumberDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.STR_MOBILE_NUMBER_CHECK));
        dialogBuilder.setCancelable(false);
        String messageSend=String.format(getResources().getString(R.string.STR_CHK_MOB_NO),tapashilTapasaneFragment.getMobileNo());
        // The formatted resource is parsed as HTML in legacy mode, so markup in STR_CHK_MOB_NO is
        // shown styled rather than as raw tags.
        CharSequence styledText = HtmlCompat.fromHtml(messageSend, HtmlCompat.FROM_HTML_MODE_LEGACY);
        dialogBuilder.setMessage(styledText);
        dialogBuilder.setPositiveButton(getString(R.string.STR_YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    moveNext();
            }
        });

        // Answering No keeps the current page and shows a separate notice about changing the
        // number.
        dialogBuilder.setNegativeButton(getString(R.string.STR_NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utilities.msgChangeDialogDismiss(mContext, getString(R.string.STR_MOBILE_NUMBER_CHECK), getString(R.string.STR_MOBILE_NUMBER_CHANGE), true);
            }
        });

        AlertDialog alertDialogAndroid = dialogBuilder.create();
        alertDialogAndroid.show();
    }

    /**
     * Same confirmation as checkMobileNumberDialog, but the number comes from
     * santasangTapashilFragment. This is reached from step 2 directly in PIN recovery, or at the
     * end of the language dialogs.
     */
    public void checkMobileNumberDialogSantsang(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.STR_MOBILE_NUMBER_CHECK));
        dialogBuilder.setCancelable(false);
        String messageSend=String.format(getResources().getString(R.string.STR_CHK_MOB_NO),santasangTapashilFragment.getMobileNo());
        CharSequence styledText = HtmlCompat.fromHtml(messageSend, HtmlCompat.FROM_HTML_MODE_LEGACY);
        dialogBuilder.setMessage(styledText);
        dialogBuilder.setPositiveButton(getString(R.string.STR_YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    moveNext();
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.STR_NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utilities.msgChangeDialogDismiss(mContext, getString(R.string.STR_MOBILE_NUMBER_CHECK), getString(R.string.STR_MOBILE_NUMBER_CHANGE), true);
            }
        });

        AlertDialog alertDialogAndroid = dialogBuilder.create();
        alertDialogAndroid.show();
    }

    /**
     * Shows a custom dialog with a language spinner. Proceed is refused until a real language is
     * picked, and then languageProceedPopUp asks for final confirmation.
     */
    private void setLanguage() {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.custom_dialog_animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.lay_dialog_select_language);
        final TextView tv_info = (TextView) dialog.findViewById(R.id.tv_info);
        final Spinner spn = (Spinner) dialog.findViewById(R.id.spinner1);
        tv_info.setText(getResources().getString(R.string.select_santsant_language));
        dialog.setCancelable(false);
        ArrayAdapter<CharSequence> adapterSpin = ArrayAdapter.createFromResource(
                this, R.array.array_name, android.R.layout.simple_spinner_item);
        adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spn.setAdapter(adapterSpin);
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Matching uses the spinner's displayed text after trimming, so these literals
                // must match the entries of array_name exactly. language holds the displayed
                // label, and sendLanguage holds the English name that is later stored.
                if (spn.getSelectedItem().toString().trim().equals("मराठी")) {
                    language = "मराठी";
                    sendLanguage = "Marathi";
                } else if (spn.getSelectedItem().toString().trim().equals("हिंदी")) {
                    language = "हिंदी";
                    sendLanguage = "Hindi";
                } else {
                    // Any other entry counts as the placeholder. sendLanguage keeps its earlier
                    // value, but Proceed is blocked while language holds this text.
                    language = "सिलेक्ट";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final Button btn_back = (Button) dialog.findViewById(R.id.btn_back);
        final Button btn_procced = (Button) dialog.findViewById(R.id.btn_procced);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_procced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language.equalsIgnoreCase("सिलेक्ट")) {
                    Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.label_select_one_option), false);
                } else {
                    dialog.dismiss();
                    languageProceedPopUp(mContext,language);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a confirmation message in the chosen language. Confirm opens the mobile-number check
     * and stores sendLanguage under Constants.pravachanLanguage. Back only closes this dialog, so
     * nothing is saved and the page does not change.
     */
    public void languageProceedPopUp(Context context, String language) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        if (language.equalsIgnoreCase("मराठी")) {
            dialogBuilder.setMessage("आज पासून आपल्याला मराठी मध्ये संतसंग ऐकायला मिळेल.");
        } else {
            dialogBuilder.setMessage("आज से आप हिंदी भाषा में संत्संग सुनेंगे|");
        }
        dialogBuilder.setPositiveButton(getString(R.string.STR_CONFIRM), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkMobileNumberDialogSantsang(context);
                // apply writes the preference to disk asynchronously, but the new value is visible
                // in memory at once.
                sharedPreferences.edit().putString(Constants.pravachanLanguage, sendLanguage).apply();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.STR_BTN_BACK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialogAndroid = dialogBuilder.create();
        alertDialogAndroid.show();
    }

    /**
     * Reuses the language dialog layout, with the spinner hidden, to ask the user to confirm the
     * name stored under temp_Pref_Name. Proceed moves on to setLanguage, while Back just closes
     * the dialog and leaves the user on step 2.
     */
    private void confirmSevakendra() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.custom_dialog_animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.lay_dialog_select_language);

        final TextView tv_info = (TextView) dialog.findViewById(R.id.tv_info);
        final TextView tv_disclaimer = (TextView) dialog.findViewById(R.id.tv_disclaimer);

        final RelativeLayout rlSpn = (RelativeLayout) dialog.findViewById(R.id.rlSpinner);
        final Spinner spn = (Spinner) dialog.findViewById(R.id.spinner1);

        tv_disclaimer.setText(getResources().getString(R.string.SHREE_GURUDEV));
        // Both the spinner and its container are hidden, since this dialog only displays text.
        rlSpn.setVisibility(View.GONE);
        spn.setVisibility(View.GONE);

        String messageSend=String.format(getResources().getString(R.string.confirm_sevakendra),sharedPreferences.getString(Constants.temp_Pref_Name,""));
        CharSequence styledText = HtmlCompat.fromHtml(messageSend, HtmlCompat.FROM_HTML_MODE_LEGACY);
        tv_info.setText(styledText);



        dialog.setCancelable(false);
        final Button btn_back = (Button) dialog.findViewById(R.id.btn_back);
        final Button btn_procced = (Button) dialog.findViewById(R.id.btn_procced);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_procced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setLanguage();
            }
        });
        dialog.show();
    }

}
