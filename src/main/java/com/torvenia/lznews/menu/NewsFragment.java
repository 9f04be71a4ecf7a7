package com.torvenia.lznews.menu;

import com.torvenia.lznews.base.BaseFragment;

/**
 * 新闻
 *
 */
public class NewsFragment extends BaseFragment{

}
