/*
 * Callback through which game-end dialogs report their prize pair and their dismissal, keyed by
 * GameDialogType.
 */
package com.prirovex.milyoncu.view;

import com.prirovex.milyoncu.model.Prize;

interface GameDialogListener {
    void onGameDialogPrizes(GameDialogType dialogType, Prize notLosingPrize, Prize currentPrize);
    void onGameDialogDismissed(GameDialogType dialogType);
}
