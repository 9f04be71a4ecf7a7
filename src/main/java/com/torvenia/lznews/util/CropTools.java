package com.torvenia.lznews.util;

/**
 * Picture cropping helper that Login keeps a field of; Login calls none of its members (the cropping
 * the app does is SysPhotoCropper's).
 */
public class CropTools {
}
