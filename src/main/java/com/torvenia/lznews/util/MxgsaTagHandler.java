/*
 * Html.fromHtml calls handleTag for each opening and closing tag it does not know; the empty body
 * adds no text and no style.
 */
package com.torvenia.lznews.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for the HTML text Utils.setTextHtml shows. Tags Html does not know keep their text
 * and add no style.
 */
public class MxgsaTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
