/*
 * The four kinds of game-end dialog: won, lost, exit and time ended.
 */
package com.prirovex.milyoncu.view;

enum GameDialogType {
    DLG_GAME_TYPE_WON,
    DLG_GAME_TYPE_LOST,
    DLG_GAME_TYPE_EXIT,
    DLG_GAME_TYPE_TIME_END
}
