/*
 * Reads a page's .fss style text, joins its lines into one string and uses regular expressions to
 * split it into selector blocks kept by selector name, then turns a requested block into a map of
 * normalized property names to values. getFromAssets picks the source from the app status held by
 * PageManagerImp: the app's assets through getFssPath, plugin assets, or plugin files in storage.
 * parseStyle or parseBaseStyle must run before getTagStyle or containsKey, and parseScreenStyle
 * before getScreenTagStyle, because those lookups only read maps the parse calls fill. Parse calls
 * add to the maps without clearing them, so repeated calls merge and a later block replaces an
 * earlier one with the same key.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.plugin.PluginManager;
import com.huawei.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSSParser {
	private static final String BASE_STYLE_PATH = "src/style/";
	/**
	 * Shared by all instances; filled once by the static block and handed out by getAtcionSet.
	 */
	private static HashSet<String> atcionSet = new HashSet<String>();
	/**
	 * Selector name to the raw declaration text between its braces, e.g. "title" to
	 * "font-size:12px;color:red;".
	 */
	private Map<String, String> styleMap = new HashMap<String, String>();
	/**
	 * Same shape as styleMap, but filled only by parseScreenStyle and only from id blocks.
	 */
	private Map<String, String> screenStyleMap = new HashMap<String, String>();
	/**
	 * Read by getFssPath, which uses the base style directory instead whenever this is empty.
	 */
	private String stylePath = null;
	private String pageName;
	private Context context;
	/**
	 * The url argument is kept as the page name, which becomes the .fss file name and the key for
	 * Modules.getModuleName.
	 */
	public CSSParser(String url, Context context) {
		this.pageName = url;
		this.context = context;
	}

	public void parseStyle() {
		String strCSS = this.getFromAssets();
		Logcat.d("STYLE", strCSS);
		// 解析id段
		Pattern p = Pattern.compile("#(.*?):\\{(.*?)\\}");
		// The pattern needs a colon between selector and brace, as in "#title:{...}"; group 1
		// drops the '#', and group 2 ends at the first '}', so a block cannot hold nested braces.
		Matcher m = p.matcher(strCSS);
		while (m.find()) {
			Logcat.d("TAG:", m.group(1));
			Logcat.d("VALUE:", m.group(2));
			styleMap.put(m.group(1).trim(), m.group(2).trim());
		}
		// 解析类样式
		p = Pattern.compile("\\.(\\w+?):\\{(.*?)\\}");
		// Class names must be word characters, so ".btn:{" matches while a dot inside a value such
		// as "1.5;" does not; keys drop the dot and share styleMap with ids, so a class named like
		// an id replaces it because this loop runs second.
		m = p.matcher(strCSS);
		while (m.find()) {
			Logcat.d("TAG:", m.group(1));
			Logcat.d("VALUE:", m.group(2));
			styleMap.put(m.group(1).trim(), m.group(2).trim());
		}
	}

	public void parseBaseStyle() {
		String strCSS = this.getFromAssets();
		Logcat.d("STYLE", strCSS);
		// 解析所有选择器段
		Pattern p = Pattern.compile("(.*?):\\{(.*?)\\}");
		// With no prefix in the pattern, each key is whatever precedes ":{" since the last match:
		// "a:{x:1;}.b:{y:2;}" stores "a" and ".b", and the class loop below then adds "b", so
		// class blocks end up under both keys.
		Matcher m = p.matcher(strCSS);
		while (m.find()) {
			Logcat.d("TAG:", m.group(1));
			Logcat.d("VALUE:", m.group(2));
			styleMap.put(m.group(1).trim(), m.group(2).trim());
		}
		// 解析类样式
		p = Pattern.compile("\\.(\\w+?):\\{(.*?)\\}");
		m = p.matcher(strCSS);
		while (m.find()) {
			Logcat.d("TAG:", m.group(1));
			Logcat.d("VALUE:", m.group(2));
			styleMap.put(m.group(1).trim(), m.group(2).trim());
		}
	}

	public Map<String, String> getTagStyle(String tagId) {
		Map<String, String> mapStyle = new HashMap<String, String>();
		String str = styleMap.get(tagId);
		// Callers get an empty, modifiable map rather than null when no block is stored under
		// tagId or StringUtil.isNull rejects it.
		if (StringUtil.isNull(str)) {
			return mapStyle;
		} else {
			// Each "name : value;" pair becomes one entry, and a last pair without a trailing ';'
			// is not matched; names lose hyphens and are lowercased, so "Font-Size: 12px;" gives
			// key "fontsize", and a repeated name keeps its last value.
			Pattern pInner = Pattern.compile("(.*?)\\s*:\\s*(.*?);");
			Matcher mInner = pInner.matcher(str);
			while (mInner.find()) {
				String styleKey = mInner.group(1).replaceAll("-", "")
						.toLowerCase().trim();
				mapStyle.put(styleKey, mInner.group(2).trim());
			}
			return mapStyle;
		}
	}
	
	/**
	 * 解析screen风格变化文件
	 */
	public void parseScreenStyle(String screenName) {
		// Screen files sit in the assets under src/style/screen/<screenName>/<pageName>.fss, e.g.
		// screen "land" and page "home" give src/style/screen/land/home.fss; this local hides the
		// stylePath field.
		String stylePath = "src/style/screen/" + screenName + File.separator + pageName
				+ ".fss";
		String strCSS = "";
		Resources res = context.getResources();
		BufferedReader br = null;
		try {
			InputStream in = res.getAssets().open(stylePath);
			InputStreamReader isr = new InputStreamReader(in);
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				strCSS += line;
			}
			br.close();
			isr.close();
			in.close();
		} catch (IOException e) {
			// A missing or unreadable file is only logged, leaving strCSS empty so no screen
			// entries are added.
			e.printStackTrace();
		} finally {
			IoUtils.close(br);
		}
		// 解析id段
		Pattern p = Pattern.compile("#(.*?):\\{(.*?)\\}");
		// Only id blocks are read here; class blocks in a screen file never reach screenStyleMap.
		Matcher m = p.matcher(strCSS);
		while (m.find()) {
			Logcat.d("TAG:", m.group(1));
			Logcat.d("VALUE:", m.group(2));
			String key = m.group(1);
			screenStyleMap.put(key.trim(), m.group(2).trim());
		}
	}
	
	public Map<String, String> getScreenTagStyle(String tagId) {
		Map<String, String> mapStyle = new HashMap<String, String>();
		String str = screenStyleMap.get(tagId);
		if (StringUtil.isNull(str)) {
			return mapStyle;
		} else {
			// Same parsing and key normalization as getTagStyle, applied to the screen block.
			Pattern pInner = Pattern.compile("(.*?)\\s*:\\s*(.*?);");
			Matcher mInner = pInner.matcher(str);
			while (mInner.find()) {
				String styleKey = mInner.group(1).replaceAll("-", "")
						.toLowerCase().trim();
				mapStyle.put(styleKey, mInner.group(2).trim());
			}
			return mapStyle;
		}
	}

	/**
	 * Keys in this map are id names without the '#'.
	 */
	public boolean iskeyExistInScreenStyle(String key) {
		return screenStyleMap.containsKey(key);
	}

	/**
	 * Tests the raw stored key: without the '#' after parseStyle, but with any '#' or '.' prefix
	 * kept after parseBaseStyle.
	 */
	public boolean containsKey(String key) {
		return styleMap.containsKey(key);
	}

	public String getFromAssets() {
		String fileName = pageName + ".fss";
		Resources res = context.getResources();
		InputStream in;
		StringBuffer result = new StringBuffer();
		BufferedReader br = null;
		try {
			// Status 0 reads the app's assets through getFssPath, status 2 reads a plugin file
			// from storage, and any other status reads plugins/<plugin>/src/style/<page>.fss
			// inside the assets.
			int appStatus = PageManagerImp.getInstance().getAppStatus();
			String pluginName = PageManagerImp.getInstance().getPluginName();
			if (appStatus != Constants.APP_STATUS_NORMAL) {
				String path = "";
				if (appStatus == Constants.APP_STATUS_DYNAMIC_PLUGIN) {
					if (PluginManager.getInstance().isInsideSDcard()) {
						// Plugin on external storage: under the app's data folder, the .fss name
						// is tried first and the .css name is used when that file does not exist;
						// a missing .css file makes FileInputStream throw into the catch below.
						path = Constants.SDCARD_PATH
								+ File.separator
								+ "Android/data/com.huawei.hellofast/"
								+ Constants.PLUGIN_PATH
								+ pluginName
								+ "/"
								+ Constants.STYLE_BASE_PATH
								+ "/"
								+ pageName + ".fss";
						File file = new File(path);
						if (!file.exists()) {
							path = Constants.SDCARD_PATH
									+ File.separator
									+ "Android/data/com.huawei.hellofast/"
									+ Constants.PLUGIN_PATH
									+ pluginName
									+ "/"
									+ Constants.STYLE_BASE_PATH
									+ "/"
									+ pageName
									+ ".css";
						}
					} else {
						// Plugin in app storage: the private "plugins" directory, with the same
						// .fss-then-.css choice; context must be a FastActivity here or the cast
						// throws ClassCastException.
						path = ((FastActivity) context).getDir(
								"plugins", Context.MODE_PRIVATE)
								.getAbsolutePath()
								+ "/" + pluginName + "/"
								+ Constants.STYLE_BASE_PATH + "/" + pageName
								+ ".fss";
						if (!(new File(path)).exists()) {
							path = ((FastActivity) context).getDir(
									"plugins",
									Context.MODE_PRIVATE).getAbsolutePath()
									+ "/"
									+ pluginName
									+ "/"
									+ Constants.STYLE_BASE_PATH
									+ "/"
									+ pageName
									+ ".css";
						}

					}
					in = new FileInputStream(path);
				} else {
					in = res.getAssets().open(Constants.PLUGIN_PATH + pluginName + "/" + Constants.STYLE_BASE_PATH + "/" + fileName);
				}
			} else {
				// For example, page "home" with no module resolves to src/style/home.fss.
				String fssPath = getFssPath(fileName);
				in = res.getAssets().open(fssPath);
			}
			InputStreamReader isr = new InputStreamReader(in);
			br = new BufferedReader(isr);
			String line;
			// Lines are appended without separators, so a rule written over several lines becomes
			// one line and the parse patterns, whose '.' does not match line breaks, can still
			// span it.
			while ((line = br.readLine()) != null) {
				result.append(line);
			}
			br.close();
			isr.close();
			in.close();
		} catch (IOException e) {
			// On failure the method returns whatever was read so far, often an empty string, and
			// parsing then finds no blocks.
			e.printStackTrace();
		} finally {
			// Runs on every exit, so the reader also goes to IoUtils.close when reading fails part
			// way.
			IoUtils.close(br);
		}
		return result.toString();
	}

	/**
	 * 根据页面名称找到对应模块，得到对应的fss路径
	 */
	private String getFssPath(String fileName) {
		String stylepath = stylePath;
		if (StringUtil.isNull(stylepath)){
			stylepath = Constants.STYLE_BASE_PATH;
		}
		String fssPath;
		String moduleName = Modules.getModuleName(pageName);
		if (moduleName == null || moduleName.equals("")) {
			fssPath = stylepath + File.separator + fileName;
		} else {
			fssPath = "src/" + moduleName + File.separator
					+ "style/" + fileName;
		}
		return fssPath;
	}

	/**
	 * Returns the shared set itself, so a change one caller makes is seen by every later caller.
	 */
	public static HashSet<String> getAtcionSet() {
		return atcionSet;
	}

	// 特定action支持
	static {
		// State names a style may carry as an action; "select" is added twice but stays one entry
		// because a HashSet ignores duplicates, and lookups are case-sensitive, so "onPress" and
		// "offPress" must match exactly.
		atcionSet.add("press");
		atcionSet.add("disable");
		atcionSet.add("onPress");
		atcionSet.add("off");
		atcionSet.add("offPress");
		atcionSet.add("select");
		atcionSet.add("checkpress");
		atcionSet.add("uncheck");
		atcionSet.add("check");
		atcionSet.add("uncheckpress");
		atcionSet.add("select");
		atcionSet.add("unselect");
	}
}
