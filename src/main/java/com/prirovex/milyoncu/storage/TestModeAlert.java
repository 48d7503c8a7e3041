/*
 * Runnable that shows a fixed warning dialog through QuestionLoader.showAlert with its stored
 * context, so it must run where dialogs can be shown.
 */
package com.prirovex.milyoncu.storage;

import android.content.Context;

class TestModeAlert implements Runnable  {

    final QuestionLoader loader;
    final Context context;

    TestModeAlert(QuestionLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        QuestionLoader.showAlert("Test mode for share screen!Set testModeForShareScreen = false \n", context);
    }
}
