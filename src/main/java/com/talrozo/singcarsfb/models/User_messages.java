/*
 * Wraps a single message id, with the empty constructor Firebase needs to map stored data into it.
 */
package com.talrozo.singcarsfb.models;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User_messages {
    public String messageId;

    public User_messages() {
    }

    public User_messages(String messageId) {
        this.messageId = messageId;
    }
}
