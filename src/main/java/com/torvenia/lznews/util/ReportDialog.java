/*
 * Lists the reasons of R.array.news_report_reasons. A tap sends the reason's number, with
 * reportType and reportSourceID, through CommentBiz.obtainReport. The server's message is then
 * shown, and the dialog closes only when the code is 0.
 */
package com.torvenia.lznews.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.model.CommentBiz;

/**
 * Reports a comment (or another object, by reportType): the reasons of R.array.news_report_reasons
 * are ReportContent 1, 2 and 3; a tap sends the report through CommentBiz.obtainReport and the
 * server's message is shown.
 */
public class ReportDialog extends Dialog {

	private Context context;
	private int reportType;
	private String reportSourceID;

	public ReportDialog(Context context, int reportType, String reportSourceID) {
		super(context, R.style.dialog);
		this.context = context;
		this.reportType = reportType;
		this.reportSourceID = reportSourceID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_dialog);
		ListView listView = (ListView) findViewById(R.id.report_listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				context.getResources().getStringArray(R.array.news_report_reasons)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 becomes reason 1.
				report(position + 1);
			}
		});
	}

	private void report(int reportContent) {
		CommentBiz.getInstance().obtainReport(context, reportType, reportSourceID, reportContent, null,
				new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
					@Override
					public void onHttpRequest(int code, String msg, BaseBean data) {
						// Shown whether the report worked or not, but only when the message has
						// content.
						if (JsonUtils.checkStringIsNull(msg)) {
							ToastUtils.toast(context, msg);
						}
						// Any other code leaves the dialog open so the user can try again.
						if (code == 0) {
							dismiss();
						}
					}
				});
	}
}
