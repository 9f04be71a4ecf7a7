/*
 * Lets the user take a photo with the camera or pick one from the gallery, then decodes it within
 * a pixel budget, writes a JPEG copy to a timestamped file under tempImageFolder and hands the
 * bitmap and that file's path to an OnPicSelectListener. takePhoto or pickPhoto stores the
 * listener and chooses the target file, and the host activity must then pass its result to
 * onActivityResult on the same instance, which sorts the request by its code. The decoding helpers
 * read the image into the ImageUtils options before decoding for real, and saveNewPic writes the
 * copy. A static path remembered by resetPic lets checkIsSamePic tell whether the same gallery
 * image was picked again.
 */
package com.torvenia.lznews.activity.news.biz;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.torvenia.lznews.util.imageload.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选取图片工具类
 */
public class SelectPhotoTools {
	/**
	 * Must be an Activity, because getScreenSize, takePhoto and pickPhoto all cast it to one.
	 */
	public Context context;
	public static final int TAKEPIC_FROM_CAMERA = 1;
	public static final int TAKEPIC_FROM_GRALLY = 2;
	/**
	 * On API 19 and above, gallery picks come back under this code (4) and skip the thumbnail
	 * step; below 19 they use TAKEPIC_FROM_GRALLY (2).
	 */
	public static final int CROP_BIG_PICTURE_OSVERSION_19 = 4;
	public String image_file_location;
	public Uri imageUri;
	/**
	 * Static, so it is shared by every instance; only resetPic sets it.
	 */
	public static String originalUriPath;
	public String tempOriginalUriPath;
	
	public String tempImageFolder;
	/**
	 * Pixel budget passed to ImageUtils.resetOptions for every full-size decode.
	 */
	public int maxNumOfPixels;
	OnPicSelectListener picSelectListener;
	private int showThumbSize = 10000;
	boolean isReturnBitmap=true;
	
	/**
	 * Chains to the three-argument constructor, so a zero pixel budget still falls back to the
	 * screen area.
	 */
	public SelectPhotoTools(Context context, String tempImageFolder, int maxNumOfPixels,boolean isReturnBitmap) {
		this(context, tempImageFolder, maxNumOfPixels);
		this.isReturnBitmap=isReturnBitmap;
	}
	public SelectPhotoTools(Context context, String tempImageFolder, int maxNumOfPixels) {
		this.context = context;
		this.tempImageFolder = tempImageFolder;
		// Zero means use the screen area, e.g. 1080 x 1920 gives 2073600; the size sits in static
		// fields, so it is measured once and shared.
		if (maxNumOfPixels == 0) {
			if (screenHeight == 0 && screenWidth == 0) this.getScreenSize();
			maxNumOfPixels = (screenHeight * screenWidth);
		}
		this.maxNumOfPixels = maxNumOfPixels;
	}
	
	/**
	 * Unlike the boolean overload this one does not chain, so isReturnBitmap keeps its default of
	 * true.
	 */
	public SelectPhotoTools(Context context, String tempImageFolder, int maxNumOfPixels,int showThumbSize) {
		this.context = context;
		this.tempImageFolder = tempImageFolder;
		this.showThumbSize=showThumbSize;
		if (maxNumOfPixels == 0) {
			if (screenHeight == 0 && screenWidth == 0) this.getScreenSize();
			maxNumOfPixels = (screenHeight * screenWidth);
		}
		this.maxNumOfPixels = maxNumOfPixels;
	}
	
	static int screenHeight, screenWidth;
	public void getScreenSize() {
		WindowManager wmManager=(WindowManager) ((Activity) context).getWindowManager();
		Display defaultDisplay=wmManager.getDefaultDisplay();
		screenHeight=defaultDisplay.getHeight();
		screenWidth=defaultDisplay.getWidth();

	}

