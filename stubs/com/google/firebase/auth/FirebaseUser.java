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
        Task<Void> task = new Task<>();
        if (auth.matches(this, credential)) task.setResult(null);
        else task.setException(new FirebaseAuthException("The supplied credentials do not match this user."));
        return task;
    }

    /** Changes the account's e-mail; fails when another account has it. */
    public Task<Void> updateEmail(String email) {
        Task<Void> task = new Task<>();
        String error = auth.changeEmail(this, email);
        if (error == null) task.setResult(null);
        else task.setException(new FirebaseAuthException(error));
        return task;
    }

    /** Changes the account's password. */
    public Task<Void> updatePassword(String password) {
        Task<Void> task = new Task<>();
        String error = auth.changePassword(this, password);
        if (error == null) task.setResult(null);
        else task.setException(new FirebaseAuthException(error));
        return task;
    }

    /** Removes the account, signing it out if it is the current user. */
    public Task<Void> delete() {
        Task<Void> task = new Task<>();
        if (auth.remove(this)) task.setResult(null);
        else task.setException(new FirebaseAuthException("There is no user record corresponding to this identifier."));
        return task;
    }
}
