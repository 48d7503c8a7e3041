/*
 * String keys for click events on the start screen and its like dialog, plus one question-type
 * key. The fields are public static but not final, so any code can reassign them.
 */
package com.prirovex.milyoncu.constants;

public class FragmentEventKeys {

    public static String playGameEvent = "frag_start_play_game_clicked";
    public static String leadersEvent = "frag_start_leaders_clicked";
    public static String settingsEvent = "frag_start_settings_clicked";
    public static String likeEvent = "frag_start_like_clicked";
    public static String aboutEvent = "frag_start_about_clicked";
    public static String playGooglePlayEvent = "frag_start_play_google_clicked";
    public static String storeEvent = "frag_start_store_clicked";
    public static String noAdsEvent = "frag_start_no_ads_clicked";
    public static String shareEvent = "frag_start_share_clicked";

    public static String likeDialogLikedEvent = "frag_dlg_like_liked";


    /**
     * Unlike the other values, this key does not start with the frag_ prefix.
     */
    public static String trueFalseQuestionType = "en_q_true_false";
}
