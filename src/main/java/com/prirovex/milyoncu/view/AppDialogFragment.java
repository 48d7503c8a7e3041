package com.prirovex.milyoncu.view;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's dialogs, with the same activity getters as AppFragment.
 */
public class AppDialogFragment extends DialogFragment {

    public FragmentActivity getSafeActivity() throws AppException {
        return AppFragment.attachedActivity(this);
    }

    public FragmentActivity getHostActivity() throws AppException {
        return AppFragment.attachedActivity(this);
    }
}
