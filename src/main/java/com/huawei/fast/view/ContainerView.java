/*
 * Turns a styled container element into an Android layout and turns its touch sequences into tap,
 * swipe and drag events. build() must run before renderView() or addView(): it creates a frame
 * layout when the "layout" attribute is "absolute" and a linear layout otherwise, and every later
 * method works on whichever of the two exists. renderView() and the touch handlers all apply style
 * maps through buildStyle(). The touch listener keeps per-gesture state in fields (swipe and drag
 * flags, move count, down and anchor points) across events and passes results to EventTrigger and,
 * when set, widgetsCallback.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ContainerStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ContainerView extends BaseView {
	private FastFrameLayout fContainer;
	private FastLinearLayout lContainer;
	/**
	 * Outer-instance alias, so the inner listener classes pass this container, not themselves, as
	 * the event source.
	 */
	private final ContainerView self = this;

	static int num = 0;
	private final EventTrigger eventTrigger;
	private ContainerViewOnTouchListener onclickListener;
	private final String TAG = "ContainerView";
	private final String optionsDrag = "";
	/**
	 * Gesture state; set during ACTION_MOVE, read on ACTION_UP, and cleared on both ACTION_UP and
	 * ACTION_CANCEL.
	 */
	private boolean bSwipe = false;
	private boolean bDrag = false;
	private int moveCount = 0;
	private float xpos = 0;
	private float ypos = 0;
	/**
	 * Raw screen point of ACTION_DOWN; every reported delta, for swipes and drags alike, is
	 * measured from here.
	 */
	private float lastPosY;
	private float lastPosX;
	/**
	 * Raw point where the drag began; a drag event fires only once the finger is more than 20 px
	 * from it on either axis.
	 */
	private float dragxPos = 0;
	private float dragyPos = 0;
	protected static final float DRAG_THRESHOLD = 10.0f;
	/**
	 * Stays true until a drag event has fired, so an "ended" drag is only reported after at least
	 * one "began".
	 */
	private boolean bFirstDrag = true;
    private String direction;
	private TapInterface tabHandler = null;
	private TouchCallBack callback = null;

	private VelocityTracker mVelocityTracker;

	/**
	 * True until the first plain tap, which seeds currentTime.
	 */
	private boolean flag = true;
	private int taplimit = 0;
	/**
	 * Milliseconds since midnight of the last accepted tap.
	 */
	private int currentTime = 0;

	public void setTapHandler(final TapInterface handler) {
		this.tabHandler = handler;
	}

	/**
	 * Fires type 0 with self as the source; the view argument is not used.
	 */
	private void tabClicked(final BaseView view, final Map<String, String> param) {
		eventTrigger.onTriggerEvent(context, self, 0, param);
	}

	public ContainerView(final Context context) {
		this.context = context;
		this.tagName = "container";
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
		// Default tap handler: converts the raw pixel position to em, adds it as "x" and "y", then
		// fires type 0.
		this.tabHandler = new TapInterface() {

			@Override
			public void onTap(final BaseView view,
					final Map<String, String> param, final float xPosition,
					final float yPosition) {
				param.put("x", String.valueOf(EmConvertor.px2em(xPosition)));
				param.put("y", String.valueOf(EmConvertor.px2em(yPosition)));
				tabClicked(view, param);
			}
		};

	}

	@Override
	public View.OnTouchListener getOnTouchListener() {
		return onclickListener;
	}

	@Override
	public void setListener() {

		// Re-created on every build() call, so each call replaces the listeners set earlier.
		final ContainerViewOnTouchListener onTouchListener = new ContainerViewOnTouchListener();
		getView().setOnTouchListener(onTouchListener);
		onclickListener = onTouchListener;

		if (fContainer != null) {
			fContainer.setOnClickListener(new ContainerOnClickListener());
		} else {
			lContainer.setOnClickListener(new ContainerOnClickListener());
		}
	}

	@Override
	public ContainerStyle getStyle() {
		return (ContainerStyle) style;
	}

	@Override
	public void setStyle(final BaseStyle style) {
		this.style = style;
	}

	@Override
	public BaseEvent getEvent() {
		return event;
	}

	@Override
	public View getView() {
		// The linear container takes precedence when both exist.
		if (lContainer != null) {
			return lContainer;
		} else {
			return fContainer;
		}

	}

	@Override
	public void addView(final BaseView component) {
		// The base class registers the child first; then the scroll id is passed down and the
		// child's native view is attached to whichever layout exists.
		super.addView(component);
		component.setFatherScrollId(fatherScrollId);
		if (lContainer != null) {
			lContainer.addView(component.getView());
		} else {
			fContainer.addView(component.getView());
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void build() {
		final String layout = style.getAttribute("layout");

		// an absolute layout uses a frame layout, everything else a linear one
		if (!isInstantiate) {
			if (layout.equals("absolute")) {
				fContainer = new FastFrameLayout(context);
			} else {
				lContainer = new FastLinearLayout(context);
			}
			isInstantiate = true;
		}

		setListener();

	}

	@Override
	public void renderView() {

		super.renderView();

		// The "status" value picks which action style sheet to apply; if there is no sheet for it,
		// the "normal" sheet is used.
		String status = style.getBaseStyle().get("status");
		Map<String, String> usedStyle = style.getActionStyle(status);

		if (usedStyle == null) {
			usedStyle = style.getActionStyle("normal");
		}

		if (usedStyle != null) {
			buildStyle(usedStyle);
		}

		// handle element visible
		final String visiable = style
				.getAttribute("visibility");
		// "false" hides the view with GONE, so it takes no space; any other value shows it; no
		// value leaves visibility unchanged.
		if (!StringUtil.isNull(visiable)) {
			if (visiable.equals("false")) {
				getView().setVisibility(View.GONE);
			} else {
				getView().setVisibility(View.VISIBLE);
			}
		}

		// Time limit
		setTapLimit();

		// Opacity
		setOpacity();

	}

	/**
	 * Turns a value such as "300ms" or "300" into 300 milliseconds; text that is not numeric after
	 * "ms" is removed throws NumberFormatException from Integer.parseInt.
	 */
	private void setTapLimit() {
		final String taplimitS = style.getBaseStyle().get("taplimit")
		;

		if (StringUtil.isNull(taplimitS)) {
			taplimit = 0;
		} else {
			taplimit = Integer.parseInt(taplimitS.replace("ms", ""));
		}

	}

	/**
	 * The larger axis wins. For x=30, y=-50: |y| > |x| and y < 0, so "up". When |x| equals |y|, or
	 * both are 0, no branch matches and the previous direction is returned.
	 */
	private String gestureDirection(float m_sX, float m_sY) {

		if(Math.abs(m_sY) > Math.abs(m_sX) && m_sY>0){
			direction="down";
		}else if(Math.abs(m_sY) > Math.abs(m_sX) && m_sY<0){
			direction="up";
		}else if(Math.abs(m_sY) < Math.abs(m_sX) && m_sX>0){
			direction="right";
		}else if(Math.abs(m_sY) < Math.abs(m_sX) && m_sX<0){
			direction="left";
		}
		return direction;
	}

	private void buildStyle(final Map<String, String> subStyle) {

		// container layout
		final String layout = subStyle
				.get("layout");

		// Orientation only changes for "vertical" or "horizontal"; other values keep the current
		// orientation.
		if (layout.equals("vertical")) {
			lContainer.setOrientation(LinearLayout.VERTICAL);
		} else if (layout.equals("horizontal")) {
			lContainer.setOrientation(LinearLayout.HORIZONTAL);
		}

		// set layout param
		final BaseView parentView = getParentView();
		// Layout params are chosen in order: a gallery parent first, then absolute positioning,
		// otherwise linear.
		if ((parentView != null) && (parentView instanceof FastGallery)) {
			if (lContainer != null) {
				this.setGalleryStyle(lContainer);
			} else {
				this.setGalleryStyle(fContainer);
			}
		} else if (isAbsoluteLayout()) {
			if (lContainer != null) {
				setAbsoluteStyle(lContainer);
			} else {
				setAbsoluteStyle(fContainer);
			}

		} else {

			if (lContainer != null) {
				setLinearStyle(lContainer);
			} else {
				setLinearStyle(fContainer);
			}

		}

		// Only these four background keys are passed on, so the background helpers never see the
		// rest of the sheet; border parsing below gets the full sheet.
		final Map<String, String> styleMap = new HashMap<String, String>();
		styleMap.put("backgroundimage", subStyle.get("backgroundimage"));
		styleMap.put("backgroundcolor", subStyle.get("backgroundcolor"));
		styleMap.put("borderimage", subStyle.get("borderimage"));
		styleMap.put("backgroundrepeat", subStyle.get("backgroundrepeat"));

		if (lContainer != null) {
			setBackgroundColor(lContainer, styleMap);
		} else {
			setBackgroundColor(fContainer, styleMap);
		}

		// backgroundImage
		if (lContainer != null) {
			setBackgroundDrawable(lContainer, styleMap);
		} else {
			setBackgroundDrawable(fContainer, styleMap);
		}

		// add border
		if (lContainer != null) {
			lContainer.parseBorderParam(subStyle);
		} else {
			fContainer.parseBorderParam(subStyle);
		}

	}

	@Override
	public BaseView clone() {
		final ContainerView container = new ContainerView(context);
		container.setPageId(pageId);

		final ContainerStyle bStyle = new ContainerStyle();
		bStyle.getBaseStyle().putAll(style.getBaseStyle());
		bStyle.createNormalStyle();
		bStyle.addActionStyleSheet("press",
				style.getActionStyle("press"));

		container.setStyle(bStyle);

		final BaseEvent bEvent = new BaseEvent();
		bEvent.getEventMap().putAll(event.getEventMap());
		container.setEvent(bEvent);

		container.setParentView(this.parentView);

		return container;
	}

	@Override
	public BaseView clone2() {
		// Like clone(), but also builds and renders the copy and then copies the children into it,
		// so the result is ready for display.
		final ContainerView container = new ContainerView(context);
		container.setPageId(pageId);

		final ContainerStyle bStyle = new ContainerStyle();
		bStyle.getBaseStyle().putAll(style.getBaseStyle());
		bStyle.createNormalStyle();
		bStyle.addActionStyleSheet("press",
				style.getActionStyle("press"));

		container.setStyle(bStyle);

		final BaseEvent bEvent = new BaseEvent();
		bEvent.getEventMap().putAll(event.getEventMap());
		container.setEvent(bEvent);

		container.setParentView(this.parentView);
		container.build();
		container.renderView();

		this.cloneChild(container);

		return container;
	}

	@Override
	public void setModel(final String jsonData) {

		final View view = getView();
		final String fJsonData = jsonData;
		((FastActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setModelProxy(fJsonData);
			}
		});

	}

	/**
	 * Runs the base setModel; it is called from the UI-thread runnable above.
	 */
	public void setModelProxy(final String jsonData) {
		super.setModel(jsonData);
	}

	class ContainerOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View arg0) {

			Logcat.d("Container onClick", "" + event);

			eventTrigger.onTriggerEvent(context, self, 0, null);
		}

	}

	/**
	 * Touch handler that swaps in the "press" sheet on down and the base sheet on up or cancel,
	 * fires type 0 on up, and forwards the event to the parent's touch listener. It always
	 * consumes the event.
	 */
	class ContainerOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(final View arg0, final MotionEvent arg1) {

			Logcat.d("Container onTouch", "" + arg1);

			Map<String, String> mapStyle = null;

			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				mapStyle = style.getActionStyle("press");
			}

			if (arg1.getAction() == MotionEvent.ACTION_UP) {
				mapStyle = style.getBaseStyle();

				eventTrigger.onTriggerEvent(context, self, 0, null);

			}

			if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
				mapStyle = style.getBaseStyle();
			}

			if (mapStyle != null) {
				buildStyle(mapStyle);
			}

			if ((self.getParentView() != null)
					&& (self.getParentView().getOnTouchListener() != null)) {
				self.getParentView()
				.getOnTouchListener()
				.onTouch(getView(), arg1);
			}

			return true;
		}
	}

	/**
	 * Reports long clicks as not handled, so normal handling goes on.
	 */
	class ContainerViewLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(final View arg0) {
			return false;
		}

	}

	/**
	 * Tells plain taps, swipes and drags apart over a DOWN…MOVE…UP sequence, using the shared
	 * fields above.
	 */
	class ContainerViewOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(final View arg0, final MotionEvent arg1) {

			boolean bFloatWindow = false;
			BaseView parent = getParentView();
			// Walks up the ancestors; the nearest floating-window ancestor sees every raw event
			// before this container handles it.
			while (parent != null) {
				if (parent instanceof FastFloatWindow) {
					bFloatWindow = true;
					break;
				}
				parent = parent.getParentView();
			}
			if (bFloatWindow) {
				final FastFloatWindow floatWindow = (FastFloatWindow) parent;
				floatWindow.processTouch(arg1);
			}

			final float m_rY = arg1.getRawY();
			final float m_rX = arg1.getRawX();

			final Map<String, String> param = new HashMap<String, String>();
			final FastActivity that = (FastActivity) context;
			final WindowManager windowManager = that.getWindowManager();
			final Display display = windowManager.getDefaultDisplay();
			final int screenWidth = display.getWidth();
			final int screenHeight = display.getHeight();

			Map<String, String> basestyle;

			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i(TAG, "ACTION_DOWN");
				lastPosY = m_rY;
				lastPosX = m_rX;
				xpos = m_rX;
				ypos = m_rY;
				// Shows the pressed look at once; the base sheet is restored on UP or CANCEL.
				basestyle = style.getActionStyle("press");
				if (basestyle != null) {
					buildStyle(basestyle);
				}

				break;
			// last press
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "ACTION_UP");
				Logcat.d(TAG, "bSwipe=" + bSwipe + ", bDrag=" + bDrag);

				// A swipe reports its distance from the down point plus the down point in em, and
				// fires type 14 with status "ended".
				if (bSwipe) {
					final float ylen = m_rY - lastPosY;
					final float xlen = m_rX - lastPosX;
					param.put("direction", direction);
					param.put("xem", "" + EmConvertor.px2em(xpos));
					param.put("yem", "" + EmConvertor.px2em(ypos));
					param.put("deltaX", "" + xlen);
					param.put("deltaY", "" + ylen);
					param.put("deltaXem", "" + EmConvertor.px2em(xlen));
					param.put("deltaYem", "" + EmConvertor.px2em(ylen));
					param.put("status", "ended");
					eventTrigger.onTriggerEvent(context, self, 14, param);

					if (widgetsCallback != null) {
						widgetsCallback.widgetsOnSwipe(pageId, viewId, param);
					}
				}
				if (bDrag) {
					// Only ends a drag that has fired at least one "began" event; bFirstDrag is
					// reset for the next gesture.
					if (!bFirstDrag) {
						final float ylen = m_rY - lastPosY;
						final float xlen = m_rX - lastPosX;
						direction = gestureDirection(xlen, ylen);
						param.put("direction", direction);
						param.put("deltaX", "" + xlen);
						param.put("deltaY", "" + ylen);
						param.put("deltaXem", "" + EmConvertor.px2em(xlen));
						param.put("deltaYem", "" + EmConvertor.px2em(ylen));
						bFirstDrag = true;
						param.put("status", "ended");
						eventTrigger.onTriggerEvent(context, self, 13, param);
						if (widgetsCallback != null) {
							widgetsCallback
							.widgetsOnDrag(pageId, viewId, param);
						}
					}
				}

				// A plain tap is rate-limited by taplimit. The first tap seeds currentTime from
				// the same Calendar as nowTime, so they match and the tap fires. Later taps fire
				// only when at least taplimit ms have passed since the last accepted one;
				// otherwise currentTime differs from nowTime and the tap is dropped.
				if (!bSwipe && !bDrag) {
					// milliseconds since midnight, used to throttle taps by taplimit
					final Calendar time = Calendar.getInstance();
					if (flag) {
						currentTime = time.get(Calendar.HOUR_OF_DAY) * 60000
								* 60 + time.get(Calendar.MINUTE) * 60000
								+ time.get(Calendar.SECOND) * 1000
								+ time.get(Calendar.MILLISECOND);
						flag = false;
					}

					int nowTime = time.get(Calendar.HOUR_OF_DAY) * 60000 * 60
							+ time.get(Calendar.MINUTE) * 60000
							+ time.get(Calendar.SECOND) * 1000
							+ time.get(Calendar.MILLISECOND);

					// Past midnight the clock restarts at 0; the stored time moves back a day.
					if (nowTime < currentTime) {
						// Example: the last tap at 23:59:59.900 gives 86399900; a tap at
						// 00:00:00.050 gives 50, so currentTime becomes -100 and the gap is 150
						// ms.
						currentTime -= 24 * 60 * 60 * 1000;
					}

					if (nowTime - currentTime >= taplimit) {
						currentTime = nowTime;
						Logcat.d("taplimit:", "" + taplimit);
					}

					if (nowTime == currentTime) {
						Logcat.d("ContainerView", "touch up, x="
								+ EmConvertor.px2em(arg1.getRawX()) + "y="
								+ EmConvertor.px2em(arg1.getRawY()));
						tabHandler.onTap(self, param, arg1.getRawX(),
								arg1.getRawY());
					}

				}

				bSwipe = false;
				bDrag = false;
				moveCount = 0;

				basestyle = style.getBaseStyle();
				// The "layout" attribute is copied into the base map because buildStyle() reads
				// "layout" from the map it is given.
				basestyle.put("layout", style
						.getAttribute("layout"));
				if (basestyle != null) {
					buildStyle(basestyle);
				}

				// Hides the soft keyboard when the touch ends, whatever the gesture was.
				PageManagerImp.getInstance().hideInputKeyboard(self);
				break;

			case MotionEvent.ACTION_CANCEL:
				basestyle = style.getBaseStyle();
				basestyle.put("layout", style
						.getAttribute("layout"));
				if (basestyle != null) {
					buildStyle(basestyle);
				}
				bSwipe = false;
				bDrag = false;
				// Unlike UP, cancel also resets bFirstDrag, because no "ended" event is sent.
				bFirstDrag = true;
				moveCount = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				Log.i(TAG, "id:" + viewId + " ACTION_MOVE");

				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				}
				mVelocityTracker.addMovement(arg1);

				final VelocityTracker velocityTracker = mVelocityTracker;
				// Units of 1000 give pixels per second; a speed of 1000 px/s on either axis marks
				// the gesture as a swipe.
				velocityTracker.computeCurrentVelocity(1000);
				final float vX = velocityTracker.getXVelocity();

				final float vY = velocityTracker.getYVelocity();
				Log.i(TAG, new StringBuilder(String.valueOf(vX)).toString());
				Log.i(TAG, new StringBuilder(String.valueOf(vY)).toString());
				final float ylen = m_rY - lastPosY;
				final float xlen = m_rX - lastPosX;
				if ((Math.abs(vX) >= 1000.0F) || (Math.abs(vY) >= 1000.0F)) {
					bSwipe = true;
					Log.i(TAG, "this is swipe");
					direction = gestureDirection(xlen, ylen);
				}
				moveCount++;
				Log.i(TAG, "moveCount=" + moveCount);
				// After 8 move events the gesture becomes a drag, which overrides any swipe, and
				// the current point becomes the drag anchor.
				if ((moveCount >= 8) && !bDrag) {
					bDrag = true;
					bSwipe = false;
					dragxPos = m_rX;
					dragyPos = m_rY;

				}

				// Every move beyond the 20 px radius fires type 13 with status "began", so a long
				// drag sends many "began" events before one "ended".
				if (bDrag
						&& ((Math.abs(m_rX - dragxPos) > 20.0) || (Math
								.abs(m_rY - dragyPos) > 20.0))) {
					direction = gestureDirection(xlen, ylen);
					param.put("direction", direction);
					param.put("deltaX", "" + xlen);
					param.put("deltaY", "" + ylen);
					param.put("deltaXem", "" + EmConvertor.px2em(xlen));
					param.put("deltaYem", "" + EmConvertor.px2em(ylen));

					if (bFirstDrag) {
						bFirstDrag = false;
					}

					param.put("status", "began");

					eventTrigger.onTriggerEvent(context, self, 13, param);
					if (widgetsCallback != null) {
						widgetsCallback.widgetsOnDrag(pageId, viewId, param);
					}

					Logcat.d("TESTDRAG",
							"drag direction:" + direction + " y:"
									+ Math.abs(m_rY - dragyPos) + "x:"
									+ Math.abs(m_rX - dragxPos));
				}

				break;
			}

			return true;
		}

	}

}
