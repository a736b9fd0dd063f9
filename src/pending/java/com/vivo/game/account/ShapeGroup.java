/*
 * Holds the child contents of one shape group and applies its optional transform when drawing,
 * measuring bounds and building a combined path. Contents come from the group's models, and models
 * whose toContent yields null are dropped. The first TransformModel among the models supplies the
 * transform. Children are drawn, measured and joined in reverse list order. draw, getBounds and
 * getPath overwrite one scratch matrix, which getTransformationMatrix also returns when there is
 * no transform, and getPath returns one shared Path, so use results before the next such call.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeGroup implements DrawableContent, ContentChangeListener, BaseKeyframeAnimation.ValueChangeListener, ResolverCallback {

    public final AnimDrawable lottieDrawable;
    public final List<Mergeable> items;
    public final String name;
    public final boolean hidden;
    @Nullable
    public ShapeTransform transform;
    /**
     * Carries the alpha for the offscreen layer that draw saves when opacity must apply to the
     * group as a whole.
     */
    public Paint paint = new XferPaint();
    public RectF rect = new RectF();
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();
    public final RectF tempBounds = new RectF();
    /**
     * Filled lazily by getPathContents; it stays null until the first call.
     */
    @Nullable
    public List<ContentChangeListener> pathContents;

    public ShapeGroup(AnimDrawable lottieDrawable, BaseLayer layer,
                      ShapeGroupModel shapeGroup) {
        this(lottieDrawable, layer, shapeGroup.getName(), shapeGroup.isHidden(), createContents(lottieDrawable, layer, shapeGroup.getItems()), findTransform(shapeGroup.getItems()));
    }

    public ShapeGroup(AnimDrawable lottieDrawable, BaseLayer layer, String name, boolean hidden,
               List<Mergeable> items, @Nullable TransformModel transform) {
        this.name = name;
        this.lottieDrawable = lottieDrawable;
        this.hidden = hidden;
        this.items = items;

        // The transform's animations join the layer and notify this group, whose onValueChanged
        // invalidates the drawable.
        if (transform != null) {
            this.transform = transform.createTransform();
            this.transform.addAnimationsToLayer(layer);
            this.transform.addListener(this);
        }

        // Collect the trim paths, searching the items in reverse.
        List<TrimPath> trimPaths = new ArrayList<>();
        // Scanning from the end puts the last TrimPath in items at index 0 of trimPaths.
        for (int i = items.size() - 1; i >= 0; i--) {
            Mergeable content = items.get(i);
            if (content instanceof TrimPath) {
                trimPaths.add((TrimPath) content);
            }
        }

        // Applying from the end of trimPaths runs them in items order: for [A, T1, B, T2],
        // trimPaths is [T2, T1] and T1 applies first. Each apply gets a fresh iterator positioned
        // after the last item.
        for (int i = trimPaths.size() - 1; i >= 0; i--) {
            trimPaths.get(i).apply(items.listIterator(items.size()));
        }
    }

    public static List<Mergeable> createContents(AnimDrawable lottieDrawable, BaseLayer layer,
                                                  List<ContentModel> contentModels) {
        List<Mergeable> contents = new ArrayList<>(contentModels.size());
        for (int i = 0; i < contentModels.size(); i++) {
            // Models whose content is null are skipped, so indices in the result need not match
            // indices in contentModels.
            Mergeable content = contentModels.get(i).toContent(lottieDrawable, layer);
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    /**
     * Returns the first TransformModel found, or null; any later TransformModel is ignored.
     */
    @Nullable
    public static TransformModel findTransform(List<ContentModel> contents) {
        for (int i = 0; i < contents.size(); i++) {
            ContentModel content = contents.get(i);
            if (content instanceof TransformModel) {
                return (TransformModel) content;
            }
        }
        return null;
    }

    /**
     * Counts any DrawableContent, not only fills, and stops at the second; it returns false for
     * zero or one.
     */
    private boolean hasMultipleFills() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            Mergeable content = items.get(i);
            if (content instanceof DrawableContent) {
                count++;
                if (count >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void mergeInto(List<Mergeable> mergedItems, List<Mergeable> pending) {
        List<Mergeable> replacementItems = new ArrayList<>(mergedItems.size() + items.size());
        replacementItems.addAll(mergedItems);
        // Walks items backwards; each item's mergeInto receives replacementItems and, as pending,
        // the items that come before it in the list.
        for (int i = items.size() - 1; i >= 0; i--) {
            Mergeable content = items.get(i);
            content.mergeInto(replacementItems, items.subList(0, i));
            replacementItems.add(content);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());

            // Opacity acts as a percentage of parentAlpha: opacity 50 with parentAlpha 200 gives
            // 0.5*200/255*255 = 100 after truncation. A null opacity counts as 100 and leaves
            // parentAlpha unchanged.
            int alpha =
                    (int)
                            ((transform.getOpacity() == null
                                    ? 100
                                    : transform.getOpacity().getValue())
                                    / 100f
                                    * parentAlpha
                                    / 255f
                                    * 255);
            parentAlpha = alpha;
        }

        // An offscreen layer is used only when the drawable asks for opacity on layers, at least
        // two drawable children exist and alpha is below full; otherwise each child receives
        // parentAlpha itself.
        boolean isSaved =
                lottieDrawable.shouldApplyOpacityToLayers() && hasMultipleFills() && parentAlpha != 255;
        // If this layer is going to be rendered in an offscreen buffer, then the parentAlpha has been
        // applied to the buffer and doesn't need to be passed down.
        if (isSaved) {
            // getBounds unions into rect, so rect is cleared first.
            rect.set(0, 0, 0, 0);
            getBounds(rect, matrix, true);
            paint.setAlpha(parentAlpha);
            BezierUtils.saveLayer(canvas, rect, paint);
        }
        if (isSaved) {
            parentAlpha = 255;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            Mergeable content = items.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, matrix, parentAlpha);
            }
        }

        if (isSaved) {
            canvas.restore();
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // outBounds is only unioned into and never cleared, so callers reset it first, as draw
        // does.
        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
        }

        tempBounds.set(0, 0, 0, 0);
        for (int i = items.size() - 1; i >= 0; i--) {
            Mergeable content = items.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(tempBounds, matrix, applyParents);
                outBounds.union(tempBounds);
            }
        }
    }

    @Override
    public void resolveKeyPath(
            KeyPathMatcher keyPath, int depth, List<KeyPathMatcher> accumulator, KeyPathMatcher currentPartialKeyPath) {
        // A group named "__container" skips the early return, adds no key and is never bound, so
        // key paths pass through it; any other name must partially match at this depth.
        if (!keyPath.isPartialMatch(getName(), depth) && !"__container".equals(getName())) {
            return;
        }
        if (!"__container".equals(getName())) {
            currentPartialKeyPath = currentPartialKeyPath.addKey(getName());

            if (keyPath.isFullMatch(getName(), depth)) {
                accumulator.add(currentPartialKeyPath.bindTo(this));
            }
        }

        // Children are searched at the advanced depth, each with the partial key path built so
        // far.
        if (keyPath.shouldPropagate(getName(), depth)) {
            depth += keyPath.getDepthIncrement(getName(), depth);
            for (int i = 0; i < items.size(); i++) {
                Mergeable content = items.get(i);
                if (content instanceof ResolverCallback) {
                    ((ResolverCallback) content)
                            .resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
                }
            }
        }
    }

    public List<ContentChangeListener> getPathContents() {
        // Built once from the ContentChangeListener items and cached; later calls return the same
        // list.
        if (pathContents == null) {
            pathContents = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Mergeable content = items.get(i);
                if (content instanceof ContentChangeListener) {
                    pathContents.add((ContentChangeListener) content);
                }
            }
        }
        return pathContents;
    }

    /**
     * With no transform, this returns the shared scratch matrix reset to identity, which the next
     * draw, getBounds or getPath call overwrites.
     */
    public Matrix getTransformationMatrix() {
        if (transform != null) {
            return transform.getMatrix();
        }
        matrix.reset();
        return matrix;
    }

    @Override
    public Path getPath() {
        matrix.reset();
        if (transform != null) {
            matrix.set(transform.getMatrix());
        }
        path.reset();

        // A hidden group yields the cleared, empty path.
        if (hidden) {
            return path;
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            Mergeable content = items.get(i);
            if (content instanceof ContentChangeListener) {
                path.addPath(((ContentChangeListener) content).getPath(), matrix);
            }
        }
        return path;
    }

    @Override
    public <T> void addValueCallback(
            T property, @Nullable KeyframeValueCallback<T> callback) {
        // Only the transform accepts value callbacks; without one, callbacks are dropped.
        if (transform != null) {
            transform.addValueCallback(property, callback);
        }
    }
}
