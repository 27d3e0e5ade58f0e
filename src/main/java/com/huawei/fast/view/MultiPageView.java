/*
 * Holds several pages in one `LinearLayout` and shows one of them at a time. `build` reads a
 * comma-separated page list from the `src` style attribute and creates each page through
 * `PageManagerImp`. Each created page is linked to this view's id, loads its script, and its
 * layout and name are kept in two lists. `show` posts a swap to the layout that removes the
 * current page and adds the one with the requested name.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.MultiPageStyle;

import java.util.ArrayList;
import java.util.List;

public class MultiPageView extends BaseView {

	private LinearLayout multiPage;
	
	/**
	 * Parallel to `pageNames`: index i in both lists refers to the same page, and only pages that
	 * were created are added to either list.
	 */
	private List<LinearLayout> pages = new ArrayList<LinearLayout>();
	private List<String> pageNames = new ArrayList<String>();
	private String currentPageName = "";
		
	public MultiPageView(Context context) {
		super();
		this.context = context;
		this.tagName = "multi-page";
	}
	
	public MultiPageStyle getStyle() {
		return (MultiPageStyle)style;
	}

	public void setStyle(BaseStyle style) {
		this.style = (MultiPageStyle)style;
	}

	public View getView() {
		return multiPage;
	}
	
	public void addView(BaseView view) {
		multiPage.addView(view.getView());
	}

	public void build() {
		multiPage = new LinearLayout(context);
		String src = style.getAttribute("src");
		if (src != "") {
			String pagesArray[] = src.split(",");
			PageManagerImp pCreator = PageManagerImp.getInstance();
			for (String pagePath : pagesArray) {
				// Example: `home.ux` gives `home`, `a.b.c` gives `a`, and a path with no dot is
				// used whole.
				int dotIndex = pagePath.indexOf('.');
				String name = dotIndex >= 0 ? pagePath.substring(0, dotIndex) : pagePath;
				PageView pView = pCreator.createPageView(name, null);
				// Pages that fail to create are skipped, which keeps the two lists aligned.
				if (pView != null) {
					pageNames.add(name);
					pages.add((LinearLayout)pView.getView());
					pView.setMultiPageId(viewId);
					pView.loadJs();
				}
				
			}
		}
		// The first loaded page is shown, if any page loaded.
		if (!pageNames.isEmpty()) {
			show(pageNames.get(0));
			currentPageName = pageNames.get(0);
		}
	}
	
	public void renderView() {
		if (isAbsoluteLayout()) {
			setAbsoluteStyle(multiPage);
		}else {
			setLinearStyle(multiPage);
		}
		super.renderView();
	}
	
	public void show(String pageName) {
		final String fPageName = pageName;
		try {
			// The swap runs later on the layout's message queue, so `currentPageName` is read when
			// it runs, not when `show` is called.
			multiPage.post(new Runnable() {
				@Override
				public void run() {
					// An unknown name is ignored and the current page stays shown.
					if (findPageSeq(fPageName) < 0) {
						return;
					}
					if (currentPageName != "") {
						int pSeq = findPageSeq(currentPageName);
						View cView = pages.get(pSeq);
						multiPage.removeView(cView);
					}
					int cSeq = findPageSeq(fPageName);
					multiPage.addView(pages.get(cSeq));
					currentPageName = pageNames.get(cSeq);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns the index of the first matching name, or -1 if none matches; duplicate names always
	 * resolve to the first one.
	 */
	private int findPageSeq(String name) {
		int seq = -1;
		for (int i=0; i<pageNames.size(); i++) {
			if (name.equals(pageNames.get(i))) {
				seq = i;
				break;
			}
		}
		return seq;
	}
}
