/*
 * Adapts the U8 user interface to CCSDK: constructing it initializes the SDK, and each supported
 * user call is handed to the CCSDK singleton.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class CCUser extends U8UserAdapter {

	/**
	 * isSupportMethod answers true only for these names.
	 */
	private String[] supportedMethods = { 
			"login", "switchLogin", "logout", "exit", "submitExtraData", "queryAntiAddiction" };
	
	/**
	 * The context argument is not used.
	 */
	public CCUser(Activity context){
		super();
		CCSDK.getInstance().initSDK();
	}
	
	@Override
	public void login(){
		CCSDK.getInstance().login();
	}
	
	@Override
	public void switchLogin(){
		// Switching accounts performs the same SDK logout as logout.
		CCSDK.getInstance().logout();
	}
	
	@Override
	public void logout(){
		CCSDK.getInstance().logout();
	}
	
	@Override
	public void exit(){
		CCSDK.getInstance().exitSDK();
	}
	
	@Override
	public void submitExtraData(UserExtraData extraData){
		CCSDK.getInstance().submitExtraData(extraData);
	}
	
	@Override
	public void queryAntiAddiction(){
		// Answers at once with code 29 and the fixed string "18", without asking the SDK.
		U8SDK.getInstance().onResult(29, "18");
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		
		return Arrays.contain(supportedMethods, methodName);
	}
}
