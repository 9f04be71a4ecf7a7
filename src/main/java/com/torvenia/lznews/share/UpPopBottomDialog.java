/*
 * A Dialog that always uses the MyDialogStyleBottom theme; its content and showing are left to the
 * caller.
 */
package com.torvenia.lznews.share;

import android.app.Dialog;
import android.content.Context;

import com.torvenia.lznews.R;

/*
* 使用底部弹出样式的对话框
* */
public class UpPopBottomDialog extends Dialog {
    public UpPopBottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }
}
