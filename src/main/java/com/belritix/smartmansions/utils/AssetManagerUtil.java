package com.belritix.smartmansions.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.belritix.smartmansions.tools.GuiCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Copies, unzips, deletes and sizes app content on local storage. The content root is
 * contentStoragePath, which falls back to the app's files directory on the first copy.
 */
public class AssetManagerUtil
{
    public static final String TAG = AssetManagerUtil.class.getSimpleName();
    private Context context;
    private String contentStoragePath;
    /**
     * Buffer size in bytes, shared by the stream copy and the static unzip, so a change affects
     * both.
     */
    private static int BUFFER_SIZE = 1024;

    @Inject
    public AssetManagerUtil(Context context)
    {
        this.context = context;
    }

    public String getContentStoragePath()
    {
        return contentStoragePath;
    }

    /**
     * Set this before copyAssets to change where archives are copied and unpacked; null keeps the
     * files-directory fallback.
     */
    public void setContentStoragePath(String a_ContentStoragePath)
    {
        this.contentStoragePath = a_ContentStoragePath;
    }

    /**
     * Copies and unzips the archives of the asset folder whose names contain assetFileName.
     *
     * @return false if listing, copying or unzipping an archive failed
     */
    public boolean copyAssets(String assetPath, String assetFileName)
    {
        FileLog.d(TAG, "copyAssets from assetPath:" + assetPath + " assetFileName :" + assetFileName);
        FileLog.d(TAG, "copyAssets debugging mContentStoragePath = " + contentStoragePath);
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // The fallback is stored in the field, so later calls and getContentStoragePath see the
        // files directory too.
        if(contentStoragePath == null)
        {
            contentStoragePath = context.getFilesDir().getAbsolutePath();
        }
        String[] files = null;
        File assetFile = null;
        boolean copied = true;
        try
        {
            // A listing failure ends in false below, whether it comes as an exception or as null,
            // and nothing is copied.
            files = assetManager.list(assetPath);
        }
        catch(IOException e)
        {
            FileLog.e(TAG, e.getMessage());
        }
        if(files == null)
        {
            FileLog.d(TAG, "files are null, return do not run copy/unzip");
            return false;
        }
        else
        {
            // Each asset is handled on its own: one failure makes the whole result false, but
            // later files are still tried.
            for(String fileName : files)
            {
                try
                {
                    // Matching is by substring, so "tour" also matches "tour_extra.zip". The skip
                    // check looks for the name cut at its first dot, i.e. the folder the archive
                    // unpacks to: for "tour.zip" that is contentStoragePath/tour.
                    if(fileName.contains(assetFileName) && !exists(contentStoragePath, fileName))
                    {
                        FileLog.d(TAG, "file not exist , start copy and unzip file");
                        // An empty assetPath means the asset root, where a leading "/" would not
                        // resolve.
                        inputStream = assetManager.open(assetPath.isEmpty() ? fileName : assetPath + "/" + fileName);
                        assetFile = new File(contentStoragePath, fileName);
                        outputStream = new FileOutputStream(assetFile);
                        copyFile(inputStream, outputStream);
                        FileLog.d(TAG, "copyFile complete, start unzip now");
                        // Unzip reads the copied file while the output stream is still open;
                        // FileOutputStream has no buffer, so all bytes are already in the file.
                        unzip(assetFile.getAbsolutePath(), contentStoragePath,null);
                        FileLog.d(TAG, "unzip complete");
                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();
                    }
                    else
                    {
                        FileLog.d(TAG, "file already exist skip copy");
                    }
                }
                catch(Exception e)
                {
                    FileLog.e(TAG, e.getMessage());
                    copied = false;
                }
                finally
                {
                    // The copied archive is removed for every matching name, whether it was
                    // unpacked, skipped or failed, so only the unpacked folder stays.
                    if(fileName.contains(assetFileName))
                    {
                        deleteFile(contentStoragePath,fileName);
                    }
                }
            }
        }
        // Also true when no asset name matched at all.
        return copied;
    }

