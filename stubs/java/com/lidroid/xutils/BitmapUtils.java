// Stand-in for xUtils 2 BitmapUtils: images are loaded by Universal-Image-Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
	private final ImageLoader loader = new ImageLoader() {
	};
	private final Context context;
	private final boolean disk;
	private int loadingRes, failedRes;
	private ImageSize maxSize;
	private boolean paused;

	public BitmapUtils(Context context) {
		this(context, null, 0.25f, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
		this.context = context.getApplicationContext();
		ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSizePercentage((int) (memoryCachePercent * 100));
		disk = diskCachePath != null;
		if (disk) {
			File dir = new File(diskCachePath);
			try {
				b.diskCache(new LruDiskCache(dir, new HashCodeFileNameGenerator(), diskCacheSize));
			} catch (IOException e) {
				b.diskCache(new UnlimitedDiskCache(dir));
			}
		}
		loader.init(b.build());
	}

	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		maxSize = new ImageSize(maxWidth, maxHeight);
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	public <T extends ImageView> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends ImageView> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends ImageView> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	private <T extends ImageView> void display(final T container, final String uri, BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig c = config != null ? config : new BitmapDisplayConfig();
		if (config == null) {
			c.setLoadingDrawable(drawable(loadingRes));
			c.setLoadFailedDrawable(drawable(failedRes));
		}
		if (TextUtils.isEmpty(uri)) {
			if (callBack != null) {
				callBack.onLoadFailed(container, uri, c.getLoadFailedDrawable());
			} else {
				container.setImageDrawable(c.getLoadFailedDrawable());
			}
			return;
		}
		DisplayImageOptions o = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(disk)
				.showImageOnLoading(c.getLoadingDrawable())
				.showImageOnFail(callBack == null ? c.getLoadFailedDrawable() : null).build();
		loader.displayImage(local(uri), new ImageViewAware(container), o, maxSize, callBack == null ? null
				: new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String u, View v, Bitmap bitmap) {
						callBack.onLoadCompleted(container, uri, bitmap, c, BitmapLoadFrom.URI);
					}

					@Override
					public void onLoadingFailed(String u, View v, FailReason reason) {
						callBack.onLoadFailed(container, uri, c.getLoadFailedDrawable());
					}
				}, null);
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	private static String local(String uri) {
		return uri.startsWith("/") ? "file://" + uri : uri;
	}

	public void clearCache() {
		loader.clearMemoryCache();
		if (disk) {
			loader.clearDiskCache();
		}
	}

	public void clearCache(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		MemoryCacheUtils.removeFromCache(local(uri), loader.getMemoryCache());
		if (disk) {
			DiskCacheUtils.removeFromCache(local(uri), loader.getDiskCache());
		}
	}

	public File getBitmapFileFromDiskCache(String uri) {
		return disk ? DiskCacheUtils.findInCache(local(uri), loader.getDiskCache()) : null;
	}

	// The disk cache writes each file when it is loaded: there is nothing left to flush.
	public void flushCache() {
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
		loader.pause();
	}

	public void resume() {
		paused = false;
		loader.resume();
	}
}
