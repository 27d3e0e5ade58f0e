/*
 * Creates view and style objects by reflection from tag names. ViewMap supplies the class name,
 * which is then loaded and instantiated. Views receive the Context stored by initContext, so
 * initContext must run first or views are built with a null context. Failures are printed and
 * produce a null return rather than an exception.
 */
package com.huawei.fast.factory;

import android.content.Context;

import com.huawei.fast.exception.TagNotDefinedException;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.view.BaseView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ViewFactory {

	private static Context context;

	public static void initContext(Context context) {
		ViewFactory.context = context;
	}

	public static BaseView getViewInstance(String viewTag, String viewName) {
		String className = ViewMap.getViewClassName(viewTag, viewName);
		try {
			if (StringUtil.isNull(className)) {
				throw new TagNotDefinedException(viewTag);
			}
			// A name with "com." anywhere in it is taken as fully qualified, e.g. bespackage's
			// class is used unchanged, while "Label" becomes com.huawei.fast.view.Label.
			if(className.indexOf("com.") == -1){
				className = "com.huawei.fast.view." + className;
			}
			Class<? extends BaseView> clazz = (Class<? extends BaseView>) Class
					.forName(className);
			Constructor<? extends BaseView> constructor = clazz
					.getConstructor(new Class[] { Context.class });
			return constructor.newInstance(new Object[] { context });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (TagNotDefinedException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static BaseStyle getViewStyleInstance(String viewTag) {
		String className = ViewMap.getViewStyleClassName(viewTag);
		try {
			if (StringUtil.isNull(className)) {
				// Tags with no style entry get a plain BaseStyle instead of null.
				return new BaseStyle();
			}
			
			Class<? extends BaseStyle> clazz = (Class<? extends BaseStyle>) Class
					.forName("com.huawei.fast.style" + "." + className);			
			return clazz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}
}
