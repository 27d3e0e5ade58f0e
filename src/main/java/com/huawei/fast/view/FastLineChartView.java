/*
 * Draws a line chart through a LineChartView from a JSON model. build creates the LineChartView
 * once and keeps its FrameLayout as this element's view. setModel sizes the chart from the "width"
 * and "height" style attributes. Then, on the UI thread, it reads the object stored under this
 * view's "id" and passes series, x-axis, y-axis and "special" point settings to the chart in that
 * order, draws the chart and renders the layout again. Point colors read in getChartAttr stay in
 * fields and serve as the defaults for the special points, so that order matters.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.EmConvertor;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastLineChartView extends BaseView {
    private FrameLayout main;
    private LineChartView lineChart;
    private GraphicalView chart;
    private LineChart xychart;
    private String TAG = "lineChart";
    private boolean needEllip = false;
    private String truncate = "";
    private String title = "line";
    private EventTrigger eventTrigger;
    private Intent intent = null;
    /**
     * Point colors default to white, may be replaced by getChartAttr, and are later the fallback
     * colors in getSpecialData.
     */
    private String pointsStrokeColor = "#ffffff";
    private String pointsFillColor = "#ffffff";
    private float textOpacity = 0.8f;
    private float speciaTextOpacity = 0.8f;
    private String chartWidth = "";
    private String chartHeight = "";
    
    public FastLineChartView(Context context){
        this.context = context;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        this.tagName = "custom-bes-linechart";
    }
    
    public BaseStyle getStyle() {
        return style;
    }

    public void setStyle(BaseStyle style) {
        this.style = style;
    }

    public BaseEvent getEvent() {
        return event;
    }
    
    /**
     * Sizing runs on the calling thread and parsing runs inside the posted runnable. A missing
     * "id" object is printed and nothing is drawn. Each reader method catches its own
     * JSONException, so drawing still goes ahead with whatever settings were set before the
     * failure.
     */
    public void setModel(final String chartModel) {
    	
    	chartWidth = style.getAttribute("width");
    	chartHeight = style.getAttribute("height");
    	
        lineChart.setChartViewSize(EmConvertor.em2px(chartWidth), EmConvertor.em2px(chartHeight));
        
        ((FastActivity)context).runOnUiThread(
                new Runnable() {
                    public void run() {
                                try {
                                    String id = style.getAttribute("id");
                                    JSONObject rootObj = new JSONObject(chartModel);
                                    JSONObject chartObj = rootObj.getJSONObject(id);
                                    getChartAttr(chartObj);
                                    getXAxsiAttr(chartObj);
                                    getYAxsiAttr(chartObj);
                                    getSpecialData(chartObj);   
                                    lineChart.drawLineChart();
                                    FastLineChartView.this.renderView();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                    }
                }
        );
        
        
    }
    
    private void getChartAttr(JSONObject mainAttr) {
        try {
            String backgroundColor = "#000000";
            // The background defaults to black. The font size is set only when "fontsize" is
            // present; otherwise the chart keeps its own default.
            if(mainAttr.has("backgroundcolor")) {
                backgroundColor = mainAttr.getString("backgroundcolor");
            }
            lineChart.setBackgoundColor(backgroundColor);
            if(mainAttr.has("fontsize")) {
                String fontSize = mainAttr.getString("fontsize");
                lineChart.setFontSize(EmConvertor.getFontSp(fontSize));
            }
            if(mainAttr.has("textopacity")) {
                String textMainOpacity = mainAttr.getString("textopacity");
                textOpacity = Float.parseFloat(textMainOpacity);
            }
          // The series defaults are a white stroke, a black fill and a stroke width of "1px",
          // passed together to setSeriesAttr.
          String strokeColor = "#ffffff";
          if(mainAttr.has("strokecolor")) {
              strokeColor = mainAttr.getString("strokecolor");
          }
          
          String fillColor = "#000000";
          if(mainAttr.has("fillcolor")) {
              fillColor = mainAttr.getString("fillcolor");
            }
          String strokeWidth = "1px";
          if(mainAttr.has("strokewidth")) {
              strokeWidth = mainAttr.getString("strokewidth");
          }
          
          lineChart.setSeriesAttr(strokeColor, strokeWidth, fillColor);
          
          if(mainAttr.has("pointstrokecolor")) {
              pointsStrokeColor = mainAttr.getString("pointstrokecolor");
          }
          if(mainAttr.has("pointerfillcolor")) {
              pointsFillColor = mainAttr.getString("pointerfillcolor");
          }
          
          lineChart.setPointsAttr(pointsStrokeColor, pointsFillColor);
          
            
            // Non-numeric entries are dropped, and each kept value's original position goes into a
            // parallel index list. For example, ["3","","x","5.5"] gives values [3.0, 5.5] and
            // indices [0, 3]. A missing "data" array throws after the series and point attributes
            // have already been set.
            JSONArray dataSerise = mainAttr.getJSONArray("data");
            String[] data = new String[dataSerise.length()];
            ArrayList<Double> realDataList = new ArrayList<Double>();
            ArrayList<Integer> realIndexList = new ArrayList<Integer>();
            int j = 0;
            for(int i = 0; i <dataSerise.length(); i++) {
                data[i] = dataSerise.getString(i);
                
                if(isDigit(data[i]) && !data[i].equals("")) {
                    realDataList.add(Double.parseDouble(data[i]));
                    realIndexList.add(i);
                    j++;
                }
            }
            
            lineChart.setData(realDataList);
            lineChart.setDataIndex(realIndexList);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Accepts an optional sign followed by digits with an optional fraction, or by a fraction with
     * a leading dot. "-12", "3." and "+.5" match; "1e3", " 4" and "" do not. Every match can be
     * parsed by Double.parseDouble.
     */
    private boolean isDigit(String numStr) {
        Pattern pattern = Pattern.compile("[-+]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");
        return pattern.matcher(numStr).matches();
    }
    
    /**
     * Only maxvalue and minvalue reach the chart, as integers. interspace and location must still
     * be present, because a missing key throws before setXAxisData runs.
     */
    private void getXAxsiAttr(JSONObject chartObj){
        
        try {
            JSONObject renderXObj = chartObj.getJSONObject("xaxis");
            String maxValue = renderXObj.getString("maxvalue");
            String minValue = renderXObj.getString("minvalue");
            String interspace = renderXObj.getString("interspace");
            String location = renderXObj.getString("location");
            lineChart.setXAxisData(Integer.parseInt(maxValue), Integer.parseInt(minValue));
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * All five keys are required, and a missing one throws before either setter runs. The unit and
     * its location are set first, then max, min and interspace as integers.
     */
    private void getYAxsiAttr(JSONObject chartObj){
        try {
            JSONObject renderYObj = chartObj.getJSONObject("yaxis");
            String maxValue = renderYObj.getString("maxvalue");
            String minValue = renderYObj.getString("minvalue");
            String interspace = renderYObj.getString("interspace");
            String location = renderYObj.getString("location");
            String unit = renderYObj.getString("unit");

            lineChart.setYUnit(location, unit);
            lineChart.setYAxisData(Integer.parseInt(maxValue), Integer.parseInt(minValue), Integer.parseInt(interspace));
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Special point colors fall back to the point colors from getChartAttr. The "data" entries are
     * treated as one-based and shifted to zero-based, so [1, 4, 7] becomes [0, 3, 6]. A missing
     * "special" object throws, and no special points are set.
     */
    private void getSpecialData(JSONObject chartObj) {
        try {
            JSONObject specialObj = chartObj.getJSONObject("special");
            JSONArray specialData = specialObj.getJSONArray("data");
            String fillColor = pointsFillColor;
            if(specialObj.has("fillcolor")) {
                fillColor = specialObj.getString("fillcolor");
            }
            String strokeColor = pointsStrokeColor;
            if(specialObj.has("strokecolor")) {
                strokeColor = specialObj.getString("strokecolor");
            }
            lineChart.setSpecialPointsAttr(fillColor, strokeColor);
            if(specialObj.has("textopacity")) {
                String specialOpacity = specialObj.getString("textopacity");
                speciaTextOpacity = Float.parseFloat(specialOpacity);
            }
            int[] data = new int[specialData.length()];
            for(int i = 0; i < specialData.length(); i++) {    
                data[i] = specialData.getInt(i) - 1;
            }
            lineChart.setTop3PointsXValue(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    public View getView() {
        return this.main;
    }

    public void build() {
        if(!this.isInstantiate) {
            lineChart = new LineChartView(this.context);
            main = (FrameLayout)lineChart.getView(); 
            isInstantiate = true;
        }
    }
    
    
    /**
     * Layout is applied twice: to the FrameLayout here and to the LineChartView in buildStyle. The
     * action style picked for "status", with "normal" as fallback, is passed along, but buildStyle
     * does not read it.
     */
    public void renderView() {
        if(isAbsoluteLayout()) {
            this.setAbsoluteStyle(main);
        }else {
            this.setLinearStyle(main);
        }
        
        Log.d("FastImage","renderView()");
        String status = style.getBaseStyle().get("status");

        Map<String, String> usedStyle = style.getActionStyle(status);

        if (usedStyle == null) {
            usedStyle = style.getActionStyle("normal");
        }

        this.buildStyle(usedStyle);
    }
    
    
    public void buildStyle(Map<String, String> style) {
        Log.d("FastImage","buildStyle()");
        
        if(isAbsoluteLayout()) {
            this.setAbsoluteStyle(lineChart);
        } else {
            this.setLinearStyle(lineChart);
        }
        
    }
    
    /**
     * Hands the model straight to BaseView's setModel, skipping the chart parsing in this class's
     * setModel.
     */
    public void setModelProxy(String model) throws JSONException {
        super.setModel(model);
               
    } 
}
