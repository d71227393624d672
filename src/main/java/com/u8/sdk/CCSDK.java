/*
 * Bridges the U8SDK framework to CCPaySdk through a lazily created singleton. initSDK must run
 * first: it reads the CC_FixedPay parameter, registers a logout listener and an activity callback
 * that forwards lifecycle events to CCPaySdk, then initializes the SDK and requests permissions.
 * Login, logout, exit, role data and payment calls are then passed on to CCPaySdk, and each
 * outcome is reported back through U8SDK.onResult or onLoginResult with numeric codes.
 * submitExtraData keeps the last role info, and pay reuses its role creation and level-up times.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccsdk.OnPermissionsListener;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

import org.json.JSONObject;

public class CCSDK {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static CCSDK instance;
	/**
	 * Role info from the most recent submitExtraData; pay copies its creation and level-up times,
	 * and leaves them unset while this is still null.
	 */
	private PlayUserInfo lastUserInfo;

	/**
	 * Read from the CC_FixedPay SDK parameter in initSDK; when true, pay sends an empty price
	 * string.
	 */
	private boolean fixedPay = false;

	/**
	 * Set at the start of pay and cleared by the pay callback or by pay's catch block.
	 */
	private volatile boolean paying = false;
	
	public static CCSDK getInstance(){
		if(instance == null){
			instance = new CCSDK();
		}
		return instance;
	}
	
	private CCSDK(){
		
	}

	/**
	 * Reports code 1 once every step has run without throwing, or code 2 if any step throws; steps
	 * completed before the failure stay in effect.
	 */
	public void initSDK(){
		try{
			// If this call throws, no listener is registered, the SDK is not initialized and init
			// reports code 2.
			fixedPay = U8SDK.getInstance().getSDKParams().getBoolean("CC_FixedPay");
			// A logout started from the SDK side is turned into U8SDK.onLogout.
			CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {

				@Override
				public void onLoginOut() {
					Log.d("U8SDK", "sdk onLoginOut called");
					U8SDK.getInstance().onLogout();
				}
			});
			// Each activity event is forwarded to the matching CCPaySdk method, passing the U8SDK
			// context where the SDK method takes one.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					CCPaySdk.getInstance().onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
				}

				@Override
				public void onPause() {
					CCPaySdk.getInstance().onPause(U8SDK.getInstance().getContext());
				}

				@Override
				public void onResume() {
					CCPaySdk.getInstance().onResume(U8SDK.getInstance().getContext());
				}

				@Override
				public void onStop() {
					CCPaySdk.getInstance().onStop(U8SDK.getInstance().getContext());
				}

				@Override
				public void onStart() {
					CCPaySdk.getInstance().onStart(U8SDK.getInstance().getContext());
				}

				@Override
				public void onDestroy() {
					CCPaySdk.getInstance().onDestroy(U8SDK.getInstance().getContext());
				}

				@Override
				public void onRestart() {
					CCPaySdk.getInstance().onRestart(U8SDK.getInstance().getContext());
				}

				@Override
				public void onNewIntent(Intent intent) {
					CCPaySdk.getInstance().handleIntent(U8SDK.getInstance().getContext(), intent);
				}

				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					CCPaySdk.getInstance().onConfigurationChanged(newConfig);
				}

				@Override
				public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
					CCPaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
				}

			});
			
			// init runs before onCreate, and both run after the callbacks above are registered.
			CCPaySdk.getInstance().init(U8SDK.getInstance().getContext());
			CCPaySdk.getInstance().onCreate(U8SDK.getInstance().getContext());
			// Request code 2000; the listener ignores every outcome, lets the SDK show its tip
			// dialog and gives no tip text, and init success is reported right after this call
			// without waiting for the permission result.
			CCPaySdk.getInstance().requestPermission(2000, new OnPermissionsListener(){

				@Override
				public void onSuccess(int code) {
					
				}

				@Override
				public void onFail(int code) {
					
				}

				@Override
				public void onCancel() {
					
				}

				@Override
				public boolean onShowTipDialog() {
					return true;
				}

				@Override
				public String getPermissionTip() {
					return null;
				}
				
			});
			U8SDK.getInstance().onResult(1, "init success");
		}catch(Exception e){
			e.printStackTrace();
			U8SDK.getInstance().onResult(2, "init failed");
		}
	}
	
	/**
	 * Every failure path reports code 5: an exception thrown here, a failed or cancelled login, or
	 * an error while building the login JSON.
	 */
	public void login(){
		try{
			CCPaySdk.getInstance().login(U8SDK.getInstance().getContext(), true, new SdkLoginListener() {

				@Override
				public void onLoginSuccess(SdkUser sdkUser) {
					
					try{
						Log.d("U8SDK", "sdk login success called.");
						JSONObject json = new JSONObject();
						
						json.put("uid", sdkUser.uid);
						json.put("token", sdkUser.token);
						json.put("username", sdkUser.userName);
						U8SDK.getInstance().onLoginResult(json.toString());

						// The SDK gets onResume only after the login result has been delivered to
						// U8SDK.
						CCPaySdk.getInstance().onResume(U8SDK.getInstance().getContext());
					}catch(Exception e){
						U8SDK.getInstance().onResult(5, "login failed");
						e.printStackTrace();
					}
				}

				@Override
				public void onLoginFail(String message) {
					Log.d("U8SDK", "sdk onLoginFail called." + message);
					U8SDK.getInstance().onResult(5, message);
				}

				@Override
				public void onLoginCancel() {
					Log.d("U8SDK", "sdk onLoginCancel called.");
					U8SDK.getInstance().onResult(5, "login cancel");
				}
			});
		}catch(Exception e){
			U8SDK.getInstance().onResult(5, "login failed." + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * No result is reported here; the shown code reaches U8SDK.onLogout only through the listener
	 * registered in initSDK.
	 */
	public void logout(){
		CCPaySdk.getInstance().logout(U8SDK.getInstance().getContext());
	}
	
	/**
	 * Nothing happens on the game side until the SDK calls onExitApp.
	 */
	public void exitSDK(){
		
		CCPaySdk.getInstance().exitApp(U8SDK.getInstance().getContext(), true, new SdkExitAppListener() {
			
			@Override
			public void onExitApp() {
				CCPaySdk.getInstance().dismissFloating(U8SDK.getInstance().getContext());
				CCPaySdk.getInstance().killApp(U8SDK.getInstance().getContext());
				U8SDK.getInstance().getContext().finish();
				System.exit(0);
			}
		});
		
	}
	
	/**
	 * Exceptions are only printed, and the object is stored in lastUserInfo even when a step
	 * threw, so pay may reuse times that were never set.
	 */
	public void submitExtraData(UserExtraData data){
		PlayUserInfo mInfo = new PlayUserInfo();
		
		try{
			
			int dataType = data.getDataType();
			
			// the SDK uses the same type codes as U8 for these events
			switch(dataType){
			
				case 2:{
					mInfo.setDataType(2);
				}break;
				
				case 3:{
					mInfo.setDataType(3);
				}break;
				
				case 4:{
					mInfo.setDataType(4);					
				}break;
				case 5:{
					mInfo.setDataType(5);					
				}break;
			
			}
			
			mInfo.setServerID(data.getServerID());
			mInfo.setServerName(data.getServerName());
			
			mInfo.setMoneyNum(data.getMoneyNum());
			// Gender is fixed at 1, here and in pay.
			mInfo.setRoleGender(1);
			mInfo.setRoleID(data.getRoleID());
			
			// An empty level becomes 0 and "35" becomes 35; a non-numeric level throws, skipping
			// the remaining setters and the submit.
			mInfo.setRoleLevel(TextUtils.isEmpty(data.getRoleLevel())?0L:Integer.valueOf(data.getRoleLevel()));
			mInfo.setRoleName(data.getRoleName());
			mInfo.setVip(data.getVip());
			mInfo.setRoleCreateTime(data.getRoleCreateTime());
			mInfo.setRoleLevelUpTime(data.getRoleLevelUpTime());
			CCPaySdk.getInstance().submitExtraData(mInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		lastUserInfo = mInfo;
	}
	
	/**
	 * Builds type-4 role info from the pay parameters and hands order, product and price to
	 * pay4OLGame; the outcome arrives later in the listener.
	 */
	public void pay(PayParams data){
		try{
			this.paying = true;
			
			PlayUserInfo mInfo = new PlayUserInfo();
			
			mInfo.setDataType(4);
			// An empty server id becomes 0 and "12" becomes 12; a non-numeric id throws and is
			// reported as code 11 with the exception message.
			mInfo.setServerID(TextUtils.isEmpty(data.getServerId()) ? 0 : Integer.valueOf(data.getServerId()));
			mInfo.setServerName(data.getServerName());
			
			mInfo.setMoneyNum(data.getCoinNum());
			mInfo.setRoleGender(1);
			mInfo.setRoleID(data.getRoleId());
			
			mInfo.setRoleLevel(data.getRoleLevel());
			mInfo.setRoleName(data.getRoleName());
			mInfo.setVip(data.getVip());
			
			if (lastUserInfo != null) {
				mInfo.setRoleCreateTime(lastUserInfo.getRoleCreateTime());
				mInfo.setRoleLevelUpTime(lastUserInfo.getRoleLevelUpTime());
			}

			// with fixed pay the SDK takes the amount from the product, so no price is passed
			String payMsg = data.getPrice() + "";
			if (fixedPay) {
				payMsg = "";
			}
			Log.d("U8SDK",
					"chongchong pay begin:" + data.getProductId());

			// The order ID is passed twice, as the first and the sixth argument.
			CCPaySdk.getInstance().pay4OLGame(U8SDK.getInstance().getContext(),
					data.getOrderID(),
					data.getProductId(),
					data.getProductName(),
					payMsg,
					data.getOrderID(), 
					mInfo, new SdkPayListener() {
						@Override
						public void onPayResult(int code, String message,
								String payCode) {

							Log.d("U8SDK", "pay result. code:" + code
									+ ";msg:" + message);

							// SDK codes map to U8 results: 200 to 10 (success), 201 to 11 (failure
							// with the SDK message), 202 to 34 (unknown), 203 to 33 (cancel); any
							// other code reports nothing.
							switch (code) {
							case 200:

								U8SDK.getInstance().onResult(
										10, "pay success");
								break;

							case 201:

								U8SDK.getInstance().onResult(
										11, message);
								break;

							case 202:

								U8SDK.getInstance().onResult(
										34,
										"pay unknown");
								break;

							case 203:

								U8SDK.getInstance().onResult(
										33, "pay cancel");
								break;
							}

							// Cleared for every code, including codes the switch does not map.
							paying = false;
						}
					});
		}catch(Exception e){
			// Reset here too, so a payment that fails during setup is not left marked in progress.
			this.paying = false;
			
			U8SDK.getInstance().onResult(11, e.getMessage());
			e.printStackTrace();
		}
	}
	
}
