/*
 * Sets up app-wide services and tracks open activities in three static groups so each group can be
 * closed together. onCreate configures the shared ImageLoader singleton first, then starts JPush,
 * and only afterwards stores the application context that getAppContext hands out. Screens call an
 * addActivityList variant to join a group and the matching finishAllActivity variant to finish
 * every member and empty that group; the groups are independent, so finishing one leaves the
 * others untouched.
 */
package com.velvovel.app.merchantsnew.doman;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velvovel.app.merchantsnew.R;

import java.io.File;
import java.util.LinkedList;

public class MyApplication extends Application {
	/**
	 * Null until onCreate reaches its last step, so getAppContext returns null for any caller that
	 * runs before then.
	 */
	private static Context context;
	/**
	 * Each list holds strong references to its activities until the matching finish method clears
	 * it, so an activity stays reachable here even after it is destroyed by other means.
	 */
	public static LinkedList<Activity> linkedList = new LinkedList<Activity>();
	public static LinkedList<Activity> linkedList2 = new LinkedList<Activity>();
	public static LinkedList<Activity> linkedList3 = new LinkedList<Activity>();
	
	
	/**
	 * Adds the activity only if it is not already present, so each activity appears at most once;
	 * on an empty list contains would be false anyway, so both branches end up adding.
	 */
	public static void addActivityList(Activity activity){
		if(linkedList.size()>0){
			if(!linkedList.contains(activity)){
				linkedList.add(activity);
			}
		}else{
			linkedList.add(activity);
		}
	}
	public static void addActivityList2(Activity activity){
		if(linkedList2.size()>0){
			if(!linkedList2.contains(activity)){
				linkedList2.add(activity);
			}
		}else{
			linkedList2.add(activity);
		}
	}
	
	public static void addActivityList3(Activity activity){
		if(linkedList3.size()>0){
			if(!linkedList3.contains(activity)){
				linkedList3.add(activity);
			}
		}else{
			linkedList3.add(activity);
		}
	}
	/**
	 * Skips activities already finishing so finish is not requested twice, then clears the list so
	 * a later call does nothing until activities are added again.
	 */
	public static void finishAllActivity(){
		if(linkedList.size()>0){
			for(Activity activity:linkedList){
				if(!activity.isFinishing()){
					activity.finish();
				}
			}
			linkedList.clear();
		}else{
			return;
		}
	}
	public static void finishAllActivity3(){
		if(linkedList3.size()>0){
			for(Activity activity:linkedList3){
				if(!activity.isFinishing()){
					activity.finish();
				}
			}
			linkedList3.clear();
		}else{
			return;
		}
	}
	public static void finishAllActivity2(){
		if(linkedList2.size()>0){
			for(Activity activity:linkedList2){
				if(!activity.isFinishing()){
					activity.finish();
				}
			}
			linkedList2.clear();
		}else{
			return;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化ImageLoader
		initImageLoad();
		initJPush();
		context = this.getApplicationContext();
	}
	public static Context getAppContext() {
        return MyApplication.context;
    }
	/**
	 * 初始化极光推送
	 */
	private void initJPush() {
		JPushInterface.setDebugMode(false); // 关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoad() {
		/**
		 * 创建自定义的ImageLoaderConfiguration
		 */

		// 指定缓存路径
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache");
		// Default options for every display call: images are subsampled by a power of two and
		// decoded as RGB_565, which uses 2 bytes per pixel instead of 4, and the same drawable
		// shows while loading and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.app_25)
				.showImageOnFail(R.drawable.app_25).build();

		// 构建配置
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).
		// 设置缓存里面的最大长宽
				memoryCacheExtraOptions(480, 800)
				// 设置线程的数量
				.threadPoolSize(5)
				// 设置线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 不在内存中缓存同一图片的多个尺寸
				.denyCacheImageMultipleSizesInMemory()
				// 设置内存缓存策略
				.memoryCache(new WeakMemoryCache()).memoryCache(new LruMemoryCache(5*1024*1024))
				.memoryCacheSize(5 * 1024 * 1024)
				// 设置总的缓存大小
				.discCacheSize(50 * 1024 * 1024)
				// 设置缓存里面的名字，我这里使用md5算法
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置任务处理顺序
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置硬盘缓存的个数
				.discCacheFileCount(100)
				// 设置缓存的路径
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 设置显示图片的设置
				.defaultDisplayImageOptions(options)
				// 设置图片下载器
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5 * 1000,
								30 * 1000)).build();

		// Must run before any ImageLoader display call, which is why onCreate calls this first.
		ImageLoader.getInstance().init(configuration);
	}

}
