/*
 * Vertical scrolling list whose rows are built from JSON of the shape {listId: {children: [...]}}
 * by cloning view templates that PageCacheManager holds for the page. Child views declared through
 * addView become fixed rows, the footer, or row templates keyed by type. Each row is a BaseView
 * kept in items and shown in its own LinearLayout inside mainLayout, which lives in a
 * FastNormalScrollView. The sub-views of the row at index i are cached in viewCacheArr[i], so a
 * later setModel for the same index updates them in place. Scroll callbacks turn the pixel offset
 * into a row index, fire events, move linked views, and in "circlelist" mode wrap over three
 * copies of the rows.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.FastOnDragListener;
import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ListStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.util.ViewPool;
import com.huawei.hellofast.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's scroll-change and drag listener, and build registers it with the scroll
 * view. build creates the views that the other methods use, so it must run first.
 */
public class NewFastScrollList extends BaseView implements ScrollChange, FastOnDragListener {

	/**
	 * Scroll container returned by getView. It holds mainLayout as its single child.
	 */
	protected FastNormalScrollView verticalListView;
	/**
	 * Filled only with the untyped rows from addView, and read by setModelProxy2 to find existing
	 * items by index.
	 */
	protected FastListAdapter adapter = new FastListAdapter();
	protected String currentStatus = "LOADED";
	protected NewFastScrollList self = this;
	/**
	 * Created in build and handed out by getOnTouchListener.
	 */
	private ScrolllistOntouchListener onTouchListener;
	private Map<String, ViewPool> map = new HashMap<String, ViewPool>();
	/**
	 * One ViewPool per row index, holding the sub-views that parseJsonModel cloned for that row.
	 * insert and remove keep it aligned with items.
	 */
	private List<ViewPool> viewCacheArr = new ArrayList<ViewPool>();
	/**
	 * Row views in display order. The position in this list is the row index that setModel and
	 * remove use.
	 */
	private List<BaseView> items = new ArrayList<BaseView>();
	/**
	 * Ids of views that are scrolled along with this list, parsed from the "linkage" attribute.
	 */
	private String[] vlinkScroll = null;
	/**
	 * Set from the "divider" style. When true, setModel and insert append a 2-px strip under each
	 * new row.
	 */
	boolean bDivider = false;
	/**
	 * True once footerViewHolder has been appended to mainLayout. New rows are then inserted
	 * before it.
	 */
	boolean bLoadfooter = false;
	/**
	 * Pixel offset of the last scrollTo request.
	 */
	private int scrollto = 0;
	private boolean isInitScrollTo = false;
	/**
	 * Row height in pixels, or -1 until it is measured from the first child of mainLayout.
	 */
	private int itemHeight = -1;
	/**
	 * Last row index reported through the scroll event, so that the same index is not reported
	 * twice in a row.
	 */
	private int lastOnscrollIndex = -1;

	private Handler handle = new Handler();
	private String TAG = "NewFastScrollList";

	// item type -> template view id
	protected Map<String, String> templates = new HashMap<String, String>();
	private int dividerAlpha = 255;
	/**
	 * 1 normally, and 3 once the rows have been tripled for circular scrolling.
	 */
	private int circleTimes = 1;
	/**
	 * Number of children in the latest setModel payload. In circle mode it is preferred as the
	 * single-list length.
	 */
	private int childLength = 0;
	/**
	 * Raw "circlelist" attribute. Only the value "true" turns on circular behaviour.
	 */
	private String circleTag = "false";
	private int singlelistLength = 0;
	/**
	 * Size of items when multi3Times started, used as the single-list length when childLength is
	 * 0.
	 */
	private int itemsSize = 0;
	/**
	 * Number of whole rows that fit in the view height, used to place the wrap-around at the end.
	 */
	private int visibleItems = 0;
	/**
	 * Set by ScrollToEndListener and consumed by the next onVScrollChange, which jumps inside the
	 * tripled list.
	 */
	private boolean scrolltoTopFlag = false;
	private boolean scrolltoEndFlag = false;
	/**
	 * Makes the first onVScrollChange after tripling nudge the scroll to 1 px.
	 */
	private boolean firstCircleFlag = false;

	/**
	 * Number of untyped rows added through addView, compared with lastItemIndex to detect the end
	 * of the list.
	 */
	protected int count;
	protected int firstItemIndex;
	protected int lastItemIndex;
	protected BaseView footerView;
	protected LinearLayout footerViewHolder;

	protected LinearLayout listBottomEmptyItem;
	protected LinearLayout listHeaderEmptyItem;
	protected LinearLayout listBottomLoadItem;
	protected LinearLayout listHeaderLoadItem;

