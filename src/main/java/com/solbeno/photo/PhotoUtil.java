/*
 * Static bitmap helpers used by the photo flow: JPEG re-encoding, shrinking to a byte budget,
 * Base64 encoding and decoding from a file path.
 */
package com.solbeno.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PhotoUtil {
	
	  public static String PhotoPath="";
	  //通过压缩比例来压缩
	  //参数bitmap为要压缩的bitmap对象；参数size为JPEG压缩质量(0-100)
	  public static Bitmap Compress(Bitmap bitmap,int size){
		  // Encodes the bitmap as JPEG at quality size, then decodes the bytes again, so the
		  // result shows the compression loss.
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		  bitmap.compress(Bitmap.CompressFormat.JPEG, size, baos);  
		  ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		  Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);  
		  
		  try {  
		   baos.close();  
		   isBm.close();  
		  } catch (IOException e) {  
		   e.printStackTrace();  
		  }  
		  
		  return bitmap2;
	  }
	  
	  //图片压缩到指定大小
		/**
		 * @param bitmap 要压缩的Bitmap对象
		 * @param wantSize 压缩到的目标字节大小
		 * @return 压缩后的Bitmap
		 * 
		 * 目标大小要比实例bitmap小，否则不改变
		 */
		public static Bitmap CompressToSize(Bitmap bitmap,int wantSize){
			//先取出bitmap字节大小
			int basesize =bitmap.getByteCount();
			Log.e("unityLog",String.valueOf(basesize));
			//如果大小已经达到目标则退出压缩
	        if (basesize <= wantSize) { 
	        	return bitmap;
	        }
	        //将压缩的结果放在ByteArrayOutputStream对象中
	        
			// The byte count goes with the pixel count, so each side shrinks by the square root of
			// the ratio; the JPEG pass then keeps full quality.
			float scale = (float)Math.sqrt((float)wantSize/basesize);
			// Example: wantSize 12,000,000 gives scale sqrt(0.25) = 0.5, so the image becomes
			// 2000x1500. Math.max keeps each side at least 1 pixel, because createScaledBitmap
			// rejects a zero size.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int)(bitmap.getWidth()*scale)), Math.max(1, (int)(bitmap.getHeight()*scale)), true);
			int quality = 100;
		       
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);  
			
			Log.e("unityLog:","图片质量压缩比例:"+quality);
			
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
			Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);  
			  
			try {  
			   baos.close();  
			   isBm.close();  
			  } catch (IOException e) {  
			   e.printStackTrace();  
			  }  
			  
			  return bitmap2;
		}
		
		public static String getBitmapStrBase64(Bitmap _bitmap){
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 _bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
			 // Base64.DEFAULT adds a line break every 76 characters, so the string Unity gets is
			 // split into lines.
			 String str= Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			 try{
			  baos.close();
			 }catch (IOException e) {  
			   e.printStackTrace();  
			  }
			return  str;
		}
		
		
		public static Bitmap getImageFromPath(String path){      
		        
			Log.e("unity", "path:"+path);
		       
			 BitmapFactory.Options options = new BitmapFactory.Options();      
		        
			 /**    
			  * 最关键在此，把options.inJustDecodeBounds = true;    
			  * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了    
			  */  
			 
			 options.inJustDecodeBounds = true;      
			 // With inJustDecodeBounds set, decodeFile only fills the size fields and returns
			 // null, so the second decode produces the bitmap.
			 Bitmap bitmap = BitmapFactory.decodeFile(path, options);  
			 
			     if (bitmap != null) {      
			     return bitmap;      
			} else {        
			         options.inJustDecodeBounds = false;      
			         // Returns null when the file is missing or not a decodable image.
			         bitmap = BitmapFactory.decodeFile(path, options); 
			     return bitmap;  
			}

		} 
}
