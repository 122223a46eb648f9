/*
 * Static logger. Every message goes to logcat; once open has set a path, messages at or above the
 * chosen level are also appended to that file with a timestamp and a level letter. The static
 * settings written by open are read by log and write. open and write are synchronized on the
 * class, so a write doesn't interleave with a reopen or with another write.
 */
package com.belritix.smartmansions.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, once {@link #open} was called, also to a file.
 */
public class FileLog
{
    private static final String TAG = FileLog.class.getSimpleName();
    /**
     * Null until open is called, which keeps file logging off.
     */
    private static String sPath = null;
    private static int sLevel = Log.VERBOSE;
    /**
     * Size limit in bytes; 0 until open sets it.
     */
    private static long sMaxSize = 0;

    /**
     * Also writes each message of at least the given level to the file at a_Path; a_Append false
     * starts the file afresh, and the file starts afresh whenever it grows past a_MaxSize bytes.
     */
    public static synchronized void open(String a_Path, int a_Level, int a_MaxSize, boolean a_Append)
    {
        File file = new File(a_Path);
        // The parent is null for a bare file name, and createDirectory skips null.
        createDirectory(file.getParent());
        if (!a_Append)
        {
            file.delete();
        }
        sPath = a_Path;
        sLevel = a_Level;
        sMaxSize = a_MaxSize;
    }

    public static void createDirectory(String a_Path)
    {
        if (a_Path != null)
        {
            new File(a_Path).mkdirs();
        }
    }

    public static void v(String a_Tag, String a_Message)
    {
        log(Log.VERBOSE, a_Tag, a_Message, null);
    }

    public static void d(String a_Tag, String a_Message)
    {
        log(Log.DEBUG, a_Tag, a_Message, null);
    }

    public static void d(String a_Tag, String a_Message, Throwable a_Throwable)
    {
        log(Log.DEBUG, a_Tag, a_Message, a_Throwable);
    }

    public static void i(String a_Tag, String a_Message)
    {
        log(Log.INFO, a_Tag, a_Message, null);
    }

    public static void w(String a_Tag, String a_Message)
    {
        log(Log.WARN, a_Tag, a_Message, null);
    }

    public static void e(String a_Tag, String a_Message)
    {
        log(Log.ERROR, a_Tag, a_Message, null);
    }

    public static void e(String a_Tag, String a_Message, Throwable a_Throwable)
    {
        log(Log.ERROR, a_Tag, a_Message, a_Throwable);
    }

    private static void log(int a_Level, String a_Tag, String a_Message, Throwable a_Throwable)
    {
        // A null message is logged as the text "null".
        String message = String.valueOf(a_Message);
        if (a_Throwable != null)
        {
            message += "\n" + Log.getStackTraceString(a_Throwable);
        }
        Log.println(a_Level, a_Tag, message);
        // The level filter applies only to the file; logcat receives every message.
        if (sPath != null && a_Level >= sLevel)
        {
            write(a_Level, a_Tag, message);
        }
    }

    private static synchronized void write(int a_Level, String a_Tag, String a_Message)
    {
        File file = new File(sPath);
        // The size is checked before each write. A file over the limit is deleted, and the message
        // starts a new one. With a limit of 0, any non-empty file is deleted, so the file keeps
        // only the latest message.
        if (file.length() > sMaxSize)
        {
            file.delete();
        }
        // Opens in append mode and closes after each message.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true)))
        {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The level letter is found by offset from VERBOSE: WARN (5) minus VERBOSE (2) gives
            // index 3, which is 'W'.
            writer.println(time + " " + "VDIWEA".charAt(a_Level - Log.VERBOSE) + "/" + a_Tag + ": " + a_Message);
        }
        catch (IOException e)
        {
            // A failed write goes to logcat only and isn't retried.
            Log.e(TAG, "write failed", e);
        }
    }
}
