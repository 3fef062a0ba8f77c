/*
 * Builds dialogs without showing them; the caller must call show and, for the progress dialog,
 * dismiss it.
 */
package com.rentenix.baseutils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class GalDialogUtil {

	
	
	public static ProgressDialog createProgressDialog(Context context,String title,String msg,Drawable icon){
		ProgressDialog pdG=new ProgressDialog(context);
		pdG.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdG.setTitle(title);
		pdG.setMessage(msg);
		pdG.setIndeterminate(false);
		// A non-cancelable dialog cannot be closed with the back key, so the caller must dismiss
		// it in code.
		pdG.setCancelable(false);
		
		return pdG;
	}
	
	public static AlertDialog.Builder createAskDialog(Context context, String title,String msg,Drawable icon){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		// Only the message and title are set; the caller adds the buttons.
		builder.setMessage(msg);
		builder.setTitle(title);
		
		return builder;
	}
	
}
