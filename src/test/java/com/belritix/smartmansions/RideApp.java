package com.belritix.smartmansions;

/** JUnit category of the tests of the ride app (TulumSmartMansionApplication, AWS login): pom.xml runs them with its resources. */
public interface RideApp
{
}
