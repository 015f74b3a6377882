package com.valreto.amazingJapan;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class Application_start extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
