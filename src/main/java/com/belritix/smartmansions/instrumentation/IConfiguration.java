/*
 * Marker type with no members; each implementation checks the concrete class it receives.
 */
package com.belritix.smartmansions.instrumentation;

public interface IConfiguration
{
}
