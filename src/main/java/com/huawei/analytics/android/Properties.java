package com.huawei.analytics.android;

import com.huawei.util.NumberUtils;
import com.huawei.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Properties.
 * 
 * @param <T> key type of property list
 * @param <V> value type of property list
 */
public class Properties<T, V>
{
	/**
	 * Callback for iterate method when iterate parameters.
	 * 
	 * @param <T> Key type of property list
	 * @param <V> Value type of property list
	 */
    public static interface IteratorCallback<T, V>
    {
        /**
         * Callback that be called on every parameter when iterate parameters.
         * 
         * @param key Key of parameter
         * @param value Value of the parameter
         * @return result of the callback, not used by iterate
         */
        boolean iterate(T key, V value);
    }
    
    /**
     * Parameter list.
     */
    private final Map<T, V> parameters;
    
    /**
     * Default constructor, parameters are created as ConcurrentHashMap.
     */
    public Properties()
    {
        // ConcurrentHashMap rejects null keys and null values with a NullPointerException.
        parameters = new ConcurrentHashMap<T, V>();
    }
    
    /**
     * New instance with parameters to use.
     * 
     * @param parameters parameters to use
     */
    public Properties(Map<T, V> parameters)
    {
        // The given map is stored as is and not copied, so changes made through it and through
        // this object show up in both. Null keys and values are allowed only if that map allows
        // them.
        this.parameters = parameters;
    }
    
    /**
     * Clear parameters.
     */
    public void clear()
    {
        this.parameters.clear();
    }
    
    /**
     * Is certain key exist in parameters.
     * 
     * @param key to be checked
     * @return true if exist,false otherwise
     */
    public boolean containsKey(T key)
    {
        return parameters.containsKey(key);
    }
    
    /**
     * Get parameter by key, without cast.
     * 
     * @param key target key
     * @return parameter with no type
     */
    public V getProperty(T key)
    {
        return parameters.get(key);
    }
    
    /**
     * Set property.
     * 
     * @param key key to be associated with the specified value
     * @param value value to be associated with the specified key
     * @return previous value with specified key, or null if there was no mapping for the key. A null
     *         return can also indicate that the map previously associated null with the key, if the
     *         implementation supports null values.
     */
    public V setProperty(T key, V value)
    {
        // Checked only when assertions are enabled; otherwise a null value reaches the map
        // unchecked.
        assert (value != null);
        return parameters.put(key, value);
    }
    
    /**
     * Get parameter by key as Integer.
     * 
     * @param key key to be searched
     * @return Integer parameter value with default value 0
     */
    public int getIntProperty(T key)
    {
        return getIntProperty(key, 0);
    }
    
    /**
     * Get parameter by key as Integer.
     * 
     * @param key key to be searched
     * @param defaultValue default value to return if no value is found
     * @return Integer parameter value or default value
     */
    public int getIntProperty(T key, int defaultValue)
    {
        // The presence check and the read are two separate lookups. A key removed in between makes
        // the value null, and that null takes the parse fallback.
        if (containsKey(key))
        {
            V value = getProperty(key);
            if (value instanceof Integer)
            {
                return ((Integer)value).intValue();
            }
            if (value instanceof Number)
            {
            	// Other numbers are narrowed: Double 3.9 gives 3, and a Long outside the int range
            	// wraps around.
            	return ((Number) value).intValue();
            }
            // Non-numeric values are parsed from their string form, e.g. "42" gives 42; unparsable
            // text gives defaultValue.
            return NumberUtils.parseIntOrDefault(StringUtils.toStringOrEmpty(value), defaultValue);
        }
        else
        {
            return defaultValue;
        }
    }
    
    /**
     * Get parameter by key as Long.
     * 
     * @param key key to be searched
     * @return Long parameter value or default value 0
     */
    public long getLongProperty(T key)
    {
        return getLongProperty(key, 0);
    }
    
