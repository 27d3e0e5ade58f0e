/*
 * Keeps event values by name in a map; re-adding a name replaces its value, and getEventMap
 * returns that same map.
 */
package com.huawei.fast.event;

import java.util.HashMap;
import java.util.Map;

public class BaseEvent {
	private Map<String, String> event = new HashMap<String, String>();

	public void addEvent(String eventName,String eventValue){
		event.put(eventName, eventValue);
	}
	
	public String getEvent(String eventName){
		return event.get(eventName);
	}
	
	public Map<String, String> getEventMap(){
		return event;
	}
}
