/*
 * Common base for screens. It sets mContext, lets AndroidAutowire supply a layout from an
 * annotation and run its autowire step after every setContentView, applies the saved santsang
 * language on request, and offers slide transitions and a two-button alert. Subclasses call
 * initLanguage before their own setContentView, as SantsangActivity does, so that strings in the
 * inflated views come from the chosen locale.
 */
package org.vellanor.omssantsang.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cardinalsolutions.android.arch.autowire.AndroidAutowire;

import java.util.Locale;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.utils.Constants;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, and null before that runs.
     */
    protected Context mContext;

    public interface OnAlertListener {
        void onPositiveButtonClick();

        void onNenativeButtonClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A result of 0 means no layout was found, and the subclass is then left to call
        // setContentView itself.
        int layout = AndroidAutowire.getLayoutResourceByAnnotation(this, BaseActivity.class);
        if (layout != 0) {
            setContentView(layout);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content view, whether it comes from the annotation or from a subclass call, is
        // followed by the autowire step, so that step always sees the newly inflated hierarchy.
        AndroidAutowire.autowire(this, BaseActivity.class);
    }

    // santsang screens speak the schedule's language ("santsang_language": en = Marathi, hi = Hindi)
    protected void initLanguage() {
        String language = getSharedPreferences(Constants.Prefs, MODE_PRIVATE).getString("santsang_language", null);
        // With no saved language the current configuration is left untouched.
        if (language != null) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(new Locale(language));
            // Updates the Resources configuration in place, so strings and layouts loaded after
            // this call use the new locale, while views inflated earlier keep their text.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Called right after starting a screen. The new one slides in from the right while this one
     * leaves to the left, and the exit variant below mirrors this for going back.
     */
    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * The dialog cannot be cancelled by Back or an outside touch, so it ends through one of its
     * two buttons. Both buttons call listener, so it must not be null.
     */
    public void showAlert(String title, String msg, String positiveText, final OnAlertListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> listener.onPositiveButtonClick())
                .setNegativeButton(R.string.STR_CANCEL, (dialog, which) -> listener.onNenativeButtonClick())
                .show();
    }
}
