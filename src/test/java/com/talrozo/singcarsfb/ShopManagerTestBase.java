package com.talrozo.singcarsfb;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.talrozo.singcarsfb.models.Work;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Seeds and steps shared by the tests of the super user's shop manager, groupmgr_main. */
public abstract class ShopManagerTestBase extends AppTestBase {

    /** Auth accounts outlive a test, so each test's e-mails are its own. */
    final String tag = "" + System.nanoTime();

    String mail(String name) {
        return name + tag + "@shop.example";
    }

    static String day(int daysAgo) {
        // The long literal keeps the product from overflowing: 30 days is 2,592,000,000 ms, which
        // is past the int range. The day is computed in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /** A shop as the app writes it, with the day its leader last left the app (null: never); returns its gr_cd. */
    String leaderShop(String name, String shopName, Integer daysSinceLeft) {
        String uid = user(mail(name), "secret1", "Leader", "01011112222", "");
        shop(uid, shopName, "Leader", "입고,수리", "10");
        // The timestamp has the form yyyyMMdd_HHmmss, with a fixed noon time.
        if (daysSinceLeft != null) ref("groups").child(uid).child("timestamp").setValue(day(daysSinceLeft) + "_120000");
        return uid;
    }

    /** A photo record and its storage file, where SDrive_ListPhoto1 writes them; returns the file name. */
    String photo(String gr_cd, String car, int daysAgo) throws Exception {
        // The age is in the date part of the name. Adding car and daysAgo keeps names unique, e.g.
        // IMG_<day 31 ago>_120000_Sonata_12ga345631.jpg.
        String file = "IMG_" + day(daysAgo) + "_120000_" + car + daysAgo + ".jpg";
        DatabaseReference r = ref("work").child(gr_cd).child(car).push();
        r.setValue(new Work(r.getKey(), gr_cd, "shop", car, car, file, "uri", "", ""));
        File f = stored(gr_cd, car, file);
        // Storage folders don't exist until the first file under them is created.
        f.getParentFile().mkdirs();
        f.createNewFile();
        return file;
    }

    File stored(String gr_cd, String car, String file) {
        return new File(storage.getRoot(), "work/" + gr_cd + "/" + car + "/" + file);
    }

    /** The super user signs in and the shop manager opens. */
    groupmgr_main openAsSuper() {
        user(mail("super"), "secret1", "Super", "01000000000", "super");
        groupmgr_main activity = Robolectric.buildActivity(groupmgr_main.class).setup().get();
        // Lets the list's database reads arrive before the screen is returned.
        idle();
        return activity;
    }

    /** The list row of the shop named shopName, as the list shows it. */
    static View row(groupmgr_main activity, String shopName) {
        ListView list = activity.findViewById(R.id.ListView1_groupmgr);
        // Builds a fresh row from the adapter, so it reflects the adapter's current data and not a
        // recycled view.
        return list.getAdapter().getView(position(list, shopName), null, list);
    }

    static int position(ListView list, String shopName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DataGroupMgr) list.getAdapter().getItem(i)).getGr_name().equals(shopName)) return i;
        }
        // A missing shop fails here with its name, not later with an index of -1.
        throw new AssertionError("not listed: " + shopName);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the shop's row, then the given button of the dialog that opens. */
    static void tapShopThen(groupmgr_main activity, String shopName, int buttonId) {
        ListView list = activity.findViewById(R.id.ListView1_groupmgr);
        int i = position(list, shopName);
        // An item click needs the row view, position and id. The dialog checked next is the latest
        // one shown.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }
}
