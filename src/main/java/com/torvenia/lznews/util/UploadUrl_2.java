/*
 * Uploads local files one after another as multipart POST requests on its own thread, and reports
 * progress and results to a Handler. run() walks the path array, points mFile at each existing
 * file and calls one of the two uploadFile methods. The variant that takes an argument is used
 * when an upload type was passed to the constructor. Each upload sends uid, fid and the file as
 * form parts, then maps the JSON reply to 1026, 1027 or 1028. isTrue and totallen are public and
 * shared with callers: clearing isTrue stops the current copy, and totallen holds the current
 * file's length.
 */
package com.torvenia.lznews.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

@Instrumented
public class UploadUrl_2 extends Thread {
	private static final String CHARSET = "utf-8";
	/**
	 * 10 * 1000 milliseconds, used as both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String TAG = "UploadUrl_2";
	/**
	 * Set to the length of the file being sent just before its bytes are copied, and overwritten
	 * for each file.
	 */
	public long totallen = 0;
	public String mRequestURL;// 上传URL地址
	public File mFile;
	private String _uid, _fid, _uploadtype; // 上传图片的时候需要uid
	Handler mHandler;
	/**
	 * Checked once per 1024-byte chunk; once it is false, the copy stops and that upload ends
	 * without reading a reply.
	 */
	public boolean isTrue = true;
	private String img_param_name;
	public String mTitle;
	public String mRemark;
	public String mTag;
	public String mTime;
	/**
	 * Paths that run() uploads in order; it stays null with the single-file constructor, and then
	 * run() sends nothing.
	 */
	private String[] file_arr;

	public UploadUrl_2(File file, String RequestURL, Handler handler,
			String title, String remark, String tag, String time,
			String img_param_name) {
		mHandler = handler;
		// Only this constructor sets mFile directly; uid, fid, upload type and the path array stay
		// unset.
		mFile = file;
		mRequestURL = RequestURL;
		mTitle = title;
		mRemark = remark;
		mTag = tag;
		mTime = time;
		this.img_param_name = img_param_name;
	}

	public UploadUrl_2(String[] file_arr, String RequestURL, Handler handler,
			String img_param_name) {
		// With no upload type given, run() calls uploadFile(), which checks the reply's "success"
		// key.
		mHandler = handler;
		this.file_arr = file_arr;
		for(int i=0;i<file_arr.length;i++){
			System.out.println("///upload2里"+i+file_arr[i]);
		}
		mRequestURL = RequestURL;
		this.img_param_name = img_param_name;
	}

	public UploadUrl_2(String[] file_arr, String RequestURL, Handler handler,
			String img_param_name, String uid, String fid, String uploadtype) {
		_uid = uid;
		_fid = fid;
		// A non-null upload type makes run() call uploadFile(String); its value is not otherwise
		// read.
		_uploadtype = uploadtype;
		mHandler = handler;
		this.file_arr = file_arr;
		for(int i=0;i<file_arr.length;i++){
			System.out.println("///upload2里"+i+file_arr[i]);
		}
		mRequestURL = RequestURL;
		this.img_param_name = img_param_name;
	}

