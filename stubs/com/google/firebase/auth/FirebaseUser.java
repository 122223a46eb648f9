// Stand-in for Firebase Auth (firebase-auth), a sign-in service that is not served: the signed-in user.
package com.google.firebase.auth;

import android.text.TextUtils;

public class FirebaseUser
{
    private final String mDisplayName;
    private final String mEmail;

    FirebaseUser(String displayName, String email)
    {
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public boolean isAnonymous()
    {
        // Going by an empty name and email, unlike Firebase, which marks only anonymous sign-ins
        // as anonymous.
        return TextUtils.isEmpty(mDisplayName) && TextUtils.isEmpty(mEmail);
    }
}