    /**
     * Delete file and folder
     *
     * @param a_Path     folder path from where the file and folder needs to be deleted
     * @param a_FileName file name which needs to be deleted
     */
    public boolean deleteFile(String a_Path, String a_FileName)
    {
        FileLog.d(TAG, "delete called for path:" + a_Path + "& fileName :" + a_FileName);
        boolean status = false;
        File file = new File(a_Path, a_FileName);
        if(file.exists())
        {
            // Renaming to a timestamped name first frees the original name at once, so a new copy
            // can be written there while the old content is still being removed.
            File to = new File(a_Path + "/" + System.currentTimeMillis());
            file.renameTo(to);
            status = deleteRecursive(to);
            FileLog.d(TAG, "delete status for :" + file.getAbsolutePath() + " is -" + status);
        }
        return status;
    }
    /**
     * Delete file and folder
     *
     * @param a_Path     folder path from where the file and folder needs to be deleted
     * @param callback   GUI callback
     */
    public void deleteFile(final String a_Path, final GuiCallback<Boolean> callback)
    {
        // Runs deleteFile(a_Path) off the main thread. The callback gets the deletion status
        // through onSuccess, never through onError.
        DeleteFileAsyncTask task = new DeleteFileAsyncTask(callback, a_Path);
        task.execute();
    }

    /**
     * Delete file and folder
     *
     * @param a_Path folder path from where the file and folder needs to be deleted
     */
    public boolean deleteFile(String a_Path)
    {
        FileLog.d(TAG, "delete called for a_Path:" + a_Path);
        boolean status = false;
        File file = new File(a_Path);
        // A missing path returns false, the same as a failed deletion.
        if(file.exists())
        {
            status = deleteRecursive(file);
            FileLog.d(TAG, "delete status for :" + file.getAbsolutePath() + " is -" + status);
        }
        return status;
    }

    /**
     * Check whether a file or folder exists.
     *
     * @param a_Path folder path from where the file and folder needs to be checked
     * @return folder will return true and file will return the status
     */
    public boolean exists(String a_Path)
    {
        FileLog.d(TAG, "exists called for a_Path:" + a_Path);
        boolean status = false;
        File folder = new File(a_Path);
        if(folder.isDirectory())
        {
            status = true;
        }
        else
        {
            status = folder.exists();
        }
        return status;
    }

    /**
     * Check whether a file or folder exists
     *
     * @param a_Path     folder path from where the file and folder needs to be checked
     * @param a_FileName file name which needs to be checked
     * @return folder will return true and file will return the status
     */
    public boolean exists(String a_Path, String a_FileName)
    {
        // Drops everything from the first dot: "tour.v2.zip" checks a_Path/tour. A name without a
        // dot is used as it is.
        a_FileName = (a_FileName.indexOf(".") != -1) ? a_FileName.substring(0, a_FileName.indexOf(".")) : a_FileName;
        FileLog.d(TAG, "exists called for a_Path:" + a_Path + " a_FileName :" + a_FileName);
        boolean status = false;
        File folder = new File(a_Path + "/" + a_FileName);
        if(folder.isDirectory())
        {
            status = true;
        }
        else
        {
            status = folder.exists();
        }
        return status;
    }

    /**
     * Get the size of folder
     *
     * @param a_Path     folder path from where the size of folder is required
     * @param a_FileName file name which needs to be checked
     * @return size of the folder in the form of long
     */
    public long getContentSize(String a_Path, String a_FileName)
    {
        // Uses the same name cut as exists(a_Path, a_FileName), so it measures the folder an
        // archive unpacks to.
        a_FileName = (a_FileName.indexOf(".") != -1) ? a_FileName.substring(0, a_FileName.indexOf(".")) : a_FileName;
        FileLog.d(TAG, "getContentSize called for a_Path:" + a_Path + " a_FileName :" + a_FileName);
        File folder = new File(a_Path + "/" + a_FileName);
        // A missing path gives 0, because File.length returns 0 for it.
        return sizeRecursive(folder);
    }

