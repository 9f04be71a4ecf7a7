/*
 * Builds a ShareModel for a news item from its title, image URL, category and id. The category
 * chooses the hashtag prefix. It also decides whether the text and URL point to a per-item mobile
 * page or to the fixed app homepage.
 */
package com.torvenia.lznews.share;

public class ShareMethod {

    /**
     * category must be non-null, since every comparison calls category.equals. "zhibo" and any
     * unknown category get the same prefix as "article".
     */
    public static ShareModel doShareNew(String title, String imageurl, String category, int id) {
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle(title);
        String dietitle = "";
        if (category.equals("article")) {
            dietitle = "#荔枝新闻#";
        } else if (category.equals("map")) {
            dietitle = "#荔枝图集#";
        } else if (category.equals("legal")) {
            dietitle = "#荔枝投诉#";
        } else if (category.equals("zhibo")) {
            dietitle = "#荔枝新闻#";
        } else if (category.equals("paipai")) {
            dietitle = "#荔枝在现场#";
        } else {
            dietitle = "#荔枝新闻#";
        }

        // shareprix only seeds sharetxt; both branches below overwrite it.
        String shareprix = dietitle + title
                + "@荔枝新闻 更多精彩请点击"
                + "http://newsapp.news.example";
        String sharetxt = shareprix;
        if (category.equals("article") || category.equals("map")
                || category.equals("zhibo")
                || category.equals("legal")
                || category.equals("paipai")) {
            // For example, category "map" with id 42 gives the map prefix, the title, the mention,
            // and a link ending in /wap/map/42.
            sharetxt = dietitle + title
                    + "@荔枝新闻 http://m.news.example/wap/"
                    + category
                    + "/"
                    + String.valueOf(id);
        } else {
            sharetxt = dietitle + title
                    + "@荔枝新闻"
                    + "更多精彩请点击"
                    + "http://newsapp.news.example";
        }
        shareModel.setText(sharetxt);
        shareModel.setImageUrl(imageurl);

        if (category.equals("article") || category.equals("map")
                || category.equals("zhibo")
                || category.equals("legal")
                || category.equals("paipai")) {

            // Uses the same per-item path as the text; other categories share the fixed homepage.
            shareModel.setUrl("http://m.news.example/wap/"
                    + category + "/" + String.valueOf(id));
        } else {

            shareModel.setUrl("http://newsapp.news.example");
        }
        return shareModel;
    }

}
