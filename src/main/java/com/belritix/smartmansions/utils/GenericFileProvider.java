/*
 * Uses FileProvider unchanged; the subclass adds no members.
 */
package com.belritix.smartmansions.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider{
}
