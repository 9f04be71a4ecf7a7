/*
 * Runs one quiz round on screen: it shows a question with four options, a countdown label and a
 * question counter, and collects the chosen answers. The caller drives it by calling
 * setCurrentSubject for each question, getAnswer when the shared button is pressed,
 * setCurrentSubjectPP to advance the counter, and finally getEntities to get the JSON body of all
 * answers. The current question number exists only as the text of mTextCurNum, starting from
 * whatever the layout puts there.
 */
package com.fd.wdc.io.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.fd.wdc.io.R;
import com.fd.wdc.io.entity.AnswerEntity;
import com.fd.wdc.io.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题dialog
 */
@Instrumented
public class SubjectDialog extends BaseDialog {

	private final RelativeLayout mRootView;
	private TextView mTextCountDown;
	private TextView mTextSubjectCount;
	private TextView mTextSubjectTitle;
	private Button mButton;
	private RadioGroup mRadiogroup;
	private RadioButton mTabA;
	private RadioButton mTabB;
	private RadioButton mTabC;
	private RadioButton mTabD;
	/**
	 * Answers in call order; every getAnswer appends one entry, even for an id already recorded.
	 */
	private List<AnswerEntity> entities;
	private TextView mTextCurNum;

	/**
	 * subjectCount only feeds the total label; nothing here limits how many answers are recorded.
	 * Outside taps are turned off so a round in progress is not closed by a stray touch.
	 */
	public SubjectDialog(Context context, View.OnClickListener clickListener,
			int subjectCount) {

		super(context);
		setContentView(R.layout.item_subject);
		mRootView = (RelativeLayout) findViewById(R.id.subject_root);
		mButton = (Button) findViewById(R.id.subject_next);
		mTextCountDown = (TextView) findViewById(R.id.subject_text_count_down);
		mTextSubjectCount = (TextView) findViewById(R.id.subject_text_num_count);
		mTextCurNum = (TextView) findViewById(R.id.subject_text_num);
		mTextSubjectTitle = (TextView) findViewById(R.id.subject_text_content);

		mRadiogroup = (RadioGroup) findViewById(R.id.subject_radio_group);
		mTabA = (RadioButton) findViewById(R.id.subject_radio_a);
		mTabB = (RadioButton) findViewById(R.id.subject_radio_b);
		mTabC = (RadioButton) findViewById(R.id.subject_radio_c);
		mTabD = (RadioButton) findViewById(R.id.subject_radio_d);

		entities = new ArrayList<>();
		mTextSubjectCount.setText("共" + subjectCount + "题");
		mButton.setOnClickListener(clickListener);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Only redraws the seconds label; no timer runs here, so the value comes from the caller.
	 */
	public void notifyText(int timer) {
		mTextCountDown.setText("还剩" + timer + "秒");
	}

	/**
	 * Reads the number back from the label, so it throws NumberFormatException if the label holds
	 * anything but digits.
	 */
	public int getCurrentSubject() {

		return Integer.parseInt(mTextCurNum.getText().toString());
	}

	/**
	 * Increments by parsing and rewriting the label, so "3" becomes "4"; the trailing empty string
	 * turns the int sum into text.
	 */
	public void setCurrentSubjectPP() {

		mTextCurNum.setText(Integer.parseInt(mTextCurNum.getText().toString())
				+ 1 + "");
	}

	/**
	 * Clearing the group first means getAnswer records null until the user picks an option. The
	 * options list needs at least four entries, or get(3) throws IndexOutOfBoundsException.
	 */
	public void setCurrentSubject(SubjectEntity entity) {

		//清除之前的选项
		mRadiogroup.clearCheck();

		mTextSubjectTitle.setText(entity.getQ_title());
		mTabA.setText(entity.getQ_options().get(0));
		mTabB.setText(entity.getQ_options().get(1));
		mTabC.setText(entity.getQ_options().get(2));
		mTabD.setText(entity.getQ_options().get(3));
	}

	public View getRootView() {

		return mRootView;
	}

	private void nextSubject(int id) {
		if (mTabA.isChecked()) {

		}
	}

	/**
	 * Checks run in A to D order and a later match overwrites an earlier one; with nothing checked
	 * the answer stays null. Example: id 7 with C checked appends {id 7, answer C}.
	 */
	public void getAnswer(int id) {
		String answer = null;
		if (mTabA.isChecked()) {
			answer = "A";
		}
		if (mTabB.isChecked()) {
			answer = "B";
		}
		if (mTabC.isChecked()) {
			answer = "C";
		}
		if (mTabD.isChecked()) {
			answer = "D";
		}
		AnswerEntity entity = new AnswerEntity();
		entity.setId(id);
		System.out.println("SubjectDialog.getAnswer " + answer);
		entity.setAnswer(answer);
		entities.add(entity);
	}

	/**
	 * Serialises the whole list on each call; the list is never cleared here, so a second call
	 * returns the same answers plus any added since.
	 */
	public String getEntities() {
		return list2String(entities);
	}

	/**
	 * Replaces the list outright, so later getAnswer calls append to the caller's list.
	 */
	public void setEntities(List<AnswerEntity> entities) {
		this.entities = entities;
	}

	/**
	 * Builds {"answerList":[{"id":7,"a":"C"},...]}; a null answer leaves out the "a" key, because
	 * org.json's put with a null value removes the mapping. Returns null if a JSONException is
	 * thrown.
	 */
	private String list2String(List<AnswerEntity> e) {
		System.out.println("SubjectDialog.list2String " + e);

		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < e.size(); i++) {
				JSONObject temp = new JSONObject();
				temp.put("id", e.get(i).getId());
				temp.put("a", e.get(i).getAnswer());
				// Writing at consecutive indices keeps the array in list order.
				jsonArray.put(i, temp);
			}
			jsonObj.put("answerList", jsonArray);
			System.out.println("SubjectDialog.list2String " + jsonObj);
			json = JSONObjectInstrumentation.toString(jsonObj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return json;
	}
}
