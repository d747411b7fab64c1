// Stand-in for Firebase Storage: objects are files under a local folder, set by the system property "singcars.storage.dir".
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /** System property naming the folder that holds the stored files. */
    public static final String DIR_PROPERTY = "singcars.storage.dir";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    static File root() {
        return new File(System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "singcars-storage").getPath()));
    }
}