	protected String scroll;

	protected EventTrigger eventTrigger;

	/**
	 * Only stores the context and creates the event objects. The views themselves are created
	 * later by build.
	 */
	public NewFastScrollList(Context context) {
		this.context = context;
		tagName = "scrolllist";
		count = 0;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}

	@Override
	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	@Override
	public ListStyle getStyle() {
		return (ListStyle) style;
	}

	@Override
	public void setStyle(BaseStyle newStyle) {
		this.style = (ListStyle) newStyle;
	}

	@Override
	public BaseEvent getEvent() {
		return this.event;
	}

	@Override
	public View getView() {
		return verticalListView;
	}

	/**
	 * Sorts a declared child by its "type" attribute. No type means a concrete row that is built,
	 * rendered and appended at once. "footer" means the view is wrapped in footerViewHolder, which
	 * setModel attaches later. Any other type records type → id in templates, so setModel can
	 * clone that template for JSON rows of that type.
	 */
	@Override
	public void addView(BaseView view) {
		super.addView(view);
		Logcat.d("FastScrollList", "list-" + viewId + ":addView");
		Logcat.d("FastScrollList",
				"list-" + viewId + ": view.getStyle().getAttribute('type)="
						+ view.getStyle().getAttribute("type"));
		String type = view.getStyle().getAttribute("type");
		if (StringUtil.isNull(type)) {
			Logcat.d("addView", "concrete");

			adapter.addBaseView(view);
			items.add(view);

			view.build();
			view.renderView();
			mainLayout.addView(view.getView());

			count++;
		} else {
			if (type.equals("footer")) {
				if (view.getView() != null) {
					footerView = view;
					footerViewHolder = new LinearLayout(context);
					footerViewHolder.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					footerViewHolder.addView(view.getView());
				}

			} else {
				Logcat.d("addView", "templates");
				templates.put(view.getStyle().getAttribute("type"), view.getStyle()
						.getAttribute("id"));
			}

		}
		view.setFatherScrollId(viewId);
	}

	public void addTemplate(String type, String tplStr) {
		Logcat.d("addTemplate", "type=" + type + ",tplStr=" + tplStr);
	}
	
	private FastLinearLayout mainLayout;
	
	private FastLinearLayout listLayout;

	/**
	 * Runs only once per instance, guarded by isInstantiate. The layout attribute is forced to
	 * "vertical".
	 */
	@Override
	public void build() {
		if (isInstantiate == false) {
			verticalListView = new FastNormalScrollView(context);
			onTouchListener = new ScrolllistOntouchListener();

			mainLayout = new FastLinearLayout(context);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			ScrollToEndListener scrollToEndListener = new ScrollToEndListener();
			verticalListView.setScrollToEndListener(scrollToEndListener);

			verticalListView.addView(mainLayout);
			verticalListView.setChange(this);
			verticalListView.setOnDragListener(this);

			listLayout = new FastLinearLayout(context);
			listLayout.setOrientation(LinearLayout.VERTICAL);

			style.setAttribute("layout", "vertical");

			isInstantiate = true;
		}

	}

	/**
	 * Uses the action style of the current "status" and falls back to "normal" when there is none.
	 * The scrollbar is hidden unless "scrollbar" is "visible".
	 */
	@Override
	public void renderView() {
		String status = style.getBaseStyle().get("status");
		Map<String, String> usedStyle = style.getActionStyle(status);
		if (usedStyle == null) {
			usedStyle = style.getActionStyle("normal");
		}

		buildStyle(usedStyle);

		String visiable = style.getBaseStyle().get("visibility");
		if (!StringUtil.isNull(visiable)) {
			if (visiable.equals("true")) {
				getView().setVisibility(View.VISIBLE);
			} else if (visiable.equals("false")) {
				getView().setVisibility(View.GONE);
			}
		}
		verticalListView.setVerticalScrollBarEnabled(false);

		String scrollBarStr = style.getAttribute("scrollbar");
		if (!StringUtil.isNull(scrollBarStr)) {
			if (scrollBarStr.equals("visible")) {
				verticalListView.setVerticalScrollBarEnabled(true);
			}
		}

		// Spaces are removed before the split, so "a, b" gives ["a", "b"].
		String strLink = style.getAttribute("linkage");
		if (strLink != null && !strLink.equals("")) {
			strLink.trim();
			vlinkScroll = strLink.replaceAll(" ", "").split(",");
		}

	}