	/**
	 * 上传文件到服务器
	 * 
	 * @return 1026 成功，1027 服务器返回失败，1028 请求出错
	 */
	public int uploadFile() {
		// A new random boundary is made for each request, so no two uploads share a delimiter.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		try {

			URL url = new URL(mRequestURL);
			HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			// Streams the body in 1024-byte chunks without a Content-Length, so the file is never
			// held in memory as a whole.
			conn.setChunkedStreamingMode(1024);
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);
			// With no file set, nothing is sent and the method falls through to return 1028.
			if (mFile != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				System.out.println("///上传过程中"+"uid="+_uid+ "_fid is" + _fid);
				OutputStream outputStream = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputStream);
				StringBuffer sb = new StringBuffer();
				// 添加视屏uid参数
				sb.append(PREFIX);
				// Each part starts with "--BOUNDARY\r\n", then headers, a blank line and the
				// value; each value is followed by the next delimiter, so fid and the file part
				// follow directly.
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"uid\""
						+ LINE_END + LINE_END + _uid + LINE_END + PREFIX + BOUNDARY + LINE_END);

				sb.append("Content-Disposition: form-data; name=\"fid\""
						+ LINE_END + LINE_END + _fid + LINE_END + PREFIX + BOUNDARY + LINE_END);

				String fileName = mFile.getName();
				// Adds the current time in milliseconds before the extension, so clip.mp4 becomes
				// clip<millis>.mp4. A name with no dot gives position -1, substring throws, and
				// the catch returns 1028.
				int position = fileName.lastIndexOf(".");
				fileName = fileName.substring(0, position)
						+ System.currentTimeMillis()
						+ fileName.substring(position);
				// 添加视屏参数
				sb.append("Content-Disposition: form-data; name=\""
						+ img_param_name + "\"; filename=\"" + fileName + "\""
						+ LINE_END);
				sb.append("Content-Type: video/mpeg4; charset=" + CHARSET
						+ LINE_END);

				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				sb.append(LINE_END);
				// All part headers go out in one write, encoded with the platform default charset,
				// before any file bytes.
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(mFile);
				byte[] bytes = new byte[1024];
				int len = 0;
				totallen = mFile.length();
				// Only len bytes of each read are written, because the last chunk is usually
				// shorter than the buffer.
				while ((len = is.read(bytes)) != -1) {
					if (isTrue) {
						dos.write(bytes, 0, len);
					} else {
						break;
					}
				}
				is.close();
				// If the copy was stopped, neither the trailer nor the reply is handled, and the
				// method returns 1028.
				if (isTrue) {
					dos.write(LINE_END.getBytes());
					// The closing delimiter "--BOUNDARY--\r\n" ends the multipart body.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					// Message 13 is sent after the body has been flushed but before the server's
					// reply is awaited.
					Message message = new Message();
					message.what = 13;
					mHandler.sendMessage(message);

					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					int res = conn.getResponseCode();
					System.out.println("///response code=" +res);
					Log.e(TAG, "response code:" + res);
					if (res == 200) {
						Log.e(TAG, "request success");
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss;
						// Each byte becomes one char, so the reply is rebuilt byte for byte.
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}
						String result = sb1.toString();
						JSONObject jsonObject = JSONObjectInstrumentation.init(result);
						System.out.println("///11上传后返回的结果是"
								+ result);
						// getString throws if the key is absent; the catch then returns 1028. Any
						// value other than the text "true" gives 1027.
						String success = jsonObject.getString("success");
						if ("true".equals(success)) {
							return 1026;
						} else {
							return 1027;
						}
					} else {
						Log.e(TAG, "request error");
						return 1028;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1028;
	}

	/**
	 * 上传文件到服务器，按返回的status判断结果
	 * 
	 * @return 1026 成功，1027 服务器返回失败，1028 请求出错
	 */
	public int uploadFile(String sng) {
		// The argument is not read; the request is built exactly as in uploadFile(), and only the
		// reply check differs.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		try {
			URL url = new URL(mRequestURL);
			HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			conn.setChunkedStreamingMode(1024);
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);
			if (mFile != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				System.out.println("///上传过程中"+"uid="+_uid+ "_fid is" + _fid);
				OutputStream outputStream = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputStream);
				StringBuffer sb = new StringBuffer();
				// 添加视屏uid参数
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"uid\""
						+ LINE_END + LINE_END + _uid + LINE_END + PREFIX + BOUNDARY + LINE_END);

				sb.append("Content-Disposition: form-data; name=\"fid\""
						+ LINE_END + LINE_END + _fid + LINE_END + PREFIX + BOUNDARY + LINE_END);

				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				String fileName = mFile.getName();
				int position = fileName.lastIndexOf(".");
				fileName = fileName.substring(0, position)
						+ System.currentTimeMillis()
						+ fileName.substring(position);
				// 添加视屏参数
				sb.append("Content-Disposition: form-data; name=\""
						+ img_param_name + "\"; filename=\"" + fileName + "\""
						+ LINE_END);
				sb.append("Content-Type: video/mpeg4; charset=" + CHARSET
						+ LINE_END);

				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(mFile);
				byte[] bytes = new byte[1024];
				int len = 0;
				totallen = mFile.length();
				while ((len = is.read(bytes)) != -1) {
					if (isTrue) {
						dos.write(bytes, 0, len);
					} else {
						break;
					}
				}
				is.close();
				if (isTrue) {
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					Message message = new Message();
					message.what = 13;
					mHandler.sendMessage(message);

					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					int res = conn.getResponseCode();
					Log.e(TAG, "response code:" + res);
					if (res == 200) {
						Log.e(TAG, "request success");
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss;
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}
						String result = sb1.toString();
						JSONObject jsonObject = JSONObjectInstrumentation.init(result);
						System.out.println("///sng上传后返回："
								+ result);
						// A missing "status" key throws and ends in 1028; any value other than
						// "ok" gives 1027.
						String status = jsonObject.getString("status");
						if (status.equals("ok")) {
							System.out.println("///sng上传后返回的结果是"
									+status.equals("ok"));
							return 1026;
						} else {
							System.out.println("///sng上传后返回的结果是"
									+ status.equals("ok"));
							return 1027;
						}
					} else {
						Log.e(TAG, "request error");
						return 1028;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1028;
	}

	@Override
	public void run() {
		try {
			if (file_arr != null) {
				int len = file_arr.length;
				for (int i = 0; i < len; i++) {
					// mFile is reassigned before each upload because both uploadFile methods read
					// the file from this field.
					mFile = null;
					mFile = new File(file_arr[i]);
					// Paths that do not exist are skipped without any message.
					if (mFile.exists()) {
						// Message 1 carries the file's index in both arg1 and arg2 and is sent
						// before that file's upload starts.
						mHandler.obtainMessage(1, i, i).sendToTarget();
						int result = 0;
						if (_uploadtype != null) {
							result = uploadFile("sng");
						} else {
							result = uploadFile();
						}
						// Only 1026 and 1027 are forwarded, each with the file's index in arg1. A
						// 1028 result sends nothing, and the loop moves on to the next path.
						if (result == 1026) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1026;
							msg.arg1 = i;
							msg.sendToTarget();
						} else if (result == 1027) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1027;
							msg.arg1 = i;
							msg.sendToTarget();
						}
					} 
				}
			}
		} catch (Exception e) {
			// The catch is outside the loop, so an exception here stops every remaining upload.
			e.printStackTrace();
		}
	}

}
