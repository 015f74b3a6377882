package com.valreto.amazingJapan;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class Application_start extends Application {
	/** True until the first MainActivity of this process has opened the welcome page. */
	boolean firstRun = true;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
