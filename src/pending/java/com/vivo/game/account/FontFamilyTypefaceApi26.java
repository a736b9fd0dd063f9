/*
 * Builds Android Typefaces on API 26 by calling the platform's hidden FontFamily class through
 * reflection, and falls back to the inherited implementation when those members can't be found.
 * The constructor looks up the class, its constructor, the add, freeze and abort methods, and
 * Typeface's non-public factory once, storing them in final fields. Each reflective create path
 * follows the same sequence: make an empty family, add fonts from assets or buffers, abort the
 * family if an add fails, freeze it, then wrap it in a one-element array and pass it to the
 * factory. Most failures end in a null result.
 */
package com.vivo.game.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
@RequiresApi(26)
public class FontFamilyTypefaceApi26 extends LegacyTypefaceImpl {
    // Member names looked up reflectively; they must match the hidden FontFamily and Typeface
    // members exactly, or the constructor falls back to nulls.
    public static final String ABORT_CREATION_METHOD = "abortCreation";
    public static final String ADD_FONT_FROM_ASSET_MANAGER_METHOD = "addFontFromAssetManager";
    public static final String ADD_FONT_FROM_BUFFER_METHOD = "addFontFromBuffer";
    public static final String CREATE_FROM_FAMILIES_METHOD = "createFromFamiliesWithDefault";
    public static final String FONT_FAMILY_CLASS_NAME = "android.graphics.FontFamily";
    public static final String FREEZE_METHOD = "freeze";
    // Passed for weight and style in createFromResourcesFontFile, and for both int parameters of
    // the Typeface factory.
    public static final int UNSPECIFIED = -1;
    // The reflective fields are either all resolved or all null, as set by the constructor;
    // hasRequiredMethods relies on that to test just one of them.
    public final Method abortCreationMethod;
    public final Method addFontFromAssetManagerMethod;
    public final Method addFontFromBufferMethod;
    public final Constructor<?> fontFamilyConstructor;
    public final Class<?> fontFamilyClass;
    public final Method freezeMethod;
    public final Method createFromFamiliesMethod;
    public static final String TAG = "TypefaceCompatApi26Impl";

