package com.prirovex.milyoncu.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments: the activity getters throw AppException instead of returning null
 * once the fragment is detached.
 */
public class AppFragment extends Fragment {

    static FragmentActivity attachedActivity(Fragment fragment) throws AppException {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new AppException(fragment.getClass().getSimpleName() + " is not attached to an activity");
        }
        return activity;
    }

    public FragmentActivity getSafeActivity() throws AppException {
        return attachedActivity(this);
    }

    public FragmentActivity getHostActivity() throws AppException {
        return attachedActivity(this);
    }

    public FragmentActivity getFragmentActivity() throws AppException {
        return attachedActivity(this);
    }
}
