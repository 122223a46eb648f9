/*
 * String keys for mansion, language and fragment-type values, an underscore separator for
 * preference names, and distinct integer codes for three selection screens and three tour actions.
 */
package com.zalnenor.android.ui.selection;

public interface SelectionConstants {

    String MANSION_NAME = "mansion_name";
    String MANSION_ID = "mansion_id";

    String LANGUAGE_ID = "language_id";
    String LANGUAGE_NAME = "language_name";

    String FRAGMENT_TYPE = "fragment_type";

    String PREFERENCE_NAME_SEPARATOR = "_";

    int SCREEN_TOUR_SELECTION = 1;
    int SCREEN_LANGUAGE_SELECTION = 2;
    int SCREEN_MANSION_SELECTION = 3;

    int ACTION_DOWNLOAD_TOUR = 100;
    int ACTION_START_TOUR = 101;
    int ACTION_BUY_TOUR = 102;
}
