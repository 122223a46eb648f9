/*
 * Keeps mansions keyed by id in a LinkedHashMap, so iteration follows catalogue order.
 */
package com.belritix.smartmansions.data.json;

import com.belritix.smartmansions.data.TMansion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mansions of the catalogue by mansion id, in catalogue order.
 */
public class Mansions
{
    private final Map<String, TMansion> mMansionMap = new LinkedHashMap<String, TMansion>();

    void add(TMansion a_Mansion)
    {
        // A repeated id replaces the earlier mansion but keeps that mansion's original place in
        // the order.
        mMansionMap.put(a_Mansion.getMansionId(), a_Mansion);
    }

    public Map<String, TMansion> getMansionMap()
    {
        // Returns the live map, so a caller's changes show here too.
        return mMansionMap;
    }

    public TMansion find(String a_MansionId)
    {
        return mMansionMap.get(a_MansionId);
    }
}
