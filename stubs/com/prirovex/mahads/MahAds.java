// Stand-in for the maker's cross-promotion library: shows a plain dialog that lists no games.
package com.prirovex.mahads;

import android.app.Activity;
import android.app.AlertDialog;

public class MahAds {
    private AlertDialog programsDialog;

    public void showPrograms(Activity activity, boolean showInstalled, boolean showOnlyNew) {
        programsDialog = new AlertDialog.Builder(activity)
                .setTitle("Diğer oyunlarımız")
                .setMessage("Burada listelenecek başka oyun yok.")
                .setPositiveButton("Kapat", null)
                .show();
    }

    public AlertDialog getProgramsDialog() {
        return programsDialog;
    }
}
