/*
 * String-to-string settings map with typed accessors. Every put overload stores its value as text,
 * and every getter parses the text back, so a value survives only if its text parses in the
 * requested type. Parse failures are printed and swallowed rather than thrown. Iteration follows
 * HashMap order, so toString and toJSONOBject list keys in no fixed order.
 */
package com.renlavex.core.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK参数
 */
public class SDKParams {

    /**
     * Duplicate keys overwrite. A null String value is stored as-is, so contains reports true
     * while getString returns null.
     */
    private Map<String, String> configs = new HashMap<>();

    public SDKParams() {
    }

    public SDKParams(Map<String, String> properties) {
        this();
        // A null map gives an empty instance; entries are copied one by one, so later changes to
        // the source map do not show here.
        if (properties != null) {
            for (String key : properties.keySet()) {
                this.put(key, properties.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        Boolean res = null;
        try {
            // Missing or empty values yield null. parseBoolean never throws and returns true only
            // for "true" in any letter case, so "yes" or "1" gives false.
            if (!TextUtils.isEmpty(value)) {
                res = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public Byte getByte(String key) {
        String value = getString(key);
        Byte res = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                // Out-of-range text such as "300" throws NumberFormatException, which is caught
                // below, so the result is null.
                res = Byte.parseByte(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public Double getDouble(String key) {
        String value = getString(key);
        Double res = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                res = Double.parseDouble(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public Float getFloat(String key) {
        String value = getString(key);
        Float res = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                res = Float.parseFloat(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike the other numeric getters this returns a primitive, so missing, empty and unparseable
     * values all collapse to 0. A value stored by put(key, 2.0) is the text "2.0", which
     * Integer.parseInt rejects, giving 0.
     */
    public int getInt(String key) {
        String value = getString(key);
        int res = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                res = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public Long getLong(String key) {
        String value = getString(key);
        Long res = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                res = Long.parseLong(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public Short getShort(String key) {
        String value = getString(key);
        Short res = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                res = Short.parseShort(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    public void put(String key, byte value) {
        configs.put(key, "" + value);
    }

    public void put(String key, double value) {
        configs.put(key, "" + value);
    }

    public void put(String key, float value) {
        configs.put(key, "" + value);
    }

    public void put(String key, int value) {
        configs.put(key, "" + value);
    }

    public void put(String key, long value) {
        configs.put(key, "" + value);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public void put(String key, short value) {
        configs.put(key, "" + value);
    }

    public void put(String key, boolean value) {
        configs.put(key, String.valueOf(value));
    }

    /**
     * Values are added as strings, so numbers and booleans appear quoted in the JSON; per
     * Android's JSONObject.put, a null value removes its key rather than storing it.
     */
    public JSONObject toJSONOBject() throws JSONException {
        JSONObject ret = new JSONObject();
        for (String key : configs.keySet()) {
            ret.put(key, configs.get(key));
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String key : configs.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(configs.get(key));
            builder.append("\n");
        }
        return builder.toString();
    }

}
