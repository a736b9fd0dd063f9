/*
 * Copies text attributes from a text appearance style once, then applies them to a TextPaint. The
 * typeface field is filled lazily. loadFont resolves it synchronously when SystemFeatures allows.
 * Otherwise applyFont paints a fallback from createDefaultTypeface, then fetchFont loads the font
 * resource asynchronously and reapplies it. fontResolved marks the result, loaded or fallback, as
 * final so later calls reuse it.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TextAppearance {
    public static final String TAG = "TextAppearance";
    public static final int TYPEFACE_MONOSPACE = 3;
    public static final int TYPEFACE_SANS = 1;
    public static final int TYPEFACE_SERIF = 2;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    @Nullable
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean textAllCaps;
    @Nullable
    public final ColorStateList textColor;
    @Nullable
    public final ColorStateList textColorHint;
    @Nullable
    public final ColorStateList textColorLink;
    @Nullable
    public final String fontFamily;
    @FontRes
    public final int fontFamilyId;
    public final int fontType;
    public final int textStyle;
    public float textSize;
    public Typeface typeface;
    public boolean fontResolved = false;

    public TextAppearance(@NonNull Context context, @StyleRes int appearanceId) {
        // Both TypedArrays are recycled right after reading, so every value needed later is copied
        // into fields here.
        TypedArray appearance = context.obtainStyledAttributes(appearanceId, AppResources.Styleable.TextAppearance);
        textSize = appearance.getDimension(AppResources.Styleable.TextAppearance_android_textSize, 0);
        textColor = AttrResolver.getColorStateList(context, appearance, AppResources.Styleable.TextAppearance_android_textColor);
        textColorHint =
                AttrResolver.getColorStateList(context, appearance, AppResources.Styleable.TextAppearance_android_textColorHint);
        textColorLink =
                AttrResolver.getColorStateList(context, appearance, AppResources.Styleable.TextAppearance_android_textColorLink);
        textStyle = appearance.getInt(AppResources.Styleable.TextAppearance_android_textStyle, 0);
        fontType = appearance.getInt(AppResources.Styleable.TextAppearance_android_typeface, TYPEFACE_SANS);
        // AttrResolver picks which font family attribute to read; that one index yields both the
        // resource id, 0 when absent, and the family name.
        int fontFamilyIndex =
                AttrResolver.resolveFontFamilyIndex(appearance, AppResources.Styleable.TextAppearance_fontFamily, AppResources.Styleable.TextAppearance_android_fontFamily);
        fontFamilyId = appearance.getResourceId(fontFamilyIndex, 0);
        fontFamily = appearance.getString(fontFamilyIndex);
        textAllCaps = appearance.getBoolean(AppResources.Styleable.TextAppearance_textAllCaps, false);
        shadowColor = AttrResolver.getColorStateList(context, appearance, AppResources.Styleable.TextAppearance_android_shadowColor);
        shadowDx = appearance.getFloat(AppResources.Styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = appearance.getFloat(AppResources.Styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = appearance.getFloat(AppResources.Styleable.TextAppearance_android_shadowRadius, 0);
        appearance.recycle();
        // Letter spacing is read only from API 21, where TextPaint.setLetterSpacing exists;
        // applyTypeface checks the same level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray materialAppearance =
                    context.obtainStyledAttributes(appearanceId, AppResources.Styleable.MaterialTextAppearance);
            hasLetterSpacing = materialAppearance.hasValue(AppResources.Styleable.MaterialTextAppearance_android_letterSpacing);
            letterSpacing = materialAppearance.getFloat(AppResources.Styleable.MaterialTextAppearance_android_letterSpacing, 0);
            materialAppearance.recycle();
        } else {
            hasLetterSpacing = false;
            letterSpacing = 0;
        }
    }

    /**
     * Fills typeface only while it is null, first from the family name and then from fontType,
     * with textStyle applied. Example: no family name, fontType 2 and BOLD give
     * Typeface.create(SERIF, BOLD); an unknown fontType uses DEFAULT.
     */
    private void createDefaultTypeface() {
        if (typeface == null && fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }
        if (typeface == null) {
            switch (fontType) {
                case TYPEFACE_SANS:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case TYPEFACE_SERIF:
                    typeface = Typeface.SERIF;
                    break;
                case TYPEFACE_MONOSPACE:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    public void updateTypeface(@NonNull Context context, @NonNull TextPaint tp,
                               @NonNull FontRequestCallback callback) {
        // The synchronous path applies the loaded font now; the other applies a fallback now and
        // replaces it when the fetch completes.
        if (canLoadFontSync(context)) {
            applyTypeface(tp, loadFont(context));
        } else {
            applyFont(context, tp, callback);
        }
    }

    @NonNull
    @VisibleForTesting
    public Typeface loadFont(@NonNull Context context) {
        if (fontResolved) {
            return typeface;
        }
        // A restricted context skips resource loading and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesHelper.getFont(context, fontFamilyId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                // UnsupportedOperationException and Resources.NotFoundException are ignored
                // silently, while other failures are logged; either way createDefaultTypeface
                // below supplies a typeface.
                Log.d(TAG, "Error loading font " + fontFamily, e);
            }
        }
        createDefaultTypeface();
        // Set even when only the fallback was produced, so later calls return the cached typeface
        // without retrying.
        fontResolved = true;
        return typeface;
    }

    public void updateDrawState(@NonNull Context context, @NonNull TextPaint tp,
                                @NonNull FontRequestCallback callback) {
        updateTypeface(context, tp, callback);
        ColorStateList stateList = textColor;
        // Follows the paint's drawableState, using the list's default color for unmatched states,
        // or black when no text color was set.
        int textColor =
                stateList != null ? stateList.getColorForState(tp.drawableState, stateList.getDefaultColor()) : Color.BLACK;
        tp.setColor(textColor);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        // With no shadow color the layer is transparent, so the shadow values have no visible
        // effect.
        int shadowTextColor = shadowColor != null ? shadowColor.getColorForState(tp.drawableState, shadowColor.getDefaultColor()) : Color.TRANSPARENT;
        tp.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowTextColor);
    }

    /**
     * Calls back synchronously when the font is already final, after a synchronous load or when
     * fontFamilyId is 0 and the fallback is all there is. Otherwise the async loader stores the
     * loaded font with textStyle applied.
     */
    public void fetchFont(@NonNull final Context context, @NonNull final FontRequestCallback callback) {
        if (canLoadFontSync(context)) {
            loadFont(context);
        } else {
            createDefaultTypeface();
        }
        if (fontFamilyId == 0) {
            fontResolved = true;
        }
        if (fontResolved) {
            callback.onFontRetrieved(typeface, true /* fontResolvedSynchronously */);
            return;
        }
        try {
            ResourcesHelper.getFontAsync(context, fontFamilyId, new ResourcesHelper.FontLoadCallback() {
                @Override
                public void onFontLoaded(@NonNull Typeface typeface) {
                    TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                    fontResolved = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }

                @Override
                public void onFontLoadFailed(int reason) {
                    fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }
            }, null /* handler */);
        } catch (Resources.NotFoundException e) {
            // Both failures mark the font resolved, so later loadFont and fetchFont calls return
            // the current typeface instead of retrying; a missing resource reports reason 1,
            // anything else -3.
            fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d(TAG, "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * The context is not consulted; only SystemFeatures.isFontLoadSupported decides.
     */
    private boolean canLoadFontSync(Context context) {
        return SystemFeatures.isFontLoadSupported();
    }

    public void applyFont(@NonNull final Context context, @NonNull final TextPaint textPaint,
                          @NonNull final FontRequestCallback callback) {
        // Paints the fallback first so text has a typeface while the fetch is pending; the wrapper
        // applies the fetched typeface to the same paint before forwarding.
        applyTypeface(textPaint, getTypeface());
        fetchFont(context, new FontRequestCallback() {
            @Override
            public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                applyTypeface(textPaint, typeface);
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onFontRetrievalFailed(reason);
            }
        });
    }

    public Typeface getTypeface() {
        createDefaultTypeface();
        return typeface;
    }

    public void applyTypeface(@NonNull TextPaint textPaint, @NonNull Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Requested style bits the typeface lacks are simulated. Example: textStyle BOLD_ITALIC
        // (3) with a BOLD typeface (1) gives 3 & ~1 = 2, so fake bold stays off and italic becomes
        // a -0.25 skew.
        int fakeStyle = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }
}
