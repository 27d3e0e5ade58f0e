/*
 * Lazily created singleton that holds the localized strings for the current language. setLanguage
 * reloads two tables, the bundled strings from assets and the custom strings under the page
 * manager's custom path, then broadcasts "language_change" through the activity's view receiver.
 * getLanguage resolves "@string/key" references, and custom strings take priority over bundled
 * ones. The context is captured from PageManagerImp at construction and must be the FastActivity,
 * since setLanguage casts it to both Activity and FastActivity.
 */
package com.huawei.fast.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;

import com.huawei.fast.util.StackImpl;
import com.huawei.fast.util.StringUtil;
import com.huawei.util.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LanguageManager {

	protected static Context context;
	protected Resources res;
	private static LanguageManager instance = null;

	protected final String LANGUAGE_FILE_PATH = "src/resource/string";
	private HashMap<String, String> multiLanguage;
	private HashMap<String, String> customLanguage;
	private String currLanguage;
	BroadcastReceiver receiver;
	protected LanguageManager() {
		multiLanguage = new HashMap<String, String>();
		customLanguage = new HashMap<String, String>();
		Context mainContext = PageManagerImp.getContext();
		setContext(mainContext);
		currLanguage = "";
	}

	public void setReceiver(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	public static void setContext(Context context) {
		LanguageManager.context = context;
	}

	public static LanguageManager getInstance() {
		// The instance is created on first use without synchronization. Its constructor reads
		// PageManagerImp's context, so that context must be set before the first call.
		if (instance == null)
			instance = new LanguageManager();
		return instance;
	}

	public void setLanguage(String currLanguage) {
		// The same language again is a no-op. currLanguage is updated before loading, so a load
		// that failed is not retried for that language. An IOException is only printed, and both
		// tables are still cleared and reparsed.
		if (!this.currLanguage.equals(currLanguage)) {
			this.currLanguage = currLanguage;
			InputStream in = null;
			InputStream customIn = null;
			try {
				res = ((Activity) context).getResources();
				in = res.getAssets().open(
						LANGUAGE_FILE_PATH + "/string_" + currLanguage + ".xml");
				customIn = new FileInputStream(
						PageManagerImp.getInstance().getCustomPath()
								+ "string/string_" + currLanguage + ".xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			multiLanguage.clear();
			customLanguage.clear();
			parseLanguageXml(in, false);
			parseLanguageXml(customIn, true);
			IoUtils.close(in);
			IoUtils.close(customIn);
			
			// The receiver set through setReceiver is replaced here by the activity's view
			// receiver, and that receiver gets the broadcast.
			receiver = ((FastActivity) context).getViewReceiver();
			if (receiver!=null) {
				BroadCastSender.sendbroadcast(PageManagerImp.getContext(),
						"language_change", receiver);
			}
		}
	}

	public String getLanguage(String value) {
		if (value != null) {
			// Only the text after the first "@string/" is the key, so "@string/title" gives
			// "title". A key found in neither table yields "", a value without the marker is
			// returned unchanged, and null becomes "".
			int index = value.indexOf("@string/");
			if (index >= 0) {
				String key = value.substring(index + 8);
				String languageValue = customLanguage.get(key);
				if (StringUtil.isNull(languageValue)) {
					languageValue = multiLanguage.get(key);
				}
				if (StringUtil.isNull(languageValue)) {
					value = "";
				} else {
					value = languageValue;
				}
			}
		} else {
			value = "";
		}
		return value;
	}

	public String getAllLanguage() {
		// Returns only the bundled strings as a JSON object string; custom overrides are not
		// included.
		JSONObject jsonAllLanguage = new JSONObject();
		Iterator<Map.Entry<String, String>> iter = multiLanguage.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			try {
				jsonAllLanguage.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonAllLanguage.toString();
	}


	private void parseLanguageXml(InputStream in, boolean isCustom) {
		new StackImpl<>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Each <string> tag's first attribute is taken as the key whatever its name,
					// and its text as the value; a later duplicate key overwrites an earlier one.
					// Parse errors are printed, and the entries read before the error are kept.
					if (tagName.equals("string")) {
						String key = parser.getAttributeValue(0);
						String value = parser.nextText();
						if (isCustom) {
							customLanguage.put(key, value);
						} else {
							multiLanguage.put(key, value);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
