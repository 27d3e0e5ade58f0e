/*
 * Renders a scrollable program guide. A pull-to-refresh container (RefreshableView) holds a
 * horizontal scroll view (ExHScrollView), which holds a ListView with one AbsoluteLayout row per
 * channel; PlayBillManager builds, caches and places the program cells. The first insertPlayBill
 * call creates the list. From then on, adapter rows and horizontal scrolls fill in one day block
 * per row, and they fire event 32 through EventTrigger to request any block that is not yet
 * loaded. Horizontal and vertical offsets are copied to linked views on the same page, found
 * through PageCacheManager. A Handler moves the "now" marker every 30 s and polls every 100 ms to
 * tell when horizontal rolling starts and stops. build() must run before renderView, getView or
 * any data push, because they use refresher and hScroll.
 */
package com.huawei.fast.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives horizontal and vertical offsets from ExHScrollView through ScrollChange, and header
 * text changes from PlayBillManager through UpdateTextListener.
 */
public class FastProgramView extends BaseView implements ScrollChange , PlayBillManager.UpdateTextListener{
	private static final String TAG = "FastProgramView";

	/**
	 * Root view returned by getView; it stays null until build() runs.
	 */
	private RefreshableView refresher;

	private ExHScrollView hScroll;

	/**
	 * Row count is playbillManager.getChannelCount(), so the list stays empty until a channel has
	 * been inserted.
	 */
	private final programAdapter adapter = new programAdapter();

	private ListView channelListView;

	/**
	 * Last horizontal offset in pixels. It sets the day index (scrollPos / pixPerDay), the
	 * now-marker position and the rolling detection in the handler.
	 */
	private int scrollPos = 0;

	/**
	 * Last vertical offset in pixels, as computed by verticalScrollListener or applied by vScroll.
	 */
	private int vscrollPos = 0;

	/**
	 * True while vScroll moves the list, so verticalScrollListener does not send that same offset
	 * back to the linked views.
	 */
	private boolean vsetscroll = false;

	private DisplayMetrics metrics = null;
	
	private LinearLayout titleLayout;
	
	private static final int MSG_REFRESH_TEXT = 1119;
	private static final int MSG_REFRESH_NOW_SCHEDULE = 1120;
	/**
	 * A delay in milliseconds (30 s) for MSG_REFRESH_NOW_SCHEDULE, not a message code.
	 */
	private static final int MSG_REFRESH_NOW_TIMER = 30 * 1000;
	private static final int MSG_SCROLL_STATE = 1121;
	private static final int MSG_SCROLL_STATE_END_ROLLING = 1122;
	private static final int MSG_SCROLL_STATE_START_ROLLING = 1123;
	
	private PlayBillManager playbillManager = null;

	private final String emPerHalfHour = "3.25em";
	private final String emItemHeight = "1.855469em";

	/**
	 * Ids of the views that receive hScroll on every horizontal change. renderView parses them
	 * from the "horizontallinkage" style attribute.
	 */
	private String[] hlinkScroll;
	/**
	 * Stays -1 until another view calls hScroll. insertPlayBill replays Math.max(needToScrollTo,
	 * 0), so -1 becomes offset 0.
	 */
	private int needToScrollTo = -1;
	/**
	 * Looked up once from the page cache under "Container_EPG_Now" and reused after that.
	 */
	private View nowView = null;
	/**
	 * Ids of the views that follow vertical scrolling, parsed from the "linkage" style attribute.
	 */
	private String[] vlinkScroll;
	/**
	 * States of the 100 ms rolling poll, stored in scrollState.
	 */
	private static final int HSCROLL_STATE_IDLE = 100;
	private static final int HSCROLL_STATE_ROLLING = 200;

	private final EventTrigger eventTrigger;

	/**
	 * context must be an Activity because getMetrics casts it. metrics must be filled before
	 * PlayBillManager is built, since the manager receives it.
	 */
	public FastProgramView(Context context) {
		
		this.context = context;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
		tagName = "programview";
		getMetrics();

		playbillManager = new PlayBillManager(metrics, context, emPerHalfHour,
				emItemHeight);
		playbillManager.setClickListener(grideViewListener);
		playbillManager.setUpdateTextListener(this);
	}
	
	/**
	 * Child 1 of titleLayout is the TextView; child 0 is the loading image added by getTextView.
	 */
	private void setText (String s){
		TextView title = (TextView) titleLayout.getChildAt(1);
		title.setText(s);
	}
	
	@Override
	public void updateRefreshString(String s, int id) {
		// Only id -1 changes the header text. Calls that arrive before build() creates titleLayout
		// are dropped.
		if (titleLayout != null) {
			if (id == -1) {
				setText(s);
			}
		}
		
	}

	/**
	 * Fills metrics from the Activity's default display; getScreenWidth and the click event
	 * parameters read it later.
	 */
	private void getMetrics() {
		metrics = new DisplayMetrics();
		Activity a = (Activity) (context);
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}

	public BaseStyle getStyle() {
		return style;
	}

	public void setStyle(BaseStyle style) {
		this.style = style;

	}

	@Override
	public View getView() {
		return refresher;
	}

