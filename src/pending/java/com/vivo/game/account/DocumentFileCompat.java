package com.vivo.game.account;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * The parent link is set only at construction. The static factories below always create standalone
 * instances with a null parent.
 */
public abstract class DocumentFileCompat {

    public static final String TAG = "DocumentFile";

    @Nullable
    public final DocumentFileCompat parent;

    public DocumentFileCompat(@Nullable DocumentFileCompat parent) {
        this.parent = parent;
    }

    /**
     * Create a {@link DocumentFileCompat} from a single document Uri, using the
     * {@link android.os.Build.VERSION_CODES#KITKAT} APIs.
     *
     * @param context The context.
     * @param singleUri A SAF Uri for a single document.
     * @return A DocumentFile, or null before KitKat.
     */
    @Nullable
    public static DocumentFileCompat fromSingleUri(@NonNull Context context, @NonNull Uri singleUri) {
        // The single-document DocumentsContract APIs exist from KitKat on. Older platforms get
        // null, not a fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new SingleUriDocumentFile(null, context, singleUri);
        } else {
            return null;
        }
    }

    /**
     * Create a {@link DocumentFileCompat} from a single {@link File}.
     *
     * @param singleFile A single document.
     * @return A DocumentFile backed by the given file.
     */
    @NonNull
    public static DocumentFileCompat fromFile(@NonNull File singleFile) {
        // Works on every API level, so this factory never returns null.
        return new FileDocumentFile(null, singleFile);
    }

    /**
     * Create a {@link DocumentFileCompat} from a single document Uri pointing to a tree
     * using the {@link android.os.Build.VERSION_CODES#LOLLIPOP} APIs.
     *
     * @param context The context.
     * @param treeUri A SAF Uri for a tree.
     * @return A DocumentFile, or null before Lollipop.
     */
    @Nullable
    public static DocumentFileCompat fromTreeUri(@NonNull Context context, @NonNull Uri treeUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A tree Uri names a tree, not a document. Its root document id is turned into a
            // document Uri built under that tree, which the returned instance wraps.
            String documentId = DocumentsContract.getTreeDocumentId(treeUri);
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
            return new TreeUriDocumentFile(null, context, documentUri);
        } else {
            return null;
        }
    }

    /**
     * Determine if a {@link Uri} points to a document, as decided by
     * {@link DocumentsContract#isDocumentUri}.
     *
     * @param context The context.
     * @param uri The Uri to check.
     * @return true if given Uri is a document; always false before KitKat.
     */
    public static boolean isDocumentUri(@NonNull Context context, @Nullable Uri uri) {
        // Below KitKat no Uri is treated as a document.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return DocumentsContract.isDocumentUri(context, uri);
        } else {
            return false;
        }
    }

    /**
     * Returns the parent file in the directory hierarchy.
     *
     * @return the parent file or null if this {@link DocumentFileCompat} is standalone
     */
    @Nullable
    public DocumentFileCompat getParentFile() {
        // Null for every instance made by the static factories, since they pass no parent.
        return parent;
    }

    /**
     * Create a new document as a direct child, with given display name and MIME type.
     *
     * @param mimeType MIME type of the new document.
     * @param displayName Name for the new document.
     * @return A {@link DocumentFileCompat} representing the newly created document, or {@code null}.
     */
    @Nullable
    public abstract DocumentFileCompat createFile(@NonNull String mimeType, @NonNull String displayName);

    /**
     * Create a new directory as a direct child, with given display name.
     *
     * @param displayName Name for the new directory.
     * @return A {@link DocumentFileCompat} representing the newly created directory, or {@code null}.
     */
    @Nullable
    public abstract DocumentFileCompat createDirectory(@NonNull String displayName);

    /**
     * Return a content {@link Uri} for the underlying document.
     */
    @NonNull
    public abstract Uri getUri();

    /**
     * Return a best-effort name identifying this {@link DocumentFileCompat}.
     */
    @Nullable
    public abstract String getName();

    /**
     * Return the MIME type of this {@link DocumentFileCompat}.
     */
    @Nullable
    public abstract String getType();

    public abstract boolean isVirtual();

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract long lastModified();

    public abstract long length();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract boolean delete();

    public abstract boolean exists();

    /**
     * Return the files inside this directory.
     */
    @NonNull
    public abstract DocumentFileCompat[] listFiles();

    /**
     * Renames this document.
     *
     * @param displayName The new name.
     * @return true if this document is successfully renamed, false otherwise
     */
    public abstract boolean renameTo(@NonNull String displayName);

    /**
     * Find the first {@link DocumentFileCompat} with given display name.
     *
     * @param displayName Name of file to search for.
     * @return A {@link DocumentFileCompat} whose name matches the given parameter or null if no such
     *  document can be found.
     */
    @Nullable
    public DocumentFileCompat findFile(@NonNull final String displayName) {
        // Scans the full listing on each call. When names repeat, the first match in listFiles
        // order wins. The comparison is case-sensitive, and a child whose getName is null never
        // matches.
        for (DocumentFileCompat doc : listFiles()) {
            if (displayName.equals(doc.getName())) {
                return doc;
            }
        }
        return null;
    }
}
