package com.renlavex.core.plugin.reward;

import com.renlavex.core.plugin.IAdListener;

/**
 * 激励视频广告事件回调
 */
public interface IRewardAdListener extends IAdListener {

    /**
     * 广告奖励 *
     */
    void onRewarded(String rewardName, int rewardNum);
}
