/*
 * Shows and edits the signed-in user's profile (nickname, birthday, area, avatar) and logs the
 * user out. initViews binds the views and builds the photo cropper, initDatas fills them from
 * MyApplication.userInfoBean, and every click goes through one onClick switch. Birthday and
 * address edits are sent with LoginBiz.editInforMation as JSON holding uid, username, address and
 * the birthday in epoch seconds. Avatar images come from SysPhotoCropper or from camera, gallery
 * and crop intents, and setPicToView uploads them before calling changeHeaderPic. State is shared
 * through MyApplication's stored values, the static userInfoBean, and integer codes posted to this
 * class's static mhandle and to Me.mhandle.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.PhotoCropCallBack;
import com.torvenia.lznews.util.SysPhotoCropper;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.imageload.ImageUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil.OnHttpRequestListener;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil.OnRequestWithProgressListener;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.SelectPicPopupWindow;
import com.loopj.android.http.RequestParams;
import com.phone.activity.AlbumActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the screen rows, the back view, the exit button and the popup
 * buttons all go through the single onClick switch.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
@Instrumented
public class PersonInforMation extends BaseTabFragmentActivity implements
		OnClickListener {
	private RelativeLayout rl_nick_name, rl_data, rl_area;
	private TextView tv_nick_name, tv_data, tv_area;
	SharedPreferences sharedPreference;
	private RelativeLayout rl_change_image;
	private ImageView head_image;
	// 弹出框
	private Button item_popupwindows_cancel, item_popupwindows_camera,
			item_popupwindows_Photo;
	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	private ShapeTextview button_exit;
	private String url;
	/**
	 * Public and static, so code that holds the class can post code 13103 or 13105 to it; it is
	 * replaced on each onCreate through updata.
	 */
	public static Handler mhandle;
	/**
	 * Captured once, as a string, when the activity object is created.
	 */
	String time = MyApplication.getTimeStamp() + "";
	private SelectPicPopupWindow picPopupWindow;
	private SysPhotoCropper sysPhotoCropper;
	/**
	 * Static, so it is shared by every instance; the cropper callback overwrites it with the
	 * cropped image's path, and setPicToView uploads the file it names.
	 */
	private static String path = "/sdcard/myHead/lizhi/";
	/**
	 * Filled only by request 543, from the crop result's "data" extra.
	 */
	private Bitmap head;// 头像Bitmap
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews binds the fields that initDatas and initListener dereference, so it has to run
		// before them.
		ActivityInfo.startTraceActivity(getClass().getName());
		setContentView(R.layout.person_information);
		Utils.getSDKVersion(this);
		MyApplication.setnight(this);
		super.onCreate(savedInstanceState);
		updata();
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	// 修改界面信息
	private void updata() {
		// Handler() with no arguments binds to the Looper of the thread running onCreate, so
		// handleMessage runs on that thread and may touch views.
		mhandle = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 修改昵称
				case 13103:
					// Reloads the nickname from the stored "u_name" value ("XXX" if absent) and
					// passes code 13103 on to Me.mhandle.
					tv_nick_name.setText(MyApplication.obtainData(
							PersonInforMation.this, "u_name", "XXX"));
					Message mghdf = new Message();
					mghdf.what = 13103;
					Me.mhandle.sendMessage(mghdf);
					break;
				// 修改地址
				case 13105:
					// Shows the stored address, falling back to the nocomplete string, then pushes
					// it to the server.
					tv_area.setText(MyApplication.obtainData(
							PersonInforMation.this, "address", getResources()
									.getString(R.string.nocomplete)));
					Map<String, String> addressDmsp = new HashMap<String, String>();
					addressDmsp.put("uid",
							MyApplication.obtainData(PersonInforMation.this,
									"uid", ""));
					addressDmsp.put("username",
							MyApplication.obtainData(PersonInforMation.this,
									"u_name", "XXX"));
					addressDmsp.put("address",
							MyApplication.obtainData(PersonInforMation.this,
									"address", getResources().getString(
											R.string.nocomplete)));
					addressDmsp.put("birthday", tv_data.getText().toString());
					// uid, username and birthday come from userInfoBean and address comes from
					// storage, so the address saved elsewhere is what gets sent; the birthday
					// keeps its current seconds value.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", MyApplication.userInfoBean.uid);
						jsonObject.put("username",
								MyApplication.userInfoBean.truename);
						jsonObject.put(
								"address",
								MyApplication.obtainData(PersonInforMation.this,
										"address", getResources().getString(
												R.string.nocomplete)));
						jsonObject.put("birthday",
								MyApplication.userInfoBean.birthday);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LoginBiz.getInstance().editInforMation(
							PersonInforMation.this, jsonObject,
							new OnHttpRequestListener<BaseBean>() {

								@Override
								public void onHttpRequest(int respCode,
										String message, BaseBean jb) {
									// Only respCode 200 counts as success, and only then is the
									// stored address copied into userInfoBean; the null check
									// covers a userInfoBean cleared by logout while the request
									// was pending.
									if (respCode == 200) {
										if (MyApplication.userInfoBean != null) {
										MyApplication.userInfoBean.address = MyApplication
												.obtainData(
														PersonInforMation.this,
														"address",
														getResources()
																.getString(
																		R.string.nocomplete));
										}
										Toast.makeText(PersonInforMation.this,
												R.string.modify_ok, 0).show();
									} else {
										Toast.makeText(PersonInforMation.this,
												R.string.modify_failed, 0)
												.show();
									}
								}
							});
					// Sent as soon as the request is queued, without waiting for its response.
					Message mghds = new Message();
					mghds.what = 13104;
					Me.mhandle.sendMessage(mghds);
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	protected void initDatas() {
		// userInfoBean must be non-null here; empty address and birthday fields show placeholders
		// instead.
		tv_area.setText(TextUtils.isEmpty(MyApplication.userInfoBean.address) ? getResources()
				.getString(R.string.nocomplete) : MyApplication.userInfoBean.address);
		// The birthday is stored as epoch seconds, so it is multiplied by 1000 before formatting;
		// for example "86400" becomes 86400000 ms. Long.parseLong throws if the stored value is
		// not a plain integer.
		tv_data.setText(TextUtils.isEmpty(MyApplication.userInfoBean.birthday) ? "未选择"
				: Utils.changeTimestamp2Date(Long.parseLong(MyApplication.userInfoBean.birthday) * 1000 + "",
						"yyyy/MM/dd"));
		tv_nick_name.setText(MyApplication.userInfoBean.truename);// 设置昵称;
		try {
			// Any exception from Glide is printed and leaves the image view as it was.
			Glide.with(this).load(MyApplication.userInfoBean.head_pic).into(head_image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListener() {
		// The back view is wired in initViews, so it is not set again here.
		button_exit.setOnClickListener(this);
		rl_change_image.setOnClickListener(this);
		item_popupwindows_cancel.setOnClickListener(this);
		item_popupwindows_camera.setOnClickListener(this);
		item_popupwindows_Photo.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_data.setOnClickListener(this);
		rl_nick_name.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// All the findViewById lookups must finish before initDatas and initListener use the
		// fields.
		sharedPreference = getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
		rl_nick_name = (RelativeLayout) findViewById(R.id.rl_nick_name);
		rl_data = (RelativeLayout) findViewById(R.id.rl_data);
		findViewById(R.id.tv_back).setOnClickListener(this);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		head_image = (ImageView) findViewById(R.id.head_image);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_data = (TextView) findViewById(R.id.tv_data);
		button_exit = (ShapeTextview) findViewById(R.id.button_exit);
		// Both the outline and the text use gray when ColorFilterImageView.isFilter is set, and
		// red_radius otherwise.
		button_exit.setBgStyle(0, 64, Utils.dip2px(
				getApplicationContext(), 1),
				getResources().getColor(ColorFilterImageView.isFilter ? R.color.gray
								: R.color.red_radius));
		button_exit.setTextColor(getResources()
				.getColor(ColorFilterImageView.isFilter ? R.color.gray
						: R.color.red_radius));
		rl_change_image = (RelativeLayout) findViewById(R.id.rl_change_image);
		// The popup's three buttons are wired in initListener, but the avatar row opens
		// SelectPicPopupWindow through selectPic rather than this popup.
		pop = new PopupWindow(PersonInforMation.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = ((LinearLayout) view.findViewById(R.id.ll_popup));
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// With a background drawable set and outside touch enabled, a tap outside the popup
		// dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		item_popupwindows_cancel = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		item_popupwindows_camera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);

        // Cropper results arrive through onActivityResult, which forwards them to
        // handlerOnActivtyResult.
        sysPhotoCropper =new SysPhotoCropper(this,new PhotoCropCallBack() {
            @Override
            public void onPhotoCropped(Uri uri) {
                BitmapFactory.Options options= ImageUtils.getOptions();
                try {
                    ImageUtils.resetOptions(options,360000);
                    // The decoded image goes into the shared static AlbumActivity.bitmap, which
                    // setPicToView's callback later shows in head_image. If the stream cannot be
                    // opened, the previous bitmap stays, while path is still updated.
                    AlbumActivity.bitmap = BitmapFactoryInstrumentation.decodeStream(getContentResolver().openInputStream(uri),null,options);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                path = uri.getPath();
                setPicToView(AlbumActivity.bitmap);
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(PersonInforMation.this,message,Toast.LENGTH_LONG).show();
            }
        });
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Records the click with the crash trail before any branch runs.
		CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
		// 返回
		case R.id.tv_back:
			onBackPressed();
			break;
		// 拍照
		case R.id.item_popupwindows_camera:
			takephoto();
			break;
		// 相册
		case R.id.item_popupwindows_Photo:
			// Opens the gallery for an image under request code 541; onActivityResult sends the
			// chosen URI on to cropPhoto.
			Intent pictureintent = new Intent(Intent.ACTION_PICK, null); // 调用相册
			pictureintent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pictureintent, 541);
			break;
		// 取消
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		case R.id.rl_change_image:
			selectPic();
			break;
		case R.id.rl_nick_name:// 设置昵称
			Intent i = new Intent();
			i.setClass(this, ModifyNameActivity.class);
			startActivity(i);
			break;
		case R.id.rl_area:// 选择地址
			Intent intent = new Intent(this, SelectCity1.class);
			startActivity(intent);
			break;
		case R.id.rl_data:// 设置日期
			Calendar c = Calendar.getInstance();
			// The dialog gets no date-set listener; the date is read only in the positive button's
			// handler.
			final DatePickerDialog mDialog = new DatePickerDialog(this, null,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Clearing focus makes a value typed into the picker's fields take
							// effect before the picker is read.
							View v = mDialog.getCurrentFocus();
							if (v != null) {
								v.clearFocus();
							}
							// DatePicker months count from 0, hence the month + 1 below.
							DatePicker dp = mDialog.getDatePicker();
							int year = dp.getYear();
							int month = dp.getMonth();
							int day = dp.getDayOfMonth();
							// The stored birthday is saved unpadded, even when the pick is later
							// refused; month 2 and day 7 are stored as ".../3/7".
							MyApplication.saveData(PersonInforMation.this,
									"birthday", year + "/" + (month + 1) + "/"
											+ day);
							// The month is padded to two digits but the day is not; month 2 and
							// day 7 give ".../03/7".
							long chanageTime = Utils.changeDate2Stamp(year
									+ "/" + (month+1<10? "0"+(month+1):month + 1) + "/" + day,
									"yyyy/MM/dd");
							// Only dates earlier than now are accepted and sent through savaData;
							// a future date only shows a toast.
							if (System.currentTimeMillis() > chanageTime) {
								tv_data.setText(year + "/"
										+ (month+1<10? "0"+(month+1):month + 1) + "/" + day);
								savaData(year + "/"+ (month+1<10? "0"+(month+1):month + 1) + "/" + day);
							} else {
								Toast.makeText(PersonInforMation.this,
										"日期选择不对", Toast.LENGTH_SHORT).show();
							}

						}
					});
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			mDialog.show();
			break;
		case R.id.button_exit:
			// Logout: the stored identity and profile keys are reset to "" or null, and star_id to
			// -1.
			MyApplication.saveData(getApplicationContext(), "uid", "");
			MyApplication.saveData(this, "person_pic", "");
			MyApplication.saveData(this, "u_phonenumber", "");
			MyApplication.saveData(getApplicationContext(), "u_name", "");
			MyApplication.saveData(getApplicationContext(), "truename", "");
			MyApplication.saveData(this, "birthday", "");
			MyApplication.saveData(this, "address", "");// 保存用户信息
			MyApplication.saveData(this, "username",null);// 保存用户信息
			MyApplication.saveData(this, "password", null);
			MyApplication.saveData(this, "astorname", "");
			MyApplication.saveIntData(this, "star_id", -1);
			// After this, any code that reads userInfoBean without checking for null will throw;
			// the pending request callbacks in this class do check.
			MyApplication.userInfoBean = null;
			// Code 13107 goes to Me.mhandle first, and then onBackPressed also sends 13106.
			Message msg = new Message();
			msg.what = 13107;
			Me.mhandle.sendMessage(msg);
			PersonInforMation.this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Finds which zodiac window contains time, saves the sign's name and index, and then posts
	 * 13105 to Me.mhandle. configMonth is 0-based; configYear sets the year used for each
	 * boundary.
	 */
	private void getStar(long time, int configYear, int configMonth) {
		// 3/21-4/19白羊座
		long time_baiyang_start = Utils.changeDate2Stamp(configYear + "/"
				+ 3 + "/" + 21, "yyyy/MM/dd");
		long time_baiyang_end = Utils.changeDate2Stamp(configYear + "/" + 4
				+ "/" + 19, "yyyy/MM/dd");
		// 4/20-5/20金牛座
		long time_jinniu_start = Utils.changeDate2Stamp(configYear + "/" + 4
				+ "/" + 20, "yyyy/MM/dd");
		long time_jinniu_end = Utils.changeDate2Stamp(configYear + "/" + 5
				+ "/" + 20, "yyyy/MM/dd");
		// 5/21-6/21双子座
		long time_shuangzi_start = Utils.changeDate2Stamp(configYear + "/" + 5
				+ "/" + 21, "yyyy/MM/dd");
		long time_shuangzi_end = Utils.changeDate2Stamp(configYear + "/" + 6
				+ "/" + 21, "yyyy/MM/dd");
		// 6/22-7/22巨蟹座
		long time_juxie_start = Utils.changeDate2Stamp(configYear + "/" + 6
				+ "/" + 22, "yyyy/MM/dd");
		long time_juxie_end = Utils.changeDate2Stamp(configYear + "/" + 7 + "/"
				+ 22, "yyyy/MM/dd");
		// 7/23-8/22狮子座
		long time_shizi_start = Utils.changeDate2Stamp(configYear + "/" + 7 + "/"
				+ 23, "yyyy/MM/dd");
		long time_shizi_end = Utils.changeDate2Stamp(configYear + "/" + 8 + "/"
				+ 22, "yyyy/MM/dd");
		// 8/23-9/22处女座
		long time_chunv_start = Utils.changeDate2Stamp(configYear + "/" + 8 + "/"
				+ 23, "yyyy/MM/dd");
		long time_chunv_end = Utils.changeDate2Stamp(configYear + "/" + 9 + "/"
				+ 22, "yyyy/MM/dd");
		// 9/23-10/23天秤座
		long time_tiancheng_start = Utils.changeDate2Stamp(configYear + "/"
				+ 9 + "/" + 23, "yyyy/MM/dd");
		long time_tiancheng_end = Utils.changeDate2Stamp(configYear + "/" + 10
				+ "/" + 23, "yyyy/MM/dd");
		// 10/24-11/22天蝎座
		long time_tianxie_start = Utils.changeDate2Stamp(configYear + "/"
				+ 10 + "/" + 24, "yyyy/MM/dd");
		long time_tianxie_end = Utils.changeDate2Stamp(configYear + "/" + 11
				+ "/" + 22, "yyyy/MM/dd");
		// 11/23-12/21射手座
		long time_sheshou_start = Utils.changeDate2Stamp(configYear + "/"
				+ 11 + "/" + 23, "yyyy/MM/dd");
		long time_sheshou_end = Utils.changeDate2Stamp(configYear + "/" + 12
				+ "/" + 21, "yyyy/MM/dd");
		// 12/22-1/19摩羯座
		long time_mojie_start, time_mojie_end;
		// Capricorn spans the new year: with configMonth 11 its window runs from Dec 22 of
		// configYear to Jan 19 of configYear + 1, and otherwise from Dec 22 of configYear - 1 to
		// Jan 19 of configYear.
		if (configMonth == 11) {
			time_mojie_start = Utils.changeDate2Stamp(configYear + "/" + 12
					+ "/" + 22, "yyyy/MM/dd");
			time_mojie_end = Utils.changeDate2Stamp((configYear + 1) + "/" + 1
					+ "/" + 19, "yyyy/MM/dd");
		} else {
			time_mojie_start = Utils.changeDate2Stamp(
					(configYear - 1) + "/" + 12 + "/" + 22, "yyyy/MM/dd");
			time_mojie_end = Utils.changeDate2Stamp(configYear + "/" + 1 + "/"
					+ 19, "yyyy/MM/dd");
		}
		// 1/20-2/18水瓶座
		long time_shuipin_start = Utils.changeDate2Stamp(configYear + "/" + 1
				+ "/" + 20, "yyyy/MM/dd");
		long time_shuipin_end = Utils.changeDate2Stamp(configYear + "/" + 2
				+ "/" + 18, "yyyy/MM/dd");
		// 2/19-3/20双鱼座
		long time_shuangyu_start = Utils.changeDate2Stamp(configYear + "/" + 2
				+ "/" + 19, "yyyy/MM/dd");
		long time_shuangyu_end = Utils.changeDate2Stamp(configYear + "/" + 3
				+ "/" + 20, "yyyy/MM/dd");
		// The checks run in order and are inclusive at both ends; a time that matches no window
		// keeps astorId 0. For month 0 and day 5 the Capricorn window matches, so astorId becomes
		// 9.
		int astorId = 0;
		if (time >= time_baiyang_start && time <= time_baiyang_end) {
			astorId = 0;
		} else if (time >= time_jinniu_start && time <= time_jinniu_end) {
			astorId = 1;
		} else if (time >= time_shuangzi_start && time <= time_shuangzi_end) {
			astorId = 2;
		} else if (time >= time_juxie_start && time <= time_juxie_end) {
			astorId = 3;
		} else if (time >= time_shizi_start && time <= time_shizi_end) {
			astorId = 4;
		} else if (time >= time_chunv_start && time <= time_chunv_end) {
			astorId = 5;
		} else if (time >= time_tiancheng_start && time <= time_tiancheng_end) {
			astorId = 6;
		} else if (time >= time_tianxie_start && time <= time_tianxie_end) {
			astorId = 7;
		} else if (time >= time_sheshou_start && time <= time_sheshou_end) {
			astorId = 8;
		} else if (time >= time_mojie_start && time <= time_mojie_end) {
			astorId = 9;
		} else if (time >= time_shuipin_start && time <= time_shuipin_end) {
			astorId = 10;
		} else if (time >= time_shuangyu_start && time <= time_shuangyu_end) {
			astorId = 11;
		}
		// astorId is used as an index into R.array.astor_names, so that array needs at least 12
		// entries.
		MyApplication.saveData(this, "astorname",
				getResources().getStringArray(R.array.astor_names)[astorId]);
		MyApplication.saveIntData(this, "star_id", astorId);
		Message begin = new Message();
		begin.what = 13105;
		Me.mhandle.sendMessage(begin);
	}

	@Override
	public void onBackPressed() {
		// Code 13106 is posted to Me.mhandle before the activity finishes, on every back press,
		// including the one that follows logout.
		Message mg = new Message();
		mg.what = 13106;
		Me.mhandle.sendMessage(mg);
		super.onBackPressed();
	}

	private void selectPic() {
		// Dismisses the selector first, then starts the camera or gallery crop flow; clicks from
		// other views in the popup only dismiss it.
		picPopupWindow = new SelectPicPopupWindow(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, PersonInforMation.class);
				picPopupWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo: {
					//拍照
					sysPhotoCropper.cropForCamera();
					break;
				}
				case R.id.btn_pick_photo: {
					//相册选择图片
					sysPhotoCropper.cropForGallery();
					break;
				}
				}
			}
		});

		picPopupWindow.showPopupWindow(head_image);
	}

	/**
	 * The time argument is not read; the birthday is parsed again from tv_data, with any
	 * backslashes removed, then divided by 1000 to give epoch seconds.
	 */
	private void savaData(String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", MyApplication.userInfoBean.uid);
			jsonObject.put("username", MyApplication.userInfoBean.truename);
			jsonObject.put("address", MyApplication.userInfoBean.address);
			jsonObject.put("birthday", Utils.changeDate2Stamp(tv_data.getText().toString().replace("\\", ""),
					"yyyy/MM/dd") / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoginBiz.getInstance().editInforMation(this, jsonObject,
				new OnHttpRequestListener<BaseBean>() {

					@Override
					public void onHttpRequest(int respCode, String message,
							BaseBean jb) {
						// On 200 the same seconds value, as a string, is written back to
						// userInfoBean.birthday so that initDatas will format it on a later load.
						if (respCode == 200) {
							Toast.makeText(PersonInforMation.this,
									R.string.modify_ok, 0).show();
							if (MyApplication.userInfoBean != null) {
								MyApplication.userInfoBean.birthday = Utils
										.changeDate2Stamp(
												tv_data.getText().toString()
														.replace("\\", ""),
												"yyyy/MM/dd")
										/ 1000 + "";
							}
						} else {
							Toast.makeText(PersonInforMation.this,
									R.string.modify_failed, 0).show();
						}
					}
				});
	}

	private void takephoto() {
		// The camera writes dilihead.jpg to the root of external storage, and case 542 reads the
		// same file back.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "dilihead.jpg")));
		startActivityForResult(intent, 542);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored completely, including the cropper forwarding and the super
        // call.
        if (resultCode == RESULT_OK) {
            // Every OK result goes to the cropper before the request codes 541, 542 and 543 below
            // are checked.
            sysPhotoCropper.handlerOnActivtyResult(requestCode,resultCode,data);
			switch (requestCode) {
			
			// 如果是直接从相册获取
			case 541:
				if (resultCode == RESULT_OK) {
					cropPhoto(data.getData());
				}
				break;
			// 如果是调用相机拍照时
			case 542:
				if (resultCode == RESULT_OK) {
					File temp = new File(Environment.getExternalStorageDirectory() + "/dilihead.jpg");
					cropPhoto(Uri.fromFile(temp));
				}
				break;
			// 取得裁剪后的图片
			case 543:
				// The crop result holds the bitmap as the "data" extra; a missing intent or bitmap
				// skips the upload.
				if (data != null) {
					head = (Bitmap) data.getExtras().getParcelable("data");
					if (head != null) {
						/**
						 * 上传服务器
						 */
						setPicToView(head);
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setPicToView(Bitmap mBitmap) {
		// The file named by the static path is uploaded, not mBitmap; a failure in params.put is
		// printed, and the post still goes ahead.
		File file = new File(path);
		RequestParams params = new RequestParams();
		try {
			params.put("", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil asyncHttpClientUtil = new AsyncHttpClientUtil(this);
		asyncHttpClientUtil.post(
				"https://api.newsapp.example/Upload/Pic?UploadType=1",
				params, new OnRequestWithProgressListener() {

					@Override
					public void onProgress(long progress, long length) {
					}

					@Override
					public void onFailure(int code, String response) {

					}

					@Override
					public void onSuccess(int code, String response) {
						try {
							if (response == null) {
								Toast.makeText(PersonInforMation.this, "修改失败", Toast.LENGTH_SHORT)
										.show();
							} else {
								// The reply must be JSON with ResultCode and Url; a parse failure
								// is caught below and shows nothing.
								JSONObject json = JSONObjectInstrumentation.init(response);
								int ResultCode = JsonUtils.validIntIsNull(json,"ResultCode");
								 url = JsonUtils.validStringIsNull(json,"Url");
								 JsonUtils.validStringIsNull(json,"Message");
								// The URL is saved to userInfoBean only when ResultCode is 0 and
								// Url is non-empty; it is then registered through changeHeaderPic.
								if (ResultCode == 0 && !TextUtils.isEmpty(url)) {
									MyApplication.userInfoBean.head_pic = url;
										LoginBiz.getInstance().changeHeaderPic(PersonInforMation.this, url,
											new OnHttpRequestListener<BaseBean>() {

												@Override
												public void  onHttpRequest(int respCode,
														String message, BaseBean jb) {
													// Here respCode 0 means success, unlike the 200 used
													// in the editInforMation callbacks; the new picture
													// shown is AlbumActivity.bitmap.
													if (respCode == 0) {
														head_image
																.setImageBitmap(AlbumActivity.bitmap);
														MyApplication.userInfoBean.head_pic = url;
														Toast.makeText(
																PersonInforMation.this,
																""
																		+ message,
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																PersonInforMation.this,
																message,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void cropPhoto(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 150x150, with the result returned under
		// request code 543.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-list", true);
		startActivityForResult(intent, 543);
	}

	@Override
	public void finish() {
		// The finish trace is recorded after super.finish.
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		// These overrides only wrap each lifecycle step in ActivityInfo trace calls.
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		// Start tracing is keyed by the simple class name, while the other traces use the full
		// name.
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());		
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
	

}
