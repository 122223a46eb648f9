// Stand-in for Firebase Auth (firebase-auth), a sign-in service that is not served: keeps the signed-in user of this process.
package com.google.firebase.auth;

public class FirebaseAuth
{
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance()
    {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser()
    {
        return mCurrentUser;
    }

    // The registration screen's sign-in; without a name or an email the user is anonymous.
    public FirebaseUser signIn(String displayName, String email)
    {
        mCurrentUser = new FirebaseUser(displayName, email);
        return mCurrentUser;
    }

    public void signOut()
    {
        mCurrentUser = null;
    }
}
