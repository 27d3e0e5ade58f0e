/*
 * Wraps an Android SeekBar as a styled page widget. build() creates a plain or vertical bar with
 * range 0–10000, and renderView() applies layout, visibility, enabled state, thumb icon, track and
 * value from the style attributes; a style value v maps to progress v*100. The track is built from
 * colors (createProgressColor) or from images (createProgressDrawable) as a two-layer drawable
 * whose top layer is clipped by progress. The inner listener snaps near-full values to full, moves
 * a linked view's top or left to follow the thumb, and fires change events while the user drags
 * and an end event on release. build() must run before renderView() and setModel(), since both use
 * the SeekBar it creates.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastSliderBar extends BaseView {
    private static final String TAG = "FastSliderBar";
    private SeekBar seekBar;
    /**
     * Cache flags: once set, renderView skips rebuilding the track and thumb until the enabled
     * state flips.
     */
    private boolean isColorSet = false;
    private boolean isIconSet  = false;
    /**
     * Lets the inner listener pass the outer widget to the event trigger.
     */
    private FastSliderBar self = this;
    /**
     * Last parsed "value" times 100, in SeekBar units; a value of 42.5 is kept as 4250.
     * createProgressColor uses it to push progress again after swapping the drawable.
     */
    private int nProgress  = 0;
    /**
     * Thumb size in pixels, filled by build() or setIcon(). createProgressColor uses it as the
     * track bitmap height when no iconheight is given, taking iconWidth for vertical bars.
     */
    private int iconWidth  = 0;
    private int iconHeight = 0;
    /**
     * Id of a view on the same page whose top (link) or left (hlink) follows the thumb; link wins
     * when both are set.
     */
    private String link  = "";
    private String hlink = "";
    private float topMargin  = 0;
    private float leftMargin = 0;
    /**
     * Looked up once on the first progress change and then reused. left/top hold its position at
     * that moment and are also the origin of the thumb bounds in setIcon.
     */
    private BaseView linkView = null;
    private int left = 0;
    private int top  = 0;
    private String status = "";
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so change events fire for
     * user drags and not for setProgress calls made by renderView.
     */
    private boolean bTouch = false;
    private boolean bSetPadding = false;
    /**
     * Enabled state used in the last render; a change clears both cache flags so the icon and
     * track are rebuilt.
     */
    private boolean bEnable = true;
    private EventTrigger eventTrigger;
    /**
     * Only creates the event holders; the SeekBar itself is made later in build().
     */
    public FastSliderBar(Context con){
        context = con;
        event   = new BaseEvent();

        eventTrigger = new  EventTrigger();
        tagName      = "sliderbar";
    }
    @Override
    public BaseStyle getStyle() {
        return style;
    }
    @Override
    public void setStyle(BaseStyle styleNew) {
        style = styleNew;
    }
    @Override
    public View getView()
    {
        // Null until build() has run.
        return seekBar;
    }
    @Override
    public void build() {
        // A second call keeps the existing SeekBar and listener.
        if(isInstantiate){
            return;
        }
        String orientation = style.getAttribute("orientation");
        if(!StringUtil.isNull(orientation)){
            // The "orientation" value must be exactly "vertical" or "horizontal". Any other
            // non-empty value gives a plain SeekBar.
            if(orientation.equals("vertical")) {
                seekBar = new VerticalSeekBar(context);

                String iconWidthStr = style.getAttribute("iconwidth");
                if(!StringUtil.isNull(iconWidthStr)){
                    iconWidth = EmConvertor.em2px(iconWidthStr); 
                }
                // The view's width is set from iconwidth, and for a horizontal bar its height from
                // iconheight. The attribute is written even when the source is empty.
                style.setAttribute("width", iconWidthStr);
            }else if(orientation.equals("horizontal")) {
                seekBar = new SeekBar(context);

                String iconHeightStr = style.getAttribute("iconheight");
                if(!StringUtil.isNull(iconHeightStr)){
                    iconHeight = EmConvertor.em2px(iconHeightStr);
                }
                style.setAttribute("height", iconHeightStr);
            }else{
                seekBar = new SeekBar(context);
            }
        }else{
            seekBar = new SeekBar(context);
        }
        this.isInstantiate = true;
        
        // Range 0–10000 gives two decimals over the 0–100 style scale: style value 42.5 becomes
        // progress 4250.
        seekBar.setMax(10000);
        FastSeekBarOnChangeListener seekOnchangeListener = new FastSeekBarOnChangeListener();
        seekBar.setOnSeekBarChangeListener(seekOnchangeListener);
    }
    @Override
    public BaseEvent getEvent() {
        return event;
    }
    
    @SuppressLint("NewApi")
	@Override
    public void renderView() {
        if(this.isAbsoluteLayout())
        {
            setAbsoluteStyle(seekBar);
        }else
        {
            setLinearStyle(seekBar);
        }
        super.renderView();

        String strVisiable = style.getAttribute("visibility");
        if(!StringUtil.isNull(strVisiable)){
            if (strVisiable.equals("true")){
                seekBar.setVisibility(View.VISIBLE);
            }
            else if (strVisiable.equals("false")){
                seekBar.setVisibility(View.INVISIBLE);
            }
        }
        status = style.getAttribute("status");

        // The enabled state comes from the base style's status, not from the action style; only
        // the exact string "disable" turns the bar off.
        String status = style.getBaseStyle().get("status");
        boolean enable = true;
        if("disable".equals(status)){
            seekBar.setEnabled(false);
            enable = false;
        }else{
            seekBar.setEnabled(true);
            enable = true;
        }

        // Falls back to the "normal" action style when none exists for the current status.
        Map<String,String> usedStyle = style.getActionStyle(status);
        if (usedStyle == null){
        	usedStyle = style.getActionStyle("normal");
        }
        // Copies the element height into the map as iconheight, which both track builders read as
        // the bitmap height.
        usedStyle.put("iconheight", style.getAttribute("height"));
        
        if(bEnable != enable){
            bEnable = enable;
            isColorSet = false;
            isIconSet  = false;
        }
        // setIcon runs before createProgressColor because it can update iconWidth/iconHeight,
        // which the color track uses as defaults.
        if(!isIconSet){
            setIcon();
            isIconSet = true;
        }
        if(!isColorSet){
            createProgressColor(usedStyle);
            // Runs after createProgressColor, so when a left image is given its layer drawable
            // replaces the color-based one.
            createProgressDrawable(usedStyle);
            isColorSet = true;
        }

        String progressStr = style.getAttribute("value");
        if(!StringUtil.isNull(progressStr)){
            float progress = 0;
            // A value that fails to parse leaves progress at 0 and nProgress unchanged, so the bar
            // is set to 0.
            try{
                progress = Float.parseFloat(progressStr);
                nProgress = (int)(progress * 100.0F);
            }catch (Exception e) {
            }
            int iProgress = (int) (progress * 100.0F);
            
            seekBar.setProgress(iProgress);
        }
        link  = style.getAttribute("link");
        hlink = style.getAttribute("hlink");

        if(!bSetPadding){
            bSetPadding = true;
        }
    }
    /**
     * Builds the track from images. rightbackgroundimage is the background and leftbackgroundimage
     * the filled part, each drawn into a bitmap 10em wide and iconheight tall as a progressheight
     * strip centered vertically. Nothing is set unless both images are named, and if BitmapTool
     * returns null that bitmap stays empty.
     */
    public void createProgressDrawable(Map<String,String> style){
        String progressHeightStr = style.get("progressheight");

        int progressHeight = 0;
        if(!StringUtil.isNull(progressHeightStr)){
            progressHeight = EmConvertor.em2px(progressHeightStr);
            Logcat.d("FastSlideBar","progressHeight"+progressHeight);
        }

        String rightBmpPath = style.get("rightbackgroundimage");
        if(!StringUtil.isNull(rightBmpPath)){
            // Accepts url('path') and takes the inner path; any other text is used as the path
            // itself. Paths are resolved under AppContext.GImgPath().
            Matcher imgMat = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(rightBmpPath);
            if(imgMat.find()){
                rightBmpPath = imgMat.group(1);
            }
            
            Paint rightPaint = new Paint();
            rightPaint.setStrokeWidth(progressHeight);
            
            int height = 0;
            String heightStr = style.get("iconheight");
            if(!StringUtil.isNull(heightStr)){
                height = EmConvertor.em2px(heightStr);
            }
            Bitmap rightBmp = BitmapTool.CreateBitmap(context,AppContext.GImgPath() + rightBmpPath);
            Bitmap rightBmptmp = Bitmap.createBitmap(EmConvertor.em2px("10em"),height, Bitmap.Config.ARGB_8888);
            Canvas rCanvas = new Canvas(rightBmptmp);
            rCanvas.drawColor(Color.BLUE,PorterDuff.Mode.DST_IN);
            Rect rec = new Rect();
            // Centers the strip: with height 40 and progressheight 10 the rect runs from y=15 to
            // y=25 across the full 10em width.
            rec.set(0, (height-progressHeight)/2, EmConvertor.em2px("10em"),(height-progressHeight)/2+progressHeight);
            if(rightBmp != null){
                rCanvas.drawBitmap(rightBmp, null, rec,rightPaint);
            }
            
            Drawable rightDrawableItem = new BitmapDrawable(rightBmptmp);
            String rightBackgroundRepeat = style.get("rightbackgroundrepeat");
            
            // repeat-x and repeat-y (any case) tile one axis, any other non-empty value tiles
            // both, and an empty value leaves no tiling.
            if(!StringUtil.isNull(rightBackgroundRepeat)){
                if(rightBackgroundRepeat.equalsIgnoreCase("repeat-x")){
                    ((BitmapDrawable) rightDrawableItem).setTileModeX(Shader.TileMode.REPEAT);
                }else if(rightBackgroundRepeat.equalsIgnoreCase("repeat-y")){
                    ((BitmapDrawable) rightDrawableItem).setTileModeY(Shader.TileMode.REPEAT);
                }else{
                    ((BitmapDrawable) rightDrawableItem).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
            }
            String leftBmpPath = style.get("leftbackgroundimage");
            if(!StringUtil.isNull(leftBmpPath)){
                Matcher imgMat1 = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(leftBmpPath);
                if(imgMat1.find()){
                    leftBmpPath = imgMat1.group(1);
                }
                Bitmap leftBmp = BitmapTool.CreateBitmap(context,AppContext.GImgPath() + leftBmpPath);
                Bitmap leftBmptmp = Bitmap.createBitmap(EmConvertor.em2px("10em"),height, Bitmap.Config.ARGB_8888);
                Canvas lCanvas = new Canvas(leftBmptmp);
                lCanvas.drawColor(Color.BLUE,PorterDuff.Mode.DST_IN);
                if(leftBmp != null){
                    // Reuses the same centered rect, so both layers line up.
                    lCanvas.drawBitmap(leftBmp, null, rec,rightPaint);
                }
                
                Drawable leftDrawableItem    = new BitmapDrawable(leftBmptmp);

                String leftBackgroundRepeat = style.get("leftbackgroundrepeat");
                if(!StringUtil.isNull(leftBackgroundRepeat)){
                    if(leftBackgroundRepeat.equalsIgnoreCase("repeat-x")){
                        ((BitmapDrawable) leftDrawableItem).setTileModeX(Shader.TileMode.REPEAT);
                    }else if(leftBackgroundRepeat.equalsIgnoreCase("repeat-y")){
                        ((BitmapDrawable) leftDrawableItem).setTileModeY(Shader.TileMode.REPEAT);
                    }else{
                        ((BitmapDrawable) leftDrawableItem).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                }
                
                // ClipDrawable with LEFT gravity shows only the left share of the image given by
                // its level (0–10000), which follows the SeekBar's progress, so the filled part
                // grows from the left.
                ClipDrawable clipItem = new ClipDrawable(leftDrawableItem, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                // Background below, clipped progress image on top

                Drawable [] layers = new Drawable[2];
                layers[0] = rightDrawableItem;
                layers[1] = clipItem;

                LayerDrawable layerDrawable = new LayerDrawable(layers);
                seekBar.setProgressDrawable(layerDrawable);
            }
        }
    }

    /**
     * Builds the track from colors in the same two-layer form as createProgressDrawable:
     * rightbackgroundcolor gives the background line and leftbackgroundcolor the clipped progress
     * line, each progressheight thick at mid-height. A color is anything Color.parseColor reads,
     * or "transparent", optionally followed by a space and an alpha from 0 to 1. Nothing is set
     * unless both colors are given.
     */
    public void createProgressColor(Map<String,String> style){
        String rightColorStr = style.get("rightbackgroundcolor");

        if(!StringUtil.isNull(rightColorStr)){
            int pos = rightColorStr.indexOf(" ");
            int iRightAlpha = 0;
            // pos > 0 needs a space after a non-empty color: "#ff0000 0.5" gives color #ff0000 and
            // alpha (int)(255*0.5)=127.
            if(pos > 0)
            {
                String color = rightColorStr.substring(0,pos);
                String alpha = rightColorStr.substring(pos+1);
                rightColorStr = color;
                if(!StringUtil.isNull(alpha))
                {
                    float fAlpha   = Float.parseFloat(alpha);
                    iRightAlpha = ((int) (255 * fAlpha));
                }
            }
            int iRightColor = 0;
            if(rightColorStr.equals("transparent")){
                iRightColor = Color.TRANSPARENT;
            }else{
                // Color.parseColor throws IllegalArgumentException for text it can't read, and
                // nothing here catches it.
                iRightColor = Color.parseColor(rightColorStr);
            }
            
            int progressHeight = 0;
            String progressHeightStr = style.get("progressheight");
            if(!StringUtil.isNull(progressHeightStr)){
                progressHeight = EmConvertor.em2px(progressHeightStr);
            }
            
            // Bitmap height is iconheight from the map, else the thumb's iconHeight; vertical bars
            // use the thumb width instead.
            int height = iconHeight;
            String heightStr =style.get("iconheight");
            if(!StringUtil.isNull(heightStr)){
                height = EmConvertor.em2px(heightStr);
            }
            String orientation = style.get("orientation");
            if(!StringUtil.isNull(orientation) && orientation.equals("vertical")){
                height = iconWidth;
            }
            
            // padding is only logged.
            int padding = height - progressHeight;
            
            Paint rightPaint = new Paint();
            rightPaint.setStrokeWidth(progressHeight);
            rightPaint.setColor(iRightColor);
            // An alpha of 0, or none, keeps the color's own alpha instead of hiding the line.
            if(iRightAlpha > 0 ){
                rightPaint.setAlpha(iRightAlpha);
            }
            Bitmap rightBitmap = Bitmap.createBitmap(EmConvertor.em2px("10em"), height, Bitmap.Config.ARGB_8888);
    
            Canvas rCanvas = new Canvas(rightBitmap);
            rCanvas.drawColor(Color.BLUE,PorterDuff.Mode.DST_IN);
            // The line is drawn out to 20em; the Canvas cuts it at the 10em bitmap edge.
            rCanvas.drawLine(0, (float)(height/2.0), EmConvertor.em2px("20em"), (float)(height/2.0), rightPaint);
    
            Drawable rightDrawableItem = new BitmapDrawable(rightBitmap);
            Logcat.d("FastSlideBar", "height:" + height + ", progressHeight:" + progressHeight + ", padding:" + padding);

            String strLeftColor = style.get("leftbackgroundcolor");
            if(!StringUtil.isNull(strLeftColor)){
                int pos1 = strLeftColor.indexOf(" ");
                int leftAlpha = 0;
                if(pos1 > 0)
                {
                    String color = strLeftColor.substring(0,pos1);
                    String alpha = strLeftColor.substring(pos1+1);
                    strLeftColor = color;
                    if(!StringUtil.isNull(alpha))
                    {
                        float fAlpha   = Float.parseFloat(alpha);
                        leftAlpha = ((int) (255 * fAlpha));
                    }
                }
                int iLeftColor = 0;
                if(strLeftColor.equals("transparent")){
                    iLeftColor = Color.TRANSPARENT;
                }else{
                    iLeftColor = Color.parseColor(strLeftColor);
                }
                // The same Paint is reused; setColor replaces the whole ARGB value, so the right
                // color's alpha does not carry over.
                rightPaint.setStrokeWidth(progressHeight);
                rightPaint.setColor(iLeftColor);
                if(leftAlpha > 0 ){
                    rightPaint.setAlpha(leftAlpha);
                }
                Bitmap leftBitmap = Bitmap.createBitmap(EmConvertor.em2px("20em"),height, Bitmap.Config.ARGB_8888);
    
                Canvas lCanvas = new Canvas(leftBitmap);
                lCanvas.drawColor(Color.BLUE,PorterDuff.Mode.DST_IN);
                lCanvas.drawLine(0, (float) (height/2.0), EmConvertor.em2px("20em"), (float) (height/2.0), rightPaint);
        
    
                Drawable leftDrawableItem    = new BitmapDrawable(leftBitmap);
    
                ClipDrawable clipDrawable = new ClipDrawable(leftDrawableItem, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    
                // Background below, clipped progress color on top
    
                Drawable[] layers = new Drawable[2];
                layers[0] = rightDrawableItem;
                layers[1] = clipDrawable;
    
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                seekBar.setProgressDrawable(layerDrawable);
                
                // Two differing setProgress calls each change the value, so the bar applies its
                // progress to the newly set drawable. This leaves progress at nProgress - 1 until
                // renderView sets the parsed value afterwards.
                if(nProgress != 0){
                    seekBar.setProgress(nProgress + 1);
                    seekBar.setProgress(nProgress - 1);
                }
            }
        }
    }
    /**
     * Loads the thumb image from the icon attribute, sized by iconwidth/iconheight or else by the
     * image's own size, and stores those sizes in iconWidth/iconHeight. A path that already
     * contains GImgPath() is used as is; otherwise GImgPath() is prefixed. If no image loads, the
     * thumb and sizes stay as they were.
     */
    public void setIcon(){
        Bitmap bmp = null;
        String bgImage  = style.getAttribute("icon");
        if(!StringUtil.isNull(bgImage)){
            Matcher imgMat   = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(bgImage);
            if(imgMat.find()){
                bgImage = imgMat.group(1);
            }
            if(-1 != bgImage.indexOf(AppContext.GImgPath())){
                bmp = BitmapTool.CreateBitmap(context, bgImage);
            }
            else{
                bmp = BitmapTool.CreateBitmap(context, AppContext.GImgPath() + bgImage);
            }
            if(bmp != null){
                String iconWidthStr = style.getAttribute("iconwidth");
                String iconHeightStr = style.getAttribute("iconheight");
                
                if(!StringUtil.isNull(iconWidthStr)){
                    iconWidth = EmConvertor.em2px(iconWidthStr);
                }else{
                    iconWidth = bmp.getWidth();
                }
                if(!StringUtil.isNull(iconHeightStr)){
                    iconHeight = EmConvertor.em2px(iconHeightStr);
                }else{
                    iconHeight = bmp.getHeight();
                }
                Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, iconWidth, iconHeight, false);
                Drawable  drawableItem = new BitmapDrawable(context.getResources(),scaleBmp);
                // Bounds start at left/top, which stay 0,0 until the listener finds a linked view.
                drawableItem.setBounds(left, top, left + iconWidth, top + iconHeight);
                seekBar.setThumb(drawableItem);
                // With offset 0 the thumb is kept within the track ends.
                seekBar.setThumbOffset(0);
            }
        }
    }
    /**
     * Defers the update to the SeekBar's message queue, so super.setModel runs on the UI thread
     * after pending work; seekBar must already exist from build().
     */
    @Override
    public void setModel(String jsonData){
        final String fJsonData = jsonData;
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                setModelProxy(fJsonData);
            }
        });
    }
    public void setModelProxy(String jsonData){
        super.setModel(jsonData);
    }
    
    /**
     * One param map is shared across all events; each event overwrites its "value" entry.
     */
    class FastSeekBarOnChangeListener implements SeekBar.OnSeekBarChangeListener 
    {
        Map<String,String> param   = new HashMap<String,String>();
        
        @Override
        @SuppressLint("NewApi")
		public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) 
        {
            Logcat.d("onProgressChanged", "progress changed: " + progress);
            // Snaps anything from 9900 up to full: 9950/100 is 99, so progress becomes 10000. The
            // nested callback from setProgress sees 10000 and sets the same value again, which
            // raises no further change.
            if(progress / 100 >= 99){
                progress = 10000;
                seekBar.setProgress(progress);
            }
            // The linked view is looked up only while linkView is null, by link first and else by
            // hlink; its top and left at that moment stay the base for every later move.
            if (!StringUtil.isNull(link) && (linkView == null)) {
            	linkView = PageCacheManager.getInstance().getView(pageId, link);
                if (linkView != null) {
                    top  = linkView.getView().getTop();
                    left = linkView.getView().getLeft();
                }
            }else if(!StringUtil.isNull(hlink) && (linkView == null)) {
            	linkView = PageCacheManager.getInstance().getView(pageId, hlink);
                if (linkView != null) {
                    left = linkView.getView().getLeft();
                    top  = linkView.getView().getTop();
                }
            }
            // Follows the thumb vertically: the thumb's top plus the linked view's original top,
            // converted to em and written to the attribute and to the normal and press action
            // styles so each state agrees.
            if ((linkView != null) && !StringUtil.isNull(link)) {
                Drawable thumb = seekBar.getThumb();
                Rect bounds = thumb.getBounds();
                topMargin = bounds.top + top;
                linkView.style.setAttribute("top",
                        String.valueOf(EmConvertor.px2em(topMargin)) + "em");
                if (linkView.style.getActionStyle("normal") != null) {
                    linkView.style.getActionStyle("normal").put(
                    		"top", String.valueOf(EmConvertor.px2em(topMargin)) + "em");
                }
                if (linkView.style.getActionStyle("press") != null) {
                    linkView.style.getActionStyle("press").put("top",
                            String.valueOf(EmConvertor.px2em(topMargin)) + "em");
                }

            } else if ((linkView != null) && !StringUtil.isNull(hlink)) {
                Drawable thumb = seekBar.getThumb();
                Rect bounds = thumb.getBounds();
                // Same for hlink along the horizontal axis, using the thumb's left edge.
                leftMargin = bounds.left + left;
                linkView.style.setAttribute("left",
                        String.valueOf(EmConvertor.px2em(leftMargin)) + "em");
                if (linkView.style.getActionStyle("normal") != null)
                {
                    linkView.style.getActionStyle("normal").put(
                    		"left", String.valueOf(EmConvertor.px2em(leftMargin)) + "em");
                }
                if (linkView.style.getActionStyle("press") != null) {
                    linkView.style.getActionStyle("press").put("left",
                            String.valueOf(EmConvertor.px2em(leftMargin)) + "em");
                }
            }

            // Only user drags raise event 4. The value is progress/100 in integer division, so
            // 4250 is sent as "42".
            if(bTouch == true){
                param.put("value", String.valueOf(progress / 100));
                eventTrigger.onTriggerEvent(context, self, 4, param);
                if(widgetsCallback != null){
                    Logcat.d("FastSliderBar", "widgetsCallback is not null");
                    widgetsCallback.widgetsOnChange(pageId, viewId, param);
                }
            }
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) 
        {
            bTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) 
        {
            bTouch = false;
            Logcat.d("onStopTrackingTouch", "progress end: " + seekBar.getProgress());
            int iProgress = seekBar.getProgress();
            // End event 26 carries the float value, so 4250 is sent as "42.5". The same value is
            // written back to the style so the next renderView keeps the dragged position.
            param.put("value", String.valueOf(iProgress / 100.0F));
            style.setAttribute("value", "" + iProgress / 100.0F);
            eventTrigger.onTriggerEvent(context, self, 26, param);
        }
    }
}