	protected void initFile(){
		// A millisecond timestamp gives each request a new file, e.g. folder "/x" gives
		// "/x/<millis>temp.jpg".
		String current_file_name=String.valueOf(System.currentTimeMillis());
		File folder=new File(tempImageFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		image_file_location=tempImageFolder+"/"+current_file_name+"temp.jpg";
		imageUri = Uri.parse("file://"+image_file_location);
	}
	
	/**
	 * The camera writes straight to imageUri; the listener and path live in fields, so the result
	 * must come back to this instance.
	 */
	public void takePhoto(OnPicSelectListener picSelectListener){
		this.picSelectListener=picSelectListener;
		initFile();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		((Activity) context).startActivityForResult(cameraIntent, TAKEPIC_FROM_CAMERA);

	}

	public void pickPhoto(OnPicSelectListener picSelectListener) {
		this.picSelectListener=picSelectListener;
		initFile();
		 // Both branches build the same intent; only the request code differs, which decides how
		 // onActivityResult treats the result.
		 if(Build.VERSION.SDK_INT>=19){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-list", true);
			intent.setType("image/*");

			((Activity) context).startActivityForResult(intent, CROP_BIG_PICTURE_OSVERSION_19);
		 }else{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-list", true);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent, TAKEPIC_FROM_GRALLY);
		 }
	}
	public boolean checkRequestCode(int requestCode){
		return requestCode == TAKEPIC_FROM_CAMERA || requestCode == TAKEPIC_FROM_GRALLY||requestCode == CROP_BIG_PICTURE_OSVERSION_19;
	}
	
	/**
	 * Returns true only once the listener has been called; false tells the caller to handle the
	 * request code itself.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		 if (resultCode == Activity.RESULT_OK && checkRequestCode(requestCode)) {
			 switch (requestCode) {
				case TAKEPIC_FROM_CAMERA:
					// The camera file is decoded within the budget, then decodeUriAsBitmap
					// overwrites that same file and may return a smaller thumbnail.
					Bitmap takePhotoBitmap = getPicBitmapByScale(image_file_location);
					takePhotoBitmap=decodeUriAsBitmap(TAKEPIC_FROM_CAMERA,takePhotoBitmap, image_file_location);
					if (picSelectListener!=null) {
						picSelectListener.onPicSelect(takePhotoBitmap,imageUri.getPath());
						return true;
					}
					break;
				case TAKEPIC_FROM_GRALLY:
					if (data != null) {
						Uri uri = data.getData();
						if(uri!=null){
							// Recorded for checkIsSamePic; camera results never set it.
							tempOriginalUriPath = uri.getPath();
							Bitmap pickPhotoBitmap = getPicBitmapByScale(uri);
							pickPhotoBitmap=decodeUriAsBitmap(TAKEPIC_FROM_GRALLY,pickPhotoBitmap, image_file_location);
							if (picSelectListener!=null) {
								picSelectListener.onPicSelect(pickPhotoBitmap, imageUri.getPath());
								return true;
							}
						}
					}
					break;
				case CROP_BIG_PICTURE_OSVERSION_19:
					if (data != null) {
						Uri uri = data.getData();
						if(uri != null){
							tempOriginalUriPath = uri.getPath();
							Bitmap pickPhotoBitmap = getPicBitmapByScale(uri);
							// This path saves the budget-scaled bitmap and passes it on unchanged,
							// with no recycling and no thumbnail decode.
							saveNewPic(pickPhotoBitmap, Bitmap.CompressFormat.JPEG, imageUri.getPath());
							if (picSelectListener!=null) {
								picSelectListener.onPicSelect(pickPhotoBitmap, imageUri.getPath());
								return true;
							}
						}
					}
					break;
			}
		}
		return false;
	}
	
	
	
	/**
	 * Compares the latest gallery pick with the path last stored by resetPic; false when nothing
	 * has been picked yet.
	 */
	public boolean checkIsSamePic(){
		return tempOriginalUriPath!=null&&tempOriginalUriPath.equals(originalUriPath);
	}
	
	public void resetPic(){
		originalUriPath=tempOriginalUriPath;
	}

	/**
	 * A null bitmap is returned untouched and nothing is saved; otherwise it is written as JPEG at
	 * quality 90, recycled, and a fresh bitmap is decoded from the saved file, capped at
	 * showThumbSize (default 10000) when that is not zero.
	 */
	public Bitmap decodeUriAsBitmap(int photoSource, Bitmap bitmap, String savePath) {
       if (bitmap!=null) {
           saveNewPic(bitmap, Bitmap.CompressFormat.JPEG, savePath);
           bitmap.recycle();
           if (isReturnBitmap) {
			if (showThumbSize!=0) {
	               BitmapFactory.Options opts=ImageUtils.getOptions();
	    		   // The bitmap from this first decode is discarded; the call only fills opts
	    		   // before resetOptions applies the limit.
	    		   BitmapFactory.decodeFile(savePath,opts);
	    		   ImageUtils.resetOptions(opts,showThumbSize);
				bitmap=BitmapFactory.decodeFile(savePath, opts);
			}else{
				bitmap=BitmapFactory.decodeFile(savePath);
			}
		   }
		}

		return bitmap;
	}


	/**
	 * The stream is opened twice because the first decode uses it up; any exception, such as an
	 * unreadable Uri, is printed and null is returned.
	 */
	public Bitmap getPicBitmapByScale(Uri uri) {
		ContentResolver contentResolver = context.getContentResolver();
		Bitmap pickPhotoBitmap=null;
		BitmapFactory.Options opts=ImageUtils.getOptions();
	   try {
		   BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, opts);		
		   ImageUtils.resetOptions(opts,maxNumOfPixels);
		   pickPhotoBitmap=BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, opts);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
		return pickPhotoBitmap;
	}
	
	/**
	 * No exception handling; decodeFile yields null when the file is missing or unreadable.
	 */
	public Bitmap getPicBitmapByScale(String savePath) {
		BitmapFactory.Options opts=ImageUtils.getOptions();
		BitmapFactory.decodeFile(savePath,opts);		
		ImageUtils.resetOptions(opts,maxNumOfPixels);
		Bitmap bitmap=BitmapFactory.decodeFile(savePath, opts);
		return bitmap;
	}

	/**
	 * Quality is fixed at 90 and the stream is closed in finally; failures are only printed, so
	 * the caller is never told the write failed.
	 */
	public void saveNewPic(Bitmap bitmap, Bitmap.CompressFormat format, String savePath) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(savePath);
			bitmap.compress(format, 90, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (fOut!=null) {
				try {
					fOut.close();
				} catch (Exception e2) {
				e2.printStackTrace();
			}
			}

		}
	}
	
	public interface OnPicSelectListener{
		void onPicSelect(Bitmap bitmap,String imagePath);
	}
	
}
