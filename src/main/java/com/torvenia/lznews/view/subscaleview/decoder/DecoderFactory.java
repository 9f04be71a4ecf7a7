package com.torvenia.lznews.view.subscaleview.decoder;

/**
 * Factory that creates decoder instances.
 */
public interface DecoderFactory<T> {
    /**
     * Each call builds a decoder, so the reflective instantiation errors are passed through to the
     * caller.
     */
    T make() throws IllegalAccessException, InstantiationException;
}
