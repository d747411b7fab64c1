/*
 * Holds one chat message as twelve public String fields; timestamp, imageWidth and imageHeight
 * included, every value is stored and read as text.
 */
package com.talrozo.singcarsfb.models;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * When Firebase Realtime Database maps stored data into this class, it ignores properties that
 * have no matching field instead of logging a warning for each one.
 */
@IgnoreExtraProperties
public class Messages {

    public String messageId;
    public String fromId;
    public String text;
    public String div;
    public String timestamp;
    public String toId;
    public String imageUrl;
    public String imageWidth;
    public String imageHeight;
    public String videoUrl;
    public String to_cd;
    public String chkread;

    /**
     * Firebase needs this public no-argument constructor to create the object before it sets the
     * fields.
     */
    public Messages() {
    }

    public Messages(String messageId, String fromId,  String text, String div, String timestamp, String toId,
                    String imageUrl, String imageWidth, String imageHeight, String videoUrl, String to_cd, String chkread){
        super();
        this.messageId = messageId;
        this.fromId = fromId;
        this.text = text;
        this.div = div;
        this.timestamp = timestamp;
        this.toId = toId;
        this.imageUrl = imageUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.videoUrl = videoUrl;
        this.to_cd = to_cd;
        this.chkread = chkread;
    }

}
