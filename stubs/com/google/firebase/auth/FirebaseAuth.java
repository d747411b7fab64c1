// Stand-in for Firebase Authentication: e-mail and password accounts kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    static final String NO_USER = "There is no user record corresponding to this identifier.";
    /**
     * Accounts live only in this map, so they vanish when the process ends, and every task made
     * below is already complete when returned.
     */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Makes a new account and signs it in; fails when the e-mail is taken. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Task<AuthResult> task = new Task<>();
        String key = key(email);
        if (accounts.containsKey(key)) {
            // The library fails with subclasses such as FirebaseAuthUserCollisionException or
            // FirebaseAuthInvalidCredentialsException; this stub uses the base class for every
            // error.
            task.setException(new FirebaseAuthException("The email address is already in use by another account."));
        } else {
            // No password strength or e-mail format check is made, unlike the library.
            FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email, password);
            accounts.put(key, user);
            currentUser = user;
            task.setResult(new AuthResult(user));
        }
        return task;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Task<AuthResult> task = new Task<>();
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            task.setException(new FirebaseAuthException("There is no user record corresponding to this identifier."));
        } else if (!user.password.equals(password)) {
            task.setException(new FirebaseAuthException("The password is invalid."));
        } else {
            currentUser = user;
            task.setResult(new AuthResult(user));
        }
        return task;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized boolean matches(FirebaseUser user, AuthCredential credential) {
        return accounts.get(key(user.getEmail())) == user && key(credential.email).equals(key(user.getEmail()))
                && user.password.equals(credential.password);
    }

    synchronized boolean remove(FirebaseUser user) {
        if (!accounts.remove(key(user.getEmail()), user)) return false;
        if (currentUser == user) currentUser = null;
        return true;
    }

    /** Null when done, else why not: the account is gone or the e-mail is another account's. */
    synchronized String changeEmail(FirebaseUser user, String email) {
        if (accounts.get(key(user.getEmail())) != user) return NO_USER;
        FirebaseUser other = accounts.get(key(email));
        if (other != null && other != user) return "The email address is already in use by another account.";
        accounts.remove(key(user.getEmail()));
        user.email = email;
        accounts.put(key(email), user);
        return null;
    }

    synchronized String changePassword(FirebaseUser user, String password) {
        if (accounts.get(key(user.getEmail())) != user) return NO_USER;
        user.password = password;
        return null;
    }

    private static String key(String email) {
        return email.toLowerCase(Locale.ROOT);
    }
}
