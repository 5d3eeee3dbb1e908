package br.com.ixvenex.camerateste;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapToJPG 
{
	 public static final int BUFFER_SIZE = 1024 * 8;
	
	 /**
	  * Writes the bitmap as a JPEG at quality 100, the top of the 0 to 100 scale, and replaces any
	  * existing file content. Returns false when the file could not be created or written.
	  */
	 static boolean writeExternalToCache(Bitmap bufmap, File destFile)
	 {
		 try
		 {
			 destFile.createNewFile();
			 FileOutputStream fout1 = new FileOutputStream(destFile);
			 try
			 {
				 BufferedOutputStream fbsm = new BufferedOutputStream(fout1, BUFFER_SIZE);
				 bufmap.compress(Bitmap.CompressFormat.JPEG, 100, fbsm);
				 fbsm.flush();
				 fbsm.close();
			 }
			 finally
			 {
				 fout1.close();
			 }
		 }
		 catch (IOException e)
		 {
			 return false;
		 }
		 return true;
	}
}
