/*
 * Sends image loads and preloads from several kinds of owner down one path. First comes a network
 * gate, which a forced config skips. Next a request builder is taken from the config's options
 * holder, or else from c70, and an ah0 options object is built from the config or target. The
 * model is the URL, or the placeholder resource in local image mode. executeInto then targets an
 * ImageView, while executePreload targets a TargetListener with no view, and
 * ImageLoadMonitor.onLoadStart fires before each request.
 */
package com.vivo.game.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.game.image.transformation.GameRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderManager implements ImageLoader {

    /**
     * INSTANCE is created when this holder class is first initialised, on the first getInstance
     * call. JVM class initialisation makes that happen once, with no locking here.
     */
    public static class InstanceHolder {
        public static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    }

    public static ImageLoaderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ImageLoaderManager() {}

    /**
     * A config that requests a forced load skips the network check. A null config counts as not
     * forced, so the check applies.
     */
    @Override
    public void load(@p0 Context context,
                     @p0 ImageView imageView,
                     @q0 ImageRequestConfig config) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(context)) {
            return;
        }
        // A builder from the config's options holder takes precedence. c70.O00000oO(context) is
        // used only when the config supplies none.
        j70 requestBuilder = getRequestOptions(config);
        if (requestBuilder == null) {
            requestBuilder = c70.O00000oO(context);
        }
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void load(@p0 Application application, @p0 ImageView imageView, @q0 ImageRequestConfig config) {
        // This overload has no network check, so it proceeds whatever NetworkChecker reports.
        j70 requestBuilder = getRequestOptions(config);
        if (requestBuilder == null) {
            requestBuilder = c70.O00000oO(application);
        }
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void load(@p0 ImageView imageView, @q0 ImageRequestConfig config) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(imageView.getContext())) {
            return;
        }
        j70 requestBuilder = getRequestOptions(config);
        if (requestBuilder == null) {
            requestBuilder = c70.O00000oO(imageView.getContext());
        }
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void load(@p0 Activity activity,
                     @p0 ImageView imageView,
                     @q0 ImageRequestConfig config) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(imageView.getContext())) {
            return;
        }
        // The owner-based overloads always take the builder from c70.O000000o(owner) and ignore
        // the config's options holder. Their network check uses the ImageView's context rather
        // than the owner.
        j70 requestBuilder = c70.O000000o(activity);
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void load(@p0 FragmentActivity activity,
                     @p0 ImageView imageView,
                     @q0 ImageRequestConfig config) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(imageView.getContext())) {
            return;
        }
        j70 requestBuilder = c70.O000000o(activity);
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void load(@p0 Fragment fragment,
                     @p0 ImageView imageView,
                     @q0 ImageRequestConfig config) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(imageView.getContext())) {
            return;
        }
        j70 requestBuilder = c70.O000000o(fragment);
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void load(@p0 androidx.fragment.app.Fragment fragment,
                     @p0 ImageView imageView,
                     @q0 ImageRequestConfig config) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(imageView.getContext())) {
            return;
        }
        j70 requestBuilder = c70.O000000o(fragment);
        applyRequest(imageView, requestBuilder, config);
    }

    @Override
    public void cancel(ImageView imageView) {
    }

    /**
     * Uses the same gate and builder choice as load(Context), but the request ends in a
     * TargetListener wrapping the callback instead of a view.
     */
    @Override
    public void preload(@p0 Context context, @q0 ImageRequestConfig config, @q0 LoadCallback callback) {
        if (!isForceLoad(config) && !NetworkChecker.canLoadImage(context)) {
            return;
        }
        j70 requestBuilder = getRequestOptions(config);
        if (requestBuilder == null) {
            requestBuilder = c70.O00000oO(context);
        }
        applyPreload(requestBuilder, config, callback);
    }

    @Override
    public void preload(@p0 Context context, @p0 ImageRequestConfig config) {
        // Passes a null callback, so no LoadCallback is notified. The config's extra listener, if
        // any, is still passed on.
        preload(context, config, null);
    }

    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public void resumeRequests() {
        // Makes the same call on c70.O000000o as clearMemory, using the context from VGameUtils.
        c70.O000000o(VGameUtils.getContext()).O00000Oo();
    }

    @Override
    public void pauseRequests() {
    }

    @Override
    public void onLowMemory() {
        //暂无释放内存逻辑
    }

    @Override
    public void onDestroy() {
        c70.O000000o(VGameUtils.getContext()).O000000o();
    }

    @Override
    public void loadUrl(String url, @p0 ImageView imageView, @q0 ImageTarget target) {
        // This path has no force override: if NetworkChecker refuses, the URL is never requested.
        if (!NetworkChecker.canLoadImage(imageView.getContext())) {
            return;
        }
        j70 requestBuilder = getRequestOptions(target);
        if (requestBuilder == null) {
            requestBuilder = c70.O00000oO(imageView.getContext());
        }
        applyRequest(imageView, url, requestBuilder, target);
    }

    @Override
    public void preloadUrl(String url, @q0 ImageSourceConfig sourceConfig, @q0 ImageTarget target, @q0 LoadCallback callback) {
        // No network check here. With no builder on the target, it uses VGameUtils' context,
        // because there is no view to supply one.
        j70 requestBuilder = getRequestOptions(target);
        if (requestBuilder == null) {
            requestBuilder = c70.O00000oO(VGameUtils.getContext());
        }
        applyPreload(url, requestBuilder, sourceConfig, target, callback);
    }

    @Override
    public void clearMemory(Context context) {
        c70.O000000o(context).O00000Oo();
    }

    /**
     * Returns null when the config or its options holder is absent, which makes each caller fall
     * back to a builder from c70.
     */
    @q0
    private j70 getRequestOptions(@q0 ImageRequestConfig config) {
        if (config == null) {
            return null;
        }
        ImageOptionsHolder optionsHolder = config.getOptionsHolder();
        if (optionsHolder == null) {
            return null;
        }
        return optionsHolder.getRequestBuilder();
    }

    private boolean isForceLoad(@q0 ImageRequestConfig config) {
        if (config != null) {
            return config.isForceLoad();
        }
        return false;
    }

    /**
     * Same lookup as the config overload, reading the options holder from an ImageTarget.
     */
    @q0
    private j70 getRequestOptions(@q0 ImageTarget target) {
        if (target == null) {
            return null;
        }
        ImageOptionsHolder optionsHolder = target.getOptionsHolder();
        if (optionsHolder == null) {
            return null;
        }
        return optionsHolder.getRequestBuilder();
    }

    private void applyRequest(@p0 ImageView imageView,
                              String url,
                              @p0 j70 requestBuilder,
                              @q0 ImageTarget target) {
        // A null target gives placeholder 0, so in local image mode the model becomes null.
        Object model = resolveModel(url, target == null ? 0 : target.getPlaceholderRes());

        ah0 requestOptions = buildOptions(target);
        // This listener gets the URL and view, but no callback or extra listener.
        RequestListenerAdapter listener = new RequestListenerAdapter(
                url, imageView, null, null);

        // A null target counts as using the drawable form, which skips the O00000oO() step in
        // executeInto.
        executeInto(imageView, requestBuilder, requestOptions, listener, model,
                target == null || target.isUseDrawable());
    }

    private void applyRequest(@p0 ImageView imageView,
                              @p0 j70 requestBuilder,
                              @q0 ImageRequestConfig config) {
        Object model;
        // Defaults for a null config: an empty URL, no placeholder, and the drawable form in
        // executeInto.
        String url = "";
        int drawableRes = 0;
        boolean simple = true;
        if (config != null) {
            url = config.getUrl();
            drawableRes = config.getPlaceholderRes();
            simple = config.isUseDrawable();
        }
        model = resolveModel(url, drawableRes);

        ah0 requestOptions = buildOptions(config);

        // Unlike the URL overload, this one passes on the config's extra listener.
        RequestListenerAdapter listener = new RequestListenerAdapter(
                url, imageView, null, config == null ? null : config.getExtraListener());

        executeInto(imageView, requestBuilder, requestOptions, listener, model, simple);
    }

    private void applyPreload(@p0 j70 requestBuilder,
                              @q0 ImageRequestConfig config,
                              @q0 LoadCallback callback) {
        Object model = null;
        TargetListener targetListener;
        ImageSourceConfig sourceConfig = null;
        String url = "";
        int drawableRes = 0;
        if (config != null) {
            url = config.getUrl();
            sourceConfig = config.getSourceConfig();
            drawableRes = config.getPlaceholderRes();
        }
        // The listener carries the source config's width and height when a source config is
        // present.
        targetListener = buildListener(callback, url, sourceConfig);
        model = resolveModel(url, drawableRes);

        ah0 requestOptions = buildOptions(config);

        executePreload(requestBuilder, url, targetListener, requestOptions, model,
                callback, config == null ? null : config.getExtraListener());
    }

    private void applyPreload(String url,
                              @p0 j70 requestBuilder,
                              @q0 ImageSourceConfig sourceConfig,
                              @q0 ImageTarget target,
                              @q0 LoadCallback callback) {
        Object model;
        TargetListener targetListener;
        targetListener = buildListener(callback, url, sourceConfig);
        model = resolveModel(url, target == null ? 0 : target.getPlaceholderRes());

        ah0 requestOptions = buildOptions(target);

        // Unlike the config overload, no extra listener is passed; the shorter executePreload
        // supplies null.
        executePreload(requestBuilder, url, targetListener, requestOptions, model, callback);
    }

    /**
     * Returns early when the view has no context. With useDrawableTransition false, the chain
     * starts with O00000oO(); otherwise it goes straight to the model. Both chains end by handing
     * the ImageView to O000000o. Any exception is caught and dropped, so callers never see a
     * failure.
     */
    private void executeInto(@p0 ImageView imageView,
                             @p0 j70 requestBuilder,
                             @p0 ah0 requestOptions,
                             RequestListenerAdapter listener,
                             @q0 Object model,
                             boolean useDrawableTransition) {
        try {
            if (imageView.getContext() == null) {
                return;
            }
            ImageLoadMonitor.getInstance().onLoadStart();
            if (useDrawableTransition) {
                requestBuilder
                        .O000000o(model)
                        .O00000Oo(listener)
                        .O000000o(requestOptions)
                        .O000000o(imageView);
            } else {
                requestBuilder
                        .O00000oO()
                        .O000000o(model)
                        .O00000Oo(listener)
                        .O000000o(requestOptions)
                        .O000000o(imageView);
            }
        } catch (Exception ignore) {}
    }

    /**
     * Forwards to the full overload with a null extra listener.
     */
    private void executePreload(@p0 j70 requestBuilder,
                                String url,
                                TargetListener targetListener,
                                ah0 requestOptions,
                                Object model,
                                @q0 LoadCallback callback) {
        executePreload(requestBuilder, url, targetListener, requestOptions, model, callback, null);
    }

    /**
     * Always starts the chain with O00000oO(), and ends by passing the TargetListener to O00000Oo
     * where executeInto passes a view. The RequestListenerAdapter gets a null view plus the
     * callback and extra listener. Exceptions are dropped.
     */
    private void executePreload(@p0 j70 requestBuilder,
                                String url,
                                TargetListener targetListener,
                                ah0 requestOptions,
                                Object model,
                                @q0 LoadCallback callback,
                                @q0 ExtraListener extraListener) {
        try {
            ImageLoadMonitor.getInstance().onLoadStart();
            requestBuilder
                    .O00000oO()
                    .O000000o(model)
                    .O00000Oo(new RequestListenerAdapter(url, null, callback, extraListener))
                    .O000000o(requestOptions)
                    .O00000Oo(targetListener);
        } catch (Exception ignore) {}
    }

    /**
     * Sets placeholder and error resources, then applies at most one transfer, matched in the
     * order round, border, circle border; any other type adds nothing. A round transfer pairs vd0
     * with a RoundTransformation of its radius. SizeDecode passes width and height to O000000o,
     * while MaxSizeDecode adds a ScaleTransformation built from its max width and height. A null
     * target returns plain options.
     */
    @SuppressLint("CheckResult")
    @p0
    private ah0 buildOptions(@q0 ImageTarget target) {
        ah0 requestOptions = new ah0();
        if (target == null) {
            return requestOptions;
        }
        requestOptions.O00000oO(target.getPlaceholderRes()).O00000Oo(target.getErrorRes());
        TargetTransfer oneTransfer = target.getTransfer();
        if (oneTransfer instanceof TargetRoundTransfer) {
            TargetRoundTransfer roundTransfer = (TargetRoundTransfer) oneTransfer;
            requestOptions.O000000o(
                    new c90[]{new vd0(),
                            new RoundTransformation(roundTransfer.getRadius())}
            );
        } else if (oneTransfer instanceof TargetBorderTransfer) {
            TargetBorderTransfer borderTransfer = (TargetBorderTransfer) oneTransfer;
            requestOptions.O00000Oo(
                    new BorderTransformation(borderTransfer.getBorderWidth())
            );
        } else if (oneTransfer instanceof TargetCircleBorderTransfer) {
            TargetCircleBorderTransfer circleBorderTransfer = (TargetCircleBorderTransfer) oneTransfer;
            requestOptions.O00000Oo(
                    new CircleBorderTransformation(circleBorderTransfer.getBorderWidth())
            );
        }
        ImageDecode decode = target.getDecode();
        if (decode instanceof SizeDecode) {
            SizeDecode sizeDecode = (SizeDecode) decode;
            requestOptions.O000000o(sizeDecode.getWidth(), sizeDecode.getHeight());
        } else if (decode instanceof MaxSizeDecode) {
            MaxSizeDecode maxSizeDecode = (MaxSizeDecode) decode;
            requestOptions.O00000Oo(new ScaleTransformation(maxSizeDecode.getMaxWidth(), maxSizeDecode.getMaxHeight()));
        }
        return requestOptions;
    }

    /**
     * Unlike the target overload, this maps every transfer in the config's list, in list order,
     * and combines the results into one x80. For example, [CenterCropTransfer, RoundTransfer(8)]
     * becomes [vd0, RoundTransformation(8)]. Types matched by no branch are dropped.
     */
    @SuppressLint("CheckResult")
    @p0
    private ah0 buildOptions(@q0 ImageRequestConfig config) {
        ah0 requestOptions = new ah0();
        if (config == null) {
            return requestOptions;
        }
        // A disk cache strategy is set only on this config path; the target overload sets none.
        requestOptions.O00000oO(config.getPlaceholderRes())
                .O00000Oo(config.getErrorRes())
                .O00000Oo(config.getDiskCacheStrategy());

        List<ImageTransfer> transfers = config.getTransfers();
        List transformers = new ArrayList<>();
        for (ImageTransfer transfer : transfers) {
            if (transfer instanceof CenterCropTransfer) {
                transformers.add(new vd0());
            } else if (transfer instanceof CircleCropTransfer) {
                transformers.add(new xd0());
            } else if (transfer instanceof RoundTransfer) {
                int radius = ((RoundTransfer) transfer).getRadius();
                transformers.add(new RoundTransformation(radius));
            } else if (transfer instanceof BorderTransfer) {
                int borderWidth = ((BorderTransfer) transfer).getBorderWidth();
                transformers.add(new BorderTransformation(borderWidth));
            } else if (transfer instanceof CircleBorderTransfer) {
                int borderWidth = ((CircleBorderTransfer) transfer).getBorderWidth();
                transformers.add(new CircleBorderTransformation(borderWidth));
            } else if (transfer instanceof GameRoundedCornersTransformation) {
                GameRoundedCornersTransformation rt = (GameRoundedCornersTransformation) transfer;
                transformers.add(new CornersTransformation(rt.getRadius(), rt.getMargin(), rt.getCornerType()));
            } else if (transfer instanceof ScaleTransfer) {
                ScaleTransfer st = (ScaleTransfer) transfer;
                transformers.add(new ScaleTransformation(st.getWidth(), st.getHeight()));
            } else if (transfer instanceof ViewShapeTransfer) {
                ViewShapeTransfer vt = (ViewShapeTransfer) transfer;
                transformers.add(new ViewShapeTransformation(vt.getShape())
                        .setCorners(
                                vt.getTopLeft(), vt.getTopRight(),
                                vt.getBottomLeft(), vt.getBottomRight()
                        ).setBorder(vt.getBorderWidth(), vt.getBorderColor()).setBackgroundColor(vt.getBackgroundColor()));
            } else if (transfer instanceof CustomTransfer) {
                // A CustomTransfer goes into the list itself, without a wrapping transformation.
                transformers.add((CustomTransfer) transfer);
            } else if (transfer instanceof BlurTransfer) {
                BlurTransfer bt = (BlurTransfer) transfer;
                transformers.add(new BlurBitmapTransformation(bt.getRadius(), bt.getSampling()));
            }
        }
        // An empty list leaves the options without any transformation. For GIF configs the
        // combined x80 is registered for p80.class through an s80 wrapper instead of being set
        // directly.
        if (!transformers.isEmpty()) {
            x80 multi = new x80(transformers);
            if (config.isGif()) { //是否加载为 Gif
                requestOptions.O00000Oo(
                        p80.class, new s80(multi)
                );
            } else {
                requestOptions.O00000Oo(multi);
            }
        }

        // The source width and height are applied after the transforms, whenever a source config
        // exists.
        ImageSourceConfig sourceConfig = config.getSourceConfig();
        if (sourceConfig != null) {
            requestOptions.O000000o(sourceConfig.getWidth(), sourceConfig.getHeight());
        }

        return requestOptions;
    }

    /**
     * With a source config, the width and height go to the TargetListener; otherwise only the URL
     * and callback do.
     */
    @p0
    private TargetListener buildListener(@q0 LoadCallback callback,
                                         String url,
                                         @q0 ImageSourceConfig sourceConfig) {
        return sourceConfig == null
                ? new TargetListener(url, callback)
                : new TargetListener(
                sourceConfig.getWidth(),
                sourceConfig.getHeight(), url, callback);
    }

    // In local image mode only the drawable resource is used, never the url
    @q0
    private Object resolveModel(String url, @z int drawableRes) {
        // In local mode, a resource of 0 gives a null model. Outside local mode, the URL is
        // returned as is, even when empty.
        Object model;
        if (ImageModeConfig.getInstance().isLocalImageMode()) {
            model = drawableRes != 0 ? drawableRes : null;
        } else {
            model = url;
        }
        return model;
    }

}
