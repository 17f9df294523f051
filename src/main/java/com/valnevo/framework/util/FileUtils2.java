/*
 * Static file-system helpers over java.io.File for creating, moving, copying, deleting, sizing and
 * naming files. String-path methods reject null or empty input with TextUtils.isEmpty, then hand a
 * File to the File-based variants, so pathExists, fileExists and isFile sit under almost
 * everything else. The create, move and copy methods chain together: copyFileOverwrite may delete
 * the destination, then createFile builds its parent directories before bytes are streamed, while
 * moveFileOverwrite relies on File.renameTo. Errors are printed and turned into false, null or 0
 * instead of being thrown.
 */
package com.valnevo.framework.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils2 {
    public static final String TAG = "FileUtil";
    /**
     * Chunk size in bytes for copyFileOverwrite; each read fills at most this much before it is
     * written out.
     */
    private static final int IO_BUFFER_SIZE = 16384;  // 16K

    /**
     * Create a file with its path
     *
     * @param filepath - the path of the file which will be created
     * @return - true,  if the filepath exist or create successfully.<br>
     *         false, if create failed or the filepath is null
     */
    public static boolean createFile(String filepath) {
        // Non-forced: if a plain file sits where the parent directory should be, it is left alone
        // and creation then fails.
        return createFileWithParent(filepath, false);
    }

    /**
     * Create a file with its path
     *
     * @param filepath - the path of the file which will be created
     * @param force    - force to create file
     * @return - true,  if file exist or create successfully.<br/>
     *         false, if create failed
     */
    public static boolean createFileWithParent(String filepath, boolean force) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        // An existing path returns true even when it is a directory rather than a file.
        if (pathExists(filepath)) {
            return true;
        }
        // The result of creating the parent is not checked. If the parent could not be made,
        // createNewFile throws IOException, which the catch turns into false.
        createDirForce(getParentPath(filepath), force);
        try {
            File file = new File(filepath);
            // createNewFile returns false if something created the file after the existence check
            // above.
            return file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Create a directory with its path
     *
     * @param dirPath - the path of the directory which will be created
     * @return - true, if the directory exists or create successfully.<br>
     *         false, if create failed
     */
    public static boolean createDir(String dirPath) {
        // Non-forced: an existing plain file at dirPath makes this return false.
        return createDirForce(dirPath, false);
    }

    /**
     * Create a directory with its path
     *
     * @param dirPath - the path of the directory which will be created
     * @param force   - force to create or not
     * @return - true, if the directory exists or create successfully.<br>
     *         false, if create failed
     */
    public static boolean createDirForce(String dirPath, boolean force) {
        // dirPath must not be null, because new File(null) throws NullPointerException before any
        // check runs.
        File dir = new File(dirPath);
        // A path that exists but is not a directory blocks creation unless force is set, in which
        // case it is deleted first. For example, a plain file at /x/y with force false returns
        // false.
        if (pathExists(dirPath) && !isDirectory2(dirPath)) {
            if (!force) {
                return false;
            } else {
                deleteFileRecursive(dir);
            }
        }
        try {
            // mkdirs also creates missing parents; its return value is ignored because the result
            // is judged by existence below.
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A directory that already existed also gives true, since only existence is tested after
        // mkdirs.
        return fileExists(dir);
    }

    /**
     * Moves a file to a new path without overwriting an existing one.
     *
     * @param srcFilePath  - source file path
     * @param destFilePath - destination path
     * @return true if the move is successful, false otherwise
     */
    public static boolean moveFile(String srcFilePath, String destFilePath) {
        // Non-forced: an existing destination makes the move return false and leaves both paths
        // untouched.
        return moveFileOverwrite(srcFilePath, destFilePath, false);
    }

    /**
     * Moves a file to a new path.
     *
     * @param srcFilePath     - source file path
     * @param destFilePath    - destination paths
     * @param forceOverWrite  - force over write exist files
     * @return true if the move is successful; false if the paths are empty, the source does
     *         not exist, the destination exists and is not overwritten, or renaming fails
     */
    public static boolean moveFileOverwrite(String srcFilePath, String destFilePath,
            boolean forceOverWrite) {

        // An empty source or destination skips everything and reaches the final false.
        if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(destFilePath)) {
            // A missing source returns before the destination is looked at, so nothing gets
            // deleted.
            if (!pathExists(srcFilePath)) {
                return false;
            }
            if (pathExists(destFilePath)) {
                if (!forceOverWrite) {
                    return false;
                }
                // With forceOverWrite, deleteFile removes the destination first, including a whole
                // directory tree, so the rename target is free.
                deleteFile(destFilePath);
            }
            try {
                File srcFile = new File(srcFilePath);
                File destFile = new File(destFilePath);
                // renameTo reports failure by returning false rather than throwing; the catch
                // covers runtime exceptions only.
                return srcFile.renameTo(destFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Delete file or directory
     *
     * @param filePath the file path
     * @return false if the path is empty, otherwise the result of deleteFileRecursive
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Goes through the recursive delete, so a directory path removes its whole tree.
        return deleteFileRecursive(new File(filePath));
    }

    /**
     * Delete file or directory
     *
     * @param file the target file or directory
     * @return true if nothing exists or a directory was processed; for a plain file,
     *         whether it was deleted
     */
    public static boolean deleteFileRecursive(File file) {
        if (!fileExists(file)) {
            // need not to delete
            return true;
        }
        if (file.isFile()) {
            // just delete the file
            return file.delete();
        }
        boolean result = true;
        // listFiles returns null on an I/O error; then no children are visited and only the
        // directory itself is deleted.
        File[] contentFiles = file.listFiles();
        if (contentFiles != null) {
            // Children go first because File.delete removes a directory only when it is empty.
            for (int i = 0; i < contentFiles.length; ++i) {
                result |= deleteFileRecursive(contentFiles[i]);
            }
        }
        return file.delete() | result;
    }

    /**
     * Check the existence of the indicated path.
     *
     * @param path The given path.
     * @return True if the path exist, False otherwise.
     */
    public static boolean pathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return fileExists(new File(path));
    }

    /**
     * Check the existence of the indicated file.
     *
     * @param file The given file.
     * @return True if the file exist, False otherwise.
     */
    public static boolean fileExists(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * Get the parent path of the indicated path.
     *
     * @param path The given path
     * @return The parent path. Or null if the given path has no parent path.
     */
    public static final String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Canonicalizing first makes relative paths absolute and resolves ".." segments, so
        // "a/../b" yields the working directory instead of "a/..".
        path = getCanonicalPath2(path);
        return getParentPath(new File(path));
    }

    /**
     * Get the parent path of the indicated file.
     *
     * @param file The given file
     * @return The parent path. Or null if the given file has no parent path.
     */
    public static final String getParentPath(File file) {
        if (file == null) {
            return null;
        }
        // getParent works on the path text alone, so a single name such as "a" gives null.
        return file.getParent();
    }

    /**
     * Check if the target path is a sub path of the parent path. This method
     * does not check the path's existence.
     *
     * @param targetPath - target path
     * @param parentPath - indicated parent path
     * @return True if the target path is basically within the indicated parent
     *         path.
     */
    public static boolean isSubPath(String targetPath, String parentPath) {
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(parentPath)) {
            return false;
        }
        // Both sides are canonicalized, so ".." segments and symbolic links are resolved before
        // the prefix test; "/a/b/../c" counts as under "/a".
        targetPath = getCanonicalPath2(targetPath);
        parentPath = getCanonicalPath2(parentPath);
        // Appending the separator keeps siblings out: "/data/app2" is not under "/data/app", and a
        // path is never its own sub path.
        if (targetPath.startsWith(parentPath + File.separator)) {
            return true;
        }
        return false;
    }

    /**
     * Get the file count within indicated directory.
     *
     * @param dirPath - the directory path
     * @return - the child file count. <br>
     *         0, if the target is not directory or does not exist or is empty
     */
    public static int getFileCount(String dirPath) {
        if (!pathExists(dirPath)) {
            return 0;
        }
        File dir = new File(dirPath);
        // Only direct children are counted, hidden ones included. A plain file makes listFiles
        // return null, which also gives 0.
        File[] fileArray = dir.listFiles();
        if (fileArray == null || fileArray.length == 0) {
            return 0;
        }
        return fileArray.length;
    }

    /**
     * Get the normalized, absolute pathname.
     *
     * @param rawPath - the indicated path
     * @return - The normalized pathname, or the original path value if it fails
     *         to create File based on the indicated path
     */
    public static String getCanonicalPath2(String rawPath) {
        if (TextUtils.isEmpty(rawPath)) {
            // Empty input comes back as is, so null stays null.
            return rawPath;
        }
        String canonicalPath = rawPath;
        try {
            File inputFile = new File(rawPath);
            // getCanonicalPath can throw IOException, for example while resolving links; the raw
            // path is then returned unchanged.
            canonicalPath = inputFile.getCanonicalPath();
        } catch (Exception e) {
            /* ignore */
        }
        return canonicalPath;
    }

    /**
     * Get the size of a file or directory.
     *
     * @param path - the given path
     * @return - the file/directory size, or 0 if the file/directory does not
     *         exist
     */
    public static long getFileSize(String path) {
        // Only null is screened here; any other input goes straight to the recursive size walk.
        if (path == null) {
            return 0;
        }
        return getFileSizeRecursive(new File(path));
    }

    /**
     * Get the size of a file or directory.
     *
     * @param file - the indicated file
     * @return - the file/directory size, or 0 if the file/directory does not
     *         exist
     */
    public static long getFileSizeRecursive(File file) {
        if (!fileExists(file)) {
            // file not exists
            return 0;
        }
        long filesize = 0;
        // Only regular files contribute, via length(). For example, a folder with files of 100 and
        // 250 bytes plus an empty subfolder totals 350.
        if (isFile(file)) {
            filesize = file.length();
        } else {
            // listFiles returning null on an I/O error is treated like an empty directory.
            File[] child = file.listFiles();
            if (child == null || child.length == 0) {
                return 0; // empty directory
            }
            for (int i = 0, len = child.length; i < len; i++) {
                filesize += getFileSizeRecursive(child[i]);
            }
        }
        return filesize;
    }

    /**
     * Copies a file without overwriting an existing destination.
     *
     * @param srcFilePath  - source file path
     * @param destFilePath - destination file path
     * @return true if the copy is successful, false otherwise
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        // Non-forced: an existing destination makes the copy return false.
        return copyFileOverwrite(srcFilePath, destFilePath, false);
    }

    /**
     * @param srcFilePath    - source file path
     * @param destFilePath   - destination file path
     * @param forceOverWrite - force over write exist files
     * @return true if the file was copied or both paths are equal; false if the paths are
     *         empty, the source is not an existing file, the destination exists and is not
     *         overwritten, or copying fails
     */
    public static boolean copyFileOverwrite(String srcFilePath, String destFilePath,
            boolean forceOverWrite) {
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        // The comparison is on the raw strings and comes before any existence check, so
        // copyFile("x", "x") returns true even when x does not exist.
        if (srcFilePath.equals(destFilePath)) {
            return true;
        }
        // Directories are rejected: only an existing regular file can be a source.
        if (!pathExists(srcFilePath) || !isFile(srcFilePath)) {
            return false;
        }
        if (pathExists(destFilePath)) {
            if (!forceOverWrite) {
                return false;
            }
            // A forced overwrite deletes the old destination, including a directory tree, so the
            // copy lands as a new plain file.
            deleteFile(destFilePath);
        }
        // createFile also builds any missing parent directories of the destination.
        if (!createFile(destFilePath)) {
            return false;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srcFilePath);
            outputStream = new FileOutputStream(destFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here leaves the empty destination file created above in place.
            return false;
        }
        try {
            byte[] buf = new byte[IO_BUFFER_SIZE];
            int len = 0;
            // read returns -1 at end of stream. Writing only len bytes keeps a short final read
            // from copying stale buffer bytes.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A read or write error returns false and leaves a partly written destination; the
            // finally block still runs.
            return false;
        } finally {
            try {
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Get base name of indicated path. Example formats:
     * <p>
     * <li>getBaseName("a/b/c") -> "c"</li>
     * <li>getBaseName("a") -> "a"</li>
     * <li>getBaseName("") -> null</li>
     * </p>
     *
     * @param filePath - the indicated path
     * @return - base name of the indicated path
     */
    public static String getBaseName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Canonicalizing resolves ".." and drops a trailing slash, so "a/b/.." gives "a" and
        // "a/b/" gives "b".
        filePath = getCanonicalPath2(filePath);
        File file = new File(filePath);
        return file.getName();
    }

    /**
     * Gets the extension of a file name, like "png" or "jpg".
     *
     * @param file - the file
     * @return Extension without the dot("."); "" if there is no extension;
     *         null if file was null.
     */
    public static String getFileExtension(File file) {
        if (file == null) {
            return null;
        }
        // Uses only the name part, so dots in parent directory names never count.
        return getFileExtension(file.getName());
    }

    /**
     * Gets the extension of a file name, like "png" or "jpg".
     *
     * @param filePath - the file path
     * @return Extension without the dot("."); "" if there is no extension
     *         or the path is empty.
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int dotPos = filePath.lastIndexOf('.');
        // The last dot wins and must not be the final character: "a.tar.gz" gives "gz", "name."
        // gives "", and ".bashrc" gives "bashrc" because index 0 passes.
        if (0 <= dotPos && dotPos < filePath.length() - 1) {
            return filePath.substring(dotPos + 1);
        }
        return "";
    }

    /**
     * Get mime type for the indicated file.
     *
     * @param file - the given file
     * @return - mime type for the given file
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return "*/*";
        }
        return getMimeType(file.getName());
    }

    /**
     * Get mime type for the indicated file.
     *
     * @param filePath - the path of the given file
     * @return - mime type for the given file
     */
    public static String getMimeType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "*/*";
        }
        String extension = getFileExtension(filePath);
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            return "*/*";
        }
        return mimeType;
    }

    /**
     * Check whether the path is a file.
     *
     * @param path The path to check.
     * @return True if the path points to a file, False otherwise.
     */
    public final static boolean isFile(String path) {
        if (!pathExists(path)) {
            return false;
        }
        return isFile(new File(path));
    }

    /**
     * Check whether the file is a file.
     *
     * @param file The file to check.
     * @return True if the file is a file, False otherwise.
     */
    public final static boolean isFile(File file) {
        if (file == null) {
            return false;
        }
        return file.isFile();
    }

    /**
     * Check whether the path is a directory.
     *
     * @param path The path to check.
     * @return True if the path points to a directory, False otherwise.
     */
    public final static boolean isDirectory2(String path) {
        if (!pathExists(path)) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory();
    }

    /**
     * get the file name
     *
     * @param filePath 路径
     * @return 返回 filePath 路径的文件名
     */

    public final static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int lastIndex = filePath.lastIndexOf("/");

        // Trimming needs a slash after index 0 and before the last character: "/a/b.txt" gives
        // "b.txt", while "/a" and "a/b/" come back unchanged.
        if (lastIndex > 0 && lastIndex < (filePath.length() - 1)) {
            filePath = filePath.substring(lastIndex + 1, filePath.length());
        }

        return filePath;
    }

    /**
     * get the base path of filePath, like when filePath = '/a/b.txt' return '/a'
     *
     * @param filePath 路径
     * @return 返回filePath 的基本路径
     */
    public final static String getBasePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int fileNameIndex = filePath.lastIndexOf("/");

        // A slash at index 0 counts as no base: "/b.txt" and "b.txt" both give "", while "a/b/"
        // gives "a/b".
        if (fileNameIndex > 0) {
            return filePath.substring(0, fileNameIndex);
        }
        return "";
    }

    /**
     * 读取txt内容，最大20k
     *
     * @param filePath 路经
     * @return 返回txt的内容
     */
    public static String readTextFile(String filePath) {
        // A directory passes this check, but opening it as a FileInputStream throws, so the method
        // returns null.
        if (!pathExists(filePath)) {
            return null;
        }
        File file = new File(filePath);
        int length = (int) file.length();
        // Files over 20480 bytes return null instead of truncated text, the same value as for a
        // missing file or a read error.
        if (length > 20480) {
            return null;
        }
        // The output buffer is pre-sized to the file length, which the cap above keeps at or below
        // 20480 bytes.
        ByteArrayOutputStream output = new ByteArrayOutputStream(length);
        try {
            BufferedInputStream inputStream = new BufferedInputStream(
                    new FileInputStream(file));
            byte[] temp = new byte[1024];
            int size = 0;
            while (-1 != (size = inputStream.read(temp, 0, temp.length))) {
                output.write(temp, 0, size);
            }
            inputStream.close();
            output.close();
            // toString decodes the bytes with the platform default charset.
            return output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
