/*
 * getImageUrl collects every whole img tag of the HTML in document order, and getImageSrc pulls
 * the src value out of each tag. Chained, they give the picture addresses in document order; null
 * HTML gives an empty list.
 */
package com.torvenia.lznews.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the img tags of an article's HTML and the addresses they point to.
 */
public class GetFirstImgFromHtml {

	/**
	 * Matches from "<img" to the first ">", in any case; \b keeps tags such as "<imgx" out.
	 */
	private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	/**
	 * The value may be quoted or not and ends at a quote, whitespace or ">", so src='a b.jpg'
	 * gives "a". The name also matches inside a longer attribute name, so a tag with both data-src
	 * and src gives two addresses.
	 */
	private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/** 所有 img 标签 */
	public static List<String> getImageUrl(String html) {
		List<String> list = new ArrayList<String>();
		if (html == null) {
			return list;
		}
		Matcher matcher = IMG_TAG.matcher(html);
		while (matcher.find()) {
			list.add(matcher.group());
		}
		return list;
	}

	/** 标签中的 src 地址 */
	public static List<String> getImageSrc(List<String> listImageUrl) {
		List<String> list = new ArrayList<String>();
		for (String image : listImageUrl) {
			Matcher matcher = SRC.matcher(image);
			while (matcher.find()) {
				list.add(matcher.group(1));
			}
		}
		return list;
	}
}
