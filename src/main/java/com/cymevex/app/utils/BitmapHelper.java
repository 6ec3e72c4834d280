/*
 * Keeps two lazily created, process-wide image loaders and an upload path for photos. One loader
 * keeps a disk cache under the app cache directory's "photowall" folder, and the other caches only
 * in memory. Each upload posts a file together with common fields and two derived fields, auth and
 * token. The upload's handler is kept in a map keyed by file path so that cancel() can stop every
 * upload still in the map. clear() throws away the memory-only loader and pauses the disk loader;
 * the next getBitmapUtils call resumes it.
 */
package com.cymevex.app.utils;

import android.content.Context;

import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.net.HttpClientUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhibao.commlibs.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BitmapHelper {
    private BitmapHelper() {
    }

    /**
     * Created on the first getBitmapUtils call and kept for the life of the process; clear()
     * pauses it but never sets it to null.
     */
    private static BitmapUtils bitmapUtils;
    /**
     * Shared by getNoDiskBitmapUtils and getBitmapUtilsNoDisk, so whichever runs first builds it;
     * clear() sets it to null so the next call rebuilds it.
     */
    private static BitmapUtils bitmapUtilsNoDisk;
    private static HttpUtils httpUtils;
    /**
     * Holds in-flight upload handlers keyed by local path; uploading the same path twice replaces
     * the earlier handler, which cancel() then no longer reaches.
     */
    private static Map<String, HttpHandler> uploadMap = new HashMap<String, HttpHandler>();

    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            String cachePath = context.getCacheDir().getPath();
            cachePath = cachePath + File.separator + "photowall";
            // The disk cache size is 50 * 1024 * 1024 = 52,428,800 bytes; 0.6f is passed as the
            // memory-cache share.
            bitmapUtils = new BitmapUtils(context, cachePath, 0.6f, 50 * 1024 * 1024);
            // Limits decoded bitmaps to the screen's width and height in pixels.
            bitmapUtils.configDefaultBitmapMaxSize(ScreenMgr.getScreenWidth(context), ScreenMgr.getScreenHeight(context));
            bitmapUtils.configDefaultLoadingImage(R.drawable.photo_default);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.photo_default);

        }

        // This is needed because clear() pauses this loader; without the resume, loads requested
        // after clear() would stay paused.
        if (bitmapUtils.isPaused()) {
            bitmapUtils.resume();
        }
        return bitmapUtils;
    }




    public static BitmapUtils getNoDiskBitmapUtils(Context context) {
        if (bitmapUtilsNoDisk == null) {
            bitmapUtilsNoDisk = new BitmapUtils(context);
            bitmapUtilsNoDisk.configDefaultBitmapMaxSize(ScreenMgr.getScreenWidth(context), ScreenMgr.getScreenHeight(context));
            bitmapUtilsNoDisk.configDefaultLoadingImage(R.drawable.photo_default);
            bitmapUtilsNoDisk.configDefaultLoadFailedImage(R.drawable.photo_default);
        }

        return bitmapUtilsNoDisk;
    }

    public static BitmapUtils getBitmapUtilsNoDisk(Context context) {
        if (bitmapUtilsNoDisk == null) {
            bitmapUtilsNoDisk = new BitmapUtils(context);
            bitmapUtilsNoDisk.configDefaultBitmapMaxSize(ScreenMgr.getScreenWidth(context), ScreenMgr.getScreenHeight(context));
            bitmapUtilsNoDisk.configDefaultLoadingImage(R.drawable.photo_default);
            bitmapUtilsNoDisk.configDefaultLoadFailedImage(R.drawable.photo_default);
        }

        return bitmapUtilsNoDisk;
    }

    /**
     * 文件上传
     *
     * @param path
     */
    public static void upload(Context context, String path, RequestCallBack<Object> callBack) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("parent_id", PreferenceUtil.getParentID(context));
        HttpClientUtil.addCommValue(context, map);

        // sb collects the keys joined by commas and sbToken collects the values with no separator,
        // both in one pass so the two line up in the same HashMap order; e.g. keys parent_id and k
        // with values "7" and "x" could give "parent_id,k" and "7x".
        StringBuffer sb = new StringBuffer();
        StringBuffer sbToken = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if ("".equals(sb.toString())) {
                sb.append(entry.getKey());
            } else {
                sb.append("," + entry.getKey());
            }
            sbToken.append(entry.getValue());
        }
        // auth and token are added after the loop, so neither is part of its own input.
        map.put("auth", Base32.encode(sb.toString().getBytes()));
        map.put("token", MD5.GetMD5Code(sbToken.toString()));

        RequestParams params = new RequestParams();

        // Every field, including auth and token, is sent as a multipart body parameter.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }

        params.addBodyParameter("photos", new File(path));
        HttpHandler handler = httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://app.example:8090/api/photo_wall/upload.do", params, callBack);
        // The handler stays in the map until removeHandler(path) or cancel() removes it.
        uploadMap.put(path, handler);
    }

    public static void removeHandler(String path) {
        uploadMap.remove(path);
    }

    public static void cancel() {
        for (HttpHandler handler : uploadMap.values()) {
            handler.cancel();
        }
        uploadMap.clear();
    }

    /**
     * 清除无磁盘缓存的图片缓存，并暂停带磁盘缓存的图片加载
     */
    public static void clear() {
        // Clearing the memory cache and then dropping the reference makes the next getter build a
        // fresh loader.
        if (bitmapUtilsNoDisk != null) {
            bitmapUtilsNoDisk.clearCache();
            bitmapUtilsNoDisk = null;
        }

        if (bitmapUtils != null) {
            bitmapUtils.pause();
        }
    }

    public static String getPhotoWallTempPath(Context context) {
        // The returned path ends with a separator so callers can append a file name; the mkdirs
        // result is not checked.
        String path = context.getExternalFilesDir("photowall") + File.separator + "temp" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
