package com.vivo.game.account;

import android.widget.ImageView;

/**
 * Every method forwards to ImageLoaderEngine.getInstance(). State such as paused or enabled lives
 * in the engine, not in this object.
 */
@Deprecated
public class CacheManager {
    public static final String TAG = "ImageLoader";

    public static CacheManager getInstance() {
        return CacheManager.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class delays creating INSTANCE until getInstance() first touches it. Class
     * initialization runs once, so concurrent first calls still get a single instance.
     */
    public static class SingletonHolder {
        public static final CacheManager INSTANCE = new CacheManager();
    }

    /**
     * The constructor is public, but any extra instance still drives the same shared engine.
     */
    public CacheManager() {
    }


    /**
     * 请求某个url对应的图片资源
     *
     * @param url       url
     * @param imageView imageView
     */
    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    /**
     * 请求某个url对应的图片资源
     * @param url       下载图片的url地址
     * @param imageView imageView
     * @param target    缓存获取回调
     */
    public void displayImage(String url, ImageView imageView, ImageTarget target) {
        ImageLoaderEngine.getInstance().displayImage(url, imageView, target);
    }

    /**
     * 重载的方法，不会显示到UI上
     *
     * @param url      url
     * @param callback 图片是否下载完成的回调
     */
    public void loadImage(String url, LoadCallback callback) {
        // Passes null for both the source config and the target, so the engine receives only the
        // url and the callback.
        ImageLoaderEngine.getInstance().loadImage(url, null, null, callback);
    }

    /**
     * 重载的方法，不会显示到UI上
     *
     * @param url      图片的地址
     * @param target   目标缓存
     * @param callback 图片是否下载完成的回调
     */
    public void loadImage(String url, @NonNullParam ImageTarget target,
                          @NonNullParam LoadCallback callback) {
        ImageLoaderEngine.getInstance().loadImage(url, null, target, callback);
    }

    /**
     * @param url          远端地址
     * @param sourceConfig 拉取缓存的资源配置
     * @param target       资源拉取回调
     * @param loadCallback 加载回调
     */
    public void loadImage(String url,
                          @NonNullParam ImageSourceConfig sourceConfig,
                          @NonNullParam ImageTarget target,
                          @NonNullParam LoadCallback loadCallback) {
        ImageLoaderEngine.getInstance().loadImage(url, sourceConfig, target, loadCallback);
    }

    /**
     * 释放引用
     */
    public void clearMemoryCache() {
        ImageLoaderEngine.getInstance().clearMemoryCache();
    }

    /**
     * @param imageView imageView
     */
    public void cancelDisplay(ImageView imageView) {
        ImageLoaderEngine.getInstance().cancelDisplay(imageView);
    }

    /**
     * 暂停回收所有加载任务
     */
    public void pause() {
        ImageLoaderEngine.getInstance().pause();
    }

    /**
     * 恢复暂停的加载任务
     */
    public void resume() {
        ImageLoaderEngine.getInstance().resume();
    }

    /**
     * 停止所有加载任务
     */
    public void stop() {
        ImageLoaderEngine.getInstance().stop();
    }

    public void setEnabled(boolean enable) {
        ImageLoaderEngine.getInstance().setEnabled(enable);
    }

}
