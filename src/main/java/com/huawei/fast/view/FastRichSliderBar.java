/*
 * Builds and drives a slider widget on an Android SeekBar with a 0 to 100 range, set up from style
 * attributes. build() must run first to create the SeekBar. renderView() then applies layout,
 * visibility and the starting primary and secondary values from the style. It skins the track with
 * drawn color layers, falls back to image layers only when the color layers were not all given,
 * and sets the thumb icon once. JSON data updates arrive through setModel, which posts them onto
 * the SeekBar's queue, and the inner listener reports user drags through the event trigger and
 * writes the final value back into the style.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*richsliderbar label*/
public class FastRichSliderBar extends BaseView {

    private SeekBar seekBar;
    /**
     * Set only once all three color layers are built in createProgressColor; while it is false,
     * each renderView call retries the colors and then tries the image layers.
     */
    private boolean isColorSet = false;
    /**
     * Set after the first setIcon attempt whether or not a thumb was installed, so the icon is
     * loaded at most once per instance.
     */
    private boolean isIconSet = false;
    /**
     * Refers to this view from inside the listener, where plain this would mean the listener; it
     * is passed as the event source.
     */
    private FastRichSliderBar self = this;

    /**
     * Last topvalue that parsed successfully, reapplied when a later topvalue cannot be parsed.
     */
    private int nProgress = 0;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress changes made by
     * code raise no value events.
     */
    private boolean bTouch = false;

    private EventTrigger eventTrigger;

    /**
     * richsliderbar label初始化
     *
     * @param context
     */
    public FastRichSliderBar(Context context) {
        this.context = context;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        tagName = "richsliderbar";
    }

    /**
     * richsliderbar label获取样式
     *
     * @return 基础样式类
     */
    @Override
    public BaseStyle getStyle() {
        return style;
    }

    /**
     * richsliderbar label设置样式
     *
     * @param style 基础样式类
     */
    @Override
    public void setStyle(BaseStyle style) {
        this.style = style;
    }

    /**
     * richsliderbar label获取progress对象
     *
     * @return progress对象
     */
    @Override
    public View getView() {
        return seekBar;
    }

