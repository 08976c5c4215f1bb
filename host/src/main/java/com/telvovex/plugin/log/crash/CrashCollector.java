/*
 * Links crash capture to crash upload. init stores the provider and context, gets the shared
 * CrashFileStorage and installs the CrashHandler, and submitCrash later reads any saved crash text
 * and sends it as event 83. The saved file is deleted only when that send completes, and
 * submitCrash does nothing until init has succeeded.
 */
package com.telvovex.plugin.log.crash;

import android.content.Context;

import com.telvovex.plugin.entity.KSLogEntity;
import com.telvovex.plugin.log.LogAgent;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.plugin.info.DeviceInfoProvider;

public class CrashCollector {
	private static CrashFileStorage logFileStorage;
	private static Context mContext;
	private static LogAgent logAgent;
	private static boolean isInit = false;
	private static DeviceInfoProvider noxContext;

	public static void init(DeviceInfoProvider infoProvider) {

		if (infoProvider == null) {
			return;
		}

		// Repeat calls return early, so the first provider stays in use and the handler is
		// installed once.
		if (isInit) {
			return;
		}

		noxContext = infoProvider;
		mContext = infoProvider.getContext();
		logFileStorage = CrashFileStorage.getInstance(mContext);
		CrashHandler crashHandler = CrashHandler.getInstance(mContext);
		if (crashHandler != null) {
			crashHandler.install();
		}
		isInit = true;
	}

	/**
	 * 提交本地日志
	 */
	public static void submitCrash() {
		if (mContext == null) {
			return;
		}
		logAgent = LogAgent.getInstance(noxContext);
		String crashInfo = logFileStorage.readLog();
		if (crashInfo != null) {
			logAgent.logEvent("83", "crashInfo=" + crashInfo, new Callback<KSLogEntity>() {

				@Override
				public void onComplete() {
					logFileStorage.clearLog();
				}
			});
		}

	}

}
