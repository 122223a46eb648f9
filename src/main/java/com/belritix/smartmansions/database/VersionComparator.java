/*
 * Orders database upgrade script names by the two version numbers embedded in them, so scripts can
 * be sorted into the sequence they must run in. Each name is matched against "_upgrade_FROM-TO"
 * and compared on FROM first, then TO.
 */
package com.belritix.smartmansions.database;

import com.belritix.smartmansions.utils.FileLog;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VersionComparator implements Comparator<String> {

    /**
     * Logs under the asset helper's simple class name, so these warnings appear with that helper's
     * log output.
     */
    private final static String TAG = SQLiteAssetHelper.class.getSimpleName();

    private Pattern pattern;

    public VersionComparator() {
        pattern = Pattern.compile(".*_upgrade_([0-9]+)-([0-9]+).*");
    }

    @Override
    public int compare(String object1, String object2) {
        Matcher m1 = pattern.matcher(object1);
        Matcher m2 = pattern.matcher(object2);
        if (!m1.matches()) {
           FileLog.w(TAG, "could not parse upgrade script file: " + object1);
        }
        if (!m2.matches()) {
            FileLog.w(TAG, "could not parse upgrade script file: " + object2);
        }
        int from1 = Integer.valueOf(m1.group(1));
        int from2 = Integer.valueOf(m2.group(1));
        int to1 = Integer.valueOf(m1.group(2));
        int to2 = Integer.valueOf(m2.group(2));
        // Example: "db_upgrade_2-3" vs "db_upgrade_2-4" has equal FROM 2, so TO 3 < 4 gives -1;
        // "1-5" vs "2-3" gives -1 from FROM alone.
        if (from1 == from2) {
            return to1 == to2 ? 0 : to1 < to2 ? -1 : 1;
        }
        return from1 < from2 ? -1 : 1;
    }

}
