/*
 * With the TBL_CFGTU file deleted, the launcher's start must open ScreenSlideActivity. The test
 * then checks that the pages show t1 to t8 in order as next is pressed, and that the slide screen
 * finishes after the eighth.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial: the launcher's first start opens ScreenSlideActivity, which pages through t1 to t8. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppTestBase {

    @Test
    public void firstStartPagesThroughEightPictures() {
        // Deleting the TBL_CFGTU file under PATH_MAIN makes this a first start.
        new cmf().getAbsoluteFile(cm.PATH_MAIN + "/" + cm.TBL_CFGTU, app).delete();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ScreenSlideActivity.class.getName(), intent.getComponent().getClassName());
        // A second launcher start opens nothing, so the tutorial shows only once.
        assertNull(shadowOf(Robolectric.buildActivity(SignInActivity.class).setup().get()).getNextStartedActivity());
        ScreenSlideActivity slides = Robolectric.buildActivity(ScreenSlideActivity.class, intent).setup().get();

        int[] pictures = {R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4,
                R.drawable.t5, R.drawable.t6, R.drawable.t7, R.drawable.t8};
        for (int i = 0; i < pictures.length; i++) {
            idle();
            ImageView picture = slides.findViewById(R.id.imageView_slide);
            // getCreatedFromResId tells which drawable resource the ImageView was given.
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
            // The eighth click leaves the last page and finishes the activity.
            slides.findViewById(R.id.btn_slide_next).performClick();
        }
        assertTrue(slides.isFinishing());
    }
}
