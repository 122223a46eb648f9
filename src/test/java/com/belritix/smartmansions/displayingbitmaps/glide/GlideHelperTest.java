/*
 * Loads images into an ImageView through GlideHelper, using the first room's floor plan from the
 * installed HouseTour. An empty path must leave the view without a drawable, while a real path
 * with the crop flag loads asynchronously, so the test polls for the drawable before checking its
 * height.
 */
package com.belritix.smartmansions.displayingbitmaps.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.TourTestContent;
import com.belritix.smartmansions.app.SmartMansionApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideHelperTest
{
    @Test
    public void withoutAPlaceholderAnImageLoadsCroppedAndAnEmptyPathLeavesTheView()
    {
        SmartMansionApplication app = TourTestContent.installHouseTour();
        // a floor plan of 256 by 256 pixels
        String floorPlan = app.getSmartMansionApp().getMansion(TourTestContent.MANSION_ID).findTourByName(TourTestContent.TOUR_NAME)
                .getRoomList().get(0).getMapPath();
        GlideHelper glide = new GlideHelper(app);
        ImageView view = new ImageView(app);
        // Zero sizes and -1 as the placeholder, so no placeholder is set; the view must stay
        // empty.
        glide.loadLocalThumbnailBitmap("", view, 0, 0, -1, null, false, false);
        assertNull(view.getDrawable());

        // A 64 by 32 cropped target from the square 256-pixel plan gives a drawable 32 pixels
        // high.
        glide.loadLocalThumbnailBitmap(floorPlan, view, 64, 32, -1, null, true, false);
        AppHost.waitFor(() -> view.getDrawable() != null);
        assertEquals(32, view.getDrawable().getIntrinsicHeight());
    }
}
