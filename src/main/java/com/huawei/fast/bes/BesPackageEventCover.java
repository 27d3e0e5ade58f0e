/*
 * Turns touch drags on a three-ring dial into ring rotations and selection callbacks. ACTION_DOWN
 * picks a ring by how far left of centre the finger lands. ACTION_MOVE rotates that CircleDish by
 * the angle swept around the centre and tilts the cursor by at most one degree. ACTION_UP either
 * snaps the ring one step or returns it to where it was, and after a step it reports the new index
 * to FastOnSelectListener. setSelected turns a ring to a given index the shortest way round, and
 * the angle array holds the committed rotation that every later drag or selection builds on.
 */
package com.huawei.fast.bes;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fast.event.FastOnSelectListener;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;
import com.huawei.util.IoUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BesPackageEventCover extends FrameLayout {

	private String TAG = "BesPackageEventCover";

	public static final int CIRCLE1 = 0;
	public static final int CIRCLE2 = 1;
	public static final int CIRCLE3 = 2;
	
	/**
	 * Item counts of the outer, middle and inner ring, indexed by CIRCLE1..CIRCLE3; setSelected
	 * wraps index differences with them and adjustAngle derives each step from them.
	 */
	private static int[] itemNumArr = {15, 12, 8};
	/**
	 * Static, so one flag is shared by every instance; ACTION_DOWN clears it and ACTION_MOVE sets
	 * it, so ACTION_UP acts only after the finger has moved.
	 */
	private static boolean dragFlag = false;
	private int touchedCircle = 0;

	private FastOnSelectListener onSelectLisner;

	private BESCursor cursor;

	/**
	 * Committed rotation of each ring in degrees, accumulated across drags and setSelected calls
	 * and never reduced modulo 360.
	 */
	private float[] angle = { 0, 0, 0 };
	private float angle2 = 0;
	private float angle3 = 0;
	private float downX, downY;
	private float moveAngle = 0;
	/**
	 * Drag direction: -1 when the finger moved down, +1 otherwise; it signs both the rotation and
	 * the index change.
	 */
	private float upOrDown = -1; 

	/**
	 * Degrees per item on each ring: 360/15=24, 360/12=30 and 360/8=45.
	 */
	private float[] adjustAngle = { 360/itemNumArr[0], 360/itemNumArr[1], 360/itemNumArr[2] };

	/**
	 * Four cursor wobbles of 1, 0.5, 0.25 and 0.125 degrees, played in sequence by
	 * CursorAnimationListener; animIndex is the next one to start.
	 */
	private Animation[] cursorAnim = new Animation[4];
	private int animIndex = 1;
	private int moveCount = 1;
	
	private static TextView data = null;
	private static TextView voice = null;
	private static TextView message = null;

	private static LinearLayout textContainer = null;

	private CircleDish[] dishs = new CircleDish[3];
	
	/**
	 * Converts a touch point into offsets from this view's centre, with x positive to the left and
	 * y positive above; init captures the centre from the current size, so it must run before
	 * convert.
	 */
	class Position {
		
		private float centerCirclePosX;
		private float centerCirclePosY;
		public float x;
		public float y;
		
		public void init(float convertedX, float convertedY) {
			centerCirclePosX = getWidth()/2;
			centerCirclePosY = getHeight()/2;
			convert(convertedX, convertedY);
		}
		
		public void convert(float oldX, float oldY) {
			this.x = centerCirclePosX - oldX;
			this.y = centerCirclePosY - oldY;
		}
	}
	private Position downPos = new Position();
	private Position movePos = new Position();

	public BesPackageEventCover(Context context) {
		super(context);
		Resources r = context.getResources();
		// The stream is closed in finally even if decoding throws, and the decoded bitmap becomes
		// the background.
		InputStream is = r.openRawResource(R.drawable.circle_panel_cover);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(is);
		} finally {
			IoUtils.close(is);
		}
		this.setBackground(new BitmapDrawable(bmp));
		FrameLayout.LayoutParams lp = new LayoutParams(EmConvertor.em2px("38.125em"), EmConvertor.em2px("38.125em"));
		lp.gravity = Gravity.CENTER;
		lp.setMargins(-1, -1, 0, 0);
		this.setLayoutParams(lp);

		// textview params
		data = new TextView(context);
		LinearLayout.LayoutParams dataLp = new LinearLayout.LayoutParams(EmConvertor.em2px("5.25em"),
				EmConvertor.em2px("1.125em"));
		data.setTextColor(Color.WHITE);
		data.setAlpha((float) 0.65);
		data.setLayoutParams(dataLp);
		data.setGravity(Gravity.CENTER);
		data.setTextSize(EmConvertor.getFontSp("28px"));
		
		voice = new TextView(context);
		LinearLayout.LayoutParams voiceLp = new LinearLayout.LayoutParams(EmConvertor.em2px("5.25em"),
				EmConvertor.em2px("1.125em"));
		voice.setTextColor(Color.WHITE);
		voice.setAlpha((float) 0.65);
		voice.setLayoutParams(voiceLp);
		voice.setGravity(Gravity.CENTER);
		voice.setTextSize(EmConvertor.getFontSp("28px"));

		message = new TextView(context);
		LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(EmConvertor.em2px("5.25em"),
				EmConvertor.em2px("1.125em"));
		message.setTextColor(Color.WHITE);
		message.setAlpha((float) 0.65);
		message.setLayoutParams(messageLp);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(EmConvertor.getFontSp("28px"));

		// text container layout params
		textContainer = new LinearLayout(context);
		FrameLayout.LayoutParams textContainerLp = new FrameLayout.LayoutParams(EmConvertor.em2px("38.75em"),
				EmConvertor.em2px("1.125em"));
		textContainerLp.setMargins(EmConvertor.em2px("0.625em"), EmConvertor.em2px("20.3125em"), 0, 0);
		textContainer.setLayoutParams(textContainerLp);
		textContainer.setOrientation(LinearLayout.HORIZONTAL);
		textContainer.addView(data);
		textContainer.addView(voice);
		textContainer.addView(message);
		textContainer.setRotation(-12.5f);
		this.addView(textContainer);

		// cursor animation
		cursorAnim[0] = new RotateAnimation(-1, 1, EmConvertor.em2px("19.0625em"), 0);
		cursorAnim[0].setDuration(200);
		cursorAnim[1] = new RotateAnimation(-0.5F, 0.5F, EmConvertor.em2px("19.0625em"), 0);
		cursorAnim[1].setDuration(200);
		cursorAnim[2] = new RotateAnimation(-0.25F, 0.25F, EmConvertor.em2px("19.0625em"), 0);
		cursorAnim[2].setDuration(200);
		cursorAnim[3] = new RotateAnimation(-0.125F, 0.125F, EmConvertor.em2px("19.0625em"), 0);
		cursorAnim[3].setDuration(200);

		CursorAnimationListener animListener = new CursorAnimationListener();
		cursorAnim[0].setAnimationListener(animListener);
		cursorAnim[1].setAnimationListener(animListener);
		cursorAnim[2].setAnimationListener(animListener);
		cursorAnim[3].setAnimationListener(animListener);
	}

	public void setOnSelectLisner(FastOnSelectListener onSelectLisner) {
		this.onSelectLisner = onSelectLisner;
	}
	
	public BESCursor getCursor() {
		return cursor;
	}

	public void setCursor(BESCursor cursor) {
		this.cursor = cursor;
	}
	
	public void setDish(CircleDish dish1, CircleDish dish2, CircleDish dish3) {
		this.dishs[0] = dish1;
		this.dishs[1] = dish2;
		this.dishs[2] = dish3;
	}
	
	/**
	 * The text views are static, so this writes to the labels of the most recently constructed
	 * cover; it does nothing before one exists, and it skips any text that StringUtil.isNull
	 * rejects.
	 */
	public static void setTextInfo(String txtData, String txtVoice, String txtMsg) {
		if (null != data) {
			if (!StringUtil.isNull(txtData)) {
				data.setText(txtData);
			}
			
			if (!StringUtil.isNull(txtVoice)) {
				voice.setText(txtVoice);
			}
			
			if (!StringUtil.isNull(txtMsg)) {
				message.setText(txtMsg);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: // 第一个手指按下事件

			downY = event.getY();
			downX = event.getX();

			downPos.init(downX, downY);

			// horizontal distance from the center picks the touched circle
			if(downPos.x > 0 && downPos.x <= EmConvertor.em2px("8.75em")) {
				touchedCircle = CIRCLE3;
			} else if (downPos.x >  EmConvertor.em2px("8.75em") && downPos.x <= EmConvertor.em2px("13.8125em")) {
				touchedCircle = CIRCLE2;
			} else if (downPos.x > EmConvertor.em2px("13.8125em") && downPos.x <= EmConvertor.em2px("18.8125em")) {
				touchedCircle = CIRCLE1;
			}

			dragFlag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			Logcat.d(TAG, "ACTION_MOVE");

			movePos.init(event.getX(), event.getY());
			// Only the size of the swept angle is kept; the direction comes from the vertical
			// movement instead.
			moveAngle = Math.abs(getAngle(downPos, movePos));
			float yDis = event.getY() - downY;
			
			Logcat.d(TAG, "jz1112 yDis=" + yDis + ", moveAngle=" + moveAngle + ", angle=" + angle[touchedCircle]);
			
			upOrDown = yDis > 0 ? -1 : 1;
			
			// For example, with a committed angle of 24 and a 30-degree drag downwards, the ring
			// shows at 24 - 30 = -6 degrees; nothing is committed until ACTION_UP.
			dishs[touchedCircle].setRotation(moveAngle*upOrDown + angle[touchedCircle]);
			
			// The cursor tilt follows the drag but is capped at one degree either way.
			if (moveAngle < 1) {
				cursor.setRotation(moveAngle*upOrDown);
			} else {
				cursor.setRotation(1*upOrDown);
			}
			dragFlag = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 另一个手指按下事件

			break;
		case MotionEvent.ACTION_POINTER_UP: // 另一个手指抬起事件

			break;
		case MotionEvent.ACTION_UP:
			Logcat.d(TAG, "onTouchEvent ACTION_UP");
			if (dragFlag) {
				// This is the index before the step; it is incremented for a downward drag and
				// decremented otherwise, and the listener receives the changed value.
				int index = dishs[touchedCircle].getCurrentIndex();
				// Starts the damped wobble; the listener chains the remaining three steps.
				cursor.startAnimation(cursorAnim[0]);
				cursor.setRotation(0f);
				// Half a step is the threshold: 12, 15 or 22.5 degrees for the outer, middle and
				// inner ring.
				if (Math.abs(moveAngle) < adjustAngle[touchedCircle]/2) {
					// too small a drag: snap back without a selection
					dishs[touchedCircle].setRotation(angle[touchedCircle]);
					break;
				} else if (Math.abs(moveAngle) >= (adjustAngle[touchedCircle]/2)) {
					 // A drag of at least half a step always moves exactly one step, so a
					 // 60-degree drag on the outer ring still turns it only 24 degrees.
					 dishs[touchedCircle].setRotation(angle[touchedCircle] + adjustAngle[touchedCircle]*upOrDown);
					 angle[touchedCircle] += adjustAngle[touchedCircle]*upOrDown;
					 if (upOrDown == -1) {
						 dishs[touchedCircle].setCurrentIndex(++index);
					 } else {
						 dishs[touchedCircle].setCurrentIndex(--index);
					 }
				}
				
				// The listener receives strings: the index after the step and the ring number
				// 0..2; onSelectLisner is called directly, so it must be set before the first
				// completed drag.
				Map<String, String> param = new HashMap<String, String>();
				param.put("index", String.valueOf(index));
				param.put("circle", String.valueOf(touchedCircle));
				onSelectLisner.onSelect(param);
			}
			break;
		}
		return true;
	}

	/**
	 * Rotates a ring from its current index to the given one by the fewest steps; a positive step
	 * count turns the ring forward and lowers the index, matching ACTION_UP.
	 */
	public void setSelected(int circle, int index) {
		int currentIndex = dishs[circle].getCurrentIndex();
		Logcat.d(TAG, "jz1111 dishs[circle].getCurrentIndex()=" + dishs[circle].getCurrentIndex()
				+ ", index=" + index);
		// For example, moving the outer ring from 1 to 13 gives -12, which is below -7, so adding
		// 15 makes 3, a turn of +72 degrees.
		int adjustIndex = currentIndex - index;
		if (adjustIndex > itemNumArr[circle]/2) {
			adjustIndex -= itemNumArr[circle];
		} else if (adjustIndex < -itemNumArr[circle]/2) {
			adjustIndex += itemNumArr[circle];
		}
		
		// The animator's end value is the unreduced sum, the same value kept in angle[circle].
		float angles = angle[circle] + (adjustAngle[circle]*adjustIndex);
		Logcat.d(TAG, "jz1111 angles=" + angles + ", adjustIndex="+adjustIndex);
		ObjectAnimator anim = ObjectAnimator.ofFloat(dishs[circle], "rotation", angle[circle], angles);
		// The duration grows with distance at 250 ms per step, so zero steps gives a zero-length
		// animation.
		anim.setDuration(Math.abs(adjustIndex)*250);
		anim.start();
		dishs[circle].setRotation(angle[circle] + adjustAngle[circle]*adjustIndex);
		// The index and the committed angle are updated at once, before the animation finishes.
		dishs[circle].setCurrentIndex(index);
		angle[circle] += adjustAngle[circle]*adjustIndex;
	}

	/**
	 * Each point's angle about the centre comes from atan(y/x) in degrees, between -90 and 90, and
	 * the result is start minus end; for example, start (100, 0) gives 0 and end (100, 100) gives
	 * 45, so the result is -45.
	 */
	private float getAngle(Position start, Position end) {
		float sTan = (float) start.y / start.x;
		float startAngle = (float) Math.atan(sTan) / (float) Math.PI * 180;

		float eTan = (float) end.y / end.x;
		float endAngle = (float) Math.atan(eTan) / (float) Math.PI * 180;

		float angle = startAngle - endAngle;
		Logcat.d(TAG, "jz111 startAngle=" + startAngle + ", endAngle=" + endAngle);
		return angle;
	}

	/**
	 * One listener is shared by all four wobbles and starts the next one each time the previous
	 * one ends.
	 */
	class CursorAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// After the fourth step, animIndex returns to 1 so the next release replays the whole
			// sequence from cursorAnim[0].
			if (animIndex > 3) {
				animIndex = 1;
			} else {
				cursor.startAnimation(cursorAnim[animIndex]);
				animIndex ++;
			}
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationStart(Animation arg0) {
		}
	}
}
