/*
 * Resolves view tags to view and style class names for ViewFactory. Two fixed tables map each tag
 * to a view class and to a style class, and several tags share a style, such as the three list
 * tags using ListStyle. initViewMap adds a second layer read from the view_map XML resource: for
 * each tag, a name-to-class table that getViewClassName consults before the fixed table whenever a
 * name is given. Until initViewMap has run that layer is empty, so every lookup falls back to the
 * fixed view table.
 */
package com.huawei.fast.factory;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.huawei.fast.bean.FastView;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewMap {
	/**
	 * Short class names here get the view package prefixed by ViewFactory, and the one fully
	 * qualified entry is used as it stands; webview and xwalkwebview both resolve to the same
	 * class.
	 */
	@SuppressWarnings("serial")
	private static Map<String, String> viewMap = new HashMap<String, String>(){{
		put("page", "PageView");	
		put("container", "ContainerView");
		put("label", "Label");
		put("button", "FastButton");	
		put("togglebutton", "FastToggleButton");
		put("ratingbar", "FastRatingBar");
		put("image", "FastImageView");
		put("scrollcontainer", "ScrollContainer");
		put("scrolllist", "NewFastScrollList");
		put("list", "FastList");
		put("horizontalscrolllist", "NewFastHorizontalScrollList");
		put("list-item", "ListItem");
		put("imagegallery", "FastImageGallery");
		put("multi-page", "MultiPageView");	
		put("pageview", "FastViewPager");
		put("dialog", "DialogView");	
		put("tabbar", "FastTabViewNew");
		put("item", "TapItem");
		put("gallery", "FastGallery");
		put("select", "FastSelectView");
		put("input", "InputView");
		put("radio", "FastRadioView");
		put("checkbox", "FastCheckboxView");
		put("loading", "Loading");
		put("slideview", "FastSlideView");
		put("collapsibleset", "FastExpandSet");
		put("collapsible", "FastExpandListView");
		put("webview", "FastWebView");
		put("refreshableview", "FastRefreshableView");
		put("indicator","FastIndicator");
		put("sliderbar", "FastSliderBar");
		put("progress", "FastOwnProgress");
		put("list-footer", "ListFooter");
		put("flowcontainer","FlowContainer");
		put("coverflow", "FastCoverFlow");
		put("coverflow-item", "CoverFlowItemView");
		put("richprogress", "FastRichProgress");
		put("richsliderbar", "FastRichSliderBar");
		put("floatwindow","FastFloatWindow");
		put("switch", "FastSwitchView");
		put("waterfall", "FastWaterFallView");
		put("richtext", "RichLabel");
		put("bespackage","com.huawei.fast.bes.BesPackageView");
		put("ote-scrolllist","OTEInfiniteScrollList");
		put("ote-list-item","OTEListItem");
		put("gifimage","FastGifView");
		put("xwalkwebview","FastWebView");
		put("custom-bes-linechart","FastLineChartView");
		put("line","FastLine");
	}};
	
	/**
	 * Style names are always resolved inside the style package, and a tag missing here makes
	 * ViewFactory return a bare BaseStyle.
	 */
	@SuppressWarnings("serial")
	private static Map<String, String> viewStyleMap = new HashMap<String, String>(){{
		put("page", "PageStyle");
		put("container", "ContainerStyle");
		put("label", "LabelStyle");
		put("button", "ButtonStyle");
		put("togglebutton", "ToogleButtonStyle");
		put("ratingbar", "RatingBarStyle");
		put("image", "ImageStyle");
		put("scrollcontainer", "ScrollContainerStyle");
		put("scrolllist", "ListStyle");
		put("list", "ListStyle");
		put("horizontalscrolllist", "ListStyle");
		put("list-item", "ContainerStyle");
		put("imagegallery", "GalleryStyle");
		put("multi-page", "MultiPageStyle");	
		put("pageview", "ViewPagerStyle");
		put("dialog", "DialogStyle");	
		put("tabbar", "BaseStyle");
		put("gallery", "BaseStyle");
		put("select", "SelectStyle");
		put("input", "BaseStyle");
		put("radio", "RadioStyle");
		put("checkbox", "CheckBoxStyle");
		put("loading", "LoadingStyle");
		put("slideview", "BaseStyle");
		put("collapsibleset", "BaseStyle");
		put("collapsible", "BaseStyle");
		put("webview", "WebViewStyle");
		put("refreshableview", "BaseStyle");
		put("indicator", "IndicatorStyle");
		put("sliderbar", "BaseStyle");
		put("progress", "BaseStyle");
		put("list-footer","ContainerStyle");
		put("flowcontainer", "BaseStyle");
		put("coverflow", "BaseStyle");
		put("coverflow-item", "BaseStyle");
		put("richprogress", "BaseStyle");
		put("richsliderbar", "BaseStyle");
		put("floatwindow","PageStyle");
		put("switch", "BaseStyle");
		put("waterfall", "BaseStyle");
		put("richtext", "LabelStyle");
		put("item", "BaseStyle");
		put("bespackage", "BaseStyle");
		put("ote-list-item","ContainerStyle");
		put("ote-scrolllist", "ListStyle");
		put("gifimage", "ImageStyle");
		put("xwalkwebview", "WebViewStyle");
		put("custom-bes-linechart", "BaseStyle");
		put("line", "BaseStyle");
	}};
	
	
	/**
	 * A given name takes precedence only when the tag has XML entries, and an unlisted name then
	 * yields null rather than the fixed class: tag label with an unknown name returns null once
	 * label has any XML view, but Label otherwise.
	 */
	public static String getViewClassName(String tag,String name) {
		Map<String, String> fastViewMap = fastViewsMap.get(tag);
		if(!StringUtil.isNull(name) && fastViewMap != null){
			return fastViewMap.get(name);
		}else{
			return viewMap.get(tag);
		}		
	}

	public static String getViewStyleClassName(String tag) {
		return viewStyleMap.get(tag);
	}
	
	/**
	 * Parsed XML views in document order; the index i in initViewMap points at the newest entry.
	 */
	private static List<FastView> fastViews = new ArrayList<FastView>();
	/**
	 * Maps each tag to its name-to-class table, built from fastViews at the end of initViewMap.
	 */
	private static Map<String,Map<String,String>> fastViewsMap = new HashMap<String, Map<String,String>>();

	/**
	 * Needs PageManagerImp's context to be set. Parsing and grouping are separate passes: views
	 * are collected first and indexed afterwards, so a parse error still indexes the views read
	 * before it.
	 */
	public static void initViewMap(){
		XmlResourceParser parser = null;
		try {
			Resources resources = PageManagerImp.getContext().getResources();
			parser = resources.getXml(R.xml.view_map);
			FastView fastView = null;
			int eventType = parser.getEventType();
			// i tracks the newest view element, so each child field lands on the view that
			// encloses it.
			int i = -1;
			while( eventType != XmlPullParser.END_DOCUMENT ){  
	    		switch(eventType){   		

	    		case XmlPullParser.START_TAG:
	    			String node_name = parser.getName();
	    			// The root element carries no data and is skipped.
	    			if(node_name.equals("views")){
	    				
	    			}else if(node_name.equals("view")){
	    				fastView = new FastView();
	    				fastViews.add(fastView);
	    				i++;
	    			}else{
	    				FastView fv = fastViews.get(i);
	    				// nextText leaves the parser on the child's end tag, and the next() at the
	    				// bottom of the loop moves past it.
	    				String text = parser.nextText();
	    				// Text under an unknown child element is read and discarded.
	    				if(node_name.equals("tag")){
    						fv.setTag(text);
	    				}
    					if(node_name.equals("name")){
    						fv.setName(text);
	    				}
    					if(node_name.equals("class")){
    						fv.setClazz(text);
	    				}    					
	    				break;
	    			}
	    			break;  		
	    		}
	    		eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the resource parser even when parsing fails.
			if (parser != null) {
				parser.close();
			}
		}
		
		// Builds a name-to-class map for each tag; a tag that appears again adds its name to it.
		Map<String,String> map = null;
		for(FastView fv : fastViews){
			map = fastViewsMap.get(fv.getTag());
			if(map == null){
				map = new HashMap<String, String>();
				fastViewsMap.put(fv.getTag(), map);
			}
			// A repeated tag and name pair keeps the class listed last.
			map.put(fv.getName(), fv.getClazz());
		}
	}
}