	/**
	 * Header strip 60 px tall: a 36x36 loading image next to a text line of height emBase / 2.4,
	 * anchored to the bottom centre.
	 */
	private LinearLayout getTextView() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams outerRL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 60);
		layout.setLayoutParams(outerRL);
		ImageView image = new ImageView(context);
		Bitmap bitmap = BitmapTool.CreateBitmap(context, "src/resource/img/ui/loading.png");
		image.setBackground(new BitmapDrawable(bitmap));
		image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams containerRl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (playbillManager.emBase / 2.4));
		textView.setLayoutParams(containerRl);
		textView.setTextSize(16);
		textView.setText("");
		layout.addView(image);
		layout.addView(textView);
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		return layout;
	}

	/**
	 * Builds the view tree only once, because later calls find refresher non-null. hScroll stays
	 * empty until initListView adds the channel list.
	 */
	public 	void build() {
		int width = (int)playbillManager.getTotalWidth();
		
		if (refresher == null) {
			if (hScroll == null) {
				hScroll = new ExHScrollView(context);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				hScroll.setLayoutParams(lp2);
			}

			refresher = new RefreshableView(context);
			// The 30 s refresh and the 100 ms scroll poll stop while the guide is off the window and
			// start again when it is back, once initListView has started them.
			refresher.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (channelListView != null) {
						handler.sendEmptyMessageDelayed(MSG_REFRESH_NOW_SCHEDULE, MSG_REFRESH_NOW_TIMER);
						handler.sendEmptyMessageDelayed(MSG_SCROLL_STATE, 100);
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeMessages(MSG_REFRESH_NOW_SCHEDULE);
					handler.removeMessages(MSG_SCROLL_STATE);
				}
			});
			
			refresher.setLayoutParams(new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT));
			refresher.setOrientation(1);
			titleLayout = getTextView();
			refresher.setTheHeaderView(titleLayout);
			
			refresher.setTheContentView(hScroll);
			// Status 1 shows the release text, status 2 the refreshing text, and any other value
			// the pull text; then the status goes to the outer onRefresh.
			refresher.setTheRefreshListener(new RefreshableView.RefreshListener() {
				
				// -99999 marks "no baseline yet". The first onScroll records the position, and
				// later calls scroll the linked lists by the distance moved since then. Example:
				// first call 40, then 70 gives scrollTo(0, -30).
				private int revertPos = -99999;
				@Override
				public void onRefresh(int status) {
					String ss;
					if (status == 1) {
						ss = playbillManager.getReleaseRefresh();
					} else if(status == 2) {
						ss = playbillManager.getRefreshStr();
					}else {
						ss = playbillManager.getPullRefresh();
					}
					
					setText(ss);
					
					FastProgramView.this.onRefresh(status);
				}

				@Override
				public void onScroll(int position) {
					if (vlinkScroll == null) {
						return;
					}
					for (String scrollid : vlinkScroll) {
						BaseView scctview = PageCacheManager
								.getInstance().getView(pageId, scrollid);
						ListView scrollView = (ListView) scctview.getView();
						if(revertPos == -99999){
							revertPos = position;
						}else{
							scrollView.scrollTo(0, -(position- revertPos));
						}
					}
					
				}
				
			});
		}
	}
	
	/**
	 * Sizes the list from hScroll's current width and height, so it depends on hScroll having been
	 * laid out. It is run from insertPlayBill's posted runnable on the first data.
	 */
	private void initListView(){
		
		int listWidth = hScroll.getWidth();
		int listHeith = hScroll.getHeight();
		
		channelListView = new ListView(context);
		channelListView.setAdapter(adapter);
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(listWidth,listHeith);
		channelListView.setLayoutParams(lp);
		channelListView.setDivider(null);
		channelListView.setOnScrollListener(verticalScrollListener);
		hScroll.addView(channelListView);
		hScroll.setHorizontalScrollBarEnabled(false);
		hScroll.setScrollChange(this);
		
		handler.sendEmptyMessageDelayed(MSG_REFRESH_NOW_SCHEDULE, MSG_REFRESH_NOW_TIMER);
		// Polls every 100 ms while the list is on the window; each pass compares scrollPos with the
		// value seen on the previous pass to tell when horizontal rolling starts and stops.
		handler.sendEmptyMessageDelayed(MSG_SCROLL_STATE, 100);
		
	}

	/**
	 * Requires build() first, since it styles refresher. A linkage attribute such as "a, b"
	 * becomes ["a","b"] because spaces are removed before the split. A missing or empty attribute
	 * keeps the earlier array.
	 */
	public void renderView() {
		if (isAbsoluteLayout()) {
			setAbsoluteStyle(refresher);
		} else {
			setLinearStyle(refresher);
		}

		super.renderView();
		String thattag;
		thattag = style.getAttribute("horizontallinkage");
		if (thattag != null) {
			if (!thattag.equals("")) {
				thattag.trim();
				this.hlinkScroll = thattag.replaceAll(" ", "").split(",");
			}
		}

		thattag = style.getAttribute("linkage");
		if (thattag != null) {
			if (!thattag.equals("")) {
				thattag.trim();
				this.vlinkScroll = thattag.replaceAll(" ", "").split(",");
			}
		}
	}

	/**
	 * The copy shares this view's style object and has no view tree until its own build() runs.
	 */
	@Override
	public BaseView clone() {
		FastProgramView programView = new FastProgramView(this.context);
		programView.setStyle(style);
		return programView;

	}

	/**
	 * Uses only the entry under viewId. A parse error or a missing key leaves programModel null,
	 * so the style is not updated.
	 */
	@Override
	public void setModel(String model) {
		JSONObject jsonObject;
		String programModel = null;
		try {
			jsonObject = new JSONObject(model);

			programModel = jsonObject.get(viewId).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (programModel != null) {
			updateStyle(programModel);
		}

	}

	@Override
	public BaseEvent getEvent() {
		return event;
	}

	/**
	 * Ignored until at least one channel exists. Missing blocks are loaded before scrollPos
	 * changes; the linkage, event 20 and the now marker then see the new offset.
	 */
	@Override
	public void onHScrollChange(int l, int t) {

		if(playbillManager.getChannelCount() > 0){
			boolean rightDirection;
			if (l > scrollPos) {
				rightDirection = true;
			} else {
				rightDirection = false;
			}
			calculateHorizontalRefresh(rightDirection, l, t);
			scrollPos = l;
			
			if(this.hlinkScroll!= null){
				for(String scrollid : this.hlinkScroll){
					BaseView scctview = PageCacheManager.getInstance().getView(pageId, scrollid);
					scctview.hScroll(l, t);
				}
			}
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("xposition", "" + this.scrollPos);
			param.put("yposition", "" + this.vscrollPos);
			this.eventTrigger.onTriggerEvent(context, this,
					20, param);
			
			resetNowPosition(scrollPos);
		}
		
	}
	
	/**
	 * Moves the marker by its left margin; -200 from caculateNowPosition puts it out of sight. The
	 * 200 ms MSG_REFRESH_TEXT is debounced: earlier pending copies are removed, and arg1 holds the
	 * offset so the handler can drop it if scrolling went on. arg2 is 1 when the marker is on
	 * screen.
	 */
	private void resetNowPosition(int xPosition){
		if(nowView  == null){
			nowView = PageCacheManager.getInstance().getView(pageId, "Container_EPG_Now").getView();
		}
		
		int position = caculateNowPosition(nowView,xPosition);
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams)nowView.getLayoutParams();
		FrameLayout.LayoutParams newlayout = new FrameLayout.LayoutParams(nowView.getWidth(), nowView.getHeight());
		newlayout.setMargins(position, layoutParam.topMargin, 0, 0);
		nowView.setLayoutParams(newlayout);
		nowView.requestLayout();
		handler.removeMessages(MSG_REFRESH_TEXT);
		
		Message now = handler.obtainMessage(MSG_REFRESH_TEXT,this.scrollPos, position > -1 ? 1 : 0);
		
		handler.sendMessageDelayed(now, 200);
		
	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that built this view; every
	 * delayed step below goes through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_TEXT:
				// Fires event 4 only if the offset has not changed since resetNowPosition queued
				// this message.
				if(msg.arg1 == FastProgramView.this.scrollPos){
					Log.i(TAG, "send text change" + FastProgramView.this.scrollPos);
					Map<String, String> param = new HashMap<String, String>();
					param.put("offsetx", String.valueOf(FastProgramView.this.scrollPos));
					param.put("isShowNow", String.valueOf(msg.arg2)); // containsNow
					FastProgramView.this.eventTrigger.onTriggerEvent(FastProgramView.this.context, FastProgramView.this, 4,param);
				}
				
				break;

			case MSG_REFRESH_NOW_SCHEDULE:
				resetNowPosition(scrollPos);
				refreshIsTvod();
				// Re-arms itself, so the "now" marker and the TVOD badges are refreshed every 30 s
				// once initListView has started the cycle, while the guide is on the window.
				handler.sendEmptyMessageDelayed(MSG_REFRESH_NOW_SCHEDULE, MSG_REFRESH_NOW_TIMER);
				
				break;
			// Compares scrollPos with the previous pass. A change while idle starts rolling; no
			// change while rolling ends it and triggers updateNoProgram. Example: offsets 0, 0,
			// 50, 120, 120 start rolling on pass three and end it on pass five.
			case MSG_SCROLL_STATE:
				if(scrollState == HSCROLL_STATE_IDLE){
					if(lastScrollStatePos != scrollPos){
						scrollState = HSCROLL_STATE_ROLLING;
						handler.sendEmptyMessage(MSG_SCROLL_STATE_START_ROLLING);
					}else{
						//do nothing
					}
				}else if(scrollState == HSCROLL_STATE_ROLLING){
					if(lastScrollStatePos == scrollPos){
						scrollState = HSCROLL_STATE_IDLE;
						handler.sendEmptyMessage(MSG_SCROLL_STATE_END_ROLLING);
					}else{
						//do nothing
					}
				}
				lastScrollStatePos = scrollPos;
				handler.sendEmptyMessageDelayed(MSG_SCROLL_STATE, 100);
				break;
			case MSG_SCROLL_STATE_END_ROLLING:
				updateNoProgram();
				break;
				
			}
		};
	};

	/**
	 * For cells that begin left of the now mark, shows or hides badge id 6 from the cell's
	 * BillTag.isTvod. It relies on every row child being a FrameLayout tagged with a BillTag.
	 */
	private void refreshIsTvod() {
		int nowPix = playbillManager.getNowMarkPix();
		
		int count = channelListView.getChildCount();
		for(int iLoop = 0 ; iLoop < count ; iLoop ++){
			AbsoluteLayout layout = (AbsoluteLayout)channelListView.getChildAt(iLoop);
			int subChildCount = layout.getChildCount();
			for(int jLoop = 0 ; jLoop < subChildCount ; jLoop ++){
				FrameLayout subView = (FrameLayout)layout.getChildAt(jLoop);
				if(subView.getLeft() < nowPix){
					BillTag tag = (BillTag)subView.getTag();
					setVisible(subView.findViewById(6), tag.isTvod);
				}
			}
		}
	}

	/**
	 * Example: hScroll width 1000 and marker width 20 allow 0..980. A now mark at 1500 with offset
	 * 1000 gives 500. With offset 400 it gives 1100, out of range, so -200.
	 */
	private int caculateNowPosition(View nowView,int xPosition){
		int width = hScroll.getWidth() - nowView.getWidth();
		int currentPix = playbillManager.getNowMarkPix();
		int position = currentPix - xPosition;
		if(position < 0 || position > width){
			position = -200;
		}
		return position;
	}
	
	/**
	 * For the day at offset l, each visible row whose day is not yet inserted gets its block right
	 * away if it is cached. Otherwise its channel index widens [fromIndex, toIndex], and one fetch
	 * covers that range. Example: channels 4, 5 and 6 missing gives one request with
	 * fromChannelIdx 4 and toChannelIdx 7. Both indices stay -1 when nothing is missing, and
	 * fetchPlayBill then does nothing.
	 */
	private void calculateHorizontalRefresh(boolean rightDirection,int l,int t){
		
		int fromIndex = -1 , toIndex = -1;
		
		int dayIndex = playbillManager.calculateDayIndex(l);
		
		for (int iLoop = 0; iLoop < channelListView.getChildCount(); iLoop++) {
			AbsoluteLayout layout = (AbsoluteLayout) (channelListView
					.getChildAt(iLoop));
			PlayBillManager.ChannelData data = (PlayBillManager.ChannelData) layout
					.getTag();
			if (data != null) {
			
				// Rows whose cache lookup returns null are only logged and never loaded here.
				View marginView = data.getFromCache(iLoop,true);
				if(marginView!= null){
					if(data.insertedDay[dayIndex] == 0 ){
						Log.e(TAG, "calculateHorizontalRefresh:" );
						BillBlock block = playbillManager.getBillBlock(data.channelIndex, dayIndex);
						if(block == null){
							if (fromIndex < 0 || data.channelIndex < fromIndex) {
								fromIndex = data.channelIndex;
							}
							if (toIndex < 0 || data.channelIndex > toIndex) {
								toIndex = data.channelIndex;
							}
						}else{
							playbillManager.insertPlaybillViewToLayout(layout, dayIndex, block);
						}
					}
				}else {
					Log.e(TAG, "marginView is null " + "calculateRefresh"+" xPosition:"  +l +"  yPosition:" +t);
				}
					
			}
		}
		
		fetchPlayBill(fromIndex, toIndex , dayIndex);
		
	}

	/**
	 * Passes only the vertical offset t on to each linked view; x is always sent as 0.
	 */
	@Override
	public void onVScrollChange(int l, int t) {
		if(this.vlinkScroll!= null){
			for(String scrollid : this.vlinkScroll){
				BaseView scctview = PageCacheManager.getInstance().getView(pageId, scrollid);
				scctview.vScroll(0, t);
			}
		}else{
			return;
		}
		
	}

	/**
	 * Called by linked views. It records the target and scrolls to x after 1 s if it differs from
	 * the current offset; y is ignored. insertPlayBill replays needToScrollTo after data arrives.
	 */
	@Override
	public void hScroll(int x, int y) {

		needToScrollTo = x;

		if (x != hScroll.getScrollX()) {
			hScroll.postDelayed(new Runnable() {

				@Override
				public void run() {
					hScroll.scrollTo(x, 0);
					Log.e(TAG, "needToScrollTo set to:" + x);
				}

			}, 1000);

		}

	}

	/**
	 * Scrolls horizontally at once, with no delay and no recorded target, unlike hScroll.
	 */
	@Override
	public void scrollTo(int parseInt) {

		if (parseInt != hScroll.getScrollX()) {
			hScroll.scrollTo(parseInt, 0);
		}

	}

	/**
	 * Applies only the difference from the last offset, e.g. 300 after 200 scrolls by 100.
	 * MSG_SCROLL_STATE_END_ROLLING is rescheduled on each change, so updateNoProgram runs 100 ms
	 * after the last one.
	 */
	@Override
	public void vScroll(int x, int y) {
		if (y != vscrollPos && !vsetscroll) {
			vsetscroll = true;

			// scroll the vertical position ;
			scrollVertical(y - vscrollPos);
			vscrollPos = y;
			vsetscroll = false;
			
			handler.removeMessages(MSG_SCROLL_STATE_END_ROLLING);
			handler.sendEmptyMessageDelayed(MSG_SCROLL_STATE_END_ROLLING, 100);
		}
	}

	@SuppressWarnings("unused")
	public void scrollVertical(int y) {
		Log.i(TAG,"mx07 demouser scrollVertical y:"+y);
		invokeMethod(channelListView, "trackMotionScroll", new Object[] { -y, -y },
				new Class[] { int.class, int.class });
	}

	/**
	 * A recycled row returns its cells to the manager's cache and is refilled for the current day.
	 * With no cached block the tag is set to null, so horizontal refresh and badge updates skip
	 * the row until data arrives.
	 */
	public AbsoluteLayout reuseLayout(AbsoluteLayout layout, int rowIndex) {

		int currentCount = layout.getChildCount();

		for (int iLoop = 0; iLoop < currentCount; iLoop++) {
			View view = layout.getChildAt(iLoop);
			playbillManager.putGridToCache(view);
		}

		layout.removeAllViews();

		// Example: scrollPos 2500 with pixPerDay 1000 gives day 2.
		int dayIndex = (int) (scrollPos / playbillManager.pixPerDay);

		BillBlock block = playbillManager.getBillBlock(rowIndex, dayIndex);

		if (block == null) {
			// request the data for this row
			fetchPlayBill(rowIndex,rowIndex,dayIndex);
			layout.setTag(null);
		} else {
			PlayBillManager.ChannelData data = playbillManager
					.getChannelData(block.channelId, rowIndex,dayIndex);
			data.clearCache();
			layout.setTag(data);

			playbillManager.insertPlaybillViewToLayout(layout, dayIndex, block);
		}

		return layout;

	}

	/**
	 * Only logs; the rolling poll in the handler is what detects the end of horizontal scrolling.
	 */
	public void onHScrollEnd() {
		Log.i(TAG, "onHScrollEnd");
	}

	/**
	 * Event 32 with direction "y"; fetchPlayBill uses the same event id with channel and date
	 * parameters.
	 */
	public void onVScrollEnd() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("direction", "y");
		this.eventTrigger.onTriggerEvent(context, this,
				32, param);
	}

	public void onHScrollTop() {

	}

	public void onVScrollTop() {

	}

	/**
	 * Event 21 marks a scroll start; "direction" tells x from y, as in onVScrollStart.
	 */
	public void onHScrollStart() {
		Map<String, String> param = new HashMap<String, String>();
		
		param.put("direction", "x");
		this.eventTrigger.onTriggerEvent(this.context, this,
				21, param);
		

	}

	public void onVScrollStart() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("direction", "y");
		this.eventTrigger.onTriggerEvent(context, this,
				21, param);
	}

	/**
	 * Parsing runs on the calling thread. Only the view update is posted to the UI thread, which
	 * needs context to be an Activity.
	 */
	private void refreshCurrentPlayBill(String playbillData) {
		final List<SimplePlayBill> ret = playbillManager
				.updayPlaybills(playbillData);
		
		((Activity)context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				refreshPlayBillView(ret);
			}});

	}

	/**
	 * Matches rows by channelIndex and cells by playbillId, then redraws each matched cell against
	 * the current now mark. Rows with a null tag are left as they are.
	 */
	private void refreshPlayBillView(List<SimplePlayBill> ret) {
		int count = channelListView.getChildCount();

		for (int iLoop = 0; iLoop < count; iLoop++) {
			AbsoluteLayout horizenView = (AbsoluteLayout) (channelListView
					.getChildAt(iLoop));
			PlayBillManager.ChannelData tag = (PlayBillManager.ChannelData) horizenView
					.getTag();
			if (tag == null) {

			} else {

				for (SimplePlayBill bill : ret) {
					if (bill.channelIndex == tag.channelIndex) {

						int childCount = horizenView.getChildCount();
						for (int jLoop = 0; jLoop < childCount; jLoop++) {
							FrameLayout childView = (FrameLayout) horizenView
									.getChildAt(jLoop);
							BillTag billTag = (BillTag) childView.getTag();
							if (billTag != null) {
								if (billTag.playbillId.equals(bill.playbillId)) {
									playbillManager.reuseViewForPlayBill(
											childView, bill,
											playbillManager.getNowMarkPix());
								}
							}
						}
					}
				}
			}
			Log.i(TAG, "temP :" + horizenView + "is null:"
					+ horizenView.getTag());
		}
	}

	/**
	 * Counts insertPlayBill runs; the first run is the one that creates the list.
	 */
	private int debugIndex = 0;

	/**
	 * Both runnables are posted to hScroll, so they run on the UI thread in order. The first
	 * inserts the day, builds the list once and turns on fetching. The second, 500 ms later,
	 * replays the pending offset so visible rows load their blocks and the marker is placed.
	 */
	public void insertPlayBill(final String playbillData) {
		Log.i(TAG, "insertPlayBill:");
		hScroll.post(new Runnable() {
			@Override
			public void run() {
				debugIndex++;
				playbillManager.insertOneDay(playbillData);

				if (debugIndex == 1) {
					initListView();
				}
				adapter.notifyDataSetChanged();
				isInited = true;
			}
		});
		Log.i(TAG, "need to Scroll"+needToScrollTo+ "  scrollPos:"+ scrollPos);
		hScroll.postDelayed(new Runnable(){

			@Override
			public void run() {
				FastProgramView.this.onHScrollChange(Math.max(needToScrollTo, 0), 0);
			}
			
		}	, 500);
		
	}

	/**
	 * refreshType is only logged; every type closes the header the same way.
	 */
	public void toFinishRefresh(int refreshType) {
		Log.i(TAG, "toFinishRefresh:"+refreshType);
		refresher.toFinishRefresh();
	}

	/**
	 * Matches rows by channelId, unlike refreshPlayBillView, which uses channelIndex. It changes
	 * views directly, so it must run on the UI thread.
	 */
	public void updatePlaybill(String playbillData) {
		List<SimplePlayBill> channelIndexList = playbillManager
				.updatePlaybill(playbillData);

		int childCount = channelListView.getChildCount();
		for (int iLoop = 0; iLoop < childCount; iLoop++) {
			AbsoluteLayout layout = (AbsoluteLayout) channelListView
					.getChildAt(iLoop);
			PlayBillManager.ChannelData data = (PlayBillManager.ChannelData) layout.getTag();
			if (data != null) {
				int channelID = data.channelId;

				for (SimplePlayBill bill : channelIndexList) {

					if(bill.channelId == channelID){
						int dd = layout.getChildCount();
						for(int jLoop = 0 ; jLoop < dd ;jLoop ++){
							FrameLayout view = (FrameLayout)layout.getChildAt(jLoop);
							BillTag billTag = (BillTag) view.getTag();
							if (billTag == null || !billTag.playbillId.equals(bill.playbillId)) {
								continue;
							}
							
							// Child ids 3 to 6 are the live, reminder, recorded and TVOD badges.
							// Only the cell whose playbill id matches in that channel's row is updated.
							setVisible(view.findViewById(3),bill.isLive());
							setVisible(view.findViewById(4),bill.isReminder());
							setVisible(view.findViewById(5),bill.isRecorded());
							setVisible(view.findViewById(6),bill.isTvod());
						}
						
					}
				}
				layout.invalidate();
			}

		}

	}

	/**
	 * Hidden views use GONE, so they take no space in the cell.
	 */
	private void setVisible (View view , boolean visible){
		if(visible){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the width in pixels measured in the constructor, whatever the argument is.
	 */
	public int getScreenWidth(String input) {
		return metrics.widthPixels;

	}

	/**
	 * Rows are identified only by position; getItem gives null and every id is 0.
	 */
	class programAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return playbillManager.getChannelCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * New rows are sized to the full guide width and the manager's row height. They are filled
		 * only after the first insertPlayBill sets isInited; before that they stay blank.
		 */
		@Override
		public View getView(int arg0, View convertView, ViewGroup parent) {
			// reuse the recycled row if there is one, otherwise build a new one

			AbsoluteLayout layout;

			if (convertView != null) {
				layout = (AbsoluteLayout) convertView;

				layout = reuseLayout(layout, arg0);
				return layout;

			} else {
				layout = new AbsoluteLayout(context);
				int width = (int) playbillManager.getTotalWidth();
				int height = (int) playbillManager.pixItemHight;
				AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
						width, height);
				layout.setLayoutParams(ll);

				if (isInited) {
					int dayIndex = (int) (scrollPos/ playbillManager.pixPerDay);
					BillBlock block = playbillManager.getBillBlock(arg0,dayIndex);
					if (block == null) {
						fetchPlayBill(arg0, arg0,dayIndex);
					} else {
						layout.setTag(playbillManager.getChannelData(
								block.channelId, arg0,dayIndex));
						playbillManager.insertPlaybillViewToLayout(layout,
								dayIndex, block);
					}
				}

				return layout;

			}
		}

	}

	/**
	 * Negative indices mean nothing to fetch. toChannelIdx is exclusive (end + 1), and one day is
	 * requested starting at getDayMorning(dayIndex). addTast keys on the start channel and day, so
	 * the event fires only when it returns true for that key, and only after isInited.
	 */
	private void fetchPlayBill(int start, int end,int dayIndex ) {
		
		Log.i(TAG, "fetchPlayBill from :"+start + " to :" + end);
		if(start >= 0 && end >= 0){
			Map<String, String> param = new HashMap<String, String>();
			param.put("fromChannelIdx", String.valueOf(start));
			param.put("toChannelIdx", String.valueOf(end + 1));
			param.put("fromDate", playbillManager.getDayMorning(dayIndex));
			param.put("days", "1");
			if(isInited){
				if(playbillManager.addTast("Channel:"+start+" _ Day:"+dayIndex)){
					Log.i(TAG, "send scroll end task :" +param.toString());
					eventTrigger.onTriggerEvent(this.context, this, 32, param);
				}
			}
			
		}
		
	}

	/**
	 * Shared by the rolling poll in the handler: the offset seen on the previous pass and the
	 * current state.
	 */
	int lastScrollStatePos = 0 ;
	int scrollState = HSCROLL_STATE_IDLE;

	/**
	 * For cells whose BillTag has a null channelId, a cell that crosses the screen's left edge has
	 * its name and time (children 1 and 2) pushed right so they stay in view. Example: hScroll at
	 * screen x 100, textMarginLeft 10 and a cell at -300 give a margin of 410. Other such cells go
	 * back to textMarginLeft.
	 */
	private void updateNoProgram() {
		Log.e(TAG, "updateNoProgram");
		if(channelListView == null ){
			Log.e(TAG, "updateNoProgram but the channelListView isnull");
			return;
		}
		Rect programRect = new Rect();
		hScroll.getGlobalVisibleRect(programRect);
		int leftPrex = programRect.left;
		
		int childCount = channelListView.getChildCount();
		for(int iLoop = 0 ; iLoop < childCount ; iLoop ++){
			AbsoluteLayout absoluteLayout = (AbsoluteLayout)(channelListView.getChildAt(iLoop));
			int subCount = absoluteLayout.getChildCount();
			for(int jLoop = 0 ; jLoop < subCount ;jLoop ++){
				View view = absoluteLayout.getChildAt(jLoop);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				BillTag tag = (BillTag) view.getTag();
				if (tag.channelId == null) {
					if (location[0] < 0 && location[0] + view.getWidth() > 0 ) {
						FrameLayout viewGroup = (FrameLayout) view;
						TextView name = (TextView) viewGroup
								.getChildAt(1);
						int left = (int) (leftPrex
								+ this.playbillManager.textMarginLeft - location[0]);
						FrameLayout.LayoutParams linearp = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						linearp.setMargins(left, name.getTop(), 0, 0);
						name.setLayoutParams(linearp);

						TextView time = (TextView) viewGroup.getChildAt(2);
						FrameLayout.LayoutParams linearp2 = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						linearp2.setMargins(left, time.getTop(), 0, 0);
						time.setLayoutParams(linearp2);
					} else {
						
						int left = (int) (this.playbillManager.textMarginLeft);
						FrameLayout viewGroup = (FrameLayout) view;
						TextView name = (TextView) viewGroup
								.getChildAt(1);
						FrameLayout.LayoutParams linearp = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						linearp.setMargins(left, name.getTop(), 0, 0);
						name.setLayoutParams(linearp);

						TextView time = (TextView) viewGroup.getChildAt(2);
						FrameLayout.LayoutParams linearp2 = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						linearp2.setMargins(left, time.getTop(), 0, 0);
						time.setLayoutParams(linearp2);
					}

				}
			}
		}
		
	}

	/**
	 * The offset is firstVisible * rowHeight - top; for example 3 * 80 - (-20) = 260. It is sent
	 * to the linked views and event 20 only when vlinkScroll is set and the offset changed.
	 * Without linkage, vscrollPos is not updated here.
	 */
	AbsListView.OnScrollListener verticalScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView listview, int state) {
			if (state == SCROLL_STATE_IDLE) {
				Log.e(TAG, "firstPosition:"
						+ channelListView.getFirstVisiblePosition());
				Log.e(TAG, "lastPosition:"
						+ channelListView.getLastVisiblePosition());
				if (channelListView.getFirstVisiblePosition() == 0) {

				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Logcat.d(TAG, "vertical scrollpos:" + vscrollPos);
			View c = channelListView.getChildAt(0);
			if (c != null) {
				int ypos = (channelListView.getFirstVisiblePosition()) * c.getHeight() - c.getTop();	
				if (!vsetscroll) {
					
					if(vscrollPos != ypos && vlinkScroll != null){
						Logcat.d(TAG, "we trigger vScroll event on Fast:"+ypos +"   vscrollPos:"+vscrollPos);
						for (String scrollid : vlinkScroll) {
							BaseView scctview = PageCacheManager
									.getInstance().getView(pageId, scrollid);
							scctview.vScroll(0, ypos);
						}
						vscrollPos = ypos;
						Map<String, String> param = new HashMap<String, String>();
						param.put("xposition", "" + scrollPos);
						param.put("yposition", "" + vscrollPos);
						eventTrigger.onTriggerEvent(context, FastProgramView.this,
								20, param);
						
					}
				}
			}
		}
	};

	/**
	 * The cell's BillTag and its bounds relative to hScroll go out as event 0. x/y and
	 * billFrameX/billFrameY carry the same values.
	 */
	private final View.OnClickListener grideViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Log.e(TAG, "the view:"+view+"is clicked");
			ViewGroup gridChild = (ViewGroup) view;
			if (gridChild != null) {
				Rect rect = getContainerRect(gridChild);

				Map<String, String> param = new HashMap<String, String>();
				BillTag tag = (BillTag) gridChild.getTag();
				param.put("name", tag.name);
				param.put("billId", String.valueOf(tag.playbillId));
				param.put("channelIdx", String.valueOf(tag.channelIndex));
				param.put("x", String.valueOf(rect.left));
				param.put("y", String.valueOf(rect.top));
				param.put("billFrameX", String.valueOf(rect.left));
				param.put("billFrameY", String.valueOf(rect.top));
				param.put("displayWidth",
						String.valueOf(metrics.widthPixels));
				param.put("displayHeight",
						String.valueOf(metrics.heightPixels));
				param.put("startTime", tag.beginTime);
				param.put("endTime", tag.endTime);
				eventTrigger.onTriggerEvent(context, FastProgramView.this,
						0, param);
				Log.e(TAG, " onTap:"+param.toString());
			}
		}
	};

	/**
	 * Example: hScroll visible at (100, 200) and the cell at (350, 260) give (250, 60).
	 */
	private Rect getContainerRect(View view) {
		Rect programRect = new Rect();
		hScroll.getGlobalVisibleRect(programRect);

		Rect viewRect = new Rect();
		view.getGlobalVisibleRect(viewRect);
		viewRect.left -= programRect.left;
		viewRect.right -= programRect.left;
		viewRect.top -= programRect.top;
		viewRect.bottom -= programRect.top;

		return viewRect;
	}

	boolean zeroViewCanUse = true;

	/**
	 * Shifting scrollPos by 5 px without moving the view makes the 100 ms poll see rolling and
	 * then idle, which runs updateNoProgram. The next real scroll overwrites the value. Event 9
	 * carries the status after 500 ms.
	 */
	public void onRefresh(int refreshType) {
		// 当下拉到一定的程度时，触发这个事件
		scrollPos = this.scrollPos+5;
		Log.e(TAG, " refresh is invoke!! scrollpos:" + scrollPos + "refreshType:"
				+ refreshType);
		zeroViewCanUse = false;

		final Map<String, String> param = new HashMap<String, String>();
		param.put("status", "" + refreshType);
		hScroll.postDelayed(new Runnable(){

			@Override
			public void run() {
				eventTrigger.onTriggerEvent(
						context,
						FastProgramView.this,
						9,
						param);
			}
			
		},500);

	}
	
	/**
	 * Row tags are cleared so later per-row passes skip the old day's data. notifyDataSetChanged
	 * is then posted so each row is rebuilt through reuseLayout. Before the list exists, only the
	 * manager is updated.
	 */
	private void switchToNewDay(String startDate) {
		Log.e(TAG, "we are now isNewDay startDate:"+startDate);
		
		playbillManager.goToNewDay(startDate);
		if(channelListView == null){
			return;
		}
		int count = channelListView.getChildCount();

		for (int iLoop = 0; iLoop < count; iLoop++) {
			AbsoluteLayout horizenView = (AbsoluteLayout) (channelListView
					.getChildAt(iLoop));
			horizenView.setTag(null);
		}
		hScroll.post(new Runnable(){
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}});
	}

	/**
	 * False until the first insertPlayBill has run. While false, adapter rows stay blank and
	 * fetchPlayBill sends nothing.
	 */
	private boolean isInited = false;

	/**
	 * Only the first key present is handled, checked in the order playbills, startDate, leftMark,
	 * NoProgramString. leftMark sets scrollPos without moving the view. Malformed JSON is printed
	 * and ignored.
	 */
	public void updateTVGuide(String cmdAndData) {
		try {
			Log.i(TAG, "the cmdAndData:is" + cmdAndData);
			JSONObject itemObj = new JSONObject(cmdAndData);
			if (itemObj.has("playbills")) {
				refreshCurrentPlayBill(cmdAndData);
			} else if (itemObj.has("startDate")) {
				String startDate = itemObj.getString("startDate");
				switchToNewDay(startDate);
				Log.i(TAG,
						"the startDate is:"
								+ itemObj.getString("startDate"));
			} else if (itemObj.has("leftMark")) {
				Log.i(TAG,
						"the leftMark is:" + itemObj.getString("leftMark"));
				scrollPos = itemObj.getInt("leftMark");
			} else if(itemObj.has("NoProgramString")){
				String s = itemObj.getString("NoProgramString");
				Log.i(TAG,
						"the leftMark is:" + s);
				playbillManager.setNoProgramString(s);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Looks up a method of this view by name, with every parameter typed String; for example
	 * "updateTVGuide" with one argument finds updateTVGuide(String). A missing method, a failure
	 * or a void or null result returns "".
	 */
	@Override
	public String invoke(BaseView view, String methodName, String[] arguments) {
		int count = arguments.length;

		Class[] types = new Class[arguments.length];

		for (int iLoop = 0; iLoop < count; iLoop++) {
			types[iLoop] = String.class;
		}

		Object objReturn = invokeMethod(this, methodName, arguments, types);

		if (objReturn == null) {
			return "";
		}

		return objReturn.toString();
	}

	/**
	 * Searches declared methods, including private ones, from the runtime class up to but not
	 * including Object, with exact parameter types. Exceptions are printed and null is returned.
	 */
	private Object invokeMethod(Object owner, String methodName, Object[] args,
			Class<?>[] paramTypes) {

		Object returnObj = null;
		if (owner != null) {
			Class<? extends Object> ownerClass = owner.getClass();
			Method method = null;
			// walk up the class hierarchy to find the declared method
			while (ownerClass != Object.class) {
				try {
					method = ownerClass
							.getDeclaredMethod(methodName, paramTypes);

				} catch (NoSuchMethodException e) {
					ownerClass = ownerClass.getSuperclass();
					continue;
				} catch (SecurityException e) {
					ownerClass = ownerClass.getSuperclass();
					continue;
				}

				break;
			}

			if (method != null) {
				method.setAccessible(true);

				try {
					returnObj = method.invoke(owner, args);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					Log.e(TAG, "the method is :" + method.getName());
					e.printStackTrace();
				}
			}

		}

		return returnObj;
	}
	/**
	 * Null row tags make calculateHorizontalRefresh, updatePlaybill and refreshPlayBillView skip
	 * those rows until they are rebound.
	 */
	private void clearAllTags(){
		zeroViewCanUse = false;
		
		int count = channelListView.getChildCount();
		for(int iLoop = 0 ; iLoop < count; iLoop ++){
			View temp = channelListView.getChildAt(iLoop);
			temp.setTag(null);
			Log.i(TAG, "temP :" + temp + "is null:"
					+ temp.getTag());
		}
	}
}
