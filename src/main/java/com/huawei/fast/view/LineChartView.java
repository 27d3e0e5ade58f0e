/*
 * Animated line chart built on an AChartEngine graph, hosted in its own FrameLayout that getView
 * returns instead of drawing through this View. Setters only store colors, sizes, axis ranges and
 * data. drawLineChart then rescales the Y range onto a fixed 0–60 span, builds the renderers and
 * the graph, and starts a background thread. Every 30 ms that thread posts a message to a Handler,
 * which advances gIteror and rebuilds the series. Each point rises from zero in iterorNum steps,
 * one step after the previous point. Setters must run before drawLineChart, which reads the fields
 * at that moment.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.EmConvertor;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChartView extends View{

	private Canvas drawTablelCanvas = null;                  //画图的画布  
	private FrameLayout main = null;                         //完成LineChartView初始化的FrameLayout
	private XYMultipleSeriesDataset gDataSet = null;         //折线图DataSet
	private XYMultipleSeriesRenderer gRenderer = null;       //折线图数据设置
	private XYSeries xySeries = null;                        //一个折线曲线对象
	private XYSeriesRenderer xySeriesRender;                 //数值Render
	private GraphicalView graph = null;                      //折线图视图
	private LineChart xychart;
	private LinearLayout drawChartLine;
	
	private Context context;
	private EditText text;
	/**
	 * Raw values; they are multiplied by adaptParam when plotted, and their count sets the
	 * animation length of dataSet.size() × iterorNum ticks.
	 */
	private ArrayList<Double> dataSet = new ArrayList<Double>();   //数据集合
	/**
	 * Point indices used only for the X labels, shown one-based, and for the right pan limit.
	 */
	private ArrayList<Integer> dataIndexSet = new ArrayList<Integer>(); //数据节点集合
	private int lineWidth;   //折线的宽度
	private int chartWidth = 10;
	private int chartHeight = 10;
	private int maxXValue = 0;   
	private int minXvalue = 0;
	private float maxYValue = 0;    //Y轴最大值
	private float minYValue = 0;    //Y轴最小值
    private int interSpace = 0;     //Y轴刻度间隔
    private float interSpaceAdapt = 0;
    /**
     * Y span every data range is mapped onto: a range of 0–120 gives adaptParam 0.5, so a value of
     * 120 plots at 60.
     */
    private float maxAdaptValue = 60;    	//适配Y轴最大值
    private float minAdaptValue = 0;        //Y轴最小值
    /**
     * Factor from data units to plotted units; it stays 1 until setYAxisData has been called and
     * adaptDrawYlabels has run.
     */
    private float adaptParam = 1;  //适配比例
    private int yLablesNum = 0;   //y轴显示的value数
    private int xLabelsNum = 0;   //x轴显示的value数
    /**
     * Read by the background thread but written by the Handler, hence volatile; it runs from 0 up
     * to dataSet.size() × iterorNum.
     */
    private volatile int gIteror = 0;//动画当前的迭代次数
    private int gIndex = 0;  //被绘制的点对应的索引
    /**
     * With the X axis range set to -0.5..8, about eight points are visible at once and the rest
     * are reached by horizontal panning.
     */
    private int xDisplayDateNum = 8;  //屏幕上X轴显示的数据点的个数
    private Thread iterorThread = null;//动画后台线程
    private int iterorNum = 10;   //显示一个数值是动画需要经过几次循环
	
    private float fontSize = 10;
    private float radiusCircle = 30;         //点的半径
    
    //以下的都是要设置数据
    private String backgoundColor = "#FFFFFF";
    private String strokeColor = "";     //线条颜色
    private String fillColor = "#FFFFFF"; //线条填充色
    private String strokeWidth = "";     //线条宽度
    private String pointStrokeColor = "#FFFFFF"; //点的线条颜色
    private String pointFillColor = "#FFFFFF";  //点的填充颜色
    private String location = "";
    private String unit = "";
    private String top3FillColor = "#FFFFFF";
    private String top3StrokeColor = "#FFFFFF";
    private String marginLeft = "2.2em";
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginright = 0;
    private int[] top3XValue = new int[]{};
    
    //标志位
    private boolean isAddView = false;                   //判断折线图是否添加绘制过,true表示添加过
    private boolean isFillColor = false;
    private boolean bAddgraph = false;
    private boolean bInitgraph = false;
    private boolean isGetYAxisValue = false;
    private boolean bStartThread = false;
    
	public LineChartView(Context context){
		super(context);
		this.context = context;
		gDataSet = new XYMultipleSeriesDataset();
		gRenderer = new XYMultipleSeriesRenderer();
		xySeriesRender = new XYSeriesRenderer();
		main = new FrameLayout(context);
		xySeries = new XYSeries("");
		// Created but not started; the first drawLineChart starts it.
		iterorThread = new Thread(new drawThread());
	}
	
	/**
	 * Callers add this FrameLayout to their layout, since the chart lives inside it.
	 */
	public View getView(){	
		return main;
	}
	
	public void setData(ArrayList<Double> data) {
		this.dataSet = data;
	}
	
	public void setDataIndex(ArrayList<Integer> data) {
		this.dataIndexSet = data;
	}

	public void setLineColor(String color) {
	}

	public void setLineWidth(int lWidth) {
		this.lineWidth = lWidth;
	}
	
	public void setChartViewSize(int width, int height) {
		this.chartWidth = width;
		this.chartHeight = height;
	}

	public void setXAxisData(int max, int min) {
		this.maxXValue = max;
		this.minXvalue = min;
		// The maximum also serves as the requested number of X labels.
		this.xLabelsNum = max;
		
	}
	
	/*
	 * 设置Y轴数据
	 */
	public void setYAxisData(int max, int min, int span) {
		
		this.maxYValue = max;
		this.minYValue = min;
		this.interSpace = span;
		// Number of label intervals: max 60, min 0 and span 10 give 6, so seven labels from 0 to
		// 60.
		this.yLablesNum =(int) ((maxYValue - minYValue)/interSpace);     //Y轴显示的个数
		this.isGetYAxisValue = true;
		
	}
	
	public void setYUnit(String location, String unit) {
		this.location = location;
		this.unit = unit;
	}
	
	/**
	 * Must run before drawLineChart, since the scaled size feeds the value and label text, the
	 * margins and the Y axis minimum.
	 */
	public void setFontSize(float fontSize){
		
		//按屏幕宽度和dpi换算字体大小
		this.fontSize = adaptResolution() * fontSize  * (Float.parseFloat(AppContext.GStartConfig().getScreens().getDpi()))/160;
		// Size 10 on a 1080-pixel-wide screen (factor 1.5) at 320 dpi (factor 2) becomes 30,
		// giving marginTop 45 and marginBottom 30.
		marginTop = (int) (this.fontSize*1.5);
		marginBottom = (int) (this.fontSize);
	}
	
	public void setBackgoundColor(String color) {
		this.backgoundColor = color;
	}
	
	public void setPointsAttr(String pointStrokeColor, String pointsFillColor) {
		this.pointStrokeColor = pointStrokeColor;
		this.pointFillColor = pointsFillColor;
	}
	
	public void setSeriesAttr(String strokeColor, String strokeWidth, String fillColor) {
	
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		this.fillColor = fillColor;
	}
	
	public void setSpecialPointsAttr(String fillColor, String strokeColor) {
		
		this.top3FillColor = fillColor;
		this.top3StrokeColor = strokeColor;
	}
	
	public void setTop3PointsXValue(int[] data) {
		this.top3XValue = data;
	}
	//生成曲线数据
	public void xySeriesDataSet(ArrayList<Double> dataSeta, String lineName){

		// Removing, clearing and re-adding the same series object keeps exactly one series in the
		// dataset.
		gDataSet.removeSeries(xySeries);
		xySeries.clear();   //清除掉数据
		// adaptDrawYlabels rescales maxYValue/minYValue in place, once per setYAxisData call.
		adaptDrawYlabels();

		// Lays down one point per entry of the dataSet field at height zero, the starting frame of
		// the animation.
		for(int i=0; i<dataSet.size(); i++){
	
			double d = dataSet.get(i) * adaptParam;
			xySeries.add(i, 0);
			
		}
		gDataSet.addSeries(xySeries);
	}
	
	
	//生成一段曲线数据
		public void xySeriesDataSetTemp(int index,int iteror){

			gDataSet.removeSeries(xySeries);
			xySeries.clear();   //清除掉数据

			// Caps the tick at dataSet.size() × iterorNum, the last value the Handler passes.
			if(iteror > (dataSet.size()*iterorNum - 1)){
				iteror = dataSet.size()*iterorNum;   //防止越界
			}
			
			// Chart value labels are switched on at the second-to-last tick.
			if(iteror == dataSet.size()*iterorNum -1 ){
				gRenderer.setIsShowChartValue(true);
			}
			
			for(int k=0;k<dataSet.size();k++){
				
				int iterorTemp = iteror - k;
				
				// A point later than the current tick has not started, and neither has any point
				// after it, so the loop stops here.
				if(iterorTemp < 0 ){
					break;
				}
				
				if(iterorTemp > iterorNum){
					iterorTemp = iterorNum;
				}
				
				//动画数据
				double j = dataSet.get(k)*adaptParam*iterorTemp/iterorNum; 
				xySeries.add(k,j);
			}
			
			
			gDataSet.addSeries(xySeries);
			// graph is null until the first drawLineChart creates it.
			if(bAddgraph) {
				graph.repaint();
			}
		}
	//曲线的绘制属性
	private void xySSeriesRender(){
	
		// An empty strokeColor leaves the renderer's default color.
		if(!strokeColor.equals("")) {
			xySeriesRender.setColor(Color.parseColor(strokeColor));     //曲线的颜色
		}
		
		// strokeWidth is an em string converted to pixels; the line is drawn at twice that.
		xySeriesRender.setLineWidth(EmConvertor.em2px(strokeWidth)*2);   //曲线的宽度
		
		
		xySeriesRender.setDisplayChartValues(true);    //显示曲线数值
		xySeriesRender.setDisplayChartValuesDistance(10);
		xySeriesRender.setChartValuesSpacing(15);
		xySeriesRender.setFillBelowLine(true);    //折传图下方的填充显示
	
		xySeriesRender.setFillBelowLineColor(0x3FF0D5FE);   //曲线下方的填充颜色
    	xySeriesRender.setPointStyle(PointStyle.CIRCLE);         //折线图中数据点显示的样式，圆点
     
		xySeriesRender.setChartValuesTextSize(fontSize);
    	xySeriesRender.setFillPoints(true);
		gRenderer.addSeriesRenderer(xySeriesRender);
	}
	/*
	 * 设置MultipleRenderer属性
	 */
	private void setXYMultipleRender(){
		
		// Labels are rebuilt on every drawLineChart, so the old ones are cleared first to avoid
		// duplicates.
		gRenderer.clearYTextLabels();    //清除掉原有的文本数值
		gRenderer.clearXTextLabels();
		
		gRenderer.setLabelsTextSize(fontSize);
		gRenderer.setPointSize(radiusCircle);		
        gRenderer.setYAxisMax(maxYValue);
        gRenderer.setChangeDisplay(true);
        // The X range starts half a step before point 0.
        gRenderer.setXAxisMin(-0.5d);
        gRenderer.setXAxisMax(xDisplayDateNum);
        gRenderer.setSpecialData(top3XValue);
        gRenderer.setSpecialStrokeColor(Color.parseColor(top3StrokeColor));
        gRenderer.setSpecialFillColor(Color.parseColor(top3FillColor));
        gRenderer.setPointsStrokeColor(Color.parseColor(pointStrokeColor));
        gRenderer.setPointsFillColor(Color.parseColor(pointFillColor));
        
        // Horizontal panning stays within -0.5..dataIndexSet.size(); vertical panning is disabled
        // in setCommonXYMultipleRender.
        gRenderer.setPanLimits(new double[] { -0.5d, dataIndexSet.size(), 0,0 });  //限制水平拖动范围
		
		for(int i = 0; i < dataIndexSet.size(); i++){
			// Index 0 is labelled "1".
			gRenderer.addXTextLabel(i, ""+(dataIndexSet.get(i)+1));
		}
		for(int i = 0; i<=yLablesNum; i++){
			if(location.equals("right")) {
				// Labels sit at the scaled height but show the unscaled value: with interSpace 10
				// and adaptParam 0.5, label i = 2 reads 20 and is placed at 10. The unit follows
				// the number when location is "right" and precedes it otherwise.
				gRenderer.addYTextLabel(interSpace*i*adaptParam, interSpace*i + unit);	
			}else {
				gRenderer.addYTextLabel(interSpace*i*adaptParam, unit + interSpace*i);	
			}
		}
	}
	
	//调整Y轴值的大小
	private void adaptDrawYlabels(){
		if(isGetYAxisValue){
			// Maps the data range onto maxAdaptValue − minAdaptValue: max 120 and min 0 give 60 /
			// 120 = 0.5.
			adaptParam = (maxAdaptValue-minAdaptValue)/(maxYValue-minYValue);
			adaptParam = (float) (Math.round(adaptParam*1e7f)/1e7);    
			// The range fields now hold scaled values; they are scaled again only after the next
			// setYAxisData.
			maxYValue *= adaptParam;
			minYValue *= adaptParam;
			isGetYAxisValue = false;
		}
		gRenderer.setAdaptParam(adaptParam);
	}
	
	/*
	 * 设置MultipleRenderer属性2
	 * 共有属性renderer的设置
	 */
	private void setCommonXYMultipleRender(){
		//设置MultipleRenderer背景色
		gRenderer.setApplyBackgroundColor(true);
		// Applied only when the graph is first created, so later changes to label counts,
		// background color or margins do not reach these settings.
		gRenderer.setBackgroundColor(Color.TRANSPARENT);
		gRenderer.setZoomEnabled(false);   //不开通缩放功能
		gRenderer.setZoomEnabled(false, false);
		gRenderer.setShowAxes(false);   //不显示坐标轴
		gRenderer.setZoomRate(0);
		gRenderer.setXLabels(xLabelsNum);  
		// One label more than the interval count covers both ends.
		gRenderer.setYLabels(yLablesNum + 1);
		gRenderer.setShowAxes(false);    //不显示coordinate系
		gRenderer.setShowGrid(true);
		gRenderer.setIsShowChartValue(true);
		gRenderer.setXLabelsAlign(Paint.Align.CENTER);   
		gRenderer.setMarginsColor(Color.parseColor(backgoundColor)); 
		gRenderer.setZoomButtonsVisible(false);
		gRenderer.setPanEnabled(true, false);
		gRenderer.setShowLegend(false);
        // Order is top, left, bottom, right; the left margin is converted from the em string
        // marginLeft.
        gRenderer.setMargins(new int [] {marginTop, EmConvertor.em2px(marginLeft), marginBottom, marginright});
	}
	
	// 画线
	public void drawLineChart() {
		// Resetting to tick 0 replays the animation from zero on every call.
		gIteror = 0;
		adaptDrawYlabels();
		main.removeView(graph);
		// Tick 0 yields a single point at height zero before the thread advances the animation.
		xySeriesDataSetTemp(0,0);
		xySSeriesRender();
		// A Thread can be started only once, so later calls interrupt the running one, ending it
		// through its sleep, and start a fresh one.
		if(isAddView){
			iterorThread.interrupt();
			iterorThread = new Thread(new drawThread());
			iterorThread.start();
		}
		//只添加一次背景
		if(!isAddView){
			main.setBackgroundColor(Color.parseColor(backgoundColor));
			iterorThread.start();
			isAddView = true;
		}
		//绘制分为两种 第一次新建，第二次repain
		if(!bAddgraph){
			// The graph and its shared settings are created once; later calls repaint the existing
			// graph.
			graph = ChartFactory.getLineChartView(context, gDataSet, gRenderer);
			gRenderer.setYAxisMin(-fontSize/16);
			setCommonXYMultipleRender();
			bAddgraph = true;
		}
		else{
			graph.repaint();
		}
		setXYMultipleRender();
		// graph was removed above, so adding it here leaves one copy in the container.
		main.addView(graph);	
	}
	
	/**
	 * Posts an animation tick every 30 ms until the animation completes.
	 */
	public class drawThread implements Runnable{

		@Override
		public void run() {
			
			// gIteror is advanced only by the Handler, so the thread ends once the Handler has
			// passed the last tick; an interrupt also ends it.
			while(gIteror <= dataSet.size()*iterorNum - 1){
				try {
					Thread.sleep(30);    //每30毫秒发送一次动画刷新消息
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}			
		}	
	}
	
	/**
	 * A Handler built without a Looper argument is bound to the thread that constructs this view,
	 * so frame updates and repaints run there, not on the background thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving after the last tick are ignored, so extra posts from the thread
			// change nothing.
			if(gIteror<= dataSet.size()*iterorNum -1){
				if(msg.what ==1){
					gIteror++;
					xySeriesDataSetTemp(gIndex, gIteror);
				}
			}
		}
	};
	
	/**
	 * Returns 1.5 × screen width / 1080: a 1080-pixel-wide screen gives 1.5 and a 720-pixel one
	 * 1.0.
	 */
	private float adaptResolution() {
		float s4Width = 1080;
		float adaptChart = 1.5f;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		float width = wm.getDefaultDisplay().getWidth();
		float adaptParam = adaptChart* width/s4Width; 
		return adaptParam;
	}
}
