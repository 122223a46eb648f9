/*
 * Formats a nullable Location as "(latitude, longitude)", or a fixed fallback text when null.
 */
package com.zalnenor.android.location

import android.location.Location

fun Location?.toText(): String {
    return if (this != null) {
        "($latitude, $longitude)"
    } else {
        "Unknown location"
    }
}
