/*
 * Maps a value of type V to a key of type K.
 */
package com.torvenia.lznews.activity.me.model;

public interface KeySort<K, V> {
	public K getKey(V value);
}
