/*
 * Reward video plugin contract: register or clear an event listener and set the reward name and
 * count.
 */
package com.renlavex.core.plugin.reward;

import com.renlavex.core.plugin.IAdBase;

/**
 * 激励视频广告接口, 广告平台插件需实现该接口
 */
public interface IRewardAd extends IAdBase {

    void setAdListener(IRewardAdListener listener);// 设置激励视频广告事件回调

    void clearAdListener();

    void setReward(String rewardName, int rewardNum);
}
