/*
 * Shows a label whose text is parsed as HTML and makes the links in it clickable; clone builds a
 * new instance with the same page id, a copied style and the same parent.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.huawei.fast.style.LabelStyle;

public class RichLabel extends Label {

	public RichLabel(Context context) {
		super(context);
		tagName = "richtext";
		
	}
	@Override	
	public void renderView() {
		super.renderView();
		String  text = style.getAttribute("text");
		label.setText(Html.fromHtml(text));
		
		String  htmltext = style.getAttribute("htmltext");
		// A non-empty htmltext replaces the text set just above, while a missing or empty one
		// leaves that text in place.
		if(htmltext != null && htmltext.equals("") == false) {
			label.setText(Html.fromHtml(htmltext));
		}
		
		// The touch listener is cleared so that LinkMovementMethod gets the touches on link spans.
		label.setOnTouchListener(null);
		label.setClickable(true);
		label.setMovementMethod(LinkMovementMethod.getInstance());
	}
	@Override
	public BaseView clone() {
		super.clone();
		RichLabel  bView = new RichLabel(context);
		bView.setPageId(pageId);
		LabelStyle  bStyle = new LabelStyle();
		super.cloneStyle(bStyle, bView);
		bView.setParentView(parentView);
		return bView;
	}

}
