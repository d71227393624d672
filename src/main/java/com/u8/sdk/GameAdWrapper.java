/*
 * Bridges a Unity game to the Velox ad library for splash, interstitial, rewarded-video and banner
 * ads. Each load call builds a fresh ad object, stores it in that type's field and attaches a
 * listener. The is...Ready checks and show calls read that field, and the listeners clear it on
 * show or on failure, so a new load is needed before the next show. Every listener event is turned
 * into a JSON message for Unity by sendCallbackToUnity. Banners are handled apart: they are shown
 * as soon as they load, inside a container this class keeps and replaces.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.renlavex.core.IAdInitListener;
import com.renlavex.core.Velox;
import com.renlavex.core.plugin.banner.IBannerAdListener;
import com.renlavex.core.plugin.banner.VXBannerAd;
import com.renlavex.core.plugin.interstitial.IInterstitialAdListener;
import com.renlavex.core.plugin.interstitial.VXInterstitialAd;
import com.renlavex.core.plugin.reward.IRewardAdListener;
import com.renlavex.core.plugin.reward.VXRewardAd;
import com.renlavex.core.plugin.splash.ISplashAdListener;
import com.renlavex.core.plugin.splash.VXSplashAd;
import com.renlavex.core.utils.AdUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameAdWrapper {
	// 开屏广告
	private VXSplashAd splashAd = null;

	// 插屏广告
	private VXInterstitialAd interstitialAd = null;

	// 激励视频广告
	private VXRewardAd rewardAd = null;

	// The ad of each type last asked to show. The fields above are cleared on show, and the ad's
	// screen holds its listener only weakly, so this keeps each ad and its listener alive while it
	// is on screen.
	private final Map<String, Object> showingAds = new HashMap<>();

	/**
	 * Container holding the current banner view, null when none is shown; closeBannerAd and each
	 * newly loaded banner empty and destroy it before clearing or replacing it, so banners replace
	 * each other instead of stacking.
	 */
	private ViewGroup bannerContainer = null;

	/**
	 * A no-op when no banner is shown, so calling it twice does nothing the second time.
	 */
	public void closeBannerAd() {
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
			// 销毁视图
			AdUtils.destroySelf(bannerContainer);
			bannerContainer = null;
		}
	}

	public boolean isInterstitialAdReady() {
		Log.d("U8SDK", "isInterstitialAdReady is called in GameAdWrapper...");
		// False once onShow, onFailed or onLoadFailed has nulled the field, and stays false until
		// the next loadInterstitialAd has run on the UI thread.
		return interstitialAd != null && interstitialAd.isReady();
	}

	// 激励视频广告是否完成加载
	public boolean isRewardAdReady() {
		// Also false after onRewarded, which clears the field just as onShow and the failure
		// callbacks do.
		Log.d("U8SDK", "isRewardAdReady is called in GameAdWrapper...");
		return rewardAd != null && rewardAd.isReady();
	}

	// 开屏广告是否完成加载
	public boolean isSplashAdReady() {
		Log.d("U8SDK", "isSplashAdReady is called in GameAdWrapper...");
		return splashAd != null && splashAd.isReady();
	}

	/**
	 * Lazily created shared instance; the private constructor forces every caller through
	 * getInstance.
	 */
	public static GameAdWrapper instance;

	private final String TAG = "GameAdWrapper";

	public static GameAdWrapper getInstance() {
		if(instance == null){
			instance = new GameAdWrapper();
		}
		return instance;
	}

	private GameAdWrapper(){}


	/**
	 * Success and failure of library start-up are only logged and nothing is sent to Unity, so the
	 * game cannot learn the result through OnAdResult.
	 */
	public void initAd(Activity context){
		Log.d("U8SDK", "u8sdk ad init called.");
		Velox.getInstance().init(context, new IAdInitListener() {
			@Override
			public void onInitFailed(int code, String msg) {
				Log.d(TAG,"velox init failed.code:"+code+";msg:"+msg);
			}

			@Override
			public void onInitSuccess() {
				Log.d(TAG,"velox init success");
			}
		});
	}

	/**
	 * 加载插屏广告
	 *
	 */
	public void loadInterstitialAd(final String adId){
		Log.d("U8SDK","loadInterstitialAd called in GameAdWrapper:" + adId);
		// UI线程动作
		U8UnityContext.getCurrConext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitialAd = new VXInterstitialAd(U8UnityContext.getCurrConext(),adId);
				interstitialAd.setAdListener(new IInterstitialAdListener() {

					@Override
					public void onFailed(int code, String msg) {
						Log.e(TAG,"interstitial ad failed. code:"+code+";msg:"+msg);
						sendCallbackToUnity("interstitial","onFailed",null);
						// Clearing the field makes a later showInterstitialAd report onFailed
						// instead of using a failed ad.
						interstitialAd = null;
					}

					@Override
					public void onClicked() {
						Log.d(TAG,"interstitial ad on clicked.");
						sendCallbackToUnity("interstitial","onClicked",null);
					}

					@Override
					public void onShow() {
						Log.d(TAG,"interstitial ad on show.");
						sendCallbackToUnity("interstitial","onShow",null);
						// Nulled once shown, so a second show call reports onFailed until the ad
						// is loaded again.
						interstitialAd = null;
					}

					@Override
					public void onClosed() {
						Log.d(TAG,"interstitial ad on closed.");
						sendCallbackToUnity("interstitial","onClosed",null);
					}

					@Override
					public void onLoadFailed(int code, String msg) {
						Log.e(TAG,"interstitial ad load failed. code:"+code+";msg:"+msg);
						sendCallbackToUnity("interstitial","onFailed",null);
						interstitialAd = null;
					}

					@Override
					public void onLoaded() {
						Log.d(TAG,"interstitial ad loaded.");
						sendCallbackToUnity("interstitial","onLoaded",null);
					}

					@Override
					public void onSkip() {
						Log.d(TAG,"interstitial ad on skip.");
						sendCallbackToUnity("interstitial","onSkip",null);
					}
				});
				interstitialAd.load(U8UnityContext.getCurrConext());
			}
		});

	}

	/**
	 * 加载激励广告
	 *
	 */
	public void loadRewardVideoAd(String param) throws Exception{
		// Expects JSON such as {"adId":"a1","itemName":"gold","itemNum":"5"}; a missing adId makes
		// getString throw JSONException to the caller, while itemName and itemNum fall back to
		// "reward" and "1".
		JSONObject json = new JSONObject(param);
		String adId = json.getString("adId");
		String itemName = json.optString("itemName","reward");
		String itemNum = json.optString("itemNum","1");
		Log.d("U8SDK","loadRewardVideoAd called in GameAdWrapper:" + adId);
		// itemNum is parsed here, so a value like "five" throws NumberFormatException; unlike the
		// other load methods this runs on the caller's thread, not on the UI thread.
		rewardAd = new VXRewardAd(U8UnityContext.getCurrConext(), adId,itemName,Integer.parseInt(itemNum));
		rewardAd.setAdListener(new IRewardAdListener() {

			@Override
			public void onFailed(int code, String msg) {
				Log.e(TAG,"reward ad failed. code:"+code+";msg:"+msg);
				sendCallbackToUnity("rewardVideo","onFailed",null);
				rewardAd = null;
			}

			@Override
			public void onClicked() {
				Log.d(TAG,"reward ad on clicked.");
				sendCallbackToUnity("rewardVideo","onClicked",null);
			}

			@Override
			public void onShow() {
				Log.d(TAG,"reward ad on show.");
				sendCallbackToUnity("rewardVideo","onShow",null);
				rewardAd = null;
			}

			@Override
			public void onLoadFailed(int code, String msg) {
				Log.e(TAG,"reward ad load failed. code:"+code+";msg:"+msg);
				sendCallbackToUnity("rewardVideo","onFailed",null);
				rewardAd = null;
			}

			@Override
			public void onLoaded() {
				Log.d(TAG,"reward ad loaded.");
				sendCallbackToUnity("rewardVideo","onLoaded",null);
			}

			@Override
			public void onClosed() {
				Log.d(TAG,"reward ad on closed.");
				sendCallbackToUnity("rewardVideo","onClosed",null);
			}

			@Override
			public void onRewarded(String itemName, int itemNum) {
				Log.e(TAG,"reward ad on rewarded.");
				// The item name and count given to onRewarded are not forwarded; Unity receives
				// only the bare onReward event.
				sendCallbackToUnity("rewardVideo","onReward",null);
				rewardAd = null;
			}

			@Override
			public void onSkip() {
				Log.d(TAG,"reward ad on skip.");
				sendCallbackToUnity("rewardVideo","onSkip",null);
			}

		});
		rewardAd.load(U8UnityContext.getCurrConext());
	}

	/**
	 * 加载开屏广告
	 *
	 */
	public void loadSplashId(final String adId){
		Log.d("U8SDK","loadSplashId called in GameAdWrapper:" + adId);
		// UI线程动作
		U8UnityContext.getCurrConext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				splashAd =new VXSplashAd(U8UnityContext.getCurrConext(),adId);
				splashAd.setAdListener(new ISplashAdListener() {
					@Override
					public void onFailed(int code, String msg) {
						Log.e("U8SDK","splash ad failed." + msg);
						sendCallbackToUnity("splash","onFailed",null);
						splashAd = null;
					}

					@Override
					public void onClicked() {
						Log.e("U8SDK","splash ad on click.");
						sendCallbackToUnity("splash","onClicked",null);
					}

					@Override
					public void onShow() {
						Log.e("U8SDK","splash ad on show.");
						sendCallbackToUnity("splash","onShow",null);
						splashAd = null;
					}

					@Override
					public void onClosed() {
						Log.e("U8SDK","splash ad on closed.");
						sendCallbackToUnity("splash","onClosed",null);
					}

					@Override
					public void onLoadFailed(int code, String msg) {
						Log.e("U8SDK","splash ad load failed." + msg);
						sendCallbackToUnity("splash","onFailed",null);
						splashAd = null;
					}

					@Override
					public void onSkip() {
						Log.e("U8SDK","splash ad on skip.");
						sendCallbackToUnity("splash","onSkip",null);
					}

					@Override
					public void onLoaded() {
						Log.d("velox","splash ad on loaded.");
						sendCallbackToUnity("splash","onLoaded",null);
					}
				});
				splashAd.load(U8UnityContext.getCurrConext());
			}
		});
	}

	/**
	 * 回调事件给Unity
	 *
	 * @param adType 广告类型
	 * @param eventType 事件类型
	 * @param params 回调参数
	 */
	public void sendCallbackToUnity(String adType,String eventType,JSONObject params){
		// Builds a message such as {"adType":"splash","eventType":"onLoaded"}, adding "params"
		// only when it is non-null; every call in this class passes null.
		JSONObject object = new JSONObject();
		try {
			object.put("adType",adType);
			object.put("eventType",eventType);
			if(params!=null){
				object.put("params",params);
			}
			Log.d(TAG,"sendCallbackToUnity for ad :"+object.toString());
			// Calls the OnAdResult method of the Unity GameObject named "(u8sdk_callback)" with
			// the JSON text.
			UnityPlayer.UnitySendMessage("(u8sdk_callback)","OnAdResult",object.toString());
		} catch (Exception e) {
			// Any exception is printed and swallowed, so a failed callback never propagates into
			// the ad listener that raised it.
			e.printStackTrace();
		}

	}

	/**
	 * 展示Banner广告
	 * posType 为 "1" 时容器位置参数取 1，否则取 2
	 * @param param 配置
	 */
	public void showBannerAd(String param) throws Exception{
		// Both adId and posType are required; a missing key throws JSONException to the caller
		// before anything is posted to the UI thread.
		JSONObject json = new JSONObject(param);
		final String adId = json.getString("adId");
		final String posType = json.getString("posType");
		Log.d("U8SDK","u8sdk banner ad called."+adId);
		// UI线程动作
		U8UnityContext.getCurrConext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 新创建一个VXBannerAd对象
				final VXBannerAd bannerAd = new VXBannerAd(U8UnityContext.getCurrConext(),adId);
				bannerAd.setAdListener(new IBannerAdListener() {

					@Override
					public void onFailed(int code, String msg) {
						Log.e(TAG,"banner ad failed. code:"+code+";msg:"+msg);
						// A failure leaves any banner already on screen in place.
						sendCallbackToUnity("banner","onFailed",null);
					}

					@Override
					public void onClicked() {
						Log.d(TAG,"banner ad on clicked.");
						sendCallbackToUnity("banner","onClicked",null);
					}

					@Override
					public void onShow() {
						Log.d(TAG,"banner ad on show.");
						sendCallbackToUnity("banner","onShow",null);
					}

					@Override
					public void onSkip() {
						Log.d(TAG,"banner ad on skip.");
						sendCallbackToUnity("banner","onSkip",null);
					}

					@Override
					public void onLoaded() {
						sendCallbackToUnity("banner","onLoaded",null);
						// The old container is torn down on every successful load before a new one
						// is made, so repeated showBannerAd calls swap the banner rather than add
						// one.
						if(bannerContainer!=null){
							// 移除之前的
							bannerContainer.removeAllViews();
							// 销毁视图
							AdUtils.destroySelf(bannerContainer);
							bannerContainer = null;
						}
						// posType "1" places the container at the top; any other value, such as
						// "2", uses the bottom.
						bannerContainer = AdUtils.generateBannerViewContainer(U8UnityContext.getCurrConext(),"1".equals(posType)?AdUtils.POSITION_TOP:AdUtils.POSITION_BOTTOM);
						bannerAd.show(U8UnityContext.getCurrConext (),bannerContainer);
					}

					@Override
					public void onClosed() {
						Log.d(TAG,"banner ad on closed.");
						sendCallbackToUnity("banner","onClosed",null);
					}

					@Override
					public void onLoadFailed(int code, String msg) {
						Log.e(TAG,"banner ad load failed. code:"+code+";msg:"+msg);
						sendCallbackToUnity("banner","onFailed",null);
					}
				});
				// 广告拉取接口
				bannerAd.load(U8UnityContext.getCurrConext());
			}
		});

	}

	/**
	 * 展示插屏广告
	 *
	 */
	public void showInterstitialAd(final String adId){
		Log.d("U8SDK","showInterstitialAd called in GameAdWrapper:" + adId);
		// A missing ad is reported to Unity as onFailed at once; nothing is loaded here, and adId
		// is only logged.
		if(interstitialAd == null){
			Log.e("U8SDK","interstitialAd is null. do you call loadInterstitialAd first?");
			sendCallbackToUnity("interstitial","onFailed",null);
			return;
		}
		// The runnable shows this ad even if a callback clears the field before it runs.
		final VXInterstitialAd ad = interstitialAd;
		// Replaces any interstitial kept earlier under the same key, so the map holds at most one
		// entry per ad type.
		showingAds.put("interstitial", ad);
		U8UnityContext.getCurrConext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ad.show(U8UnityContext.getCurrConext ());
			}
		});
	}

	/**
	 * 展示激励广告
	 *
	 * @param adId 广告Id
	 */
	public void showRewardVideoAd(String adId) {
		Log.d("U8SDK","showRewardVideoAd is called in GameAdWrapper...");
		// As with interstitials, showing an ad that was never loaded, or was already shown or
		// failed, yields an immediate onFailed.
		if(rewardAd == null){
			Log.e("U8SDK","reward ad is null. do you call loadRewardVideoAd first?");
			sendCallbackToUnity("rewardVideo","onFailed",null);
			return;
		}
		// The runnable shows this ad even if a callback clears the field before it runs.
		final VXRewardAd ad = rewardAd;
		showingAds.put("rewardVideo", ad);
		U8UnityContext.getCurrConext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ad.show(U8UnityContext.getCurrConext ());
			}});
	}

	/**
	 * 展示开屏广告
	 *
	 * @param adId 广告Id
	 */
	public void showSplashAd(final String adId){
		Log.d("U8SDK","showSplashAd called in GameAdWrapper:"+adId);
		// Same flow as showInterstitialAd, using the "splash" key in showingAds.
		if(splashAd == null){
			Log.e("U8SDK","splashAd is null. do you call loadSplashAd first?");
			sendCallbackToUnity("splash","onFailed",null);
			return;
		}
		// The runnable shows this ad even if a callback clears the field before it runs.
		final VXSplashAd ad = splashAd;
		showingAds.put("splash", ad);
		U8UnityContext.getCurrConext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ad.show(U8UnityContext.getCurrConext ());
			}
		});
	}

}
