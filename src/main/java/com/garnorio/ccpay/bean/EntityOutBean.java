package com.garnorio.ccpay.bean;

import org.json.JSONObject;

/**
 * The advert shown when the player leaves the game.
 */
public class EntityOutBean {
    public String title;
    public String imageUrl;
    public String linkUrl;

    public EntityOutBean(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        imageUrl = jsonObject.optString("imageUrl");
        linkUrl = jsonObject.optString("linkUrl");
    }
}
