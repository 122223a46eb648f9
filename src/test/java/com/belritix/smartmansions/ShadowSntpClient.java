package com.belritix.smartmansions;

import com.belritix.smartmansions.utils.SntpClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The network is closed here and the NTP server named in AuthSplashActivity is not called: the time
 * request fails at once, as it does offline, and the app keeps the device's clock.
 */
@Implements(SntpClient.class)
public class ShadowSntpClient
{
    /**
     * Returns false at once without opening a socket. Host and timeout are ignored.
     */
    @Implementation
    public boolean requestTime(String a_Host, int a_TimeoutMs)
    {
        return false;
    }
}
