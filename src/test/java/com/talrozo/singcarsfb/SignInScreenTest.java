/*
 * Builds the sign-in screen under Robolectric with native graphics, checks that the app's own
 * singcars Application is in use and that the four form widgets exist, then draws the whole window
 * into a 480 by 800 bitmap and writes it to target/signin.png.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher opens with the real Application and shows the sign-in form; its screen is saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInScreenTest {

    @Test
    public void launcherShowsSignInForm() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof singcars);
        assertNotNull((EditText) activity.findViewById(R.id.field_email));
        assertNotNull((EditText) activity.findViewById(R.id.field_password));
        assertNotNull((Button) activity.findViewById(R.id.button_sign_in));
        assertNotNull((Button) activity.findViewById(R.id.button_sign_up));

        View root = activity.getWindow().getDecorView();
        // The decor view is not shown on any real display here, so it is measured and laid out by
        // hand at exactly 480x800 before drawing; without this it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // user.dir is the test run's working directory, so the PNG goes to its target folder,
        // which must already exist or FileOutputStream throws.
        File png = new File(System.getProperty("user.dir"), "target/signin.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertEquals(480, bitmap.getWidth());
        System.out.println("Sign-in screen: " + png.getAbsolutePath());
    }
}
