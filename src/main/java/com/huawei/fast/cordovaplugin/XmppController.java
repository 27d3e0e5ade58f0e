/*
 * Cordova plugin that connects JavaScript calls to native component operations reached through the
 * UniSwitchJni singleton. execute dispatches each action by reflection to the public method of the
 * same name that takes the argument JSONArray, storing the callback context in a field first. Most
 * action methods send the native status code or command result back through that field as a
 * success. executeCallback goes the other way: on the UI thread it runs a JavaScript function in
 * the activity's web view, passing it a JSON object.
 */
package com.huawei.fast.cordovaplugin;

import android.content.Context;

import com.huawei.fast.UniSwitchJni;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppController extends CordovaPlugin {

    /**
     * Replaced on each execute call before dispatch; the action methods answer through whichever
     * context was stored last.
     */
    private CallbackContext m_callbackFunc = null;
	/**
	 * Hides the webView field inherited from CordovaPlugin; getWebView reads the inherited one
	 * through super.
	 */
	private CordovaWebView webView = null;	
	
    
	 public CordovaWebView getWebView() {
		return super.webView;
	}

    /**
     * Failure handling matches the other controllers: false for an unknown action, and the error
     * callback plus true when the target throws.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

    	m_callbackFunc = callbackContext;
    	
        Boolean result = false;

        try {
            Method method = XmppController.class.getMethod(action, new Class[]{JSONArray.class});

            result = (Boolean)method.invoke(this, new Object[]{
                 args
                 });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            callbackContext.error(String.valueOf(e.getCause()));
            result = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }
    

    /**
     * The native status integer is sent as the success result without being checked, so a failing
     * code also arrives as success.
     */
    public boolean initializeFrame(JSONArray jsonArray){
    	
    	UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
    	int iStatus = uniSwitchJni.initializeFrame();
    	m_callbackFunc.success(iStatus);
        return true;
    }

    /**
     * Unlike the other native calls, no status is sent back to JavaScript.
     */
    public boolean uninitializeFrame(JSONArray jsonArray){
    	
    	UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
    	uniSwitchJni.uninitializeFrame();
    	
        return true;
    }

    /**
     * Returns false only when the component name cannot be read, and then no callback is sent.
     */
    public boolean loadComponent(JSONArray jsonArray){
    	 try {
             boolean bRet = false;
             String strComName = jsonArray.getString(0);
             
             UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
         	 int iStatus = uniSwitchJni.loadComponent(strComName);
         	 m_callbackFunc.success(iStatus);
         	 bRet = true;
             
             return bRet;
             
         } catch(JSONException e){
             e.printStackTrace();
         }
        
        
        return false;
    }

    public boolean unloadComponent(JSONArray jsonArray){
    	boolean bRet = false;
    	UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
    	
    	try {
			String comId = jsonArray.getString(0);
			int iStatus = uniSwitchJni.unloadComponent(comId);
            m_callbackFunc.success(iStatus);
            bRet = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    
        return bRet;
    }
    
    /**
     * Arguments are [componentId, notificationId]; a non-integer second element throws
     * JSONException, so false is returned and no callback is sent.
     */
    public boolean subNotify (JSONArray jsonArray){
    	boolean bRet = true;
    	UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
    	
    	try {
			String comId = jsonArray.getString(0);
			int iNtfId =  jsonArray.getInt(1);
			int iret = uniSwitchJni.subNotify(comId, iNtfId);
            m_callbackFunc.success(iret);
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
    	
    	return bRet;
    }
    
    public boolean unSubNotify(JSONArray jsonArray) {
    	boolean bRet = true;
    	UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
    	
    	try {
			String comId = jsonArray.getString(0);
			int iNtfId =  jsonArray.getInt(1);
			int iret = uniSwitchJni.unSubNotify(comId, iNtfId);
            m_callbackFunc.success(iret);
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
    	
    	return bRet;
        
    }
    
    /**
     * The third argument is a parameter string passed to the native call unchanged.
     */
    public boolean expressNotify(JSONArray jsonArray) {
    	boolean bRet = true;
    	UniSwitchJni uniSwitchJni = UniSwitchJni.getInstance();
    	
    	try {
			String comId = jsonArray.getString(0);
			int iNtfId =  jsonArray.getInt(1);
			String strParams = jsonArray.getString(2);
			
			int iret = uniSwitchJni.expressNotify(comId, iNtfId, strParams);
            m_callbackFunc.success(iret);
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
    	
    	return bRet;
    } 
    
    /**
     * The native result here is a string, and it is sent to JavaScript as it is.
     */
    public boolean executeCommand(JSONArray jsonArray){
    	boolean bRet = true;
    	try {
			String strCompID = jsonArray.getString(0);
			int iCmdID = jsonArray.getInt(1);
			String strParam = jsonArray.getString(2);
			String result = UniSwitchJni.getInstance().executeCommand(strCompID, iCmdID, strParam);
			m_callbackFunc.success(result);
		} catch (JSONException e) {
			e.printStackTrace();
			bRet =false;
		}
    	
    	return bRet;
    }
    
//*************************************** Other UI *******************************************************//	
    
    private Context context = null;
	/**
	 * Calls Hybrid.XmppController.getExecuteCallback in the web view with the object's JSON text
	 * as its argument; e.g. {"id":1} produces
	 * javascript:Hybrid.XmppController.getExecuteCallback({"id":1});. Nothing happens when
	 * PageManagerImp's context is not a FastActivity, including when it is null.
	 */
	public void executeCallback(final JSONObject jsonstr) {
		// Kept in a field because the runnable reads it later, on the UI thread.
		context = PageManagerImp.getContext();
    	if(context instanceof FastActivity){
    		final JSONObject param = jsonstr;
    		((FastActivity) context).runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.XmppController.getExecuteCallback("+String.valueOf(param)+");");
				}
	        });
    	}
    }
}
