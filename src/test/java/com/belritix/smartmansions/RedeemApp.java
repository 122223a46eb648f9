package com.belritix.smartmansions;

/** JUnit category of the tests of the ride app whose passcode is redeemed by the web form: pom.xml runs them with its resources. */
public interface RedeemApp
{
}
