package com.belritix.smartmansions.tools;

/**
 *
 * Generic interface for callbacks. This allows e.g an alternative implementation of
 * the sub-type GuiCallback that does not have a target in the GUI component.
 *
 * @param <T>
 */
public interface Callback<T>
{
  /**
   * Returns whether the task behind this callback has been cancelled.
   *
   * @return true if the task was cancelled
   */
  public boolean isCancelled();
}
