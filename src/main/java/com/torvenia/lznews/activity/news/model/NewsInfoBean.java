/*
 * Holds an article's data and builds its HTML page with one of four font-size stylesheets.
 * getContent steps the size index mScale up or down or restores it from the saved text size,
 * rewrites the css path to the matching variant, saves the size and caches the page in
 * currentBody. replacePic strips images from the body when the no-picture setting is on. mScale
 * and currentBody persist between calls, so each call builds on the last.
 */
package com.torvenia.lznews.activity.news.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public NewListBean newsInfo;

    public ArrayList<NewListBean> relatedList;

    public ArrayList<NewListBean> otherList;

    public String css;

    public String body;

    public String head;

    /**
     * Current size index, 0 to 3 after any getContent call; it indexes TEXTSIZES and picks the
     * stylesheet variant.
     */
    public int mScale;

    /**
     * Set only when getContent shrinks text (flag 1), to 1.13, 1.15 or 1.106 for a resulting index
     * of 0, 1 or 2.
     */
    public float sizeScale;

    private static final String IMAGE_REGULAR = "<img(.*?)>";

    public String baseurl;

    public Map<Integer, Integer> webSizeMap = new HashMap<Integer, Integer>();

    /**
     * Toast messages for size indexes 0 to 3.
     */
    private static final int[] TEXTSIZES = {R.string.textsize_1,
            R.string.textsize_2, R.string.textsize_3, R.string.textsize_4};

    public String currentBody;

    /**
     * Flag 2 enlarges, flag 1 shrinks, any other value restores the size from the saved setting;
     * returns the page HTML, or null when css fails JsonUtils.checkStringIsNull or a size step
     * changes nothing.
     */
    public String getContent(Context ctx, int flag) {
        if (JsonUtils.checkStringIsNull(css)) {
            int tempScale = mScale;
            if (2 == flag) {
                tempScale++;
                if (tempScale > 3) {
                    tempScale = 3;
                }
            } else if (1 == flag) {
                tempScale--;
                if (tempScale < 0) {
                    tempScale = 0;
                }
            } else {
                tempScale = 1;
                // Maps the saved size to an index: 14 gives 0, 16 gives 1, 18 gives 2, 20 gives 3;
                // any other value keeps 1.
                int sysTextSize = (int) Utils.obtainSize(ctx, 16.0F);
                switch (sysTextSize) {
                    case 14:
                        tempScale = 0;
                        break;
                    case 16:
                        tempScale = 1;
                        break;
                    case 18:
                        tempScale = 2;
                        break;
                    case 20:
                        tempScale = 3;
                        break;
                }

            }
            // At a limit, e.g. mScale 3 with flag 2, the step changes nothing, so when a page
            // already exists null tells the caller to keep it.
            if (tempScale == mScale && flag != 0
                    && JsonUtils.checkStringIsNull(currentBody)) {
                return null;
            }
            mScale = tempScale;

            String prefix = "<html><head>" + head
                    + "<link href=\"";
            String suffix = "\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"http://static.jstv.com/ui/litchinews/css/listFontColor.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>"
                    + replacePic(ctx, body) + "</body></html>";
            try {
                // Splits the css path at the last slash and last dot, e.g. a/b/news.css gives a/b,
                // news and .css; a path lacking either makes substring throw and lands in the
                // catch.
                String indexPrefix = css.substring(0, css.lastIndexOf("/"));
                String temp = css.substring(css.lastIndexOf("/") + 1);
                String indexPrefixCss = temp.substring(0, temp.lastIndexOf("."));
                String indexSuffixCss = temp.substring(temp.lastIndexOf("."));
                String indexSuffix = null;
                switch (tempScale) {
                    case 0:
                        indexSuffix = indexPrefixCss + "_s";
                        if (1 == flag) {
                            sizeScale = (float) 1.13;
                        }
                        break;
                    case 1:
                        indexSuffix = indexPrefixCss;
                        if (1 == flag) {
                            sizeScale = (float) 1.15;
                        }
                        break;
                    case 2:
                        indexSuffix = indexPrefixCss + "_b";
                        if (1 == flag) {
                            sizeScale = (float) 1.106;
                        }
                        break;
                    case 3:
                        indexSuffix = indexPrefixCss + "_sb";
                        break;
                }
                // Inverse of the mapping above, e.g. index 2 saves 18, so a later restore call
                // gets index 2 back.
                int sysTextSize = tempScale * 2 + 14;
                Utils.saveSize(ctx, sysTextSize);

                currentBody = prefix + indexPrefix + "/"
                        + indexSuffix + indexSuffixCss + suffix;
                // Only size steps show a toast; a restore call stays silent.
                if (flag != 0) {
                    Toast toast = Toast.makeText(ctx, TEXTSIZES[tempScale],
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return currentBody;
            } catch (Exception e) {
                // Fallback page keeps head and body but links no size stylesheet; mScale was
                // already updated above.
                currentBody = "<html><head>"
                        + head
                        + "\n<link href=\"http://static.jstv.com/ui/litchinews/css/listFontColor.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>"
                        + replacePic(ctx, body) + "</body></html>";
            }
            return currentBody;
        }
        return null;
    }

    // 无图模式下去掉正文中的所有图片标签
    private String replacePic(Context context, String text) {
        // Reads the nopic flag from the lizhiuserinfo store, passing false as the default.
        boolean nopic = Utils.obtainBooleanValue(context, "lizhiuserinfo",
                "nopic", false);
        String res = text;
        if (nopic && JsonUtils.checkStringIsNull(text)) {
            Pattern pattern = Pattern.compile(IMAGE_REGULAR);
            Matcher matcher = pattern.matcher(text);
            String imgStr;
            // Each match runs from <img to the first >, e.g. <p><img src=x></p> becomes <p></p>;
            // replace drops every copy of that tag at once.
            while (matcher.find()) {
                imgStr = matcher.group();
                if (JsonUtils.checkStringIsNull(imgStr)) {
                    res = res.replace(imgStr, "");
                }
            }
        }
        return res;
    }


}
