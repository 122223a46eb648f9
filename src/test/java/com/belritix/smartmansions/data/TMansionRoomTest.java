/*
 * Round-trips a TMansionRoom through an Android Parcel and checks that its multi-play, speed
 * limit, review and goto settings and both completion flags come back through CREATOR.
 */
package com.belritix.smartmansions.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMansionRoomTest
{
    @Test
    public void aRoomPassedThroughAParcelKeepsItsPlayAndStopSettings()
    {
        TMansionRoom room = new TMansionRoom();
        room.setMultiPlay("1");
        room.setStopPlayCount(1);
        room.setSpeedLimit("25");
        room.setRateAndReview("yes");
        room.setGotoButton("yes");
        room.isCompleted = true;
        room.isMustDo = true;
        Parcel parcel = Parcel.obtain();
        room.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written value; otherwise
        // reading would start at the end.
        parcel.setDataPosition(0);

        TMansionRoom passed = (TMansionRoom) TMansionRoom.CREATOR.createFromParcel(parcel);
        // The room was set to multi-play '1' with a play count of 1 and must still report that it
        // can play.
        assertTrue("a multi-play stop plays again", passed.canPlayStop());
        assertEquals("25", passed.getSpeedLimit());
        assertTrue(passed.getRateAndReview());
        assertTrue(passed.getGotoButton());
        assertTrue(passed.isCompleted);
        assertTrue(passed.isMustDo);
    }
}
