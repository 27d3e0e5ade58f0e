package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.LanguageManager;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.LabelStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Label extends BaseView {

	private String TAG = "Label";

	protected TextView label;
	private boolean needEllip = false;
	private boolean truncateFlag = false;
	private boolean fadeoutFlag = false;
	private String truncate = "";

	private LabelStyle styleTemp = null;
	private LinearGradient linearGradient = null;
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

	// 标记当前page是否第一次显示
	private boolean bShow = false;
	private String currentText = null;
	private boolean bCollapsible = false;
	private boolean bExpand = true;

	private int collapsibleCount = 0;
	private boolean bExpandStatus = true;
	private boolean bNeedExpand = true;
	private boolean isFirstMarquee = true;

	private boolean isAutoHeight = false;

	private EventTrigger eventTrigger;
	private static String ellipText = "";
	private boolean isSetElip = false;

	public Label(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		this.eventTrigger = new EventTrigger();
		tagName = "label";
	}

	/**
	 * Returns the last LabelStyle seen, or null if the style has never been one.
	 */
	public LabelStyle getStyle() {
		if (style instanceof LabelStyle) {
			styleTemp = (LabelStyle) style;
		}
		return styleTemp;
	}

	public void setStyle(BaseStyle style) {
		// Styles that are not LabelStyle are ignored.
		if (style instanceof LabelStyle) {
			this.style = style;
		}
	}

	public BaseEvent getEvent() {
		return this.event;
	}

	public View getView() {

		return label;
	}

	public void build() {
		// build() runs once per instance. Later calls keep the existing TextView and listeners.
		if (!isInstantiate) {
			this.truncate = style.getAttribute("truncate");
			label = new TextView(context);
			onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					if (needEllip) {
						setEllip();
					}
				}
			};

			label.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View arg0, int arg1, int arg2,
						int arg3, int arg4, int arg5, int arg6, int arg7,
						int arg8) {
					setZoomOut();
					setCollapse();
				}
			});
			// The detach listener, and with it removal of the layout listener, is only registered
			// above API 15.
			if (Integer.parseInt(Build.VERSION.SDK) > 15) {
				label.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View view) {
					}

					@Override
					public void onViewDetachedFromWindow(View view) {
						ViewTreeObserver vto = label.getViewTreeObserver();
						vto.removeOnGlobalLayoutListener(onGlobalLayoutListener);
					}
				});
			}

			String collapsibleStr = style.getAttribute("collapsible");
			if (collapsibleStr != "" && collapsibleStr != null) {
				this.bCollapsible = Boolean.parseBoolean(collapsibleStr);
			}
			// A touch listener is needed both for ontap events and for collapse toggling.
			if (event.getEvent("ontap") != null || this.bCollapsible) {
				Logcat.d(TAG, "set ontap listener");
				LabelOnTouchListener onTouchListener = new LabelOnTouchListener();
				label.setOnTouchListener(onTouchListener);
			}

			isInstantiate = true;
		}
	}

	@SuppressWarnings("deprecation")
	public void setCollapse() {

		// Runs once per distinct text. setLabelText clears bShow when the text changes. Event 7
		// reports whether the label is expanded and whether it needs an expand control.
		if (false == bShow) {
			if (this.bCollapsible && !this.bExpand) {
				// 可折叠属性，折叠处理。
				Log.d("TTT", "line:" + label.getLayout().getLineCount() + " collapsibleCount:" +  this.collapsibleCount);
				if (label.getLayout().getLineCount() > this.collapsibleCount) {
					if (!this.bExpand) {
						// The line limit travels in msg.what. The handler applies it later rather
						// than during this layout callback.
						Message message = handler.obtainMessage(collapsibleCount);
						 handler.sendMessage(message);
						this.bExpandStatus = false;
						this.bNeedExpand = true;
					}
				} else {
					this.bExpandStatus = true;
					this.bNeedExpand = false;
				}

				Map<String, String> param = new HashMap<String, String>();
				param.put("expand", "" + this.bExpandStatus);
				param.put("needexpand", "" + this.bNeedExpand);

				eventTrigger.onTriggerEvent(context, this,
						7, param);
			}
			bShow = true;
		}
	}

	private void setCollapsibleAttr() {
		String expandStr = style.getAttribute("expand");
		if (expandStr != "" && expandStr != null) {
			this.bExpand = Boolean.parseBoolean(expandStr);
		}

		String collapsibleCountStr = style.getAttribute("collapsiblecount");
		if (collapsibleCountStr != "" && collapsibleCountStr != null) {
			this.collapsibleCount = Integer.parseInt(collapsibleCountStr);
		}

		// Only after the first showing has decided bExpandStatus is the saved collapsed or
		// expanded state reapplied.
		if (this.bCollapsible && !this.bExpand && this.bShow) {
			if (!this.bExpandStatus){
				label.setEllipsize(TruncateAt.valueOf("END"));
				label.setMaxLines(this.collapsibleCount);
			}else{
				label.setMaxLines(Integer.MAX_VALUE);
			}
			Map<String, String> param = new HashMap<String, String>();
			param.put("expand", "" + this.bExpandStatus);
			param.put("needexpand", "" + this.bNeedExpand);

			eventTrigger.onTriggerEvent(context, this,
					7, param);
		}
	}

	private void setEllip() {
		if (!StringUtil.isNull(truncate)) {
			String heightString = style.getAttribute("height");
			if (StringUtil.isNull(heightString)
					|| !heightString.equals("auto")) {
				int lHeight = label.getLineHeight();
				int height = label.getHeight();

				// Before the first layout getHeight() is 0, so the declared height attribute is
				// used instead.
				if (height == 0) {
					height = EmConvertor.em2px(heightString);
				}
				int lineCount = height / lHeight;
				if (lineCount == 0) {
					lineCount = 1;
				}

				String overflow = style.getAttribute("overflow");
				boolean bOverflow = true;
				// Any overflow other than "newline", including none, counts as single-line
				// overflow. ellipstart and ellipmiddle only act in that case, while ellipend
				// always applies.
				if ((!StringUtil.isNull(overflow) && !overflow.equals("newline"))
						|| StringUtil.isNull(overflow)) {
					bOverflow = true;
				} else {
					bOverflow = false;
				}
				if (truncate.equals("ellipstart")) {
					if (bOverflow) {
						label.setSingleLine(true);
						label.setEllipsize(TruncateAt.valueOf("START"));
						needEllip = false;
					}
				} else if (truncate.equals("ellipend")) {
					label.setSingleLine(false);
					label.setLines(lineCount);
					label.setEllipsize(TruncateAt.valueOf("END"));
					TruncateAt i = label.getEllipsize();
					Logcat.d(TAG, "TruncateAt i ="+i);
					needEllip = false;
				} else if (truncate.equals("ellipmiddle")){
					if (bOverflow){
						label.setSingleLine(true);
						label.setEllipsize(TruncateAt.valueOf("MIDDLE"));
						needEllip = false;
					}
				} else if (truncate.equals("marquee")){
					label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					label.isFocusableInTouchMode();
					label.setFocusable(true);
					label.setFocusableInTouchMode(true);
					label.requestFocus();
					label.setMarqueeRepeatLimit(-1);
					LabelOnTouchListener onTouchListener = new LabelOnTouchListener();
					label.setOnTouchListener(onTouchListener);
				}
				
				isSetElip = true;

			}
		}
	}

	
	@Override
	public String invoke(BaseView view, String method, String[] args) {
		String result = null;
		
		try {
			Method m = Label.class.getMethod(method, String.class);
			
			m.invoke(view, args[0]);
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
	
	public void setText(String text) {
		final String fText = text;
		try {
			// Posting defers the localized update to the UI thread.
			label.post(new Runnable() {
				@Override
				public void run() {
					String temp = LanguageManager.getInstance().getLanguage(
							fText);
					label.setText(temp);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getText(){
		return label.getText().toString();
	}

	public void renderView() {

		// 渲染label样式
		if (isAbsoluteLayout()) {
			setAbsoluteStyle(label);
		} else {
			setLinearStyle(label);
		}
		// The layout listener is registered before the base rendering so the first layout can
		// apply truncation. It is removed again when the view detaches.
		ViewTreeObserver vto = label.getViewTreeObserver();
		vto.removeGlobalOnLayoutListener(onGlobalLayoutListener);
		vto.addOnGlobalLayoutListener(onGlobalLayoutListener);
		super.renderView();

		setLabelGravity();
		setLetter();
		setLabelFontStyle();
		setLabelRect();
		setCollapsibleAttr();
		backgroundColor(style.getAttribute("backgroundcolor"),
				style.getAttribute("borderradius"));
		
		String heightString = style.getAttribute("height");
		if (!StringUtil.isNull(heightString)
				&& heightString.equals("auto")) {
			isAutoHeight = true;
		}
		
		setTapLimit();
		
	}

	private void setTapLimit() {
		// 设置点击限制属性
		String taplimitS = style.getBaseStyle().get("taplimit");
		// "300ms" gives 300. When unset the limit is 0, so every tap fires.
		if (StringUtil.isNull(taplimitS)) {
			taplimit = 0;
		} else {
			taplimit = Integer.parseInt(taplimitS.replace("ms", ""));
		}
	}

	private void setAutoHeight() {
		int lHeight = label.getLineHeight();
		int height = label.getHeight();
		int lineCount = height / lHeight;
		if (style.getAttribute("height").equals("auto")) {
			int autoHeight = label.getHeight();
			LayoutParams lpLayoutParams = label.getLayoutParams();
			// Lets the layout height follow the text for "auto".
			lpLayoutParams.height = LayoutParams.WRAP_CONTENT;
			label.setLayoutParams(lpLayoutParams);
		}
	}

	private void setLabelText(String lText) {
		String multiString = style.getAttribute("strings");
		if (multiString == null || multiString.equals("")) {
			label.setText(lText);
		} else {
			updateMultiString(multiString, lText);
		}

		// A new text re-arms the one-time collapse check in setCollapse.
		if (!lText.equals(this.currentText)) {
			this.bShow = false;
			this.currentText = lText;
		}
	}

	// 如果字符引起label超框，根据zoomoutsize设定的最小字号进行缩放
	private void setZoomOut() {
		String zoomout = style.getAttribute("zoomout");
		String overflow = style.getAttribute("overflow");
		String fontSize = style.getAttribute("fontsize");
		String zoomoutSize = style.getAttribute("zoomoutsize");
		double fontSizeFloat = convertorFontSize(fontSize);
		float zoomoutSizeFloat = convertorFontSize(zoomoutSize);
		// Zoom-out runs only when zoomout is "true" and overflow is not "newline".
		if ((!StringUtil.isNull(overflow) && overflow.equals("newline")) || (StringUtil.isNull(zoomout) || !zoomout.equals("true"))) {
			return;
		}
		// Each pass applies the current size and then shrinks it by 10%. For 30px with a 20px
		// floor, the sizes tried are 30, 27, 24.3 and 21.87, and the loop stops when 19.68 falls
		// below the floor. If zoomoutsize is unset the floor is 0, so shrinking stops only once
		// the text fits.
		while (isOverFlowed() && fontSizeFloat >= zoomoutSizeFloat) {
			label.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					EmConvertor.getFontSp(new StringBuilder().append(
							fontSizeFloat).toString() + "px"));
			fontSizeFloat *= 0.9;
		}

		// 添加省略号
		label.setEllipsize(TruncateAt.valueOf("END"));
	}

	private void backgroundColor(String bgcolor, String radius) {
		if (StringUtil.isNull(bgcolor)) {
			return;
		}

		// 如果设定了border radius，使用GradientDrawable
		if (!StringUtil.isNull(radius)) {
			GradientDrawable gdDefault = new GradientDrawable();

			int radiusPx = EmConvertor.em2px(radius);
			// The format "color alpha" is split on the first space. For example, "#FF0000 0.5"
			// gives alpha (int)(255 * 0.5) = 127. The stroke is drawn in the same color, with a
			// width equal to the radius.
			int pos = bgcolor.indexOf(" ");
			if (pos > 0) {
				String color = bgcolor.substring(0, pos);
				String alpha = bgcolor.substring(pos + 1);
				if (!StringUtil.isNull(color)) {
					gdDefault.setColor(Color.parseColor(color));
					gdDefault.setCornerRadius(radiusPx);
					gdDefault.setStroke(radiusPx, Color.parseColor(color));

					if (android.os.Build.VERSION.SDK_INT >= 16) {
						label.setBackground(gdDefault);
					} else {
						label.setBackgroundDrawable(gdDefault);
					}
				}
				if (!StringUtil.isNull(alpha)) {
					float fAlpha = Float.parseFloat(alpha);
					label.getBackground().setAlpha((int) (255 * fAlpha));
				}
			} else {
				gdDefault.setColor(Color.parseColor(bgcolor));
				gdDefault.setCornerRadius(radiusPx);
				gdDefault.setStroke(radiusPx, Color.parseColor(bgcolor));

				if (android.os.Build.VERSION.SDK_INT >= 16) {
					label.setBackground(gdDefault);
				} else {
					label.setBackgroundDrawable(gdDefault);
				}
			}
		} else {
			// Without a radius, the plain background path from the base view is used.
			Map<String, String> style = new HashMap<String, String>();
			style.put("backgroundcolor", bgcolor);
			setBackgroundColor(label, style);
		}
	}

	// 将px字符串转换成数值
	private float convertorFontSize(String px) {
		if (!StringUtil.isNull(px)) {
			// Everything before the first 'p' is parsed, so "24px" gives 24. Input with no 'p', or
			// null or empty input, gives 0.
			int pos = px.indexOf("p");
			if (pos >= 0) {
				String pxValue = px.substring(0, pos);
				return Float.parseFloat(pxValue);
			}
		}
		return 0.0f; // default value
	}

	// 判断除去两边padding, text内容宽度是否超出label
	@SuppressWarnings("deprecation")
	private boolean isOverFlowed() {
		Paint paint = label.getPaint();
		String text = style.getAttribute("text");
		String lText = LanguageManager.getInstance().getLanguage(text);

		float width = paint.measureText(lText);

		int availableWidth = label.getWidth() - label.getPaddingLeft()
				- label.getPaddingRight();

		return width > availableWidth ? true : false;
	}

	private void setLetter() {
		String text = style.getAttribute("text");
		if (!text.equals("")) {
			String line = style.getAttribute("underline");
			if (!StringUtil.isNull(line) && line.equals("true")) {
				// Underline markup is added before localization, so the lookup key includes the
				// tags.
				text = "<u>" + text + "</u>";
			}
			String lText = LanguageManager.getInstance().getLanguage(text);

			String truncate = style.getAttribute("truncate");
			if (!StringUtil.isNull(truncate)) {
				String width = style.getAttribute("width");
				boolean needSetWidth = true;
				if (!StringUtil.isNull(width) && width.equals("auto")) {
					needSetWidth = true;
				} else {
					needSetWidth = false;
				}

				// "clipe" never sets needEllip, and neither does an "auto" width. Once set,
				// truncateFlag and fadeoutFlag stay set.
				if (!truncate.equals("clipe") && !needSetWidth) {
					needEllip = true;
					if (truncate.equals("ellipend")) {
						truncateFlag = true;
					}
					if (truncate.equals("fadeout")) {
						fadeoutFlag = true;
					}
				}
			}

			// force set font size
			setFontSize();

			boolean singlelineFlag = true;
			String overflow = style.getAttribute("overflow");
			if (!StringUtil.isNull(overflow)) {
				if (overflow.equals("inline")) {
					label.setSingleLine(true);
					singlelineFlag = true;
				} else if (overflow.equals("newline")) {
					label.setSingleLine(false);
					singlelineFlag = false;
				}
			} else {
				label.setSingleLine(true);
				singlelineFlag = true;
			}

			if (singlelineFlag && truncateFlag) {
				lText = setSingleLineEllipEND(lText);
			} else if (!singlelineFlag && truncateFlag) {
					setEllip();
			}

			if (singlelineFlag && fadeoutFlag) {
				setTextFadeout(lText);
			}

			setLabelText(lText);
		} else if (text.equals("")) {
			label.setText("");
		}
	}

	// 淡出模式
	private void setTextFadeout(String lText) {
		if (lText.equals("")) {
			return;
		}
		Paint paint = label.getPaint();

		int startColor = Color.BLACK;
		int endColor = Color.WHITE;

		float labelWidth = EmConvertor.em2px(((String) getStyle().getBaseStyle().get("width"))
				.toString());
		float labelHeight = EmConvertor.em2px(((String) getStyle().getBaseStyle().get("height"))
				.toString());
		float textWidth = paint.measureText(lText);
		if (textWidth < labelWidth) {
			return;
		}
		// Example: a 100px box and 150px of text in 15 chars gives 10px per char and index 10. The
		// gradient then starts after the first 7 chars and reaches endColor at the box edge.
		float singleWordWidth = textWidth / lText.length();
		int index = (int) (labelWidth / singleWordWidth);

		// 设置字的开始颜色，和渐变颜色
		String fontStartColor = getStyle().getAttribute("fontcolor");
		if (!StringUtil.isNull(fontStartColor)) {
			startColor = Color.parseColor(fontStartColor);
		}

		String fontEndColor = getStyle().getAttribute("fadeoutcolor");
		if (!StringUtil.isNull(fontEndColor)) {
			endColor = Color.parseColor(fontEndColor);
		}

		String subStr;
		if (index > 3) {
			subStr = lText.substring(0, index - 3);
		} else {
			subStr = lText.substring(0, index - 1);
		}

		label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		float startLength = paint.measureText(subStr);

		// The shader is built once and kept. Later calls leave the first gradient in place, even
		// if sizes or colors change.
		if (linearGradient == null) {
			linearGradient = new LinearGradient(startLength, labelHeight,
					labelWidth, labelHeight, startColor, endColor,
					TileMode.CLAMP);
			paint.setShader(linearGradient);
		}
	}

	// single-line模式ellipend
	private String setSingleLineEllipEND(String lText) {
		String strWidth = ((String) getStyle().getBaseStyle().get("width"))
				.toString();
		// Widths "auto" and "fill" have no fixed pixel bound, so nothing is cut.
		if (strWidth.equals("auto") || strWidth.equals("fill")) {
			return lText;
		}

		int width = EmConvertor.em2px(strWidth);

		Paint paint = new Paint();
		paint.setTextSize(label.getTextSize());

		final float textWidth = paint.measureText(lText);

		// Allows 4px of slack before truncating.
		if ((textWidth + 4) <= width) {
			needEllip = false;
		} else {
			float endWidth = paint.measureText("....");

			float singleWordWidth = textWidth / lText.length();
			// The average character width gives a rough cut point. For example, text 200px wide
			// with 10 chars gives 20px per char. With a 120px box and a 20px "....", the estimate
			// is (120 - 20) / 20 = 5.
			int index = (int) ((width - endWidth) / singleWordWidth);

			if (index > 3) {
				// The real cut is found by measuring each prefix plus "....". The result is that
				// prefix minus one char, followed by "...". If no prefix reaches the width, the
				// text is returned unchanged.
				for (int i = 4; i < lText.length(); i++) {
					float widthTmp = paint.measureText(lText.substring(0, i))
							+ endWidth;
					if (widthTmp >= width) {
						lText = lText.substring(0, i - 1) + "...";
						break;
					}
				}
			} else {
				// When fewer than four chars fit, only the first char and one dot are kept.
				lText = lText.substring(0, 1) + ".";
			}

			needEllip = false;
		}

		return lText;
	}

	private void setFontSize() {
		String fontSize = style.getAttribute("fontsize");
		if (!StringUtil.isNull(fontSize)) {
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					EmConvertor.getFontSp(fontSize));
		}
	}

	private void setLabelFontStyle() {

		try {
			// set font color
			String fontColor = style.getAttribute("fontcolor");

			boolean isnull = StringUtil.isNull(fontColor);

			if (!isnull) {
				label.setTextColor(Color.parseColor(fontColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// get font-family(typeface)
		String fontFamily = style.getAttribute("fontfamily");
		boolean isnull = StringUtil.isNull(fontFamily);
		if (isnull) {
			fontFamily = "default";
		}

		int textstyle = Typeface.NORMAL;
		String fontStyle = style.getAttribute("fontstyle");
		isnull = StringUtil.isNull(fontStyle);
		if (!isnull && fontStyle.equals("italic")) {
			textstyle = Typeface.ITALIC;
		}

		setFontWeight(textstyle, fontFamily);
	}

	private void setFontWeight(int textstyle, String fontFamily) {

		String fontWeightStr = style.getAttribute("fontweight");
		// Adding 1 turns NORMAL into BOLD and ITALIC into BOLD_ITALIC.
		Typeface typeFace = Typeface.create(
				fontFamily,
				!StringUtil.isNull(fontWeightStr)
						&& fontWeightStr.equals("bold") ? textstyle + 1
						: textstyle);

		label.setTypeface(typeFace);

		// A bundled .ttf asset overrides the system typeface, and an .otf asset overrides both. A
		// missing asset makes open() throw, which is ignored.
		String path = "src/resource/font/" + fontFamily + ".ttf";
		try {
			// load custom font
			InputStream fontStream = context.getAssets().open(path);
			if (fontStream != null) {
				fontStream.close();
				Typeface externTypeFace = Typeface.createFromAsset(
						context.getAssets(), path);
				label.setTypeface(externTypeFace);
			}
		} catch (Exception e2) {

		}

		path = "src/resource/font/" + fontFamily + ".otf";
		try {
			// load custom font
			InputStream fontStream = context.getAssets().open(path);
			if (fontStream != null) {
				fontStream.close();
				Typeface externTypeFace = Typeface.createFromAsset(
						context.getAssets(), path);
				label.setTypeface(externTypeFace);
			}
		} catch (Exception e) {

		}
	}

	private void setLabelRect() {

		// get min-width
		String minWidth = style.getAttribute("minwidth");
		if (!StringUtil.isNull(minWidth)) {
			label.setMinWidth(EmConvertor.em2px(minWidth));
		}

		// get min-height
		String minHeight = style.getAttribute("minheight");
		if (!StringUtil.isNull(minHeight)) {
			label.setMinHeight(EmConvertor.em2px(minHeight));
		}

		// get max-width
		String maxWidth = style.getAttribute("maxwidth");
		if (!StringUtil.isNull(maxWidth)) {
			label.setMaxWidth(EmConvertor.em2px(maxWidth));
		}

		// get max-height
		String maxHeight = style.getAttribute("maxheight");
		if (!StringUtil.isNull(maxHeight)) {
			label.setMaxHeight(EmConvertor.em2px(maxHeight));
		}
	}

	private void setLabelGravity() {

		int hAlign = Gravity.LEFT;
		String textAlign = style.getAttribute("textalign");
		if (!StringUtil.isNull(textAlign)) {
			if (textAlign.equals("right")) {
				hAlign = Gravity.RIGHT;
			} else if (textAlign.equals("center")) {
				hAlign = Gravity.CENTER_HORIZONTAL;
			}
		}

		boolean bVertical = false;
		int vAlign = Gravity.CENTER_VERTICAL;
		String verticaltextAlign = style.getAttribute("verticaltextalign");
		if (!StringUtil.isNull(verticaltextAlign)) {
			if (verticaltextAlign.equals("top")) {
				vAlign = Gravity.TOP;
				bVertical = true;
			} else if (verticaltextAlign.equals("bottom")) {
				vAlign = Gravity.BOTTOM;
				bVertical = true;
			}
		}
		label.setGravity(hAlign | vAlign);

		// Font padding is dropped only for vertically centered text, and all padding is zeroed.
		if (!bVertical) {
			label.setIncludeFontPadding(false);
		}

		label.setPadding(0, 0, 0, 0);
	}

	public void updateMultiString(String multiString, String lText) {
		Spannable context = new SpannableString(lText);
		try {
			JSONArray jsonarr = new JSONArray(multiString);

			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonObject = jsonarr.getJSONObject(i);
				// Each entry styles the first occurrence of its "text". On a JSON error, the spans
				// applied so far are kept and the text is still set.
				if (jsonObject.has("text")) {
					String text = jsonObject.getString("text");
					context = mulTiString(lText, context, jsonObject, text);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		label.setText(context);
	}

	private Spannable mulTiString(String lText, Spannable context,
			JSONObject jsonObject, String text) throws JSONException {
		if (lText.contains(text)) {
			int start = lText.indexOf(text);
			int end = start + text.length();
			if (jsonObject.has("fontcolor")) {
				String color = jsonObject.getString("fontcolor");
				// INCLUSIVE_INCLUSIVE makes text inserted at either edge of the range take the
				// style too.
				context.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
						start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			if (jsonObject.has("backgroundcolor")) {
				String color = jsonObject.getString("backgroundcolor");
				context.setSpan(
						new BackgroundColorSpan(Color.parseColor(color)), start,
						end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			if (jsonObject.has("fontsize")) {
				String emSize = jsonObject.getString("fontsize");
				int size = (int) EmConvertor.getFontSp(emSize);
				context.setSpan(new AbsoluteSizeSpan(size, false), start, end,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			// 这里只处理粗体情形
			if (jsonObject.has("fontweight")
					&& jsonObject.getString("fontweight").equals("bold")) {
				context.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}

			String replaceall = style.getAttribute("replaceall");
			if (!StringUtil.isNull(replaceall) && replaceall.equals("true")) {
				char[] masked = lText.toCharArray();
				Arrays.fill(masked, 0, end, '\u0000');
				context = mulTiString(new String(masked), context, jsonObject, text);
			}
		}
		return context;
	}

	@Override
	public BaseView clone2() {
		Label label = new Label(this.context);
		label.setPageId(this.pageId);
		LabelStyle nstyle = new LabelStyle();
		super.cloneStyle(nstyle, label);
		label.setParentView(this.parentView);
		label.build();
		label.renderView();
		return label;
	}
	
	@Override
	public BaseView clone() {
		super.clone();
		Label label = new Label(this.context);
		label.setPageId(this.pageId);
		LabelStyle nstyle = new LabelStyle();
		super.cloneStyle(nstyle, label);
		label.setParentView(this.parentView);
		return label;
	}
	
	@Override
	public void setModel(String model) {
		final String labelModel = model;
		// The auto-height fix waits 300 ms for layout, while the model itself is applied on the UI
		// thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
				setAutoHeight();
	        }  
         }, 300);
		
		((FastActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setModelProxy(labelModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void setModelProxy(String model) throws JSONException {
		super.setModel(model);
	}
	
	public String getModel() throws JSONException {
		StringBuffer jsonData = new StringBuffer("");
		String attributeId = style.getAttribute("id");
		// No separator is inserted, e.g. "id:a1value:Hello".
		jsonData.append("id:" + attributeId);
		String labelText = this.label.getText().toString();
		jsonData.append("value:" + labelText);
		return jsonData.toString();
	}
	
	class LabelOnTouchListener implements OnTouchListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Logcat.d(TAG, "onTouch");
			label.requestFocus();
			if (event.getAction() == MotionEvent.ACTION_UP) {

				// Times are milliseconds since midnight, e.g. 01:02:03.004 gives 3723004. The
				// first tap only seeds currentTime, so it always fires even when taplimit is
				// positive.
				Calendar time = Calendar.getInstance();
				if (flag) {
					currentTime = time.get(Calendar.HOUR_OF_DAY) * 60000 * 60
							+ time.get(Calendar.MINUTE) * 60000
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
					currentTime -= 24 * 60 * 60 * 1000;
				}
				if (nowTime - currentTime >= taplimit) {
					currentTime = nowTime;
					Logcat.d("taplimit:", "" + taplimit);
				}
				// A tap fires only when currentTime was just moved to nowTime (or was seeded by
				// this tap). A tap inside the taplimit window leaves them unequal and is dropped.
				if (nowTime != currentTime) {
					// 没有到点击间隔
				} else {
					Logcat.d(
							TAG,
							"onTouch up, x="
									+ EmConvertor.px2em(event.getRawX()) + ",y="
									+ EmConvertor.px2em(event.getRawY()));
					Map<String, String> params = new HashMap<String, String>();
					params.put("x",
							String.valueOf(EmConvertor.px2em(event.getRawX())));
					params.put("y",
							String.valueOf(EmConvertor.px2em(event.getRawY())));
					eventTrigger.onTriggerEvent(context, Label.this, 0, params);

					triggerCollapsiableEvent();

					PageManagerImp.getInstance().hideInputKeyboard(self);
				}
			}
			// Returning true consumes every touch action, so no other click handling on the
			// TextView sees these events.
			return true;
		}
	}

	private void triggerCollapsiableEvent() {

		renderView();
		if (this.bCollapsible) {
			// 可折叠属性，折叠处理。
			int lHeight = label.getLineHeight();
			int height = label.getHeight();
			// The line count comes from the measured height, e.g. 100 / 36 gives 2. Zero is raised
			// to 1.
			int lineCount = height / lHeight;
			if (lineCount == 0) {
				lineCount = 1;
			}

			boolean bChange = false;

			// This acts as a toggle. Once collapsed, the view's height holds exactly
			// collapsibleCount lines, which is not greater, so the next tap expands it again.
			if (lineCount > this.collapsibleCount) {
				label.setMaxLines(this.collapsibleCount);
				label.setText(LanguageManager.getInstance().getLanguage(
						style.getAttribute("text")));
				label.setEllipsize(TruncateAt.valueOf("END"));
				label.requestLayout();
				this.bExpandStatus = false;
				bChange = true;
			} else {
				label.setText(LanguageManager.getInstance().getLanguage(
						style.getAttribute("text")));
				label.setMaxLines(Integer.MAX_VALUE);
				label.requestLayout();
				this.bExpandStatus = true;
				bChange = true;
			}

			if (bChange) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("expand", "" + bExpandStatus);
				param.put("needexpand", "" + bNeedExpand);
				eventTrigger.onTriggerEvent(context, Label.this,
						7, param);
			}
		}
	}
	
	@Override
	public void onReceive(String action){
		super.onReceive();
		// On a language change, the label shows the localized text again.
		if (action.equals("language_change")) {
			if (label != null) {
				label.setText(LanguageManager.getInstance().getLanguage(
						style.getAttribute("text")));
			}
		}
	}

	private int taplimit = 0;
	private int currentTime = 0;
	private boolean flag = true;
	private Label self = this;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this Label.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			final int lines = msg.what;

			((FastActivity) context).runOnUiThread(new Runnable() {
				public void run() {
					label.setMaxLines(lines);
					label.setText(LanguageManager.getInstance().getLanguage(
							style.getAttribute("text")));
					label.setEllipsize(TruncateAt.valueOf("END"));
					label.requestLayout();
					label.invalidate();
				}
			});

		}
	};
}
