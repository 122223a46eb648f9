// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: whether requests log their result.
package com.akexorcist.googledirection.config;

public class GoogleDirectionConfiguration
{
    private static final GoogleDirectionConfiguration INSTANCE = new GoogleDirectionConfiguration();

    private boolean mLogEnabled;

    public static GoogleDirectionConfiguration getInstance()
    {
        return INSTANCE;
    }

    public void setLogEnabled(boolean logEnabled)
    {
        mLogEnabled = logEnabled;
    }

    public boolean isLogEnabled()
    {
        return mLogEnabled;
    }
}