    // Resolves every reflective member once; if the class or any member is missing, the catch
    // leaves all seven fields null, so the instance still constructs and later calls fall back to
    // the superclass.
    public FontFamilyTypefaceApi26() {
        Class cls = null;
        Constructor fontFamilyConstructor;
        Method addFontFromAssetManagerMethod;
        Method addFontFromBufferMethod;
        Method freezeMethod;
        Method abortCreationMethod;
        Method createFromFamiliesMethod;
        // The hidden FontFamily API is only reachable through reflection
        try {
            // Loading the class comes first because each following lookup needs it; a failure here
            // skips all of them.
            cls = loadFontFamilyClass();
            fontFamilyConstructor = getFontFamilyConstructor(cls);
            addFontFromAssetManagerMethod = getAddFontFromAssetManagerMethod(cls);
            addFontFromBufferMethod = getAddFontFromBufferMethod(cls);
            freezeMethod = getFreezeMethod(cls);
            abortCreationMethod = getAbortCreationMethod(cls);
            createFromFamiliesMethod = getCreateFromFamiliesMethod(cls);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TAG, "Unable to collect necessary methods for class " + e.getClass().getName(), e);
            cls = null;
            fontFamilyConstructor = null;
            addFontFromAssetManagerMethod = null;
            addFontFromBufferMethod = null;
            freezeMethod = null;
            abortCreationMethod = null;
            createFromFamiliesMethod = null;
        }
        this.fontFamilyClass = cls;
        this.fontFamilyConstructor = fontFamilyConstructor;
        this.addFontFromAssetManagerMethod = addFontFromAssetManagerMethod;
        this.addFontFromBufferMethod = addFontFromBufferMethod;
        this.freezeMethod = freezeMethod;
        this.abortCreationMethod = abortCreationMethod;
        this.createFromFamiliesMethod = createFromFamiliesMethod;
    }

    // Invokes the hidden add method on the family obj with the app's AssetManager, passing 0 and
    // false for the third and fourth parameters. Returns false if reflection fails, which callers
    // treat as a reason to abort the family.
    private boolean addFontFromAssets(Context context, Object obj, String fileName, int ttcIndex, int weight, int style, @NonNullParam FontVariationAxis[] axes) {
        try {
            return ((Boolean) this.addFontFromAssetManagerMethod.invoke(obj, context.getAssets(), fileName, Integer.valueOf(0), Boolean.FALSE, Integer.valueOf(ttcIndex), Integer.valueOf(weight), Integer.valueOf(style), axes)).booleanValue();
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    // Returns a fresh, empty family instance, or null if construction fails; each create method
    // checks for null before adding fonts.
    @NonNullParam
    private Object createFontFamily() {
        try {
            return this.fontFamilyConstructor.newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            return null;
        }
    }

    // Checks only the asset-manager method, which is enough because the constructor nulls every
    // member together; logs a warning on each call that finds them missing.
    private boolean hasRequiredMethods() {
        if (this.addFontFromAssetManagerMethod == null) {
            Log.w(TAG, "Unable to collect necessary private methods. Fallback to legacy implementation.");
        }
        return this.addFontFromAssetManagerMethod != null;
    }

    // Finalizes the family before it becomes a Typeface; a false result or reflection failure
    // makes callers return null without aborting.
    private boolean freezeFontFamily(Object obj) {
        try {
            return ((Boolean) this.freezeMethod.invoke(obj, new Object[0])).booleanValue();
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    public Constructor<?> getFontFamilyConstructor(Class<?> cls) throws NoSuchMethodException {
        return cls.getConstructor(new Class[0]);
    }

    public Method getFreezeMethod(Class<?> cls) throws NoSuchMethodException {
        return cls.getMethod(FREEZE_METHOD, new Class[0]);
    }

    // Discards a family that failed while fonts were being added; reflection errors are ignored
    // since the caller returns null anyway.
    private void abortFontFamily(Object obj) {
        try {
            this.abortCreationMethod.invoke(obj, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    // Throws ClassNotFoundException when the hidden class is absent, which the constructor turns
    // into the all-null state.
    public Class<?> loadFontFamilyClass() throws ClassNotFoundException {
        return Class.forName(FONT_FAMILY_CLASS_NAME);
    }

    public Method getAddFontFromAssetManagerMethod(Class<?> cls) throws NoSuchMethodException {
        // Parameter types must match exactly and in this order, or getMethod throws
        // NoSuchMethodException; getMethod finds only public members.
        return cls.getMethod(ADD_FONT_FROM_ASSET_MANAGER_METHOD, new Class[]{AssetManager.class, String.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, FontVariationAxis[].class});
    }

    public Method getAddFontFromBufferMethod(Class<?> cls) throws NoSuchMethodException {
        // Order is buffer, TTC index, axes, weight, style, matching the argument array built in
        // addFontFromBuffer.
        return cls.getMethod(ADD_FONT_FROM_BUFFER_METHOD, new Class[]{ByteBuffer.class, Integer.TYPE, FontVariationAxis[].class, Integer.TYPE, Integer.TYPE});
    }

    public Method getCreateFromFamiliesMethod(Class<?> cls) throws NoSuchMethodException {
        // The FontFamily[] class is obtained by building a one-element array and asking for its
        // class, since the element type is known only at run time; the factory is not public, so
        // it is fetched with getDeclaredMethod and made accessible.
        Method declaredMethod = Typeface.class.getDeclaredMethod(CREATE_FROM_FAMILIES_METHOD, new Class[]{Array.newInstance(cls, 1).getClass(), Integer.TYPE, Integer.TYPE});
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    // Adds a font from an in-memory buffer, passing null for the variation axes; returns false on
    // reflection failure.
    private boolean addFontFromBuffer(Object obj, ByteBuffer byteBuffer, int ttcIndex, int weight, int style) {
        try {
            return ((Boolean) this.addFontFromBufferMethod.invoke(obj, new Object[]{byteBuffer, Integer.valueOf(ttcIndex), null, Integer.valueOf(weight), Integer.valueOf(style)})).booleanValue();
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    // Wraps the frozen family in a one-element FontFamily[] and calls the static factory with a
    // null receiver and UNSPECIFIED for both ints; returns null on reflection failure.
    @NonNullParam
    public Typeface createTypeface(Object obj) {
        try {
            Object newInstance = Array.newInstance(this.fontFamilyClass, 1);
            Array.set(newInstance, 0, obj);
            return (Typeface) this.createFromFamiliesMethod.invoke(null, new Object[]{newInstance, Integer.valueOf(UNSPECIFIED), Integer.valueOf(UNSPECIFIED)});
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    // Without the hidden API, defers to the inherited implementation; otherwise adds every file
    // entry to one family and fails as a whole if any single entry can't be added. The style
    // argument is not used on the reflective path.
    @Override
    @NonNullParam
    public Typeface createFromFontInfo(Context context, FontResources.FamilyEntry entry, Resources resources, int style) {
        if (!hasRequiredMethods()) {
            return super.createFromFontInfo(context, entry, resources, style);
        }
        Object createFontFamily = createFontFamily();
        if (createFontFamily == null) {
            return null;
        }
        for (FontResources.FileEntry fileEntry : entry.getEntries()) {
            // Italic maps to style 1 and upright to 0; the entry's variation settings string is
            // parsed into axes by FontVariationAxis.
            if (!addFontFromAssets(context, createFontFamily, fileEntry.getFileName(), fileEntry.getTtcIndex(), fileEntry.getWeight(), fileEntry.isItalic() ? 1 : 0, FontVariationAxis.fromFontVariationSettings(fileEntry.getVariationSettings()))) {
                abortFontFamily(createFontFamily);
                return null;
            }
        }
        if (!freezeFontFamily(createFontFamily)) {
            return null;
        }
        return createTypeface(createFontFamily);
    }

    @Override
    @NonNullParam
    public Typeface createFromFontFamilies(Context context, @NonNullParam CancellationSignal cancellationSignal, @NonNull FontFetcher.FontResult[] fonts, int style) {
        // An empty result array yields null before anything else is tried.
        if (fonts.length < 1) {
            return null;
        }
        if (!hasRequiredMethods()) {
            // Without the hidden API only one font can be used: the inherited findBestFont picks
            // it for the requested style, and it is opened read-only through the content resolver,
            // honoring the cancellation signal.
            FontFetcher.FontResult bestFont = findBestFont(fonts, style);
            ContentResolver contentResolver = context.getContentResolver();
            try {
                ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(bestFont.getUri(), "r", cancellationSignal);
                // A null descriptor leaves nothing to build from, so the result is null.
                if (openFileDescriptor == null) {
                    if (openFileDescriptor == null) {
                        return null;
                    }
                    openFileDescriptor.close();
                    return null;
                }
                Typeface build;
                try {
                    build = new Typeface.Builder(openFileDescriptor.getFileDescriptor()).setWeight(bestFont.getWeight()).setItalic(bestFont.isItalic()).build();
                } catch (Throwable e) {
                    if (openFileDescriptor != null) {
                        try {
                            openFileDescriptor.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                    }
                    throw e;
                }
                // Closed on success as well, once the Typeface has been built from the descriptor.
                if (openFileDescriptor != null) {
                    openFileDescriptor.close();
                }
                return build;
            } catch (IOException e) {
                return null;
            }
        }
        // Reads every result's data up front, keyed by URI; results with no entry in the map are
        // skipped below rather than failing the family.
        Map<Uri, ByteBuffer> fontData = FontFetcher.readFontData(context, fonts, cancellationSignal);
        Object createFontFamily = createFontFamily();
        if (createFontFamily == null) {
            return null;
        }
        // Records whether at least one font was added, so a family left empty is aborted instead
        // of frozen.
        boolean hasFont = false;
        for (FontFetcher.FontResult font : fonts) {
            ByteBuffer byteBuffer = fontData.get(font.getUri());
            if (byteBuffer != null) {
                // A buffer that is present but rejected aborts the whole family.
                if (!addFontFromBuffer(createFontFamily, byteBuffer, font.getTtcIndex(), font.getWeight(), font.isItalic() ? 1 : 0)) {
                    abortFontFamily(createFontFamily);
                    return null;
                }
                hasFont = true;
            }
        }
        if (!hasFont) {
            abortFontFamily(createFontFamily);
            return null;
        } else if (!freezeFontFamily(createFontFamily)) {
            return null;
        } else {
            Typeface createTypeface = createTypeface(createFontFamily);
            if (createTypeface == null) {
                return null;
            }
            // Applies the requested style to the built typeface; the other create methods return
            // the factory result directly.
            return Typeface.create(createTypeface, style);
        }
    }

    @Override
    @NonNullParam
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        if (!hasRequiredMethods()) {
            return super.createFromResourcesFontFile(context, resources, id, path, style);
        }
        Object createFontFamily = createFontFamily();
        if (createFontFamily == null) {
            return null;
        }
        // TTC index 0, UNSPECIFIED weight and style, and no variation axes.
        if (!addFontFromAssets(context, createFontFamily, path, 0, UNSPECIFIED, UNSPECIFIED, null)) {
            abortFontFamily(createFontFamily);
            return null;
        } else if (!freezeFontFamily(createFontFamily)) {
            return null;
        } else {
            return createTypeface(createFontFamily);
        }
    }

    // A missing abortCreation also resets every other member to null through the constructor's
    // catch.
    public Method getAbortCreationMethod(Class<?> cls) throws NoSuchMethodException {
        return cls.getMethod(ABORT_CREATION_METHOD, new Class[0]);
    }
}
