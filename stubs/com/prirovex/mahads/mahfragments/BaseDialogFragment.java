// Stand-in for the maker's cross-promotion library's dialog base: a plain support DialogFragment.
package com.prirovex.mahads.mahfragments;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
