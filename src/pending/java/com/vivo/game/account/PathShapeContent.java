/*
 * Animated path content for a shape. It takes its outline from the shape's keyframe animation,
 * rebuilds the path lazily in getPath and caches it until the animation or a subscribed trim path
 * reports a change. The constructor registers the animation with the layer and listens to it.
 * setContents hands simultaneous trim paths found before this content to pathMerger, which is
 * applied to the path on every rebuild.
 */
package com.vivo.game.account;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class PathShapeContent implements ContentChangeListener, BaseKeyframeAnimation.ValueChangeListener {
    public final String contentName;
    public final boolean hidden;
    public final AnimDrawable drawable;
    public final BaseKeyframeAnimation<?, Path> pathAnimation;

    public final Path path = new Path();
    /**
     * Collects the trim paths from setContents and applies them to the freshly copied path inside
     * getPath.
     */
    public PathMerger pathMerger = new PathMerger();

    /**
     * Cache flag: onValueChanged clears it through invalidatePath, and getPath sets it again after
     * rebuilding.
     */
    public boolean pathValid;

    public PathShapeContent(final AnimDrawable drawable, final BaseLayer layer,
                     final ShapePath shape) {
        this.contentName = shape.getName();
        this.hidden = shape.isHidden();
        this.drawable = drawable;
        pathAnimation = shape.getPath().createAnimation();
        layer.addAnimation(pathAnimation);
        pathAnimation.addUpdateListener(this);
    }

    /**
     * Also asks the drawable to redraw, so the next getPath call rebuilds from the current
     * animation value.
     */
    private void invalidatePath() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public String getName() {
        return contentName;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path that is still marked valid, so it is not reset again
        // until the next change.
        if (hidden) {
            pathValid = true;
            return path;
        }

        path.set(pathAnimation.getValue());
        path.setFillType(Path.FillType.EVEN_ODD);

        pathMerger.apply(path);

        pathValid = true;

        return path;
    }

    @Override
    public void setContents(List<Mergeable> contentsBefore,
                            List<Mergeable> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Mergeable content = contentsBefore.get(i);
            // Only trim paths of type SIMULTANEOUSLY in contentsBefore are used; other types and
            // all of contentsAfter are ignored. This content also subscribes to each of them, so
            // their changes invalidate the path too.
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathMerger.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }
}
