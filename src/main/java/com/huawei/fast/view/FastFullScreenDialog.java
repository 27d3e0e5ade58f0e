/*
 * A full-screen Dialog using the platform Theme that also hides the status bar when
 * AppContext.GFullDialog() is true. It announces the start and end of each touch by broadcasting
 * intents with the actions "pagetapstart" and "pagetapend" before normal touch dispatch.
 */
package com.huawei.fast.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.AppContext;

import java.util.Hashtable;

class FastFullScreenDialog extends Dialog{
	
   /**************************************************************************
	Purpose: FastFullScreenDialog 
   **************************************************************************/
	public FastFullScreenDialog(Context _context){
		super(_context, android.R.style.Theme);
	}
	
	/**************************************************************************
	Purpose: onCreate 
	**************************************************************************/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Hashtable<String,String> types = new Hashtable<String,String>();
		
		String activity_type = (String) PageManagerImp.getInstance().getStartPageConfig().getStatus().get("type");
		if(AppContext.GFullDialog())
		{
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		   }
		// Resize lets the window shrink above the soft keyboard, and the keyboard starts hidden.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
   }
	
   /**************************************************************************
	Purpose: dispatchTouchEvent
	**************************************************************************/   
	
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// getAction() includes the pointer index for multi-touch, so extra fingers going down or
		// up match neither case and send nothing; CANCEL sends nothing either.
		int action = ev.getAction();
		Intent intent = new Intent();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			intent.setAction("pagetapstart");
			this.getWindow().getContext().sendBroadcast(intent);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			intent.setAction("pagetapend");
			this.getWindow().getContext().sendBroadcast(intent);
			break;
		}
		// The broadcasts never consume the event, so it always continues to the dialog's views.
		return super.dispatchTouchEvent(ev);
	}
   
}
