/*
 * Receives taps on a map row's transcript icon, by group and child position.
 */
package com.belritix.smartmansions.tools;

public interface OnChildIconClickListener {
    public abstract void onChildIconClicked(final int groupPosition, final int childPosition);
}
