/*
 * Robolectric tests of the rows groupmgr_main shows for each shop, seeded through
 * ShopManagerTestBase. They check the leader's e-mail, the total photo count, the count older than
 * 30 days, the days since the leader's timestamp and the days beyond 180. A shop with no timestamp
 * is included, and a destroyed manager must not pick up later work changes.
 */
package com.talrozo.singcarsfb;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shop list: leader's e-mail, photo count, photos over const_max_photo days, days since the timestamp, days over const_max_db. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends ShopManagerTestBase {

    @Test
    public void listsEveryShopWithCountsAndDays() throws Exception {
        String a = leaderShop("a", "Shop A", 200);
        photo(a, "Sonata_12ga3456", 30);
        photo(a, "Sonata_12ga3456", 31);
        photo(a, "Avante_34na5678", 50);
        leaderShop("b", "Shop B", 180);
        groupmgr_main activity = openAsSuper();

        assertEquals(2, ((ListView) activity.findViewById(R.id.ListView1_groupmgr)).getAdapter().getCount());
        View rowA = row(activity, "Shop A");
        assertEquals(mail("a"), text(rowA, R.id.item_click_groupmgr_row_tv_etc3));
        // Shop A's photos are aged 30, 31 and 50 days: 3 in all, 2 of them past 30 days. Its 200
        // days since the timestamp is 20 beyond 180.
        assertEquals("3", text(rowA, R.id.item_click_groupmgr_row_tv_carnum));
        assertEquals("2", text(rowA, R.id.item_click_groupmgr_row_tv_carname));
        assertEquals("200", text(rowA, R.id.item_click_groupmgr_row_tv_part_nm));
        assertEquals("20", text(rowA, R.id.item_click_groupmgr_row_tv_bohum));
        View rowB = row(activity, "Shop B");
        assertEquals("0", text(rowB, R.id.item_click_groupmgr_row_tv_carnum));
        // Shop B at exactly 180 days is 0 over.
        assertEquals("180", text(rowB, R.id.item_click_groupmgr_row_tv_part_nm));
        assertEquals("0", text(rowB, R.id.item_click_groupmgr_row_tv_bohum));
    }

    @Test
    public void shopWhoseLeaderNeverLeftIsListed() {
        leaderShop("a", "Shop A", null);
        View rowA = row(openAsSuper(), "Shop A");
        assertEquals(mail("a"), text(rowA, R.id.item_click_groupmgr_row_tv_etc3));
        // A shop with no timestamp shows 0 days and 0 over.
        assertEquals("0", text(rowA, R.id.item_click_groupmgr_row_tv_part_nm));
        assertEquals("0", text(rowA, R.id.item_click_groupmgr_row_tv_bohum));
    }

    @Test
    public void closedManagerStopsFollowingWork() throws Exception {
        String a = leaderShop("a", "Shop A", 1);
        user(mail("super"), "secret1", "Super", "01000000000", "super");
        // setup() runs create through resume, and idle() lets the first listing arrive before the
        // manager is torn down.
        ActivityController<groupmgr_main> manager = Robolectric.buildActivity(groupmgr_main.class).setup();
        idle();
        manager.pause().stop().destroy();
        // A photo added after destroy must not reach the row, so its count stays 0.
        photo(a, "Sonata_12ga3456", 2);
        idle();
        assertEquals("0", text(row(manager.get(), "Shop A"), R.id.item_click_groupmgr_row_tv_carnum));
    }
}