    /**
     * richsliderbar label创建progress对象
     */
    @Override
    public void build() {

        // The guard keeps repeated build calls from replacing the SeekBar and its listener.
        if (!isInstantiate) {
            //create rich slider bar
            seekBar = new SeekBar(context);

            String iconHeight = style.getAttribute("iconheight");
            // Copies the icon height into the height attribute, so the height read during layout
            // equals the icon height.
            style.setAttribute("height", iconHeight);

            //set max value
            seekBar.setMax(100);

            //update flag
            isInstantiate = true;

            //create listener
            FastSeekBarOnChangeListener listener = new FastSeekBarOnChangeListener();
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    /**
     * richsliderbar label获取事件对象
     */
    @Override
    public BaseEvent getEvent() {
        return event;
    }

    /**
     * richsliderbar label渲染
     */
    @Override
    public void renderView() {

        if (isAbsoluteLayout()) {
            setAbsoluteStyle(seekBar);
        } else {
            setLinearStyle(seekBar);
        }

        //visibility
        final String visiable = style.getAttribute("visibility");
        // Only the exact strings true and false change visibility. false uses INVISIBLE, which
        // keeps the bar's space in layout, and any other value leaves the current visibility.
        if (!StringUtil.isNull(visiable)) {
            if (visiable.equals("true"))
                seekBar.setVisibility(View.VISIBLE);
            else if (visiable.equals("false"))
                seekBar.setVisibility(View.INVISIBLE);
        }

        //set default progress
        final String progressStr = style.getAttribute("topvalue");
        if (!StringUtil.isNull(progressStr)) {

            int progress = 0;
            try {
                // Keeps the part before the first dot, so 42.7 gives 42; the SeekBar then clamps
                // the value to the 0 to 100 range set in build.
                progress = Integer.parseInt(progressStr.split("\\.")[0]);
                nProgress = progress;
            } catch (Exception e) {
                // On a non-numeric value the last good progress is applied again.
                progress = nProgress;
            }
            seekBar.setProgress(progress);
        }

        //set default secondary progress
        final String secondaryProgressStr = style.getAttribute("middlevalue");
        if (!StringUtil.isNull(secondaryProgressStr)) {
            // Truncated at the dot the same way as topvalue, so 80.0 gives 80.
            int progress = Integer.parseInt(secondaryProgressStr.split("\\.")[0]);
            seekBar.setSecondaryProgress(progress);
        }

        //set color
        if (!isColorSet) {
            // Color layers take priority: createProgressColor sets isColorSet only when the
            // bottom, top and middle colors are all present.
            createProgressColor();
        }

        //set progress drawable
        if (!isColorSet) {
            // Runs only if the color layers were not completed, so image layers apply when some
            // color attribute is missing.
            createProgressDrawable();
        }

        //set icon
        if (!isIconSet) {
            setIcon();
            isIconSet = true;
        }
    }

    /**
     * richsliderbar label创建progress背景
     */
    public void createProgressDrawable() {

        //get progrss height
        final String progressHeightStr = style.getAttribute("progressheight");
        int height = 0;
        if (!StringUtil.isNull(progressHeightStr)) {
            height = EmConvertor.em2px(progressHeightStr);
        }

        //get bottom bitmap
        String bottomBmpPath = style.getAttribute("bottombackgroundimage");
        // Image layers are installed only when the bottom, top and middle images are all set; if
        // any is missing, the track drawable is left as it was.
        if (!StringUtil.isNull(bottomBmpPath)) {

            // Unwraps a url('...') value, so url('img/bar.png') gives img/bar.png; a value without
            // that wrapper is used unchanged as the path.
            Matcher urlMatcher = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(bottomBmpPath);
            if (urlMatcher.find()) {
                bottomBmpPath = urlMatcher.group(1);
            }
            // The path is resolved against the page's image base path before the bitmap is loaded.
            Bitmap bottomBmp = BitmapTool.CreateBitmap(context, PageManagerImp.getInstance().getIMG_BASE_PATH(bottomBmpPath));

            //build drawable
            final Drawable bottomDrawableItem = new BitmapDrawable(bottomBmp);
            String bottomBackgroundRepeat = style.getAttribute("bottombackgroundrepeat");
            // repeat-x and repeat-y, in any letter case, tile along one axis. Any other non-empty
            // value tiles both axes, and an empty value leaves the image untiled.
            if (!StringUtil.isNull(bottomBackgroundRepeat)) {
                if (bottomBackgroundRepeat.equalsIgnoreCase("repeat-x")) {
                    ((BitmapDrawable) bottomDrawableItem).setTileModeX(Shader.TileMode.REPEAT);
                } else if (bottomBackgroundRepeat.equalsIgnoreCase("repeat-y")) {
                    ((BitmapDrawable) bottomDrawableItem).setTileModeY(Shader.TileMode.REPEAT);
                } else {
                    ((BitmapDrawable) bottomDrawableItem).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
            }


            //get left bitmap
            String leftBmpPath = style.getAttribute("topbackgroundimage");
            if (!StringUtil.isNull(leftBmpPath)) {

                urlMatcher = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(leftBmpPath);
                if (urlMatcher.find()) {
                    leftBmpPath = urlMatcher.group(1);
                }
                Bitmap leftBmp = BitmapTool.CreateBitmap(context, PageManagerImp.getInstance().getIMG_BASE_PATH(leftBmpPath));

                //set top progress bar
                final Drawable leftDrawableItem = new BitmapDrawable(leftBmp);
                String leftBackgroundRepeat = style.getAttribute("topbackgroundrepeat");
                if (!StringUtil.isNull(leftBackgroundRepeat)) {
                    if (leftBackgroundRepeat.equalsIgnoreCase("repeat-x")) {
                        ((BitmapDrawable) leftDrawableItem).setTileModeX(Shader.TileMode.REPEAT);
                    } else if (leftBackgroundRepeat.equalsIgnoreCase("repeat-y")) {
                        ((BitmapDrawable) leftDrawableItem).setTileModeY(Shader.TileMode.REPEAT);
                    } else {
                        ((BitmapDrawable) leftDrawableItem).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                }

                // A left-gravity horizontal clip reveals the image from the left in proportion to
                // the drawable level, which the SeekBar sets from its progress.
                final ClipDrawable leftClipItem = new ClipDrawable(leftDrawableItem, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                //get right bitmap
                String rightBmpPath = style.getAttribute("middlebackgroundimage");
                if (!StringUtil.isNull(rightBmpPath)) {

                    Matcher urlMatcher2 = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(rightBmpPath);
                    if (urlMatcher2.find()) {
                        rightBmpPath = urlMatcher2.group(1);
                    }
                    Bitmap rightBmp = BitmapTool.CreateBitmap(context, PageManagerImp.getInstance().getIMG_BASE_PATH(rightBmpPath));

                    //set middle progress bar
                    final Drawable rightDrawableItem = new BitmapDrawable(rightBmp);
                    String rightBackgroundRepeat = style.getAttribute("middlebackgroundrepeat");
                    if (!StringUtil.isNull(rightBackgroundRepeat)) {
                        if (rightBackgroundRepeat.equalsIgnoreCase("repeat-x")) {
                            ((BitmapDrawable) rightDrawableItem).setTileModeX(Shader.TileMode.REPEAT);
                        } else if (rightBackgroundRepeat.equalsIgnoreCase("repeat-y")) {
                            ((BitmapDrawable) rightDrawableItem).setTileModeY(Shader.TileMode.REPEAT);
                        } else {
                            ((BitmapDrawable) rightDrawableItem).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }

                    // Clipped the same way, but driven by the secondary progress.
                    final ClipDrawable rightClipItem = new ClipDrawable(rightDrawableItem, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                    //create progress drawable
                    final Drawable[] progressDrawable = new Drawable[3];
                    // Layer order is drawing order: the bottom image first, then the secondary
                    // layer, then the progress layer on top, covering the secondary one where they
                    // overlap.
                    progressDrawable[0] = bottomDrawableItem;
                    progressDrawable[1] = rightClipItem;
                    progressDrawable[2] = leftClipItem;
                    final LayerDrawable layerDrawable = new LayerDrawable(progressDrawable);
                    // These ids tell the SeekBar which layer to clip for progress and which for
                    // secondary progress.
                    layerDrawable.setId(0, android.R.id.background);
                    layerDrawable.setId(1, android.R.id.secondaryProgress);
                    layerDrawable.setId(2, android.R.id.progress);
                    seekBar.setProgressDrawable(layerDrawable);
                }
            }
        }
    }

    /**
     * richsliderbar label创建progress颜色
     */
    public void createProgressColor() {

        //get bottom color
        String bottomColorStr = style.getAttribute("bottombackgroundcolor");
        // Color layers are built only when the bottom, top and middle colors are all given; each
        // value is a color, optionally followed by a space and an opacity.
        if (!StringUtil.isNull(bottomColorStr)) {

            int pos = bottomColorStr.indexOf(" ");
            int bottomAlpha = 0;
            // Splits a value such as #ff0000 0.5 into color #ff0000 and alpha 0.5 times 255, which
            // truncates to 127.
            if (pos > 0) {
                String color = bottomColorStr.substring(0, pos);
                String alpha = bottomColorStr.substring(pos + 1);
                bottomColorStr = color;
                if (!StringUtil.isNull(alpha)) {
                    float fAlpha = Float.parseFloat(alpha);
                    bottomAlpha = (int) (fAlpha * 255.0f);
                }
            }

            //deal with color
            int bottomColor = 0;
            // transparent maps to 0; any other value goes to Color.parseColor, which accepts
            // #RRGGBB, #AARRGGBB and some color names and throws IllegalArgumentException
            // otherwise.
            if (bottomColorStr.equals("transparent")) {
                bottomColor = 0;
            } else {
                bottomColor = Color.parseColor(bottomColorStr);
            }

            // The stroke width gives the track thickness, while the bitmap height comes from
            // iconheight, so the line is centered in a strip as tall as the thumb.
            int progressHeight = 0;
            String progressHeightStr = style.getAttribute("progressheight");
            if (!StringUtil.isNull(progressHeightStr)) {
                progressHeight = EmConvertor.em2px(progressHeightStr);
            }

            int height = 0;
            String heightStr = style.getAttribute("iconheight");
            if (!StringUtil.isNull(heightStr)) {
                height = EmConvertor.em2px(heightStr);
            }

            //draw bottom progress bar
            final Paint paint = new Paint();
            paint.setStrokeWidth(progressHeight);
            paint.setColor(bottomColor);
            // An alpha of 0, or no alpha part at all, leaves the alpha carried by the parsed color
            // itself.
            if (bottomAlpha > 0) {
                paint.setAlpha(bottomAlpha);
            }

            // A new ARGB_8888 bitmap starts fully transparent, and the DST_IN fill with opaque
            // blue leaves it that way, so only the line drawn at half height shows; with
            // iconheight 40 px the line runs along y 20.
            final Bitmap bottomBitmap = Bitmap.createBitmap(EmConvertor.em2px("10em"), height, Bitmap.Config.ARGB_8888);
            final Canvas bCanvas = new Canvas(bottomBitmap);
            bCanvas.drawColor(Color.BLUE, PorterDuff.Mode.DST_IN);
            bCanvas.drawLine(0, height / 2, EmConvertor.em2px("20em"), height / 2, paint);

            //build drawable
            final Drawable bottomDrawableItem = new BitmapDrawable(bottomBitmap);

            //get left color
            String leftColorStr = style.getAttribute("topbackgroundcolor");
            if (!StringUtil.isNull(leftColorStr)) {

                pos = leftColorStr.indexOf(" ");
                int leftAlpha = 0;
                if (pos > 0) {
                    String color = leftColorStr.substring(0, pos);
                    String alpha = leftColorStr.substring(pos + 1);
                    leftColorStr = color;
                    if (!StringUtil.isNull(alpha)) {
                        float fAlpha = Float.parseFloat(alpha);
                        leftAlpha = (int) (fAlpha * 255.0f);
                    }
                }

                //deal with color
                int leftColor = 0;
                if (leftColorStr.equals("transparent")) {
                    leftColor = 0;
                } else {
                    leftColor = Color.parseColor(leftColorStr);
                }

                //draw top progress bar
                paint.setStrokeWidth(progressHeight);
                // setColor also replaces the paint's alpha, so an alpha set for the bottom layer
                // does not carry over into this layer, and the same holds for the middle layer.
                paint.setColor(leftColor);
                if (leftAlpha > 0) {
                    paint.setAlpha(leftAlpha);
                }

                final Bitmap leftBitmap = Bitmap.createBitmap(EmConvertor.em2px("20em"), height, Bitmap.Config.ARGB_8888);
                final Canvas lCanvas = new Canvas(leftBitmap);
                lCanvas.drawColor(Color.BLUE, PorterDuff.Mode.DST_IN);
                lCanvas.drawLine(0, height / 2, EmConvertor.em2px("20em"), height / 2, paint);

                //set top progress bar
                final Drawable leftDrawableItem = new BitmapDrawable(leftBitmap);
                // Clipped from the left by the progress level, as in the image variant.
                final ClipDrawable leftClipItem = new ClipDrawable(leftDrawableItem, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                //get right color
                String rightColorStr = style.getAttribute("middlebackgroundcolor");
                if (!StringUtil.isNull(rightColorStr)) {

                    pos = rightColorStr.indexOf(" ");
                    int rightAlpha = 0;
                    if (pos > 0) {
                        String color = rightColorStr.substring(0, pos);
                        String alpha = rightColorStr.substring(pos + 1);
                        rightColorStr = color;
                        if (!StringUtil.isNull(alpha)) {
                            float fAlpha = Float.parseFloat(alpha);
                            rightAlpha = (int) (fAlpha * 255.0f);
                        }
                    }

                    //deal with color
                    int rightColor = 0;
                    if (rightColorStr.equals("transparent")) {
                        rightColor = 0;
                    } else {
                        rightColor = Color.parseColor(rightColorStr);
                    }

                    //draw middle progress bar
                    paint.setStrokeWidth(progressHeight);
                    paint.setColor(rightColor);
                    if (rightAlpha > 0) {
                        paint.setAlpha(rightAlpha);
                    }

                    final Bitmap rightBitmap = Bitmap.createBitmap(EmConvertor.em2px("20em"), height, Bitmap.Config.ARGB_8888);
                    final Canvas rCanvas = new Canvas(rightBitmap);
                    rCanvas.drawColor(Color.BLUE, PorterDuff.Mode.DST_IN);
                    rCanvas.drawLine(0, height / 2, EmConvertor.em2px("20em"), height / 2, paint);

                    //set middle progress bar
                    final Drawable rightDrawableItem = new BitmapDrawable(rightBitmap);
                    final ClipDrawable rightClipItem = new ClipDrawable(rightDrawableItem, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                    //create progress drawable
                    final Drawable[] progressDrawable = new Drawable[3];
                    // Same three-layer order and ids as in createProgressDrawable.
                    progressDrawable[0] = bottomDrawableItem;
                    progressDrawable[1] = rightClipItem;
                    progressDrawable[2] = leftClipItem;
                    final LayerDrawable layerDrawable = new LayerDrawable(progressDrawable);
                    layerDrawable.setId(0, android.R.id.background);
                    layerDrawable.setId(1, android.R.id.secondaryProgress);
                    layerDrawable.setId(2, android.R.id.progress);
                    seekBar.setProgressDrawable(layerDrawable);

                    //update flag
                    isColorSet = true;
                }
            }
        }
    }

    /**
     * richsliderbar label创建progress图标
     */
    public void setIcon() {

        //get background image
        String backgroundImage = style.getAttribute("icon");
        // With no icon attribute, the SeekBar keeps its default thumb.
        if (!StringUtil.isNull(backgroundImage)) {

            //get path
            Matcher urlMatcher = Pattern.compile("url\\(\\'(.*)\\'\\)").matcher(backgroundImage);
            if (urlMatcher.find()) {
                backgroundImage = urlMatcher.group(1);
            }
            Bitmap bmp = BitmapTool.CreateBitmap(context, PageManagerImp.getInstance().getIMG_BASE_PATH(backgroundImage));

            // When no bitmap comes back, the default thumb stays.
            if (bmp != null) {
                //scale bitmap
                final String iconWidthStr = style.getAttribute("iconwidth");
                final String iconHeightStr = style.getAttribute("iconheight");

                int iconWidth = 0;
                int iconHeight = 0;
                if (!StringUtil.isNull(iconWidthStr)) {
                    iconWidth = EmConvertor.em2px(iconWidthStr);
                }

                if (!StringUtil.isNull(iconHeightStr)) {
                    iconHeight = EmConvertor.em2px(iconHeightStr);
                }

                // Scales to iconwidth by iconheight in pixels, with filtering off.
                final Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, iconWidth, iconHeight, false);

                //build drawable
                final Drawable drawableItem = new BitmapDrawable(context.getResources(), scaleBmp);
                seekBar.setThumb(drawableItem);
                // Sets the thumb offset to 0 instead of the default of half the thumb width, which
                // changes how far the thumb may reach past the ends of the track.
                seekBar.setThumbOffset(0);
            }
        }
    }

    @Override
    public void setModel(String jsonData) {

        final String fJsonData = jsonData;
        // Posts the update onto the SeekBar's message queue, so it runs on the UI thread after
        // pending work; build must have created the SeekBar first.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                setModelProxy2(fJsonData);
            }
        });
    }

    /**
     * Passes the JSON straight to the base class handler, without the progress parsing done in
     * setModelProxy2.
     */
    public void setModelProxy(String jsonData) {
        super.setModel(jsonData);
    }

    /*rich slider move event*/
    class FastSeekBarOnChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * One map is reused for every event, with its value entry overwritten each time.
         */
        Map<String, String> param = new HashMap<String, String>();
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags raise code 4 events; setProgress calls from renderView or
            // setModelProxy2 happen while bTouch is false.
            if (bTouch) {

                //trigger value change event
                param.put("value", String.valueOf(progress));
                eventTrigger.onTriggerEvent(context, self, 4, param);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logcat.d("onProgressChanged", "progress: " + seekBar.getProgress());
            bTouch = false;
            //trigger value change event
            int progress = seekBar.getProgress();
            param.put("value", String.valueOf(progress));
            // Stores the final value in the style so it stays available after the drag, then
            // raises code 26 once per release.
            style.setAttribute("value", "" + progress);
            eventTrigger.onTriggerEvent(context, self, 26, param);
        }
    }

    public void setModelProxy2(String jsonData) {

        try {

            JSONObject jsonObj;
            jsonObj = new JSONObject(jsonData);
            // The payload is an object keyed by this view's id; for example,
            // {'id1':{'top-value':'30.5','middle-value':'60'}} with viewId id1 sets progress 30
            // and secondary progress 60.
            jsonObj = jsonObj.getJSONObject(viewId);

            // Both keys are read before either is applied, so if either one is missing, getString
            // throws and neither value changes.
            String topValue = jsonObj.getString("top-value");
            String midValue = jsonObj.getString("middle-value");

            if (!StringUtil.isNull(topValue)) {
                int progress = Integer.parseInt(topValue.split("\\.")[0]);
                seekBar.setProgress(progress);
            }

            if (!StringUtil.isNull(midValue)) {
                int progress = Integer.parseInt(midValue.split("\\.")[0]);
                seekBar.setSecondaryProgress(progress);
            }
        } catch (Exception e) {
            // Any JSON or number error is only printed, and the updates after it are skipped.
            e.printStackTrace();
        }
    }
}
