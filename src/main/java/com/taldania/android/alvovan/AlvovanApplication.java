/*
 * Publishes the application through a static instance and stores the first launch time in
 * SETTINGS_PREFS; AlvovanActivity reads that time to decide when to create its AdManager. It also
 * gives each non-main process its own WebView data directory suffix and offers cached screen-size
 * checks. The volatile game, score, stats and scorer fields hold shared state, and AlvovanActivity
 * reads gameScore from them.
 */
package com.taldania.android.alvovan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import d4.ScreenConfig;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.MeldScorer;

import app.alvovan.ui.LocaleWrapper;

import score.GameScore;

import audio.Audio;

public class AlvovanApplication extends Application {
	public static AlvovanApplication instance;
	public volatile AlvovanGame game;
	
	public volatile static boolean playServicesAvailable;
	
	/**
	 * Null means not yet computed; once set, the value is kept for the life of the process.
	 */
	public static Boolean isLargeScreenCache;
	public static Boolean isXLargeScreenCache;
	
	public volatile GameScore gameScore = null;
	public volatile Audio playerStats = null;
	public volatile MeldScorer meldScorer = null;
	
	public static AlvovanApplication getInstance() {
        return instance;
    }
	
	public static boolean isLargeScreen() {
		// If the instance or its configuration is missing on the first call, false is cached and
		// kept for good, even after the application is ready. The comparison is exact, so an
		// xlarge layout yields false here, and callers that want either size test both.
		if (isLargeScreenCache == null) {
			Boolean largeScreen = false;
			if (getInstance() == null || getInstance().getResources() == null || getInstance().getResources().getConfiguration() == null) {
				return (isLargeScreenCache = largeScreen);
			} 
			if ((getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_LARGE) {
				largeScreen = true;
			}
			isLargeScreenCache = largeScreen;
		}
		return isLargeScreenCache;
	}
	
	public static boolean isXLargeScreen() {
		if (isXLargeScreenCache == null) {
			Boolean xLargeScreen = false;
			if (getInstance() == null || getInstance().getResources() == null || getInstance().getResources().getConfiguration() == null) {
				// ScreenConfig.xLargeScreen receives the same value here and below, so the first
				// call of this method is what sets it.
				ScreenConfig.xLargeScreen = (isXLargeScreenCache = xLargeScreen);
				return xLargeScreen;
			} 
			if ((getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				xLargeScreen = true;
			}
			ScreenConfig.xLargeScreen = (isXLargeScreenCache = xLargeScreen);
		}
		return isXLargeScreenCache;
	}
	
	@Override
	public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleWrapper.wrap(context));
    }
	
	/**
	 * Returns the current process name, or null if it cannot be determined.
	 */
	public final String getCurrentProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// getProcessName() is a public API since API 28, no reflection needed.
			return Application.getProcessName();
		}
		// Below API 28: read the process name from /proc/self/cmdline.
		// The cmdline entry is a NUL-terminated string; trim to the first NUL byte.
		try (java.io.FileInputStream fis = new java.io.FileInputStream("/proc/self/cmdline")) {
			// A name longer than 256 bytes is cut to that length, and an empty read skips to the
			// ActivityManager lookup. Example: the bytes of "a:b" followed by a NUL give end 3 and
			// the name "a:b".
			byte[] buf = new byte[256];
			int len = fis.read(buf);
			if (len > 0) {
				int end = 0;
				while (end < len && buf[end] != 0) {
					end++;
				}
				return new String(buf, 0, end).trim();
			}
		} catch (Exception ignored) {
		}
		// Last resort: ActivityManager.RunningAppProcessInfo.processName.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			java.util.List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
			if (procs != null) {
				int pid = android.os.Process.myPid();
				for (ActivityManager.RunningAppProcessInfo proc : procs) {
					if (proc.pid == pid) {
						return proc.processName;
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance and the screen checks work for everything that runs after
		// this point.
		AlvovanApplication.instance = this;
		// Store first launch date.
		final SharedPreferences appPrefs = getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE);
		final long firstLaunchDate = appPrefs.getLong("FIRST_TIME_LAUNCH", 0);
		// Only a run that finds no stored value writes the time, so later launches keep the
		// original; apply saves it asynchronously.
		if (firstLaunchDate == 0) {
			SharedPreferences.Editor prefsEditor = appPrefs.edit();
			prefsEditor.putLong("FIRST_TIME_LAUNCH", System.currentTimeMillis());
			prefsEditor.apply();
		}
		// Every non-main process gets its own WebView data directory suffix.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = getCurrentProcessName(this);
			// A null name does not equal the package name, so that process also gets a suffix, the
			// fixed "non_main_process".
			if (!this.getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName == null ? "non_main_process" : processName);
			}
		}
	}
}
