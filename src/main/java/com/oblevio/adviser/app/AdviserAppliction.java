/*
 * Sets up process-wide services when the app process starts and keeps shared app state. onCreate
 * initialises the HTTP library and shared preferences, starts the IM SDK only in the main or push
 * process, then configures the image loader, screen metrics, a fixed default location, storage
 * directories and the version name. Directory paths and screen size are static fields that any
 * class can read. The location, version and download path are instance fields, reached through
 * getInstance. getInstance returns the object stored during onCreate, or builds a new one if none
 * has been stored yet.
 */
package com.oblevio.adviser.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.oblevio.adviser.entity.CustomizeMessage;
import com.oblevio.adviser.rongyun.RongImManager;
import com.oblevio.adviser.util.SharedPrefs;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestQueue;

import io.rong.imkit.RongIM;

import java.io.File;

public class AdviserAppliction extends Application {
	/**
	 * Fetched when the object is constructed; onCreate must call init on it before the preferences
	 * are used.
	 */
	public SharedPrefs utils = SharedPrefs.getInstance();
	public static String appDir;
	public static String cacheDir;
	public static String tempDir;
	public static String imageDir;

	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	public String versionName;
	public String latestVersion;
	public String chatToken;
	public String downloadPath;
	public static String externalDir;
	public String userCity;
	public String userProvince;
	private static AdviserAppliction instance;
	private static RequestQueue requestQueue;
	private RongIM.LocationProvider.LocationCallback locationCallback;
	/**
	 * Creates the NoHttp queue on the first call and returns the same queue on every later call.
	 */
	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = NoHttp.newRequestQueue();
		}
		return requestQueue;
	}

	public AMapLocation location;
	/**
	 * Returns the instance assigned in onCreate. A call made before that assignment builds an
	 * object with no application context attached.
	 */
	public static AdviserAppliction getInstance(){
		if(instance==null){
			instance = new AdviserAppliction();
		}
		return instance;
	}
    public String appVersion;

	public RongIM.LocationProvider.LocationCallback getLocationCallback() {
		return locationCallback;
	}

	public void setLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
		this.locationCallback = locationCallback;
	}

	public void onCreate() {
		super.onCreate();
		NoHttp.init(this);
		utils.init(getAppContext());

		// Both checks compare against the name from getProcessName. If no running process matches,
		// that name is null and both tests fail, so IM setup happens only in the app's own process
		// or the IM push process.
		if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext())) ||
				"io.rong.push".equals(getProcessName(getApplicationContext()))) {
			RongIM.init(this);
			RongImManager.init(this);
			RongIM.registerMessageType(CustomizeMessage.class);
		}

		AdviserAppliction.initImageLoader(this);
		initScreenSize();
		// Set only after the image loader and screen size are ready. Any getInstance call made
		// earlier in this method would get a different object.
		instance = this;
		initMockLocation();
		createAppDirs();
		// If the package lookup fails, appVersion and versionName both stay null.
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0);
			appVersion = packageInfo.versionName;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Width and height are in pixels. Density is the dp-to-pixel factor, so at 2.0 a 10dp margin
	 * is 20px.
	 */
	private void initScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y;
		screenWidth = size.x;
		screenDensity = getResources().getDisplayMetrics().density;
	}

	/**
	 * Priority NORM_PRIORITY - 2 is 3. The memory cache keeps one decoded size per image. Disk
	 * files are named by the MD5 of the URI, and the disk cache is capped at 104857600 bytes. LIFO
	 * loads the most recently requested image first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(100 * 1024 * 1024); // 100 Mb

		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

	public Context getAppContext() {
		return this.getApplicationContext();
	}

	/**
	 * Finds the running process whose pid equals this one and returns its name. Returns null when
	 * no entry matches.
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am
				.getRunningAppProcesses()) {
			if (info.pid == pid) {
				processName = info.processName;
				return processName;
			}
		}
		return processName;
	}

	/**
	 * Gives location a non-null value from startup, built from fixed coordinates and fixed
	 * country, province, city and district names.
	 */
	private void initMockLocation(){
		Location mockLocation = new Location("default");
		mockLocation.setLatitude(30.61765267304443);
		mockLocation.setLongitude(104.0698280952794);
		location = new AMapLocation(mockLocation);
		location.setCountry("中国");
		location.setCity("成都");
		location.setProvince("四川");
		location.setDistrict("成都");
	}

	/**
	 * 安装包目录：UpdateDialog 在这里找已下载的 apk，UpdateService 也下载到这里
	 */
	public static void initExternalDir() {
		// onCreate never calls this, so externalDir and downloadPath stay null until some caller
		// invokes it.
		externalDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "DealerHelper" + File.separator + "Download";
		getInstance().downloadPath = externalDir;
	}

	/**
	 * 创建应用目录
	 */
	public void createAppDirs() {
		// Runs only when external storage is mounted. Otherwise appDir, cacheDir, tempDir and
		// imageDir stay null. Existing directories are kept, and the results of mkdirs are not
		// checked.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			appDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "DealerHelper";
			File rootFile = new File(appDir);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}

			cacheDir = appDir + File.separator + "Cache";
			File cacheFile = new File(cacheDir);
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}

			tempDir = appDir + File.separator + "Temp";
			File tempFile = new File(tempDir);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}

			imageDir = appDir + File.separator + "img";
			File imageFile = new File(imageDir);
			if (!imageFile.exists()) {
				imageFile.mkdirs();
			}
		}


	}
}
