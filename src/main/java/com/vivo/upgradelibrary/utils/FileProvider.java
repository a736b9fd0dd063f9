package com.vivo.upgradelibrary.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.vivo.upgradelibrary.common.log.Log2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {

    /**
     * Columns query returns when the caller passes a null projection.
     */
    public static final String[] DEFAULT_PROJECTION = new String[]{
        OpenableColumns.DISPLAY_NAME,
        OpenableColumns.SIZE
    };

    public static final File ROOT_DIR = new File("/");

    /**
     * Keyed by authority and guarded by synchronizing on the map itself.
     */
    public static HashMap<String, PathStrategy> sStrategyCache = new HashMap<>();

    /**
     * Strategy for this provider's own authority, set in attachInfo and used by every URI method.
     */
    public PathStrategy mStrategy;

    public static Uri getUriForFile(Context context, String authority, File file) {
        PathStrategy strategy = getPathStrategy(context, authority);
        // Returns null when no strategy could be parsed; otherwise IllegalArgumentException is
        // thrown for a file under no configured root.
        return strategy == null ? null : strategy.getUriForFile2(file);
    }

    public static PathStrategy getPathStrategy(Context context, String authority) {
        synchronized (sStrategyCache) {
            //从缓存中查找
            PathStrategy strategy = sStrategyCache.get(authority);
            // A null parse result is stored, but get returns null again next time, so parsing is
            // retried on each later call for that authority.
            if (strategy == null) {
                //没有缓存,根据authority来解析xml获取
                strategy = parsePathStrategy(context, authority);
                sStrategyCache.put(authority, strategy);
            }
            return strategy;
        }
    }

    // Only the first segment is applied.
    public static File buildPath(File base, String... segments) {
        File cur = base;
        // A null path attribute leaves base unchanged; for example base files dir with path "apk"
        // gives the "apk" directory inside it.
        String segment = segments[0];
        if (segment != null) {
            cur = new File(cur, segment);
        }
        return cur;
    }

    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public interface PathStrategy {

        Uri getUriForFile2(File file);

        File getFileForUri(Uri uri);
    }

    public static final class ConfiguredPathStrategy implements PathStrategy {
        public final String mAuthority;
        /**
         * Root name mapped to its canonical directory; a repeated name replaces the earlier root.
         */
        public final HashMap<String, File> mRoots = new HashMap<>();

        public ConfiguredPathStrategy(String authority) {
            this.mAuthority = authority;
        }

        public final void addRoot(String name, File root) {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("Name must not be empty");
            } else {
                try {
                    // Roots are canonicalized so later prefix checks compare resolved paths with
                    // symlinks and ".." removed.
                    root = root.getCanonicalFile();
                    this.mRoots.put(name, root);
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + root, e);
                }
            }
        }

        @Override
        public final Uri getUriForFile2(File file) {
            String path;
            try {
                // The file is canonicalized too, so it compares on the same footing as the
                // canonical roots.
                path = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }

            Map.Entry mostSpecific = null;
            Iterator<? extends Map.Entry> it = this.mRoots.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry root = it.next();
                String rootPath = ((File) root.getValue()).getPath();
                // The longest matching root wins: with roots /a/files and /a/files/apk, the file
                // /a/files/apk/x.apk chooses /a/files/apk.
                if (isUnderRoot(path, rootPath) && (mostSpecific == null || rootPath.length() > ((File) mostSpecific.getValue()).getPath().length())) {
                    mostSpecific = root;
                }
            }
            if (mostSpecific == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            path = Uri.encode(path, "/");
            return new Uri.Builder().scheme("content").authority(this.mAuthority).encodedPath(path).build();
        }

        @Override
        public final File getFileForUri(Uri uri) {
            // The URI path is taken as an absolute file path and canonicalized, so ".." segments
            // resolve before the root check; a result outside every root throws SecurityException.
            String path = uri.getPath();
            File file = new File(path);
            File canonicalFile;
            try {
                canonicalFile = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            String canonicalPath = canonicalFile.getPath();
            for (File root : this.mRoots.values()) {
                if (isUnderRoot(canonicalPath, root.getPath())) {
                    return canonicalFile;
                }
            }
            throw new SecurityException("Resolved path is not under a configured root: " + canonicalPath);
        }

        private static boolean isUnderRoot(String path, String rootPath) {
            // A match needs an exact path or a prefix ending in a separator, so root /data/app
            // accepts /data/app/x but not /data/apple.
            if (path.equals(rootPath)) {
                return true;
            }
            String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            return path.startsWith(prefix);
        }
    }

    /**
     * Returns null when the meta-data is missing or on any Throwable, such as an unresolvable
     * authority giving null provider info or an empty name rejected by addRoot.
     */
    public static PathStrategy parsePathStrategy(Context context, String authority) {
        try {
            ConfiguredPathStrategy strat = new ConfiguredPathStrategy(authority);
            XmlResourceParser in = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA).loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
            if (in == null) {
                Log2.debug("FileProvider", "fatal error: FileProvider.parsePathStrategy() loadXmlMetaData android.support.FILE_PROVIDER_PATHS failed, return null.");
                return null;
            }
            while (true) {
                int event = in.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    return strat;
                }
                // Only start tags are examined; any tag other than the four known ones, such as an
                // enclosing element, gives a null target and is skipped.
                if (event == XmlPullParser.START_TAG) {
                    File target;
                    String tag = in.getName();
                    String name = in.getAttributeValue(null, "name");
                    String path = in.getAttributeValue(null, "path");
                    if ("root-path".equals(tag)) {
                        target = buildPath(ROOT_DIR, path);
                    } else if ("files-path".equals(tag)) {
                        target = buildPath(context.getFilesDir(), path);
                    } else if ("cache-path".equals(tag)) {
                        target = buildPath(context.getCacheDir(), path);
                    } else if ("external-path".equals(tag)) {
                        target = buildPath(Environment.getExternalStorageDirectory(), path);
                    } else {
                        target = null;
                    }
                    if (target != null) {
                        // An empty or missing name makes addRoot throw, which the outer catch
                        // turns into a null strategy for the whole authority.
                        strat.addRoot(name, target);
                    }
                }
            }
        } catch (Throwable t) {
            Log2.debug("FileProvider", "fatal error: FileProvider.parsePathStrategy() ", t);
            return null;
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        // The provider must be declared unexported and with grantUriPermissions, otherwise
        // attaching fails; files are then reachable only through granted URIs.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }

        // Uses the same cached strategy as the static getUriForFile.
        this.mStrategy = getPathStrategy(context, info.authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Selection is ignored; returns 1 when the file was deleted and 0 otherwise.
        return this.mStrategy.getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        File file = this.mStrategy.getFileForUri(uri);
        // The MIME type comes from the text after the last dot, so "a.tar.gz" looks up "gz"; no
        // dot or an unknown extension falls back to octet-stream.
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String extension = file.getName().substring(lastDot + 1);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = this.mStrategy.getFileForUri(uri);
        // "w" and "wt" truncate, "wa" appends, "rw" creates without truncating, "rwt" truncates;
        // any other mode string throws.
        int fileMode = 0;
        if ("r".equals(mode)) {
            fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            fileMode = ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            fileMode = ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
        return ParcelFileDescriptor.open(file, fileMode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // ignore all selection parameters, just return a cursor for the file
        File file = this.mStrategy.getFileForUri(uri);
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }
        // Only display name and size are supported; other requested columns are dropped and both
        // arrays are trimmed to the count i. For example {_display_name, "foo", _size} yields two
        // columns.
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                int i2 = i + 1;
                values[i] = file.getName();
                i = i2;
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                int i3 = i + 1;
                values[i] = Long.valueOf(file.length());
                i = i3;
            }
        }
        String[] copyOfCols = new String[i];
        System.arraycopy(cols, 0, copyOfCols, 0, i);
        Object[] copyOfValues = new Object[i];
        System.arraycopy(values, 0, copyOfValues, 0, i);
        MatrixCursor cursor = new MatrixCursor(copyOfCols, 1);
        cursor.addRow(copyOfValues);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
