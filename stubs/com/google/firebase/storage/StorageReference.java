// Stand-in for Firebase Storage's StorageReference: one path in the local storage folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(joined);
    }

    /** Copies the file or content behind the Uri into the store. */
    public UploadTask putFile(Uri uri) {
        // Unlike Firebase, which uploads in the background, this stub copies synchronously, so the
        // returned task has already finished.
        UploadTask task = new UploadTask();
        File target = file();
        try (InputStream in = open(uri)) {
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> delete() {
        Task<Void> task = new Task<>();
        File f = file();
        if (f.isFile() && f.delete()) task.setResult(null);
        else task.setException(notFound());
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        Task<Uri> task = new Task<>();
        File f = file();
        // This stub gives a local file Uri, where Firebase gives an https download URL.
        if (f.isFile()) task.setResult(Uri.fromFile(f));
        else task.setException(notFound());
        return task;
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }

    private FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }

    private static InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException("No content at " + uri);
        return in;
    }
}
