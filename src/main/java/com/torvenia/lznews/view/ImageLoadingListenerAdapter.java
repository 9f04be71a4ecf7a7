package com.torvenia.lznews.view;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener whose callbacks do nothing unless overridden.
 */
public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