	/**
	 * The divider settings are read from the chosen action style map, not from the base style.
	 */
	protected void buildStyle(Map<String, String> style) {

		Logcat.d("list buildStyle", "list buildStyle");

		if (isAbsoluteLayout()) {
			setAbsoluteStyle(verticalListView);
		} else {
			setLinearStyle(verticalListView);
		}
		setBackgroundDrawable();
		setBackgroundColor();

		// "show" also resets the colour to the default grey, which "dividercolor" may then
		// override.
		String dividerStr = style.get("divider");
		if (!StringUtil.isNull(dividerStr)) {
			if (dividerStr.equals("show")) {
				bDivider = true;
				dividerColor = Color.parseColor("#666666");
			} else {
				bDivider = false;
			}
		}

		// "dividercolor" is "<color>" or "<color> <alpha 0..1>"
		String dividerColorStr = style.get("dividercolor");
		// The colour is applied only when "divider" is "show" in the same style map.
		if (!StringUtil.isNull(dividerColorStr)) {
			if ("show".equals(dividerStr)) {
				// The space must come after at least one character, so "#ff0000 0.5" gives the
				// colour "#ff0000" and the alpha (int)(0.5*255) = 127.
				int pos = dividerColorStr.indexOf(" ");
				String color = dividerColorStr;
				if (pos > 0) {
					color = dividerColorStr.substring(0, pos);
					String alpha = dividerColorStr.substring(pos + 1);

					if (!StringUtil.isNull(alpha)) {
						float da = Float.parseFloat(alpha);
						dividerAlpha = (int) (da * 255);
						Logcat.d("TTTTTT", "dividerAlpha:" + dividerAlpha);
					}
				}
				dividerColor = Color.parseColor(color);
			}
		}

	}

	private int dividerColor;

	/**
	 * Replaces the shown items with three copies for circular scrolling. itemHeight must be read
	 * before removeAllViews, while child 0 still exists. Each clone is taken from items[j] while
	 * clones are appended, so the copies repeat the original order. For 2 items A and B,
	 * mainLayout ends with A, B, A, B, A, B, and items holds 8 entries. The footer goes too, and
	 * setModel attaches it again after the copies.
	 */
	void multi3Times(int times) {

		// Throws if mainLayout has no children. setModel checks child 0 before calling this.
		itemHeight = mainLayout.getChildAt(0).getHeight();

		mainLayout.removeAllViews();
		bLoadfooter = false;

		// The size is captured before the loop adds clones, so it stays the length of a single
		// copy.
		itemsSize = items.size();
		for (int j = 0; j < (itemsSize * 3); j++) {

			BaseView view = items.get(j).clone2();

			this.items.add(view);
			view.build();
			view.renderView();
			mainLayout.addView(view.getView());
		}

		mainLayout.invalidate();
	}

