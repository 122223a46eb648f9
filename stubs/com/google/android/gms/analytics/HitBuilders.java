// Stand-in for Google Analytics (play-services-analytics, whose implementation is not served): builds event and screen-view hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets only the hit type, category, action and label, while the real builders offer many more
 * fields.
 */
public class HitBuilders
{
    public static class EventBuilder
    {
        private final Map<String, String> mHit = new HashMap<>();

        public EventBuilder(String category, String action)
        {
            mHit.put("&t", "event");
            mHit.put("&ec", category);
            mHit.put("&ea", action);
        }

        public EventBuilder setLabel(String label)
        {
            mHit.put("&el", label);
            return this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(mHit);
        }
    }

    public static class ScreenViewBuilder
    {
        public Map<String, String> build()
        {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
