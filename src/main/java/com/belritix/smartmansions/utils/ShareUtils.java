package com.belritix.smartmansions.utils;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Share and e-mail intents, and the media paths of a tour's content folder.
 */
public class ShareUtils
{
    private static ShareUtils sInstance;

    /**
     * One instance serves the whole process; it holds no state.
     */
    public static synchronized ShareUtils getInstance(Application a_Application)
    {
        if (sInstance == null)
        {
            sInstance = new ShareUtils();
        }
        return sInstance;
    }

    public Intent shareText(String a_Title, String a_Text, String a_Subject)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, a_Title);
        intent.putExtra(Intent.EXTRA_SUBJECT, a_Subject);
        intent.putExtra(Intent.EXTRA_TEXT, a_Text);
        return intent;
    }

    public Intent sendEmail(String a_MailTo, String a_Text, String a_Subject)
    {
        // ACTION_SENDTO with "mailto:" offers only e-mail apps; the address goes in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {a_MailTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, a_Subject);
        intent.putExtra(Intent.EXTRA_TEXT, a_Text);
        return intent;
    }

    /**
     * A stop's audio file. When the database names none, the path is the stop's folder: the
     * audio (or video) is then the file there that has the image's name with another extension.
     */
    public static String getAudioUrlFromDirectory(String a_AudioPath, String a_ImagePath)
    {
        File directory = new File(a_AudioPath);
        // A path that is not an existing directory is returned as it is.
        if (!directory.isDirectory())
        {
            return a_AudioPath;
        }
        // The image "/t/stop1.jpg" gives "stop1", which matches "/t/stop1.mp3".
        String imageName = baseName(new File(a_ImagePath));
        File[] files = directory.listFiles();
        // An empty image name or an unreadable folder gives "".
        if (files != null && !imageName.isEmpty())
        {
            for (File file : files)
            {
                // The image itself is skipped; the first match in the unsorted listing wins.
                if (file.isFile() && baseName(file).equals(imageName) && !file.getPath().equals(a_ImagePath))
                {
                    return file.getPath();
                }
            }
        }
        return "";
    }

    /**
     * An image file; empty when the database names none and the path is only the folder.
     */
    public static String getImageUrlFromDirectory(String a_Path)
    {
        return new File(a_Path).isDirectory() ? "" : a_Path;
    }

    private static String baseName(File a_File)
    {
        String name = a_File.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped: "a.b.mp3" gives "a.b", and a name without a dot
        // stays whole.
        return dot < 0 ? name : name.substring(0, dot);
    }
}
