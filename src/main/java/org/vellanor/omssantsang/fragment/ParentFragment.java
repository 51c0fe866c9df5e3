/*
 * Base for step fragments: each must accept data via putDataToFragment, while isReadyToMoveNext
 * defaults to false and the other methods do nothing.
 */
package org.vellanor.omssantsang.fragment;

import androidx.fragment.app.Fragment;

public abstract class ParentFragment extends Fragment {


    public abstract void putDataToFragment(Object object);


    public boolean isReadyToMoveNext() {
        return false;
    }

    public void setRetryFallback(int retry, int fallbackMethod) {

    }

    public void putData1ToFragment(Object object) {
    }
}
