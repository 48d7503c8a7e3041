/*
 * Callback for the positive and negative buttons of general dialogs, told which dialog type fired.
 */
package com.prirovex.milyoncu.view;

interface GeneralDialogListener {
    void onPositiveClick(GeneralDialogType dialogType);
    void onNegativeClick(GeneralDialogType dialogType);
}
