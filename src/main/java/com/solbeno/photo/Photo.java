/*
 * Lets Unity pick an image with the camera or the gallery, shows it scaled down, then crops a
 * square avatar from it. TakePhotoChoose or TakePickChoose starts the picker activity, and its
 * result must be passed to onActivityResult. That method decodes the image into _bitmap and sets
 * bitmapZoom, then sends a Base64 JPEG preview to "PhotoPlatform" with ShowPhoto. CutPhoto depends
 * on both fields, so it must come after a successful result. The single instance keeps this state
 * between calls, and each call points it at the current activity.
 */
package com.solbeno.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.solbeno.BaseMainActivity;

import java.io.File;
import java.io.IOException;

public class Photo {
	
	/**
	 * Ratio of preview size to original size; bitmapSubstituteSize scales by it and CutPhoto
	 * divides by it to get original pixels.
	 */
	private float bitmapZoom = 1.0f;        //图片预压缩比例 
	
	BaseMainActivity context;
	static Photo _instance;
	/**
	 * One cached instance, pointed at the activity of the latest call, so a recreated activity
	 * replaces the old one.
	 */
	public static Photo getInstance(BaseMainActivity _activity){
		if(_instance==null){
			_instance=new Photo();
		}
		_instance.context=_activity;
		return _instance;
	}
	private Bitmap _bitmap;
	private static final String IMAGE_TYPE = "image/*";
    public static final int PIC_TAKE_PHOTO = 1;				//拍照
    public static final int PIC_TAKE_PICK = 2;				//相册
    
    
    //预缩放大小
    public float BitmapZoom(Bitmap _bitmap){
    	//先进行缩放  以免内存不够
    	  WindowManager wm = context.getWindowManager(); 
    	  DisplayMetrics metrix = new DisplayMetrics();

    	  wm.getDefaultDisplay().getMetrics(metrix);

          int widthcount = metrix.widthPixels;
          
          int heightcount = metrix.heightPixels;

          // The longer screen side is the limit for the image's longer side.
          int maxcount = widthcount>heightcount?widthcount:heightcount;
    	  
          // 图片的最长边
          float thisCount=_bitmap.getWidth();
          if(thisCount<_bitmap.getHeight()){
        	  thisCount=_bitmap.getHeight();
          }
          
          if(thisCount>maxcount){   	  
        	  // Example: a 2340-pixel screen side and a 4000x3000 image give 2340/4000 = 0.585; an
        	  // image already within the limit keeps 1.0.
        	  float zoomrel=maxcount/thisCount;
        	  bitmapZoom=zoomrel;
        	  return zoomrel;
          }
          else{
        	  bitmapZoom=1.0f;
        	  return 1.0f;
          }
    }
    
    //截取图片生成唯一头像(128*128)
	public void CutPhoto(float[] InInfo){  //在左上角位置截取 
		// left and top are fractions of the full image, while InInfo[2] is a side length in
		// preview pixels. With zoom 0.5, a value of 300 gives a 600-pixel crop.
		int left=(int)(InInfo[0]*_bitmap.getWidth()); 
		int top=(int)(InInfo[1]*_bitmap.getHeight());
		int length=(int)(InInfo[2]/bitmapZoom);
		 
		// createBitmap throws IllegalArgumentException if left+length or top+length goes past the
		// image edge.
		Bitmap cropped=Bitmap.createBitmap(_bitmap, left, top, length, length);		 
		// The source is released here, so each pick allows one cut; calling again without a new
		// pick fails on the null _bitmap.
		_bitmap=null;		
		Bitmap scaled=Bitmap.createScaledBitmap(cropped,128,128,true);
		Log.e("unityLog",String.valueOf(scaled.getByteCount()));
		String str=PhotoUtil.getBitmapStrBase64(scaled);
		
		UnityPlayer.UnitySendMessage("PhotoPlatform", "CutSuccess", str);
		
	}
	   public void TakePhotoChoose(){
		    // The camera writes to this file; onActivityResult reads its path back from prefs "lock".
		    File file = new File(context.getFilesDir(), "photo.jpg");
		    // The path goes to shared preferences "lock" under key "code" instead of a field, and
		    // the PIC_TAKE_PHOTO branch reads it back from there.
		    context.getSharedPreferences("lock",Activity.MODE_PRIVATE).edit().putString("code", file.getAbsolutePath()).apply();
		    // The package name is the FileProvider authority, and getUriForFile throws
		    // IllegalArgumentException unless a provider with that authority covers the files
		    // directory.
		    Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		    // The grant flags let the camera app write to the provider URI and read it back.
		    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    context.startActivityForResult(intent, PIC_TAKE_PHOTO);
		   }

