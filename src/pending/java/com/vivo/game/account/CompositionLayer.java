/*
 * Draws a group of child layers, built from a list of layer models, as one layer. The constructor
 * creates the children, pairs matted layers with their mattes, and links each child to its parent
 * by id. Drawing, bounds, progress and key-path lookups loop over the children, with drawing
 * clipped to the precomp size. Time remapping, from the model or from a TIME_REMAP callback,
 * replaces the incoming progress before it reaches the children.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.model.layer.Layer;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer extends BaseLayer {
    /**
     * Children are kept in model order, minus mattes. Loops walk from the end, so the last model
     * is drawn first and the first one ends up on top.
     */
    public final List<BaseLayer> layers = new ArrayList<>();
    /**
     * Null until hasMasks first runs; after that, the stored answer is returned without rechecking
     * children.
     */
    @Nullable
    public Boolean hasMasksCache;
    @Nullable
    public Boolean hasMattesCache;
    public Paint layerPaint;
    public final RectF newClipRect = new RectF();
    public final RectF rect = new RectF();
    @Nullable
    public BaseKeyframeAnimation<Float, Float> timeRemapping;

    public CompositionLayer(AnimDrawable lottieDrawable, Layer layerModel, List<Layer> layerModels, AuthResult composition) {
        super(lottieDrawable, layerModel);
        this.layerPaint = new Paint();
        // The model's time remapping, if any, is registered as an animation with this layer as
        // listener, so its changes reach this layer.
        AnimatableFloat timeRemapping2 = layerModel.getTimeRemapping();
        if (timeRemapping2 != null) {
            BaseKeyframeAnimation<Float, Float> createAnimation = timeRemapping2.createAnimation();
            this.timeRemapping = createAnimation;
            addAnimation(createAnimation);
            this.timeRemapping.addUpdateListener(this);
        } else {
            this.timeRemapping = null;
        }
        LongObjectMap<BaseLayer> layerMap = new LongObjectMap<>(composition.getPrecomps().size());
        BaseLayer mattedLayer = null;
        // Walking backward pairs a matted layer with the model just before it. Example: in models
        // [A, B] where B has an ADD matte, B is added to layers and waits, then A becomes B's
        // matte and is not added, leaving layers as [B].
        for (int i = layerModels.size() - 1; i >= 0; i--) {
            Layer layerModel2 = layerModels.get(i);
            BaseLayer layer = BaseLayer.create(layerModel2, lottieDrawable, composition);
            // A null result from create is skipped and leaves any pending matte waiting for the
            // next created layer.
            if (layer != null) {
                layerMap.insert(layer.getLayerModel().getId(), layer);
                if (mattedLayer != null) {
                    mattedLayer.setMatteLayer(layer);
                    mattedLayer = null;
                } else {
                    this.layers.add(0, layer);
                    // a layer with a matte takes the next created layer as its matte
                    switch (layerModel2.getMatteType()) {
                        case ADD:
                        case INVERT:
                            mattedLayer = layer;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Parents are linked only after every child exists, since a parent may come anywhere in
        // the list; mattes are in the map too, and a parent id with no entry leaves the layer
        // unparented.
        for (int i = 0; i < layerMap.size(); i++) {
            BaseLayer layer = (BaseLayer) layerMap.get(layerMap.keyAt(i));
            if (layer != null) {
                BaseLayer parentLayer = (BaseLayer) layerMap.get(layer.getLayerModel().getParentId());
                if (parentLayer != null) {
                    layer.setParent(parentLayer);
                }
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParentTransformation) {
        // Starts from the bounds the base class sets, then unions in each child's bounds computed
        // with boundsMatrix; rect is cleared so one child's bounds do not carry into the next.
        super.getBounds(outBounds, parentMatrix, applyParentTransformation);
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            this.rect.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.layers.get(i).getBounds(this.rect, this.boundsMatrix, true);
            outBounds.union(this.rect);
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Tracer.beginSection("CompositionLayer#draw");
        this.newClipRect.set(0.0f, 0.0f, this.layerModel.getPreCompWidth(), this.layerModel.getPreCompHeight());
        parentMatrix.mapRect(this.newClipRect);
        // Offscreen drawing needs opacity-to-layers on, two or more children and an alpha other
        // than 255. For example, two children at 128 draw at full alpha into a layer painted at
        // 128, so their overlap is not blended twice.
        boolean isDrawingWithOffscreen = this.lottieDrawable.isApplyingOpacityToLayers() && this.layers.size() > 1 && parentAlpha != 255;
        if (isDrawingWithOffscreen) {
            this.layerPaint.setAlpha(parentAlpha);
            BezierUtils.saveLayer(canvas, this.newClipRect, this.layerPaint);
        } else {
            canvas.save();
        }
        if (isDrawingWithOffscreen) {
            // The group alpha now lives in layerPaint, so children draw at 255.
            parentAlpha = 255;
        }
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            boolean nonEmptyClip = true;
            // An empty precomp rect means no clipping; otherwise a child is drawn only while the
            // clip stays non-empty.
            if (!this.newClipRect.isEmpty()) {
                nonEmptyClip = canvas.clipRect(this.newClipRect);
            }
            if (nonEmptyClip) {
                this.layers.get(i).draw(canvas, parentMatrix, parentAlpha);
            }
        }
        canvas.restore();
        Tracer.endSection("CompositionLayer#draw");
    }

    /**
     * Checks this layer and its direct children only, without recursing, and caches the answer.
     */
    public boolean hasMasks() {
        Boolean bool = this.hasMasksCache;
        if (bool != null) {
            return bool.booleanValue();
        }
        if (hasMasksOnThisLayer()) {
            this.hasMasksCache = true;
            return true;
        }
        int i = this.layers.size() - 1;
        while (i >= 0) {
            if (this.layers.get(i).hasMasksOnThisLayer()) {
                this.hasMasksCache = true;
                return true;
            }
            i--;
        }
        this.hasMasksCache = false;
        return false;
    }

    /**
     * Content children report their own matte, nested composition children recurse, and other
     * child types are not checked; the first answer is cached.
     */
    public boolean hasMattes() {
        if (this.hasMattesCache == null) {
            for (int i = this.layers.size() - 1; i >= 0; i--) {
                BaseLayer layer = this.layers.get(i);
                if (layer instanceof ContentLayer) {
                    if (layer.hasMatteOnThisLayer()) {
                        this.hasMattesCache = true;
                        return true;
                    }
                } else if ((layer instanceof CompositionLayer) && ((CompositionLayer) layer).hasMattes()) {
                    this.hasMattesCache = true;
                    return true;
                }
            }
            this.hasMattesCache = false;
        }
        return this.hasMattesCache.booleanValue();
    }

    /**
     * Example with remapping: value 2.0, frame rate 30, start frame 0 and duration 60 give 60 /
     * 60.01, about 0.9998. Without remapping, progress 0.5 minus start progress 0.2 is 0.3, and a
     * time stretch of 2 halves that to 0.15.
     */
    @Override
    public void setProgress(@FloatRange(from = 0.0d, to = 1.0d) float progress) {
        super.setProgress(progress);
        float progress2 = progress;
        if (this.timeRemapping != null) {
            float duration = this.lottieDrawable.getComposition().getDuration() + 0.01f;
            float compositionDelayFrames = this.layerModel.getComposition().getStartFrame();
            progress2 = (this.timeRemapping.getValue().floatValue() * this.layerModel.getComposition().getFrameRate() - compositionDelayFrames) / duration;
        }
        if (this.timeRemapping == null) {
            progress2 -= this.layerModel.getStartProgress();
        }
        // A stretch of zero is skipped, so it never divides by zero.
        if (this.layerModel.getTimeStretch() != 0.0f) {
            progress2 /= this.layerModel.getTimeStretch();
        }
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            this.layers.get(i).setProgress(progress2);
        }
    }

    @Override
    public void resolveChildKeyPath(KeyPathMatcher keyPath, int depth, List<KeyPathMatcher> accumulator, KeyPathMatcher currentPartialKeyPath) {
        for (int i = 0; i < this.layers.size(); i++) {
            // Matte layers are not in layers, so key paths never reach them through this call.
            this.layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }

    /**
     * A TIME_REMAP callback replaces the time remapping with a StaticKeyframe driven by that
     * callback and registers it. A null callback only clears the callback on the existing
     * animation, if there is one.
     */
    @Override
    public <T> void addValueCallback(T property, @Nullable KeyframeValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        if (property == LottieProperty.TIME_REMAP) {
            if (callback == null) {
                BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.timeRemapping;
                if (baseKeyframeAnimation != null) {
                    baseKeyframeAnimation.setValueCallback(null);
                    return;
                }
                return;
            }
            this.timeRemapping = new StaticKeyframe<>(callback);
            this.timeRemapping.addUpdateListener(this);
            addAnimation(this.timeRemapping);
        }
    }
}
