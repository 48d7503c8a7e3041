package com.prirovex.milyoncu.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments: the activity getters throw AppException instead of returning null
 * once the fragment is detached.
 */
public class AppFragment extends Fragment {

    public FragmentActivity getSafeActivity() throws AppException {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new AppException(getClass().getSimpleName() + " is not attached to an activity");
        }
        return activity;
    }

    public FragmentActivity getHostActivity() throws AppException {
        return getSafeActivity();
    }

    public FragmentActivity getFragmentActivity() throws AppException {
        return getSafeActivity();
    }
}
