package com.talrozo.singcarsfb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.talrozo.singcarsfb.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen image viewer with pinch zoom, fed by a "filename" extra that is either a download
 * Uri or a local file path.
 */
public class ImageZoom extends Activity {
    ImageView m_imageView;
    singcars app;
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagezoom);

        m_imageView= (ImageView) findViewById(R.id.imageView_zoom);

        app = (singcars) this.getApplicationContext();
        // Records this screen name on the application object.
        app.setPg_cd("ImageZoom");
        Intent intent = getIntent();

        // Stays empty when no extra is given, so the view shows no image and the Uri check below
        // is false.
        String filename = "";
        DisplayMetrics displayMetrics = (getApplicationContext().getResources().getDisplayMetrics());
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;
        DLog.d("msg3", "width:" + width);
        DLog.d("msg3", "height:" + height);
        if (intent.getStringExtra("filename") != null) {
            filename = intent.getStringExtra("filename").toString();
            DLog.d("msg3", "filename:" + filename);
            // Any string containing "://" counts as a download Uri; everything else is read as a
            // file path.
            if (filename.contains("://")) {
                Picasso.with(this)  // Use Picasso to handle the image
                        .load(filename) // load the extracted url
                        .resize(width, height)
                        .centerInside()
                        .into(m_imageView); // get it into the view
            } else {  // local file
                m_imageView.setImageURI(Uri.fromFile(new File(filename)));
            }
        }
        // Attached after the image is set; remote images load later, so only local files get
        // FIT_CENTER here.
        mAttacher = new PhotoViewAttacher(m_imageView);
        if(!filename.contains("://"))  mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
