package com.talrozo.singcarsfb;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Base of the screens that talk to Firebase Auth: a shared wait dialog and the signed-in user's id.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so every showProgressDialog
        // needs a matching hideProgressDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.msg_wait));
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public String getUid() {
        // FirebaseAuth returns a null current user when nobody is signed in, and this then throws;
        // call it only after sign-in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
