package com.cymevex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步加载：固定线程数，任务按 FIFO/LIFO 取出，内存缓存
 */
public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;
	private final Type mType;
	private final ExecutorService mPool;
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mPool = Executors.newFixedThreadPool(threadCount);
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView, boolean isFromNet) {
		imageView.setTag(path);
		Bitmap bm = mCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int screen = imageView.getResources().getDisplayMetrics().widthPixels / 3;
		final int w = lp != null && lp.width > 0 ? lp.width : screen;
		final int h = lp != null && lp.height > 0 ? lp.height : screen;
		synchronized (mTasks) {
			mTasks.add(new Runnable() {
				public void run() {
					final Bitmap b = decode(path, w, h);
					if (b == null) {
						return;
					}
					mCache.put(path, b);
					mHandler.post(new Runnable() {
						public void run() {
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(b);
							}
						}
					});
				}
			});
		}
		mPool.execute(new Runnable() {
			public void run() {
				Runnable task;
				synchronized (mTasks) {
					task = mType == Type.LIFO ? mTasks.removeLast() : mTasks.removeFirst();
				}
				task.run();
			}
		});
	}

	private static Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