    /**
     * Get the size of folder
     *
     * @param a_Path folder path from where the size of folder is required
     * @return size of the folder in the form of long
     */
    public long getContentSize(String a_Path)
    {
        FileLog.d(TAG, "getContentSize called for a_Path:" + a_Path);
        File folder = new File(a_Path);
        return sizeRecursive(folder);
    }

    /**
     * Copies data from one stream to another
     *
     * @param in  The stream from which the data is read
     * @param out The stream to which the data is written
     * @throws IOException
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // Reads to the end of the stream. Neither stream is closed here; the caller owns them.
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    /**
     * @param a_ZipFile     The file path which needs to be unzipped
     * @param a_Location    The path where the unzipped files needs to be stored
     * @param a_Callback    The callback to receive the number of entries unzipped and the total entry count
     * @throws IOException
     */
    private static void unzip(String a_ZipFile, String a_Location, final GuiCallback<String> a_Callback) throws IOException
    {
        // Entries are read in stream order. Progress counts entries, not bytes.
        FileLog.d(TAG, "unzip called for a_ZipFile:" + a_ZipFile + " a_Location :" + a_Location);
        InputStream is;
        ZipInputStream zis;
        String filename;
        is = new FileInputStream(a_ZipFile);
        zis = new ZipInputStream(is);
        ZipEntry ze;
        // The ZipFile is opened only to get the entry total for progress: an archive with 40
        // entries reports (1,40) up to (40,40).
        ZipFile zipFile = new ZipFile(a_ZipFile);
        long totalSize = zipFile.size();
        zipFile.close();
        long totalSizeCopied = 0;
        try
        {
            byte[] buffer = new byte[BUFFER_SIZE];
            while((ze = zis.getNextEntry()) != null)
            {
                // Every entry name passes through resolveZipEntry, which throws for names that
                // leave a_Location, such as "../x". The whole unzip then fails, and entries
                // already written stay in place.
                filename = resolveZipEntry(a_Location, ze.getName()).getPath();
                if(ze.isDirectory())
                {
                    FileLog.d(TAG, "file is directory create file at :" + filename);
                    File fmd = new File(filename);
                    FileLog.d(TAG, "unzip file: " + fmd.getName() + " for Path :" + fmd.getAbsolutePath());
                    // mkdirs also creates missing parents.
                    if(!fmd.isDirectory())
                    {
                        FileLog.d(TAG, "unzip file is directory create one");
                        fmd.mkdirs();
                    }
                }
                else
                {
                    FileLog.d(TAG, "file is not directory write file at :" + filename);
                    // An existing file at that path is overwritten, not appended to.
                    FileOutputStream fout = new FileOutputStream(filename, false);
                    try
                    {
                        int count = zis.read(buffer);
                        // read returns -1 at the end of the entry.
                        while(count > 0)
                        {
                            fout.write(buffer, 0, count);
                            count = zis.read(buffer);
                        }
                        zis.closeEntry();
                    }
                    finally
                    {
                        fout.close();
                    }
                }
                // Entries are only counted when there is a callback; copyAssets passes null.
                if(a_Callback != null)
                {
                    totalSizeCopied = totalSizeCopied + 1;
                    a_Callback.onProgress(totalSizeCopied, totalSize);
                }
            }
        }
        catch(Exception e)
        {
            FileLog.d(TAG, "Exception while unzip operation " + e.getMessage());
            // Every failure, including the one from resolveZipEntry, reaches the caller wrapped as
            // an IOException.
            throw new IOException(e);
        }
        finally
        {
            zis.close();
        }
    }