    /**
     * Get parameter by key as Long.
     * 
     * @param key key to be searched
     * @param defaultValue default value to return if no value is found
     * @return Long parameter value or default value
     */
    public long getLongProperty(T key, long defaultValue)
    {
        if (containsKey(key))
        {
            V value = getProperty(key);
            if (value instanceof Long)
            {
                return ((Long)value).longValue();
            }
            if (value instanceof Number)
            {
            	// Narrowing drops the fraction: Double 2.7 gives 2.
            	return ((Number) value).longValue();
            }
            return NumberUtils.parseLongOrDefault(StringUtils.toStringOrEmpty(value), defaultValue);
        }
        else
        {
            return defaultValue;
        }
    }
    
    /**
     * Get parameter by key as Double.
     * 
     * @param key key to be searched
     * @return Double parameter value or default value 0.0
     */
    public double getDoubleProperty(T key)
    {
        return getDoubleProperty(key, 0.0);
    }
    
    /**
     * Get parameter by key as Double.
     * 
     * @param key key to be searched
     * @param defaultValue default value to return if no value is found
     * @return Double parameter value or default value
     */
    public double getDoubleProperty(T key, double defaultValue)
    {
        if (containsKey(key))
        {
            V value = getProperty(key);
            if (value instanceof Double)
            {
                return ((Double)value).doubleValue();
            }
            if (value instanceof Number)
            {
            	return ((Number) value).doubleValue();
            }
            // Text such as "1.5" parses to 1.5; unparsable text gives defaultValue.
            return NumberUtils.parseDoubleOrDefault(StringUtils.toStringOrEmpty(value), defaultValue);
        }
        return defaultValue;
    }
    
    /**
     * Get parameter by key as Boolean.
     * 
     * @param key key to be searched
     * @return Boolean parameter value or default value false
     */
    public boolean getBooleanProperty(T key)
    {
        return getBooleanProperty(key, false);
    }
    
    /**
     * Get parameter by key as Boolean
     * 
     * @param key key to be searched
     * @param defaultValue default value to return if no value is found
     * @return Boolean parameter value or default value
     */
    public boolean getBooleanProperty(T key, boolean defaultValue)
    {
        if (containsKey(key))
        {
        	V value = getProperty(key);
        	if (value instanceof Boolean)
        	{
        		return (Boolean) value;
        	}
        	try
            {
                // Only "true", in any letter case, gives true. Any other present value gives
                // false, not defaultValue, so defaultValue applies only when the key is absent.
                Boolean result = Boolean.parseBoolean(StringUtils.toStringOrEmpty(value));
                return result.booleanValue();
            }
            catch (NumberFormatException e)
            {
            }
        }
        return defaultValue;
    }
    
    /**
     * Get property as string .
     * 
     * @param key key to be searched
     * @return string value of the property or empty string if not existed.
     */
    public String getStringProperty(T key)
    {
    	return getStringProperty(key, "");
    }
    
    /**
     * Get property as string.
     * 
     * @param key key to be searched
     * @param defaultValue default value to return if no value is found
     * @return string value of the property or default value if not existed.
     */
    public String getStringProperty(T key, String defaultValue)
    {
    	if (containsKey(key))
    	{
    		V value = getProperty(key);
    		if (value instanceof String)
    		{
    			return (String)value;
    		}
    		// For a present key this never returns defaultValue, even when the string form is
    		// empty.
    		return StringUtils.toStringOrEmpty(value);
    	}
    	return defaultValue;
    }
    
    /**
     * Get property by key with type S, not string.
     * 
     * @param <S> Type of value
     * @param key key to be searched
     * @return value of type S
     */
    @SuppressWarnings("unchecked")
    public <S> S getValue(T key)
    {
    	// The cast is unchecked. A wrong S fails with ClassCastException at the caller's
    	// assignment, not here. An absent key gives null.
    	return (S) getProperty(key);
    }
    
     /**
     * Iterate through parameters by key and value.
     * 
     * @param callback callback to be called on every key-value pair, in no particular order
     */
    public void iterate(IteratorCallback<T, V> callback)
    {
    	// With the default ConcurrentHashMap, concurrent changes do not throw during iteration and
    	// may or may not be seen. The callback's return value is ignored.
    	for (Map.Entry<T, V> entry : this.parameters.entrySet()) 
        {
            callback.iterate(entry.getKey(), entry.getValue());
        }
    }
    
    /*
     * toString method.
     */
    @Override
    public String toString() 
    {
        return "Properties(parameters=" + this.parameters + ")";
    }
}