		   public void TakePickChoose()
		   {
		    Intent intent = new Intent(Intent.ACTION_PICK, null);
		    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		    context.startActivityForResult(intent, PIC_TAKE_PICK);
		   } 
		   
		   /**
		    * Only scales down: a zoom of 1 or more returns the same bitmap object.
		    */
		   public Bitmap bitmapSubstituteSize(Bitmap _bitmap){
		          
		    	  if(bitmapZoom<1){   	  
		        	  return  Bitmap.createScaledBitmap(_bitmap,(int)(_bitmap.getWidth()*bitmapZoom),(int)(_bitmap.getHeight()*bitmapZoom),true);  
		          }
		          else{
		        	  return _bitmap;
		          }
		    }

		   @SuppressWarnings("deprecation")
		public void onActivityResult(int requestCode, int resultCode, Intent data) { 
			// 0 is Activity.RESULT_CANCELED, so either picker being cancelled sends
			// CandleShowPhoto with an empty string.
			if(resultCode==0){	
				UnityPlayer.UnitySendMessage("PhotoPlatform", "CandleShowPhoto", "");
				return;
			}
			   
				
		   	if (requestCode == PIC_TAKE_PHOTO) { 
				//从unity里读取并且存进来
				String imageSrc =context.getSharedPreferences("lock",Activity.MODE_PRIVATE).getString("code", "");
				_bitmap = PhotoUtil.getImageFromPath(imageSrc);	 
				// Camera images get an extra 0.6 factor: 0.585 becomes 0.351, so the preview and
				// crop math use a smaller image.
				bitmapZoom= BitmapZoom(_bitmap)*0.6f;

				String str=PhotoUtil.getBitmapStrBase64(bitmapSubstituteSize(_bitmap));
				UnityPlayer.UnitySendMessage("PhotoPlatform", "ShowPhoto", str);
				 
			}
			   
		    if (requestCode == PIC_TAKE_PICK) { 
				  ContentResolver resolver = context.getContentResolver();
				   //照片的原始资源地址
				   Uri originalUri = data.getData();

					 Cursor cursor = context.getContentResolver().query(originalUri, null, null, null, null);
					 if (cursor != null && cursor.moveToFirst()) {
					  //文件绝对路径
					  String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
						_bitmap=PhotoUtil.getImageFromPath(absolutePath);
					    bitmapZoom= BitmapZoom(_bitmap);
							String str=PhotoUtil.getBitmapStrBase64(bitmapSubstituteSize(_bitmap));
					     UnityPlayer.UnitySendMessage("PhotoPlatform", "ShowPhoto", str);
					 }		
					 
					 
					 else
					 {
					  // With no cursor or no rows, the bitmap is loaded straight from the content
					  // URI, and an IOException there is reported as CandleShowPhoto.
					  try {
					   //使用ContentProvider通过URI获取原始图片
					   _bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					   
					   bitmapZoom= BitmapZoom(_bitmap);
						String str=PhotoUtil.getBitmapStrBase64(bitmapSubstituteSize(_bitmap));
				       UnityPlayer.UnitySendMessage("PhotoPlatform", "ShowPhoto", str);
					  } catch (IOException e) {
					   e.printStackTrace();
					   UnityPlayer.UnitySendMessage("PhotoPlatform", "CandleShowPhoto", "");
					  }
					 }
					 // Both branches reach this line, so the cursor is closed whether or not it
					 // had a row.
					 if (cursor != null) cursor.close();
			
			}
		   }
}