	/**
	 * All work runs on the UI thread. The payload "{}" clears every row and resets the footer and
	 * circle state. Otherwise the object under this list's id updates the style and adds or
	 * updates rows. Any exception is printed, and the rows built before it stay in place.
	 */
	@Override
	public void setModel(String jsonData) {
		if (!StringUtil.isNull(jsonData)) {
			final String fJsonData = jsonData;
			((FastActivity) context).runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (fJsonData.equals("{}")) {
							items.clear();
							mainLayout.removeAllViews();
							bLoadfooter = false;
							circleTimes = 1;
						} else {
							Log.d("test", "----------NewFastScrollList setModel start--------------");
							JSONObject rootObj = new JSONObject(fJsonData)
									.getJSONObject(viewId);
							updateStyle(rootObj.toString());

							circleTag = style.getAttribute("circlelist");
							// The rows are tripled once per fill, and only when there are rows.
							if (circleTag != null && circleTag.equals("true") && circleTimes == 1
									&& mainLayout.getChildAt(0) != null) {
								circleTimes = 3;

								multi3Times(circleTimes);
								// Integer division, so a 350-px view with 100-px rows gives 3.
								visibleItems = self.getView().getHeight() / itemHeight;
								firstCircleFlag = true;

								// Calls the scroll handler directly, so that firstCircleFlag is
								// consumed at once.
								verticalListView.getChange().onVScrollChange(0, 0);
							}

							if (rootObj.has("children")) {
								JSONArray children = rootObj.getJSONArray("children");
								childLength = children.length();

								// Once the rows are tripled the children array is walked
								// circleTimes (3) times; otherwise it is walked once.
								for (int cirIndex = 0; cirIndex < circleTimes; cirIndex++) {

									for (int i = 0; i < childLength; i++) {
										JSONObject itemObj = children.getJSONObject(i);

										String itemType = itemObj.getString("type");
										// A type with no registered template gives a null id, and
										// the template lookup below then finds nothing.
										String itemId = templates.get(itemType);

										int itemIndex = Integer.parseInt(itemObj
												.getString("index"));

										if (!itemType.equals("footer")) {

											LinearLayout fm = new LinearLayout(context);
											fm.setOrientation(LinearLayout.VERTICAL);
											LinearLayout.LayoutParams fmp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											fm.setLayoutParams(fmp);

											boolean isExist = false;
											BaseView itemView;

											// An index already held in items updates that row in
											// place. On the second and third circle passes, the
											// rows added in the first pass are found here again.
											if (itemIndex < items.size()) {
												itemView = items.get(itemIndex);
												isExist = true;
											} else {
												BaseView itemViewTpl = PageCacheManager
														.getInstance()
														.getView(pageId, itemId);
												// A type without a template is skipped, as in insert.
												if (itemViewTpl == null) {
													continue;
												}
												itemView = itemViewTpl.clone();

												// New rows get the id "<templateId>_<index>", for
												// example "row_5".
												itemView.setId(itemId + "_" + itemIndex);
												itemView.getStyle().getActionStyle("normal")
														.put("id", itemId + "_" + itemIndex);
												itemView.setListItemPosition(itemIndex);
												itemView.setListId(viewId);

												items.add(itemView);
												itemView.setParentView(self);
											}

											// Every key of the row object, including "type" and
											// "index", is copied into the row's attributes and
											// normal style.
											Iterator<String> itemObjIt = itemObj.keys();
											while (itemObjIt.hasNext()) {
												String key = itemObjIt.next();
												String value = itemObj.getString(key);
												itemView.getStyle().setAttribute(key, value);
												itemView.getStyle().getActionStyle("normal")
														.put(key, value);
											}
											// Built before its children are parsed, so that
											// parseJsonModel gets a built parent.
											itemView.build();

											// An item without children still gets its row.
											JSONArray itemChildren = itemObj.has("children")
													? itemObj.getJSONArray("children") : new JSONArray();
											for (int j = 0; j < itemChildren.length(); j++) {
												BaseView cView = parseJsonModel(
														itemIndex,
														itemChildren.getJSONObject(j),
														isExist, itemView);
												if (cView != null) {
													if (!isExist) {
														itemView.addView(cView);
													}
												}
											}

											// Existing rows are already in mainLayout, so only new
											// rows get a container and a divider.
											if (!isExist) {
												itemView.setParentView(self);

												fm.addView(itemView.getView());

												// keep the footer as the last child
												if (bLoadfooter) {
													// With the footer attached as the last child, new
													// rows go just above it.
													mainLayout.addView(fm,
															mainLayout.getChildCount() - 1);
												} else {
													mainLayout.addView(fm);
												}

												if (bDivider) {

													final LinearLayout divider = new LinearLayout(
															context);
													LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.MATCH_PARENT, 2);

													// The alpha from "dividercolor" is applied to the
													// strip's background.
													divider.setBackgroundColor(dividerColor);
													divider.getBackground().setAlpha(
															dividerAlpha);
													divider.setLayoutParams(dp);
													fm.addView(divider);
												}

											}

										} else {

											setFooterModel(itemObj);

										}
									}
								}

								// The footer holder is appended only once per fill. refresh, "{}" and
								// multi3Times reset bLoadfooter so that it is attached again.
								if (!bLoadfooter && footerViewHolder != null) {
									bLoadfooter = true;
									mainLayout.addView(footerViewHolder);
								}
								Log.d("test", "----------NewFastScrollList setModel end--------------");
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * Turns one {viewId: {attributes..., children: [...]}} object into a view for the row at index
	 * and recurses into its children. For an existing row the view comes from that row's pool;
	 * otherwise it is cloned from the page template and cached. On a JSONException the trace is
	 * printed and whatever resultView holds at that point is returned.
	 */
	protected BaseView parseJsonModel(int index, JSONObject root, boolean isExist,
			BaseView parentView) {
		BaseView resultView = null;
		try {

			// the last key of the object is the view id
			Iterator<String> rootIt = root.keys();
			// For {"title": {...}}, objId becomes "title".
			String objId = "";
			while (rootIt.hasNext()) {
				objId = rootIt.next();
			}

			if (objId == null || objId.equals("")) {
				return null;
			}

			// Existing items take their sub-views from that item's ViewPool. New ones clone the
			// page template. A view missing from the pool, as in a row added from markup, or a
			// missing template yields null.
			if (isExist) {
				resultView = getViewInsideItem(index, objId);
				if (resultView == null) {
					return null;
				}
			} else {

				BaseView tplView = PageCacheManager.getInstance().getView(
						pageId, objId);

				if (tplView == null) {
					return null;
				}
				resultView = tplView.clone();

			}

			resultView.setListItemPosition(index);
			resultView.setListId(viewId);
			// The id gets an "@index" suffix, so the same template gives a distinct id in every
			// row setModel adds. insert builds each row at the top, at index 0.
			resultView.getStyle().setAttribute("id", objId + "@" + index);

			// Each attribute value first passes through PageManagerImp.getCustomValue, with the
			// key trimmed.
			JSONObject content = root.getJSONObject(objId);
			Iterator<String> contentIt = content.keys();
			while (contentIt.hasNext()) {
				String key = contentIt.next();
				String value = content.getString(key);
				value = PageManagerImp.getInstance().getCustomValue(key.trim(), value);
				resultView.getStyle().setAttribute(key.trim(), value);

			}
			resultView.setParentView(parentView);

			resultView.build();
			resultView.getStyle().createNormalStyle();
			resultView.renderView();

			// Only newly cloned views are pooled, so reused views are not cached a second time.
			if (!isExist) {
				cacheViewInsideItem(index, resultView);
			}

			// Children share the row index and the existing/new mode, and their parent is
			// resultView.
			if (content.has("children")) {
				JSONArray children = content.getJSONArray("children");
				for (int i = 0; i < children.length(); i++) {
					JSONObject obj = children.getJSONObject(i);
					BaseView childView = parseJsonModel(index, obj, isExist,
							resultView);
					if (!isExist) {
						resultView.addView(childView);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultView;
	}

	/**
	 * Adds rows to the top of the list on the scroll view's message queue. A payload without
	 * "children" adds nothing. A JSON error stops the insert, but the rows added before it remain
	 * and are still renumbered.
	 */
	public void insert(String jsonData) {

		Logcat.d(TAG, "insert, jsonData=" + jsonData);
		final String fJsonData = jsonData;
		if (!StringUtil.isNull(jsonData)) {
			verticalListView.post(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject rootObj = new JSONObject(fJsonData)
								.getJSONObject(viewId);

						if (!rootObj.has("children")) {
							return;
						}
						JSONArray children = rootObj.getJSONArray("children");
						// The children are walked backwards and each one goes to the top, so [A,
						// B] ends as A, B above the old rows.
						int i = children.length() - 1;

						for (; i >= 0; i--) {
							JSONObject itemObj = children.getJSONObject(i);

							String itemType = itemObj.getString("type");
							String itemId = templates.get(itemType);

							LinearLayout fm = new LinearLayout(context);
							fm.setOrientation(LinearLayout.VERTICAL);
							LinearLayout.LayoutParams fmp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							fm.setLayoutParams(fmp);

							BaseView itemViewTpl = PageCacheManager
									.getInstance().getView(pageId, itemId);
							if (itemViewTpl == null) {
								continue;
							}
							BaseView itemView = itemViewTpl.clone();

							// The row goes to the top, and so does the pool of its views.
							items.add(0, itemView);
							// Keeps viewCacheArr aligned with items, so that parseJsonModel with
							// index 0 caches into this new row's pool.
							viewCacheArr.add(0, new ViewPool());

							itemView.setParentView(self);

							itemView.build();

							// An item without children still gets its row.
							JSONArray itemChildren = itemObj.has("children")
									? itemObj.getJSONArray("children") : new JSONArray();
							for (int j = 0; j < itemChildren.length(); j++) {
								BaseView cView = parseJsonModel(0,
										itemChildren.getJSONObject(j), false,
										itemView);
								if (cView != null) {
									itemView.addView(cView);
								}
							}
							itemView.setParentView(self);

							fm.addView(itemView.getView());
							mainLayout.addView(fm, 0);

							if (bDivider) {

								final LinearLayout divider = new LinearLayout(
										context);
								LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, 2);
								divider.setBackgroundColor(dividerColor);
								divider.setLayoutParams(dp);
								fm.addView(divider);
							}
						}
					} catch (JSONException e) {
						Log.e("TAG", "bad json format for insert");
					}

					// After the inserts, every row and all its descendants are renumbered to match
					// their index in items.
					int childcount = items.size();
					for (int i = 0; i < childcount; i++) {
						BaseView view = items.get(i);
						if (view != null) {
							setChildrenIndex(view, i);
						}
					}

				}
			});
		}
	}

	/**
	 * Passes each row object to setModel2 on the matching view. An index below the adapter count
	 * reuses that adapter view; otherwise a template is cloned with clone2. Footer objects go to
	 * setFooterModel.
	 */
	public void setModelProxy2(JSONObject jsonDataObj) {
		try {
			JSONArray children = jsonDataObj.getJSONObject(viewId)
					.getJSONArray("children");
			for (int i = 0; i < children.length(); i++) {
				JSONObject itemObj = children.getJSONObject(i);
				String itemType = itemObj.getString("type");
				if (itemType.equals("footer")) {
					setFooterModel(itemObj);
				} else {
					String itemId = templates.get(itemType);
					int itemIndex = Integer.parseInt(itemObj.getString("index"));
					BaseView itemView;
					if (itemIndex < adapter.getCount()) {
						itemView = adapter.getBaseView(itemIndex);
					} else {
						BaseView itemViewTpl = PageCacheManager
								.getInstance().getView(pageId, itemId);
						if (itemViewTpl == null) {
							continue;
						}
						itemView = itemViewTpl.clone2();
					}
					itemView.setModel2(itemObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wraps the item JSON under the footer's id, so footerView.setModel receives the same {id:
	 * {...}} shape used by setModel here. Without a footer view set by addView it does nothing.
	 */
	private void setFooterModel(JSONObject jsonData) {
		if (footerView == null) {
			return;
		}
		String jsonDataStr = "{" + footerView.getId() + ":" + jsonData.toString()
				+ "}";
		footerView.setModel(jsonDataStr);
	}

	/**
	 * The copy shares this list's style object and templates map, but has none of the built views
	 * or rows.
	 */
	@Override
	public BaseView clone() {
		NewFastScrollList list = new NewFastScrollList(context);
		list.setId(viewId);
		list.setStyle(this.style);
		list.pageId = this.pageId;
		list.templates = templates;
		return list;
	}

	/**
	 * Removes the item at the position given as JSON, e.g. <code>{index:1}</code>.
	 * 
	 * @param position
	 *            JSON holding the index of the item to remove
	 */
	public void remove(String position) {
		// The same index addresses the row's container in mainLayout, its entry in items and its
		// pool. Nothing happens when mainLayout has no child at that index.
		Logcat.d("FastScrollList", "remove " + position);
		final String fPos = position;

		mainLayout.post(new Runnable() {

			@Override
			public void run() {
				try {
					int index = new JSONObject(fPos).getInt("index");
					Logcat.d("new list", "remove position=" + index);
					if (mainLayout.getChildAt(index) != null) {
						mainLayout.removeViewAt(index);
						items.remove(index);
						if (viewCacheArr.size() > index) {
							viewCacheArr.remove(index);
						}

						// For 4 rows with index 1 removed, the old rows 2 and 3 become 1 and 2.
						int childcount = items.size();
						for (int i = 0; i < childcount; i++) {
							BaseView view = items.get(i);
							if (view != null) {
								setChildrenIndex(view, i);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Clears all rows and the footer and circle state, then rebuilds them from the data. null or
	 * empty data only clears. Called on the UI thread, the inner runOnUiThread in setModel runs
	 * immediately.
	 */
	public void refresh(String JsonData) {
		final String fJsonDataString = JsonData;

		((FastActivity) context).runOnUiThread(new Runnable() {
			public void run() {
				items.clear();
				listLayout.removeAllViews();
				mainLayout.removeAllViews();
				bLoadfooter = false;
				circleTimes = 1;
				if (!StringUtil.isNull(fJsonDataString)) {
					setModel(fJsonDataString);
				}
			}
		});

	}

	/**
	 * The offset assumes every row has the same height as the first declared child, plus the 2-px
	 * divider. If em2px gives 48 for the height, index 3 scrolls to 3 × 50 = 150 px.
	 */
	public void scrollTo(String JsonData) {
		try {
			JSONObject index = new JSONObject(JsonData);
			String s = index.getString("index");
			if (!StringUtil.isNull(s)) {
				final int pos = Integer.parseInt(s);
				BaseView view = getvChildView().get(0);
				String height = view.getStyle().getAttribute("height");
				if (!StringUtil.isNull(height)) {
					// item height plus the 2px divider
					final int px = EmConvertor.em2px(height) + 2;

					// The smooth scroll starts 250 ms later on the main looper.
					handle.postDelayed(new Runnable() {

						@Override
						public void run() {
							verticalListView.smoothScrollTo(0, pos * px);
							verticalListView.invalidate();
						}
					}, 250);

					scrollto = pos * px;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a public method of this class by name that takes one String, such as insert,
	 * remove, refresh or scrollTo, and calls it on view with args[0]. Other args are ignored.
	 * result is never assigned, so the method's own return value is not passed back.
	 */
	@Override
	public String invoke(BaseView view, String method, String[] args) {
		Logcat.d("FastScrollList", "invoke method: " + method);
		String result = null;
		try {
			NewFastScrollList.class.getMethod(method, String.class).invoke(view,
					args[0]);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Empty pools fill any gap, so the pool of an item stands at its index.
	 */
	private void cacheViewInsideItem(int index, BaseView view) {
		ViewPool pool;
		// For index 3 with one pool present, pools 1, 2 and 3 are added and the view goes into
		// pool 3.
		if (index >= viewCacheArr.size()) {
			while (index >= viewCacheArr.size()) {
				viewCacheArr.add(new ViewPool());
			}
			pool = viewCacheArr.get(index);
		} else {
			pool = viewCacheArr.get(index);
		}
		pool.cacheView(view);
	}

	/**
	 * Gives null when no pool stands at index, as for a row added from markup.
	 */
	private BaseView getViewInsideItem(int index, String viewId) {
		if (index >= viewCacheArr.size()) {
			return null;
		}
		ViewPool pool = viewCacheArr.get(index);
		return pool.getView(viewId);
	}

	/**
	 * Builds a 100×1 ARGB bitmap, draws a 2-px-wide line of the given colour across it, and wraps
	 * the bitmap in a BitmapDrawable.
	 */
	private Drawable getDividerDrawable(int color) {
		Paint paint = new Paint();
		paint.setStrokeWidth(2.0f);
		paint.setColor(color);
		Bitmap divBitmap = Bitmap.createBitmap(100, 1, Bitmap.Config.ARGB_8888);
		Canvas rCanvas = new Canvas(divBitmap);
		rCanvas.drawColor(Color.BLUE, PorterDuff.Mode.DST_IN);
		rCanvas.drawLine(0.0f, 1.0f, 100f, 1f, paint);
		Drawable dividerDrawableItem = new BitmapDrawable(divBitmap);
		return dividerDrawableItem;
	}

	@Override
	public void onHScrollChange(int l, int t) {

	}

	/**
	 * Turns the vertical offset t into a row index and fires the scroll event when that index
	 * changes. The linked views are scrolled to the same index. In circle mode, the index in the
	 * tripled list is first mapped back to the single list, and a pending top or end flag makes
	 * the view jump.
	 */
	@Override
	public void onVScrollChange(int l, int t) {
		int scrollPos = t;

		int indexReal = 0;
		if (itemHeight != -1 || (mainLayout.getChildAt(0) != null)) {

			// The height is measured late, because it is 0 before layout.
			if (itemHeight <= 0) {
				itemHeight = mainLayout.getChildAt(0).getHeight();
			}

			if (itemHeight > 0) {

				// With 100-px rows, t = 950 gives index 9.
				int index = scrollPos / itemHeight;

				if (circleTag != null && circleTag.equals("true")) {

					// The length of a single copy comes from the last JSON payload, or from the
					// size captured by multi3Times.
					if (childLength > 0) {
						singlelistLength = childLength;
					} else {
						singlelistLength = itemsSize;
					}

					// map the index in the tripled list back to the single list
					int posReal = singlelistLength * itemHeight;
					// With 4 rows per copy, index 9 (above 7) maps to 9 − 8 = 1, and index 5 maps
					// to 5 − 4 = 1.
					if (index < singlelistLength) {
						indexReal = index;
					} else if (index > (singlelistLength * 2 - 1)) {
						indexReal = index - singlelistLength * 2;
					} else {
						indexReal = index - singlelistLength;
					}

					// At the top, the view jumps to the start of the middle copy, 4 × 100 = 400 px
					// in the example.
					if (scrolltoTopFlag) {

						scrolltoTopFlag = false;

						getView().scrollTo(0, posReal);
					} else if (scrolltoEndFlag) {

						// At the end, the view jumps back to (singlelistLength − visibleItems)
						// rows from the top, for example (4 − 3) × 100 = 100 px.
						scrolltoEndFlag = false;
						getView().scrollTo(0,
								(singlelistLength - visibleItems) * itemHeight);
					}

					index = indexReal;

				}

				if (firstCircleFlag) {
					getView().scrollTo(0, 1);
					firstCircleFlag = false;
				}

				if (index != lastOnscrollIndex) {
					Map<String, String> param = new HashMap<String, String>();
					param.put("index", "" + index);
					// 20: scroll event
					eventTrigger.onTriggerEvent(context, this,
							20, param);
					lastOnscrollIndex = index;
				}

				if (vlinkScroll != null) {
					for (String scrollid : vlinkScroll) {
						BaseView scctview = PageCacheManager
								.getInstance().getView(pageId, scrollid);
						// The linked view receives the row index, not a pixel offset. An id
						// missing from the cache makes getView return null here.
						scctview.vScroll(0, index);// 联动滚动
					}
				}

			}
		}
	}
	/**
	 * Tracks the visible range of an AbsListView and fires the scroll-to-end event when it comes
	 * to rest on the last row.
	 */
	class FastListOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// First visible 5 with 4 visible rows gives a last index of 8.
			lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			firstItemIndex = firstVisibleItem;

			if (circleTag != null && circleTag.equals("true")) {

				if (childLength > 0) {
					singlelistLength = childLength;
				} else {
					singlelistLength = items.size();
				}

				if (firstVisibleItem >= singlelistLength) {
				}
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The event fires only when the last visible index equals count and the list is idle.
			if (lastItemIndex == count && scrollState == SCROLL_STATE_IDLE) {
				Logcat.d("onScrollStateChanged", "scroll end");
				// 12: scroll-to-end event
				eventTrigger.onTriggerEvent(context, self, 12,
						null);
			}
		}

	}

	/**
	 * Consumes every touch and stops the parent from intercepting it, so the gesture stays with
	 * the list.
	 */
	class ScrolllistOntouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("ScrolllistOntouchListener", "MotionEvent=" + event);
			if (verticalListView.getParent() != null) {
				Log.e("ScrolllistOntouchListener", "requestDisallowInterceptTouchEvent");
				verticalListView.getParent().requestDisallowInterceptTouchEvent(true); // 事件拦截
			}
			return true;
		}
	}

	/**
	 * Inflates the load header and footer layouts and creates hidden empty placeholder rows.
	 */
	public void initHeaderFooter() {
		listHeaderLoadItem = new LinearLayout(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listBottomLoadItem = (LinearLayout) layoutInflater.inflate(
				R.layout.list_footer_item1, null);
		listHeaderLoadItem = (LinearLayout) layoutInflater.inflate(
				R.layout.list_header_item, null);
		FrameLayout layout1 = (FrameLayout) listBottomLoadItem
				.findViewById(R.id.head_frameLayout);
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(16, 16);

		layoutParams1.gravity = Gravity.CENTER;

		listHeaderEmptyItem = new LinearLayout(context);
		listHeaderEmptyItem.setVisibility(View.GONE);
		listBottomEmptyItem = new LinearLayout(context);
		listBottomEmptyItem.setVisibility(View.GONE);
	}

	@Override
	public void onHScrollEnd() {

	}

	@Override
	public void onVScrollEnd() {

	}

	@Override
	public void onHScrollTop() {

	}

	@Override
	public void onVScrollTop() {

	}

	/**
	 * Sets the list position on the view and, recursively, on every descendant in its child
	 * vector.
	 */
	private void setChildrenIndex(BaseView view, int idx) {
		if (view == null) {
			return;
		}
		view.setListItemPosition(idx);
		Vector<BaseView> v = view.getvChildView();
		if (v == null) {
			return;
		}
		int size = v.size();
		for (int i = 0; i < size; i++) {
			BaseView baseview = v.get(i);
			if (baseview != null) {
				baseview.setListItemPosition(idx);
				setChildrenIndex(baseview, idx);
			}
		}

	}

	/**
	 * Fires the drag event with fixed placeholder values, because no gesture data reaches this
	 * callback.
	 */
	@Override
	public void onDrag() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("direction", "undefine");
		param.put("deltaX", "0");
		param.put("deltaY", "0");
		param.put("status", "undefine");
		// 13: drag event
		eventTrigger.onTriggerEvent(context, self, 13, param);
	}

	/**
	 * On "language_change", the action is forwarded to every sub-view cached in any row pool.
	 */
	@Override
	public void onReceive(String action) {
		super.onReceive();
		if (action.equals("language_change")) {

			for (ViewPool viewPool : viewCacheArr) {
				Map<String, BaseView> map = viewPool.getPool();
				Iterator<BaseView> iterator = map.values().iterator();
				while (iterator.hasNext()) {
					BaseView baseView = iterator.next();
					baseView.onReceive(action);
				}
			}

		}
	}

	@Override
	public void onHScrollStart() {

	}

	@Override
	public void onVScrollStart() {

	}

	/**
	 * Fires the scroll-to-end and scroll-to-top events, and sets the flags that onVScrollChange
	 * uses for circular wrap-around.
	 */
	class ScrollToEndListener implements OnScrollToEndListener {

		@Override
		public void onScrollToEnd() {
			Logcat.d(TAG, "scroll to end");
			scrolltoEndFlag = true;
			// 12: scroll-to-end event
			eventTrigger.onTriggerEvent(context, self, 12,
					null);
		}

		@Override
		public void onScrollToTop() {
			Logcat.d(TAG, "scroll to top");
			scrolltoTopFlag = true;
			// 27: scroll-to-top event
			eventTrigger.onTriggerEvent(context, self, 27,
					null);
		}

	}

	

}
