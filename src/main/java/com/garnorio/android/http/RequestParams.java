package com.garnorio.android.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form params of a request, kept in the order they were put.
 */
public class RequestParams
{
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value)
    {
        if (key != null && value != null)
        {
            mParams.put(key, value);
        }
    }

    /**
     * The params URL-encoded in UTF-8 as "key=value" pairs joined with "&".
     */
    public String getParamString()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> entry : mParams.entrySet())
            {
                if (sb.length() > 0)
                {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        catch (Exception ignored)
        {
        }
        return sb.toString();
    }
}
