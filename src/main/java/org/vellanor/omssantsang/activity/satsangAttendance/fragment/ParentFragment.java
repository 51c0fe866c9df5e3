package org.vellanor.omssantsang.activity.satsangAttendance.fragment;

import androidx.fragment.app.Fragment;

/**
 * This has common implementation of WizardFragment and acts as the parent over all the separate steps fragments.
 */
public abstract class ParentFragment extends Fragment {
    
    /**
     * Implement this method in fragment and return appropriate check , where it makes
     * sure that wizards user selected values are validate or not.
     *
     * @return
     */
    public boolean isReadyToMoveNext() {
        // By default a step blocks advancing, so a step that does not override this can never
        // pass.
        return false;
    }
    
    /**
     * Does nothing by default. Override it only where a step supports retry.
     */
    public void setRetryFallback(int fallbackStepAfterRetry, int showHideRetryBtn) {
    
    }
    
    /**
     * Implement this method in fragment class for putting the data if required.
     *
     * @param data any object type.
     */
    public abstract void putDataToFragment(Object data);
    
    /**
     * <p>Implement this method if you want to pass second array object or any type.</p>
     * This method must only override if required.
     *
     * @param data2 any object type.
     */
    public void putData1ToFragment(Object data2) {
    
    }
}
