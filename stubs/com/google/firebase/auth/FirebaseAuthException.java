// Stand-in for Firebase Authentication's FirebaseAuthException: a failed sign-up, sign-in or account change.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    FirebaseAuthException(String message) {
        super(message);
    }
}
