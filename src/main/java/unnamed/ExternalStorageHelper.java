/*
 * Maps ordinary file paths on removable storage to DocumentFile nodes under one granted tree URI,
 * so files can be found, created, renamed and checked for existence. Storage roots are found once
 * from the app's external files directories and cached. getDocumentFile walks the path relative to
 * a root one segment at a time and creates missing parts. findDocumentFile and createFileIn
 * instead strip the secondary storage path plus the tree's part after its colon, then walk what
 * remains without creating anything along the way.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ExternalStorageHelper {
    public Uri treeUri;
    /**
     * Filled on the first getStorageRootPath call and never cleared, so those roots serve every
     * later call.
     */
    public List<String> storagePaths = new ArrayList<>();
    public ExternalStorageHelper(Uri treeUri) {
        new ArrayList<>();
        this.treeUri = treeUri;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final String getStorageRootPath(File file, Context context) {
        int storagePathsSize = storagePaths.size();
        String[] storagePathsArray;
        if (storagePathsSize > 0) {
            storagePathsArray = storagePaths.toArray(new String[0]);
        } else {
            for (File f : context.getExternalFilesDirs("external")) {
                String externalPath;
                // getExternalFilesDirs can return null entries for unavailable volumes, and
                // skipping the primary dir leaves only secondary volumes.
                if (f != null && !f.equals(context.getExternalFilesDir("external"))) {
                    int index = f.getAbsolutePath().lastIndexOf("/Android/data");
                    if (index < 0) {
                        Log.w("fl0", "Unexpected external file dir: " + f.getAbsolutePath());
                    } else {
                        externalPath = f.getAbsolutePath().substring(0, index);
                        try {
                            // Canonicalising resolves symlinks so that the prefix test below
                            // compares canonical paths on both sides; if it fails, the raw path is
                            // kept.
                            externalPath = new File(externalPath).getCanonicalPath();
                        } catch (IOException e) {
                        }
                        storagePaths.add(externalPath);
                    }
                }
            }
            if (storagePaths.isEmpty()) {
                // With no secondary volume found, a fixed fallback path is cached, which also
                // keeps later calls from rescanning.
                storagePaths.add("/storage/sdcard1");
            }
            storagePathsArray = storagePaths.toArray(new String[0]);
        }
        for (int i = 0; i < storagePathsArray.length; i++) {
            try {
                String filePath = file.getCanonicalPath();
                // The first root in list order that is a prefix of the path is returned.
                if (filePath.startsWith(storagePathsArray[i])) {
                    return storagePathsArray[i];
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Returns null when the tree has a part after its colon and filePath does not end with it.
     * Otherwise it removes the first occurrence of the secondary storage path, joined with that
     * tree part if present, and splits the rest on the separator.
     */
    public final String[] getPathSegments(Context context, String filePath) {
        // For a tree URI path such as "/tree/vol:Music", splitting on ':' puts "Music" in index 1.
        String[] treePathParts = treeUri.getPath().split(":");
        String secondaryPath;
        if (treePathParts.length <= 1 || filePath.endsWith(treePathParts[1])) {
            String secondaryStoragePath = FileUtils.getSecondaryStoragePath(context);
            if (treePathParts.length > 1) {
                secondaryPath = Strings.newBuilder(secondaryStoragePath).append(File.separator).append(treePathParts[1]).toString();
            } else {
                secondaryPath = secondaryStoragePath;
            }
            // secondaryPath is quoted, so replaceFirst matches it literally. A leading separator leaves
            // an empty first segment, e.g. "/a/b" splits into "", "a", "b".
            return filePath.replaceFirst(Pattern.quote(secondaryPath), "").split(File.separator);
        } else {
            return null;
        }
    }
    /**
     * Starts at the tree root and follows each non-empty segment with findFile. Once a segment is
     * missing the node becomes null, stays null, and null is returned. When filePath does not
     * contain the tree part, no segments are produced and the tree root itself is returned.
     */
    public DocumentFile findDocumentFile(Context context, String filePath) {
        String path;
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        String[] pathSegments = null;
        String[] treePathParts = treeUri.getPath().split(":");
        if (treePathParts.length <= 1 || filePath.contains(treePathParts[1])) {
            String secondaryStoragePath = FileUtils.getSecondaryStoragePath(context);
            if (treePathParts.length > 1) {
                path = Strings.newBuilder(secondaryStoragePath).append(File.separator).append(treePathParts[1]).toString();
            } else {
                path = secondaryStoragePath;
            }
            pathSegments = filePath.replaceFirst(Pattern.quote(path), "").split(File.separator);
        }
        if (pathSegments != null && pathSegments.length != 0) {
            for (int i = 0; i < pathSegments.length; i++) {
                if (!TextUtils.isEmpty(pathSegments[i]) && documentFile != null) {
                    documentFile = documentFile.findFile(pathSegments[i]);
                }
            }
        }
        return documentFile;
    }
    /**
     * Above KitKat, resolves the file under the tree by walking its path relative to its storage
     * root; on KitKat and below it wraps the File directly. A missing last segment becomes a file
     * with an empty MIME type unless createFolder is true, and missing earlier segments become
     * directories. Returns null when the file is on no known root, its path cannot be
     * canonicalised, or a lookup or create fails.
     */
    public DocumentFile getDocumentFile(File file, boolean createFolder, Context context) {
        String relativePath;
        boolean rootOfStorage;
        DocumentFile parentDocumentFile;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            String storageRootPath = getStorageRootPath(file, context);
            if (storageRootPath == null) {
                return null;
            }
            relativePath = null;
            rootOfStorage = false;
            try {
                String canonicalPath = file.getCanonicalPath();
                rootOfStorage = storageRootPath.equals(canonicalPath);
                if (!rootOfStorage) {
                    // Skips the root and the separator after it: root "/storage/X" and file
                    // "/storage/X/a/b" give "a/b".
                    relativePath = canonicalPath.substring(storageRootPath.length() + 1);
                }
            } catch (IOException e) {
                return null;
            } catch (Exception e) {
                relativePath = null;
                rootOfStorage = true;
            }
            PreferenceManager.getDefaultSharedPreferences(context).getString(storageRootPath, null);
            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, treeUri);
            if (rootOfStorage) {
                return fromTreeUri;
            }
            String[] segments = relativePath.split("/");
            parentDocumentFile = fromTreeUri;
            for (int i = 0; i < segments.length; i++) {
                DocumentFile childDocumentFile = parentDocumentFile.findFile(segments[i]);
                if (childDocumentFile == null) {
                    // i at length - 1 is the last segment, the only one that can become a file.
                    if (i >= segments.length - 1 && !createFolder) {
                        parentDocumentFile = parentDocumentFile.createFile("", segments[i]);
                    } else {
                        parentDocumentFile = parentDocumentFile.createDirectory(segments[i]);
                    }
                } else {
                    parentDocumentFile = childDocumentFile;
                }
                if (parentDocumentFile == null) {
                    return null;
                }
            }
        } else {
            parentDocumentFile = DocumentFile.fromFile(file);
        }
        return parentDocumentFile;
    }
    /**
     * Tries a plain File rename first. If that fails and the target is on a known root, it
     * resolves the source (through the tree when it is also on a root, otherwise as a raw file)
     * and the target's parent, creating missing folders for the parent. With the same parent it
     * renames the document; with a different parent it needs API 24 or higher for
     * DocumentsContract.moveDocument, which moves the document without renaming it. Exceptions are
     * printed and the result is false.
     */
    public boolean renameFile(Context context, File fileToRename, File newFile) {
        boolean isRenamed = false;
        if (fileToRename.renameTo(newFile)) {
            isRenamed = true;
        } else {
            String storageRootPath = getStorageRootPath(newFile, context);
            if (storageRootPath != null) {
                String fileToRenameRootPath = getStorageRootPath(fileToRename, context);
                DocumentFile fileToRenameDocument;
                if (fileToRenameRootPath != null) {
                    fileToRenameDocument = getDocumentFile(fileToRename, false, context);
                } else {
                    fileToRenameDocument = DocumentFile.fromFile(fileToRename);
                }
                DocumentFile newParentDocument = getDocumentFile(newFile.getParentFile(), true, context);
                if (!(fileToRenameDocument == null || newParentDocument == null)) {
                    try {
                        if (fileToRename.getParent().equals(newFile.getParent())) {
                            isRenamed = fileToRenameDocument.renameTo(newFile.getName());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DocumentsContract.moveDocument(context.getContentResolver(), fileToRenameDocument.getUri(), fileToRenameDocument.getParentFile().getUri(), newParentDocument.getUri()) != null) {
                            isRenamed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isRenamed;
    }
    /**
     * A path that does not contain the tree's part after the colon returns false without any
     * lookup.
     */
    public boolean fileExists(Context context, String filePath) {
        String[] treePathParts = treeUri.getPath().split(":");
        if (treePathParts.length > 1 && !filePath.contains(treePathParts[1])) {
            return false;
        }
        DocumentFile documentFile = findDocumentFile(context, filePath);
        return documentFile != null && documentFile.exists();
    }
    /**
     * Walks to directoryPath under the tree, then creates fileName there as a file with mimeType
     * or, when isFile is false, as a directory. Returns false if the directory is not found, a
     * child with that name already exists, or the create call returns null. A null segment array
     * leaves the tree root as the target directory.
     */
    public boolean createFileIn(Context context, String directoryPath, String fileName, boolean isFile, String mimeType) {
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        String[] pathSegments = getPathSegments(context, directoryPath);
        if (pathSegments != null && pathSegments.length != 0) {
            for (int i = 0; i < pathSegments.length; i++) {
                if (!TextUtils.isEmpty(pathSegments[i]) && documentFile != null) {
                    documentFile = documentFile.findFile(pathSegments[i]);
                }
            }
        }
        if (documentFile == null) {
            return false;
        }
        if (documentFile.findFile(fileName) != null) {
            return false;
        }
        if (isFile) {
            if (documentFile.createFile(mimeType, fileName) == null) {
                return false;
            }
        } else if (documentFile.createDirectory(fileName) == null) {
            return false;
        }
        return true;
    }
}
