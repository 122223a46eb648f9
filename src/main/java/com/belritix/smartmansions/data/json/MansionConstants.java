package com.belritix.smartmansions.data.json;

/**
 * The mansion catalogue: an app asset holding {"mansions": [mansion, ...]}.
 */
public interface MansionConstants {

    /**
     * Asset path read by MansionAppDataProvider.
     */
    String MANSIONS_FILE = "mansions.json";

    /**
     * Key of the top-level array.
     */
    String MANSIONS = "mansions";
}
