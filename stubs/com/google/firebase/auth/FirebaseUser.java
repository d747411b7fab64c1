// Stand-in for Firebase Authentication's FirebaseUser: one account of the in-memory sign-in stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String password;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Succeeds when the credential is this account's e-mail and password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        return done(auth.matches(this, credential) ? null : "The supplied credentials do not match this user.");
    }

    /** Changes the account's e-mail; fails when another account has it. */
    public Task<Void> updateEmail(String email) {
        // No recent sign-in is needed here; the library can fail with
        // FirebaseAuthRecentLoginRequiredException.
        return done(auth.changeEmail(this, email));
    }

    /** Changes the account's password. */
    public Task<Void> updatePassword(String password) {
        return done(auth.changePassword(this, password));
    }

    /** Removes the account, signing it out if it is the current user. */
    public Task<Void> delete() {
        return done(auth.remove(this) ? null : FirebaseAuth.NO_USER);
    }

    /** A finished task: done when there is no error, else failed with it. */
    private static Task<Void> done(String error) {
        Task<Void> task = new Task<>();
        if (error == null) task.setResult(null);
        else task.setException(new FirebaseAuthException(error));
        return task;
    }
}
