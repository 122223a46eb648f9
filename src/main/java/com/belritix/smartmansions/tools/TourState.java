package com.belritix.smartmansions.tools;

/**
 * Enumeration represents the state of the Tour
 * <p/>
 * DOWNLOADING : Represents that tour is downloading current state for tour
 * AVAILABLE : Determines that Tour is ready to play now
 * NOT_AVAILABLE: Determines that Tour is not downloading and not available
 * for playback
 */
public enum TourState {
    /**
     * Declaration order defines ordinal(), so reordering changes any stored ordinal values.
     */
    DOWNLOADING, AVAILABLE, NOT_AVAILABLE
}
