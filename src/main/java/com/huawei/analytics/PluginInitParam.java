package com.huawei.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Media Player Plugin init data<br>
 * <br>
 */
public final class PluginInitParam {

    /** store information */
    private final Map<String, String> parameters;

    /**
     * create a map to store the param
     * */
    public PluginInitParam() {

        // Keyed by EnumInitData.toString(), the same names that EnumInitData.convert accepts.
        this.parameters = new HashMap<String, String>();
    }

    /**
     * add demand data
     * 
     * @param key media info
     * @param val media info value
     * */
    public void addParam(EnumInitData key, String val) {

        // A later value for the same key replaces the earlier one. A null value is stored, so
        // containsKey can be true while getParam returns null.
        parameters.put(key.toString(), val);
    }

    /**
     * remove demand data
     * 
     * @param key media info type to remove
     * */
    public void removeParam(EnumInitData key) {

        parameters.remove(key.toString());
    }

    /**
     * get param of the key media info init data<br>
     * 
     * @param key media info data
     * @return appointed media info data
     * */
    public String getParam(EnumInitData key) {

        return parameters.get(key.toString());
    }

    /**
     * return true if the parameter with specified name exists.
     * 
     * @param key init data name
     * @return true if the init data exist
     * */
    public boolean containsKey(EnumInitData key) {

        return parameters.containsKey(key.toString());
    }

    /**
     * return all the parameters.<br>
     * 
     * @return the unmodifiable parameters view
     * */
    public Map<String, String> getAllParameters() {

        // The view is read-only but backed by the live map, so later addParam calls show through
        // it.
        return Collections.unmodifiableMap(this.parameters);
    }

    /**
     * Equality and hashCode depend only on the parameter map. Adding params after using this as a
     * hash key changes its hash.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof PluginInitParam))
            return false;
        PluginInitParam other = (PluginInitParam) o;
        Map<String, String> this$parameters = getParameters();
        Map<String, String> other$parameters = other.getParameters();
        if (this$parameters == null ? other$parameters != null : !this$parameters
            .equals(other$parameters)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike getAllParameters, this returns the modifiable map itself.
     */
    public Map<String, String> getParameters() {
        return this.parameters;
    }

    public int hashCode() {
        int result = 1;
        Map<String, String> $parameters = getParameters();
        result = 31 * result + ($parameters == null ? 0 : $parameters.hashCode());
        return result;
    }

    public String toString() {
        return "PluginInitParam(parameters=" + getParameters() + ")";
    }
}
