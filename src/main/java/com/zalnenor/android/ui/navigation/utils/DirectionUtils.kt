/*
 * Maps a route step's maneuver string to the arrow drawable shown for it. Ferry and roundabout
 * maneuvers choose between right-hand and left-hand roundabout drawables according to the
 * enable_right_drive boolean resource, which is read again on every lookup.
 */
package com.zalnenor.android.ui.navigation.utils

import android.content.Context
import android.text.TextUtils
import com.belritix.smartmansions.R

class DirectionUtils(private val context: Context) {

    internal fun getDirectionArrowResId(maneuver: String?): Int {
        // Null or empty maneuvers fall back to the straight arrow, as does any unrecognised value
        // in the else branch below.
        if (TextUtils.isEmpty(maneuver)) {
            return R.drawable.straight
        }
        return when (maneuver) {
            "straight" -> R.drawable.straight
            "turn-sharp-right" -> R.drawable.turn_sharp_right
            "turn-right" -> R.drawable.turn_right
            "turn-left" -> R.drawable.turn_left
            "turn-sharp-left" -> R.drawable.turn_sharp_left
            "uturn-right" -> R.drawable.u_turn_right
            "uturn-left" -> R.drawable.u_turn_left
            "turn-slight-right" -> R.drawable.slight_right
            "turn-slight-left" -> R.drawable.slight_left
            "ramp-right" -> R.drawable.right_curve
            "ramp-left" -> R.drawable.left_curve
            "merge" -> R.drawable.merge
            "ferry" -> if (isRightDriveEnabled) R.drawable.right_hand_roundaout_exit_4 else R.drawable.left_hand_roundaout_exit_4
            "ferry-train" -> if (isRightDriveEnabled) R.drawable.right_hand_roundaout_exit_5 else R.drawable.left_hand_roundaout_exit_5
            "fork-right" -> R.drawable.fork_right
            "fork-left" -> R.drawable.fork_left
            "roundabout-right" -> if (isRightDriveEnabled) R.drawable.right_hand_roundaout_exit_3 else R.drawable.left_hand_roundaout_exit_3
            "roundabout-left" -> if (isRightDriveEnabled) R.drawable.right_hand_roundaout_exit_1 else R.drawable.left_hand_roundaout_exit_1
            else -> R.drawable.straight
        }
    }

    /**
     * Re-read from resources on every access, so the choice follows whatever value the current
     * resource configuration supplies.
     */
    private val isRightDriveEnabled: Boolean
        get() = context.resources.getBoolean(R.bool.enable_right_drive)
}
