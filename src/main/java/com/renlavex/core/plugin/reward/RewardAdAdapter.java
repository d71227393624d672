/*
 * Base for reward plugins that stores the listener and reward values in protected fields for
 * subclasses to read, and leaves destroy empty unless overridden.
 */
package com.renlavex.core.plugin.reward;

import android.app.Activity;

/**
 * 广告基类
 */
public abstract class RewardAdAdapter implements IRewardAd {

    protected IRewardAdListener adListener;
    protected String rewardName;
    /**
     * Stays 0 until setReward is called.
     */
    protected int rewardNum = 0;//奖励数量

    @Override
    public void clearAdListener() {
        adListener = null;
    }

    @Override
    public void destroy(Activity context) {

    }

    @Override
    public void setAdListener(IRewardAdListener listener) {
        adListener = listener;
    }

    @Override
    public void setReward(String rewardName, int rewardNum) {
        this.rewardName = rewardName;
        this.rewardNum = rewardNum;
    }
}
