/*
 * Cordova plugin that receives page-management calls from JavaScript and sends each action name,
 * by reflection, to the public method of the same name that takes the argument JSONArray. Those
 * methods read positional arguments and pass page switches, back navigation, dialogs, float
 * windows, model updates and teardown to the PageManagerImp singleton, while lookups go through
 * the PageCacheManager cache. execute stores the current callback context in a shared field, and
 * getModel sends its answer through it. setImageCacheSize also starts a Timer whose task measures
 * the app cache directory every two seconds and deletes it recursively when it grows past the
 * configured size or near the app's memory class.
 */
package com.huawei.fast.cordovaplugin;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.huawei.fast.bean.StartPageConfig;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.PageView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PageController extends CordovaPlugin {

    /**
     * Because this field is named String, the expression String.valueOf in this class would
     * resolve to the field rather than the type, which is why execute writes java.lang.String.
     */
    private static final Object[] String = null;
    /**
     * Replaced on each execute call; getModel delivers its result or its error through whichever
     * context was stored last.
     */
    CallbackContext m_callbackFunc = null;
	/**
	 * Limit in whole megabytes, set by setImageCacheSize and compared with the cache directory
	 * size in megabytes.
	 */
	int cacheSize = 0;
	/**
	 * setImageCacheSize cancels the previous timer before it creates a new one, so repeated calls
	 * keep one checker running.
	 */
	private Timer cacheTimer = null;
	
    /**
     * Finds a public method whose name equals the action and whose single parameter is a
     * JSONArray, invokes it on this instance and returns its Boolean. An unknown or inaccessible
     * action returns false to Cordova. Anything the target throws, including the JSONException
     * declared by showToast or startAnimation, is sent to the JavaScript error callback as the
     * cause's text, and true is returned.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Every js intface will have a callback function param
        m_callbackFunc = callbackContext;

        Boolean result = false;

        try {
            // getMethod sees only public methods, so the private helpers getDirSize and
            // deleteCache cannot be reached as actions.
            Method method = PageController.class.getMethod(action, new Class[]{JSONArray.class});

            result = (Boolean)method.invoke(this, new Object[]{
                 args
                 });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            callbackContext.error(java.lang.String.valueOf(e.getCause()));
            result = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Creates and caches a PageView for the page id in the first argument, or returns false when
     * that id is already cached. It returns true after creating the view, and also when the id
     * cannot be read, because the JSONException is only printed.
     */
    public boolean cachePage(JSONArray args) {
    	Logcat.d("PageController","cachePage");
    	try {
    		String strPageId = args.getString(0);
    		PageView pageview =  PageCacheManager.getInstance().getPage(strPageId);
			if (pageview != null) {
				return false ;
			}
			pageview = PageManagerImp.getInstance().createPageView(strPageId,null);
			PageCacheManager.getInstance().cachePage(pageview);
    	}catch (JSONException e) {
            e.printStackTrace();
		}
    	
    	return true;
    }
    
    /**
     * 作用：切换到目标页面
     * @param jsonArray
     * @return
     */
    public boolean switchPage (JSONArray jsonArray){
    	// Arguments are [fromPageId, toPageId, transitionJson]. A JSONException from any of them,
    	// or from a missing animate, duration or delay key, returns false and skips the switch.
    	boolean bRet = true;
    	Logcat.d("PageController","gotoPage args = "+jsonArray);
    	
    	try {
    		//获取页面ID
            String strPageIdFrom = jsonArray.getString(0);

            //获取页面ID
            String strPageIdTo = jsonArray.getString(1);
            
            //获取需要的动画信息：animate、duration、delay
            String[] transition = new String[3];
            
            String strTransition = jsonArray.getString(2);
            
            // Empty defaults mean PageManagerImp receives three non-null strings when no
            // transition is given.
            for(int i=0;i<3;i++)
            {
            	transition[i]="";
            }
            // Parsed only when the text starts with { and its first } is the last character, e.g.
            // {"animate":"fade","duration":"300","delay":"0"}. The text "{}" or "none" keeps the
            // defaults. A nested object such as {"a":{"b":1}} has an earlier }, so it also keeps
            // them.
            if(strTransition != null && !strTransition.equals("{}")
            		&& strTransition.indexOf("{") ==0
    				&& strTransition.indexOf("}") == strTransition.length() - 1){
            	JSONObject jObject = new JSONObject(strTransition);
            	// All three keys are required; one missing key throws, and the page is not
            	// switched.
            	String animate = jObject.getString("animate");
            	String duration= jObject.getString("duration");
            	String delay = jObject.getString("delay");
            	transition[0] = animate;
            	transition[1] = duration;
            	transition[2] = delay;
            }
            //switch page
            PageManagerImp.getInstance().switchPage(strPageIdFrom, strPageIdTo, transition);

        } catch (JSONException e) {
            Logcat.d("PageController","switchPage Exception");
        	e.printStackTrace();
            bRet = false;
        }
        
    	return bRet;
    }
    
    /**
     * 回退页面
     * @param jsonArray
     * @return
     */
    public boolean backPage(JSONArray jsonArray){
    	// Arguments are [pageId, transitionJson]; the transition text is checked and parsed by the
    	// same rules as in switchPage.
    	boolean bRet = true;
    	try {
    		//获取页面ID
            String strPageId = jsonArray.getString(0);

            //获取需要的动画信息：animate、duration、delay
            String[] transition = new String[3];
            
            String strTransition = jsonArray.getString(1);
            
            for(int i=0;i<3;i++)
            {
            	transition[i]="";
            }
            if(strTransition != null && !strTransition.equals("{}")
            		&& strTransition.indexOf("{") ==0
    				&& strTransition.indexOf("}") == strTransition.length() - 1){
            	JSONObject jObject = new JSONObject(strTransition);
	        	String animate = jObject.getString("animate");
            	String duration= jObject.getString("duration");
            	String delay = jObject.getString("delay");
            	transition[0] = animate;
            	transition[1] = duration;
            	transition[2] = delay;
            }
            PageManagerImp.getInstance().backPage(strPageId, transition);

		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
    	
    	return bRet;
    }
    
    /**
     * 跳转到target页面中的subPage子页面
     * @param jsonArray
     * @return boolean
     */
    public boolean navigatePage(JSONArray jsonArray){
    	// Arguments are [sourcePageId, targetPageId, subView]; a missing one returns false before
    	// navigate is called.
    	boolean bRet = true;
    	
    	Logcat.d("PageController", "navigatePage");
    	
    	try {
    		//获取source页面ID
            String strSrcPageId = jsonArray.getString(0);

            //获取target页面ID
            String strTargetPageId = jsonArray.getString(1);
            
            //subPage子页面
            String subView = jsonArray.getString(2);
            
            PageManagerImp.getInstance().navigate(strSrcPageId, strTargetPageId,subView);
            
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
    	
    	return bRet;
    }
    
    /**
     * 打开Dialog页面
     * @param jsonArray
     * @return boolean
     */
    public boolean popupDialog(JSONArray jsonArray){
    	// Arguments are [dialogPageId, sourcePageId]; the log line is written only after
    	// popupDialog returns.
    	boolean bRet = true;
    	
    	try {
    		//获取页面ID
            String strDlgPageId = jsonArray.getString(0);
            
            String strSrcPageId = jsonArray.getString(1);
            
            PageManagerImp.getInstance().popupDialog(strDlgPageId,strSrcPageId);
            
            Logcat.d("PageController","popupDialog:"+ strDlgPageId );
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
    	
    	return bRet;
    }
    
    /**
     * 关闭Dialog页面
     * @param jsonArray
     * @return boolean
     */
    public boolean closeDialog(JSONArray jsonArray){
    	
    	// Returns false only when the dialog id cannot be read.
    	Logcat.d("PageController", "closeDialog");
    	
    	boolean bRet = true;
    	
    	try {
    		
    		//获取页面ID
            String strDlgPageId = jsonArray.getString(0);
            //关闭Dialog页面
            PageManagerImp.getInstance().closeDialog(strDlgPageId);
            bRet = true;
            
            Logcat.d("PageController","closeDialog:" + strDlgPageId );
        } catch (JSONException e) {
        	bRet = false;
            e.printStackTrace();
        }
    	return bRet;
    }
    
    /**
     * 更新页面或者view中的内容数据
     * @param jsonArray
     * @return boolean
     */
    public boolean setModel(JSONArray jsonArray){
    	// Arguments are [pageId, viewId, jsonData]. The update is posted to the UI thread, so a
    	// true result means only that the arguments were read; a view that cannot be found is only
    	// logged.
    	boolean bRet = true;
    	
    	try {
    		//获取页面ID
            final String strPageId  = jsonArray.getString(0);
            
            //获取子界面ID
            final String strViewId  = jsonArray.getString(1);
            
            //获取动态数据
            final String jsonData = jsonArray.getString(2);
            
            
	        ((FastActivity)PageManagerImp.getContext()).runOnUiThread(new Runnable() {      
	            public void run() { 
	            	// Equal ids address a whole page, found in the page cache first and then among
	            	// dialogs. Different ids name a view inside that page. The lookup runs when
	            	// the runnable executes, not when setModel is called.
	            	BaseView baseView = null;
					
	            	//需要更新的是页面的话，直接从缓存中获取
					if(strPageId.equals(strViewId))
					{
						//页面ID等于子页面ID，先从普通页面PageView的缓存中获取
						baseView = PageCacheManager.getInstance().getPage(strPageId);
						//如果不存在，则从Dialog页面中获取更新
						if(baseView == null)
							baseView = PageCacheManager.getInstance().getDialog(strPageId);
					}
					else
					{
						//如果获取的不是页面，则从缓存中找到对应的子页面
						baseView = PageCacheManager.getInstance().getView(strPageId,strViewId);
					}
					
					//找到对应的页面或者子页面
					if(baseView != null)
					{
						baseView.setModel(jsonData);
					}
					else
					{
						Log.e("ERROR", "view is null");
					}
	            }
	        });
               
            // Logged on the calling thread, possibly before the runnable has applied the data.
            Log.d("PageController", "setModel:" + strViewId + ", data:" + jsonData);
            
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
    	
    	return bRet;
    }
    
    /**
     * 获取页面或者子页面的数据，并通过回调返回
     * @param jsonArray
     * @return boolean
     */
    public boolean getModel(JSONArray jsonArray){
    	// Arguments are [pageId, viewId, callbackFunctionName]. The answer goes through the stored
    	// callback, not the return value: the view fills the object, and pageId and callbackF are
    	// added, e.g. {...,"pageId":"home","callbackF":"onData"}.
    	boolean bRet = true;
    	
    	try {
    		//获取页面ID
            String strPageId = jsonArray.getString(0);
            
            //获取子界面ID
            String strViewId = jsonArray.getString(1);
            
            //获取函数名称
            String strFunctionName = jsonArray.getString(2);
            
            BaseView baseView = null;
            
            // 如果是页面，则从缓存中获取
            if(strPageId.equals(strViewId))
            {
            	// For whole pages only the page cache is consulted here; dialogs are not checked,
            	// unlike in setModel.
            	baseView = PageCacheManager.getInstance().getPage(strPageId);
        	}
            else
            {
            	//如果是子页面，则搜索缓存中对应的内容
            	baseView = PageCacheManager.getInstance().getView(strPageId, strViewId);
        	}
            
          //创建一个JSON对象用于返回      
            JSONObject jsonData = new JSONObject();
            // A missing view is reported through the error callback, yet true is returned, so
            // execute treats the call as handled.
            if (baseView == null) {
                m_callbackFunc.error("view is null");
                return bRet;
            }
            //从缓冲页面中获取数据
            baseView.getModel(jsonData);
            // Written after the view's data, so these two keys replace any keys of the same name
            // that the view wrote.
            jsonData.put("pageId", baseView.getPageId());
            jsonData.put("callbackF", strFunctionName);
            m_callbackFunc.success(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            bRet = false;
        }
    	
    	return bRet;
    }
    
    /**
     * The argument is a decimal string. A non-numeric value throws NumberFormatException, which
     * execute receives wrapped and sends to JavaScript as an error.
     */
    public boolean setImageCacheSize (JSONArray jsonArry) throws JSONException
    {
    	String size = jsonArry.getString(0);
    	cacheSize = Integer.parseInt(size);
    	
		if (cacheTimer != null)
			cacheTimer.cancel();
		cacheTimer = new Timer();
		 // First check after 1 s, then every 2 s on the timer's background thread.
		 cacheTimer.schedule(new timeCheck(), 1000, 2*1000);//周期事件下2S
		 return true;
    }
    
    /**
     * The fields are set when the task is constructed inside setImageCacheSize, so PageManagerImp
     * must already return a non-null context then. The memory class is read once per task.
     */
    class timeCheck extends TimerTask{

		Context context = PageManagerImp.getContext();
		 ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 /**
		  * getMemoryClass gives the per-app heap limit in megabytes, matching the unit of the
		  * cache size below.
		  */
		 int maxAppSize  = activityManager.getMemoryClass();
		@Override
		public void run() {
			File file = new File(context.getCacheDir().getPath());
			// Integer division truncates to whole megabytes, e.g. 15,728,639 bytes gives 15359 KB
			// and then 14 MB.
			int cacheFileSize = (int) (getDirSize(file)/1024/1024);
			// Either test clears the cache. With a limit of 20 and a memory class of 64, a 21 MB
			// cache passes the first test. With a limit of 100, a 58 MB cache still passes the
			// second test, because 58 is greater than 57.6.
			if(cacheSize < cacheFileSize 	//程序目前占用超过配置值
					|| cacheFileSize > (maxAppSize*0.9)) // 程序控制接近内存阈值
			{			
				deleteCache(file);
			}
		}
    }
    
    /**
     * Sums file lengths recursively; directories add nothing of their own, and one whose listFiles
     * returns null counts as 0.
     */
    private long getDirSize(File file)
    {
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] childFile = file.listFiles();
        if (childFile != null)
            for (File f : childFile)
                size += getDirSize(f);
        return size;
    }
    
    /**
     * Children are deleted before their directory, because File.delete removes only empty
     * directories; the cache directory itself is removed last.
     */
    private void deleteCache(File file)
    {
    	if (file.isFile())
        	file.delete();
    	
        if (file.isDirectory()) 
        {      
            File[] childFile = file.listFiles();
            // An empty or unlistable directory is deleted at once, and the recursion stops there.
            if (childFile == null || childFile.length == 0) 
            {
            	file.delete();
            	return ;
            }
            
            for (File f : childFile) {
                 deleteCache(f);	//递归删除每一个文件
            }
        } 
        file.delete();
    }
    
    /**
     * 设置首页配置
     * 
     * @param jsonArray 第一个元素为包含contentSrc的JSON对象
     * @return boolean;
     */
    public boolean setIndexConfig(JSONArray jsonArray)
    {
    	// Expects the first element to be an object with a contentSrc string, e.g.
    	// {"contentSrc":"index.html"}. A non-object or a missing key returns false, and no config
    	// is set.
    	Logcat.d("PageController", "setIndexConfig");
    	
    	try {
			JSONObject jObject = jsonArray.getJSONObject(0);
			
			StartPageConfig sConfig = new StartPageConfig();
			
			String indexPageStr = jObject.getString("contentSrc");
			
			sConfig.setStartPage(indexPageStr);
			
			PageManagerImp.getInstance().setUserIndexConfig(sConfig);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	
    	return true;
    }
    
    /**
     * Returns true even when the page id cannot be read; in that case no page is destroyed.
     */
    public boolean destroyPage(JSONArray jsonArray)
    {
    	Logcat.d("PageController", "destroyPage");
    	
    	try {
			String strPageId = jsonArray.getString(0);
			
			PageManagerImp.getInstance().destroyPage(strPageId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return true;
    }
    
    public boolean destroyAllPage(JSONArray jsonArray)
    {
    	Logcat.d("PageController", "destroyAllPage");
    	
    	try {
    		
			String page  = "";
			// The page id is optional; with an empty array an empty string is passed on.
			if(jsonArray.length() > 0){
				page = jsonArray.getString(0);
			}
			
			final String strPageId = page;
			((FastActivity)PageManagerImp.getContext()).runOnUiThread(new Runnable() { 
				@Override
				public void run() {					
					PageManagerImp.getInstance().destroyAllPage(strPageId);		
				}
	        });
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return true;
    }
    
	/**
	 * Arguments are [message, duration]. The integer goes straight to Toast.makeText, where 0 and
	 * 1 are Toast.LENGTH_SHORT and LENGTH_LONG. A bad argument propagates to execute and reaches
	 * JavaScript as an error.
	 */
	public boolean showToast(JSONArray jsonArray) throws JSONException{
		boolean ret = true;

		final String Msg = jsonArray.getString(0);
		final int duration = jsonArray.getInt(1);
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(cordova.getActivity(), Msg, duration).show();
			}
		});
		

		return ret;
	}
	
	/**
	 * Arguments are [pageId, viewId, animation]. An unknown view is ignored and true is still
	 * returned; missing arguments throw to execute.
	 */
	public boolean startAnimation(JSONArray jsonArry) throws JSONException{
		String pageid = jsonArry.getString(0);
		String viewid = jsonArry.getString(1);
		String animation = jsonArry.getString(2);
		BaseView view = PageCacheManager.getInstance().getView(pageid, viewid);
		if (view != null) {
			view.startAnimation(animation);
		}
		return true;
	}
    /**
     * Arguments are [pageId, optional animation JSON]. A positive interval in that JSON starts a
     * one-shot timer that closes the window that many milliseconds later; e.g. {"interval":3000}
     * closes it after 3 s, counted from before the window is opened.
     */
    public boolean popupFloatWindow(JSONArray jsonArray)
	{
    	try {
	        int argLenght = jsonArray.length();
	        String pageId = jsonArray.getString(0);
	        String animateStr = null;
	        if (argLenght > 1) 
	        {
	        	animateStr = jsonArray.getString(1);
	        } else {
				Log.d("PageController", "popupFloatWindow has only one params!!");
				
			}
	        	
			if (!StringUtil.isNull(animateStr))
			{
        		JSONObject animate = new JSONObject(animateStr);
				final String page = pageId;
				int interval = 0;
				if (animate.has("interval")) {
	        		interval = animate.getInt("interval");
				}
				
				Logcat.d("TTT", "interval:" + interval);
				
				if (interval > 0) {
					final Timer timer = new Timer();
					TimerTask task = new TimerTask(){
		                public void run() {
		                	Logcat.d("TTT", "interval timeout, close window");
		                	PageManagerImp.getInstance().closeFloatWindow(page);
		                	// Cancelling from inside the task ends the timer's thread after its
		                	// single run.
		                	timer.cancel();
		              }
		          };
		          timer.schedule(task, interval);  
	        		
				}
			}

			PageManagerImp.getInstance().popupFloatWindow(pageId);
			
		} catch (JSONException e) {
			// A malformed animation string or a non-integer interval lands here before the window
			// is opened, yet true is still returned.
			e.printStackTrace();
		}
    	
    	return true;
	}
    
    public boolean closeFloatWindow(JSONArray jsonArray)
    {
    	try {
			String strPageId = jsonArray.getString(0);
			
			PageManagerImp.getInstance().closeFloatWindow(strPageId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return true;
    }
}
