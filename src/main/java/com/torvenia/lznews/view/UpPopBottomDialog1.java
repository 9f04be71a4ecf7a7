package com.torvenia.lznews.view;

import android.app.Dialog;
import android.content.Context;

import com.torvenia.lznews.R;

/*
* 使用底部弹出样式的对话框
* */
public class UpPopBottomDialog1 extends Dialog {
    public UpPopBottomDialog1(Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }
}
