/*
 * Holds one user account as seven public String fields for Firebase Realtime Database mapping.
 */
package com.talrozo.singcarsfb.models;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String userid;
    public String name;
    public String email;
    public String tel;
    public String password;
    public String etc;
    public String regid;

    public User() {
    }

    /**
     * Takes password before tel, unlike the field order; swapping them at a call site would store
     * the phone number as the password.
     */
    public User(String userid, String name, String email, String password, String tel, String etc, String regid) {
        this.userid = userid;
        this.name = name;
        this.email = email;
        this.tel = tel;
        this.password = password;
        this.etc = etc;
        this.regid = regid;
    }

}