    /**
     * Resolves a zip entry name against the unzip location, making sure it stays inside that location.
     *
     * @param a_Location  The path where the unzipped files needs to be stored
     * @param a_EntryName The name of the zip entry
     * @return the file the entry is written to
     * @throws IOException if the entry would be written outside the location
     */
    private static File resolveZipEntry(String a_Location, String a_EntryName) throws IOException
    {
        // Canonical forms resolve ".." and symbolic links, so the prefix test compares real paths.
        File base = new File(a_Location).getCanonicalFile();
        File target = new File(base, a_EntryName).getCanonicalFile();
        // The separator is appended so a sibling such as /data/tour2 does not pass as inside
        // /data/tour. An entry that names the base itself is allowed.
        if(!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator))
        {
            throw new IOException("Zip entry outside of target folder: " + a_EntryName);
        }
        return target;
    }

    /**
     * Async method used to copy mansion asset to internal storage
     */
    public void copyMansionAssets(final GuiCallback<String> callback, final String path, final String fileName)
    {
        // Runs copyAssets off the main thread. The callback gets "" on success, or an IOException
        // naming fileName.
        new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params)
            {
                // copyAssets may set contentStoragePath on this instance from the background
                // thread.
                return copyAssets(path, fileName);
            }

            @Override
            protected void onPostExecute(Boolean copied)
            {
                super.onPostExecute(copied);
                if(copied)
                {
                    callback.onSuccess("");
                }
                else
                {
                    callback.onError(new IOException("copy of the assets " + fileName + " failed"));
                }
            }
        }.execute();
    }

    /**
     * Async method used to unzip mansion asset to internal storage
     */
    public void unzipMansionAssets(final GuiCallback<String> a_Callback, final String a_Path, final String a_DestinationFileName)
    {
        new AsyncTask<Void, Long, String>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                    long start = System.currentTimeMillis();
                    FileLog.d(TAG, "FileUnzip start at :" + start);
                    // a_DestinationFileName is the folder to unpack into, and it is also returned
                    // as the success value.
                    unzip(a_Path, a_DestinationFileName,a_Callback);
                    long end = System.currentTimeMillis();
                    FileLog.d(TAG, "FileUnzip end at :" + end + " time taken :" + ((end - start) / 1000) + " seconds");
                }
                catch(IOException e)
                {
                    FileLog.d(TAG, "FileUnzip failed :" + e.toString());
                    return null;
                }
                return a_DestinationFileName;
            }

            @Override
            protected void onPostExecute(String path)
            {
                super.onPostExecute(path);
                long start = System.currentTimeMillis();
                FileLog.d(TAG, "FileDelete start at :" + start);
                // The archive at a_Path is deleted on the main thread after both success and
                // failure.
                boolean status = deleteFile(a_Path);
                long end = System.currentTimeMillis();
                FileLog.d(TAG, "FileDelete end at :" + end + " time taken :" + ((end - start) / 1000) + " seconds");
                FileLog.d(TAG, "File delete status for :" + a_Path + " is -" + status);
                if(path != null)
                {
                    a_Callback.onSuccess(path);
                }
                else
                {
                    a_Callback.onError(new IOException("unzip of " + a_Path + " failed"));
                }
            }
        }.execute();
    }

    /**
     * This method will delete folder and files recursively
     *
     * @param fileOrDirectory represents folder or file which needs to be deleted
     * @return about status of deletion
     */
    private boolean deleteRecursive(File fileOrDirectory)
    {
        // Children go first because File.delete fails on a non-empty directory. The result
        // reflects only the top item.
        if(fileOrDirectory.isDirectory())
            for(File child : fileOrDirectory.listFiles())
            {
                deleteRecursive(child);
            }
        return fileOrDirectory.delete();
    }

    /**
     * This method will add up the sizes of the files of a folder recursively
     *
     * @param fileOrDirectory represents folder or file whose size is required
     * @return size of the file, or of the files in the folder
     */
    private long sizeRecursive(File fileOrDirectory)
    {
        long size = 0;
        // Only file lengths are summed; directories themselves add nothing.
        if(fileOrDirectory.isDirectory())
            for(File child : fileOrDirectory.listFiles())
            {
                size += sizeRecursive(child);
            }
        else
            size = fileOrDirectory.length();
        return size;
    }

    /**
     * Deletes a path in the background and reports the status through onSuccess on the main
     * thread.
     */
    private class DeleteFileAsyncTask
        extends AsyncTask<Void, Void, Boolean>
    {
        GuiCallback<Boolean> callback;
        String path;

        public DeleteFileAsyncTask(final GuiCallback<Boolean> callback, final String path)
        {
            this.callback = callback;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Void... strings)
        {
            return deleteFile(path);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            callback.onSuccess(result);
        }
    }
}
