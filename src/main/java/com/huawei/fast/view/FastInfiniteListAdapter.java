/*
 * Backs a ListView with JSON item objects, one per row, and renders every row from a single
 * template BaseView. getView clones and renders the template only when Android offers no recycled
 * row, then on each call binds that row's BaseView to its position and item. Rows are appended
 * with addItemObject, replaced whole with modifyItemObject2, or merged with modifyItemObject,
 * which finds matching view entries by key through getViewObject. setTplView must be called before
 * the first getView.
 */
package com.huawei.fast.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastInfiniteListAdapter extends BaseAdapter {
    private BaseView tplView;
    private List<JSONObject> itemObjectList = new ArrayList<JSONObject>();
    private List<BaseStyle> itemStyleList = new ArrayList<BaseStyle>();
    
    private String TAG = "FastInfiniteListAdapter";
    
	public BaseView getTplView() {
		return tplView;
	}

	public void setTplView(BaseView tplView) {
		this.tplView = tplView;
	}

	@Override
	public int getCount() {
		return itemObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

	    BaseView itemView;
    	// Only a fresh row is cloned and rendered; its BaseView is kept in the row's tag so that a
    	// recycled row skips cloning and rendering.
    	if(convertView == null){
    		itemView = tplView.clone2();
    		itemView.renderView();
    		
    		convertView = itemView.getView();
    		convertView.setTag(itemView);

    	}else{
    		itemView = (BaseView)convertView.getTag();
    	}
    	// Binding runs for recycled rows too, so a reused row shows the data of its new position
    	// and not the data of its old one.
    	itemView.setListItemPosition(position);
        itemView.setModel2(itemObjectList.get(position));
        
        return convertView;
		
	}
	
	public void addItemObject(JSONObject itemObject){
		itemObjectList.add(itemObject);
	}
	
	public void modifyItemObject2(int index, JSONObject newItemObject){
		itemObjectList.remove(index);
		itemObjectList.add(index, newItemObject);
	}
	
	/**
	 * Each entry of the new item's "children" array is merged into the stored item. A
	 * JSONException is printed and stops the loop, and entries already merged stay merged.
	 */
	public void modifyItemObject(int index, JSONObject newItemObject){
		try {
			JSONObject itemObj = itemObjectList.get(index);
			
			JSONArray newChilds = newItemObject.getJSONArray("children");
			for(int i = 0; i < newChilds.length(); i++) {
				JSONObject newChild = newChilds.getJSONObject(i);
				this.updataItemObject(newChild, itemObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * For each key other than "children", a matching entry in the old tree has every
	 * non-"children" field of the new entry copied onto it. For example, old
	 * {"t1":{"text":"a","color":"red"}} and new {"t1":{"text":"b"}} end with text "b" and color
	 * "red". With no match, newChild is appended to oldParentItem's own "children" array, once per
	 * unmatched key.
	 */
	private void updataItemObject(JSONObject newChild, JSONObject oldParentItem) throws JSONException {
		Iterator newChildKeys = newChild.keys();
		boolean bExist = false;
		JSONObject existObj = null;
		while (newChildKeys.hasNext()) {
			String key = newChildKeys.next().toString();
			if(StringUtil.isNull(key) || key.equals("children")){
				continue;
			}

			JSONObject oldObj = this.getViewObject(key, oldParentItem);
			if (oldObj != null) {
				bExist = true;
				JSONObject oldViewObj = oldObj.getJSONObject(key);
				
				JSONObject newObj = newChild.getJSONObject(key);
				Iterator newKeys = newObj.keys();
				while(newKeys.hasNext()) {
					String k = newKeys.next().toString();
					if(StringUtil.isNull(k) || k.equals("children")){
						continue;
					}
					oldViewObj.put(k, newObj.get(k));
				}
				
				existObj = oldObj;
				
			} else {
				JSONArray parentsChildren;
				parentsChildren = oldParentItem.getJSONArray("children");
				parentsChildren.put(newChild);
			}
		}
		
		if (bExist && newChild.has("children")) {
			JSONArray newChildchilren = newChild.getJSONArray("children");
			for(int i = 0; i < newChildchilren.length(); i++) {
				JSONObject obj = newChildchilren.getJSONObject(i);
				updataItemObject(obj, existObj);
			}
		}
	}

	/**
	 * Returns the child element that has viewId as a key. The search descends into each element
	 * that has its own "children" in order and returns the first match, or null if none matches.
	 */
	public JSONObject getViewObject(String viewId, JSONObject itemObj) throws JSONException {

		// Throws when itemObj has no "children" array. The recursive calls are guarded by
		// has("children"), so only the top-level call can throw here.
		JSONArray jsArray = itemObj.getJSONArray("children");
		for (int i = 0; i < jsArray.length(); i++) {
			JSONObject obj = jsArray.getJSONObject(i);
			Iterator newChildKeys = obj.keys();
			while (newChildKeys.hasNext()) {
				String key = newChildKeys.next().toString();
				if(StringUtil.isNull(key)){
					continue;
				}
				if (key.equals(viewId)) {
					return obj;
				}
			}
			if (obj.has("children")) {
				JSONObject found = this.getViewObject(viewId, obj);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	
	public void clear(){
		itemObjectList.clear();
	}
}
