package com.talrozo.singcarsfb;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.Emp;
import com.talrozo.singcarsfb.models.Group;
import com.talrozo.singcarsfb.models.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Shared set-up for the job tests: an empty server, nobody signed in, and data seeded as the app writes it. */
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    protected singcars app;

    @Before
    public void emptyServer() {
        app = (singcars) RuntimeEnvironment.getApplication();
        // Storage files land under the temporary folder, where tests look for them by path.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getRoot().getPath());
        // Wipes the whole database so every test starts from an empty server.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // Granted up front so screens never stop at a permission request; a test needing a refusal
        // denies one again afterwards.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        new cmf().FileSave1_(cm.PATH_MAIN, cm.TBL_CFGTU, "1", app); // the tutorial was seen on an earlier start
        idle();
    }

    /** Runs what is posted to the main thread, as the database, storage and auth callbacks are. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value stored at path now: a String, a Long, a Map, or null. */
    protected static Object read(String path) {
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        final Object[] out = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener only fires while the main looper runs, so out[0] is set by the time it is
        // returned; a cancelled read also returns null.
        idle();
        return out[0];
    }

    /** The view showing exactly this text under root, or null. */
    protected static View withText(View root, String text) {
        // Matches the whole text exactly and returns the first hit depth-first, in child order.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the drawer row of the menu item id, as the user does. */
    protected static void drawer(Activity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((View) withText(nav, nav.getMenu().findItem(id).getTitle().toString()).getParent()).performClick();
        idle();
    }

    /** Starts the activity that from started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** An account made and signed in as sign-up makes it, with its users entry; returns the uid. */
    protected static String user(String email, String password, String name, String tel, String etc) {
        AuthResult result = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).getResult();
        String uid = result.getUser().getUid();
        // The token "token" is the same one settingsFile writes.
        ref("users").child(uid).setValue(new User(uid, name, email, password, tel, etc, "token"), null);
        idle();
        return uid;
    }

    /** The local settings file that sign-up writes, and MainActivity.readData1 reads. */
    protected void settingsFile(String name, String tel, String uid) throws Exception {
        // Fields are joined with "|" in the order name, tel, token, uid, so none of them may
        // contain "|".
        new cmf().FileSave1_(cm.PATH_MAIN, cm.TBL_CFGMY, AES.encrypt(name + "|" + tel + "|token|" + uid), app);
    }

    /** A shop led by uid, as tab_group writes it: groups/uid and the leader's emps entry; returns the emps key. */
    protected static String shop(String uid, String shopName, String leaderName, String kong, String maxcount) {
        // The group is keyed by the leader's uid.
        ref("groups").child(uid).setValue(new Group(uid, shopName, "0101234567", "021234567", "Seoul", "1234",
                "", "dae", kong, maxcount), null);
        // The leader's emps entry has gr_cd and userid both set to uid, and etc "leader".
        return emp(uid, uid, shopName, leaderName, "01011112222", "leader");
    }

    /** An emps entry of userid in shop gr_cd; returns its key. */
    protected static String emp(String gr_cd, String userid, String shopName, String name, String phone, String etc) {
        DatabaseReference e = ref("emps").push();
        // The push key is also stored inside the entry.
        e.setValue(new Emp(gr_cd, userid, phone, shopName, name, e.getKey(), etc), null);
        idle();
        return e.getKey();
    }
}
