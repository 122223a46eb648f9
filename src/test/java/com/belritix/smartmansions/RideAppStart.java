package com.belritix.smartmansions;

import org.junit.experimental.categories.Category;
import org.robolectric.annotation.Config;

/** AppStart on the ride app's manifest and resources (README: Start). */
@Category(RideApp.class)
@Config(shadows = ShadowSntpClient.class)
public class RideAppStart extends AppStart
{
}
