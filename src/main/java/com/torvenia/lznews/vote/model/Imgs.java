/*
 * Wraps one comment image string, serialised under the key Img.
 */
package com.torvenia.lznews.vote.model;

import com.torvenia.lznews.model.BaseBean;

/**
 * 评论图片
 */
public class Imgs extends BaseBean {
    public String Img;

    public Imgs() {

    }

    public Imgs(String img) {
        this.Img = img;
    }
}
