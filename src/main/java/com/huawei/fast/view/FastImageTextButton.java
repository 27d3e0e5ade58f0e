/*
 * Shows a Button that draws an icon bitmap centred over it and shifts its text toward the bottom.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;

import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.BitmapTool;

class FastImageTextButton extends Button {

	private Context context;
	private Bitmap bitmap;

	public FastImageTextButton(Context context) {
		super(context);
		this.context = context;
	}

	public void setIcon(String iconPath) {
		// A path starting with "@" goes to BitmapTool as given; any other path is first resolved
		// through PageManagerImp.
		if(iconPath.indexOf("@")==0){
			bitmap = BitmapTool.CreateBitmap(context, iconPath);
		}else{
			String path = PageManagerImp.getInstance().getIMG_BASE_PATH(iconPath);
			bitmap = BitmapTool.CreateBitmap(context, path);
		}	
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// For example, on a 200x100 button a 40x40 icon is drawn at (80,30), and text size 20
			// moves the text down by 50-20=30 px.
			int x = (getMeasuredWidth() - bitmap.getWidth()) / 2;
			int y = (getMeasuredHeight() - bitmap.getHeight()) / 2;
			canvas.drawBitmap(bitmap, x, y, null);
			canvas.translate(0, getMeasuredHeight()/2 - (int)getTextSize());
		}
		super.onDraw(canvas);
	}

}
