package com.lannoren.appmakerstorenative;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The take-away shop on data/take_away.json: gadget Shop (50, EUR) with Bakery (Rye bread in two
 * sizes at 20% off, then Roll 02..25, two of Roll 02 in the cart) and Drinks (one subcategory Soft
 * drinks: Lemonade, and Cola that is sold out); gadget Deli (60) with the one category Menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayShopTest {

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer("data/take_away.json");
        TestHost.bindSpiceService();
        // A user who granted the app's permissions before.
        TestHost.grantPermissions(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idleUntil(() -> {
            ListView list = (ListView) mMain.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private GadgetActivity open(int position) throws Exception {
        ListView list = (ListView) mMain.findViewById(android.R.id.list);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        GadgetActivity gadget = Robolectric.buildActivity(GadgetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gadget;
    }

    private static Fragment screen(GadgetActivity gadget) {
        gadget.getSupportFragmentManager().executePendingTransactions();
        return gadget.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(GadgetActivity gadget, final int count) throws Exception {
        final RecyclerView rv = (RecyclerView) screen(gadget).getView().findViewById(R.id.rvProducts);
        TestHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /**
     * The row at the adapter position, scrolled into view.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        TextView textView = (TextView) view.findViewById(id);
        return textView.getVisibility() == View.VISIBLE ? textView.getText().toString() : null;
    }

    @Test
    public void productListPagesToAll25() throws Exception {
        GadgetActivity shop = open(0);
        assertTrue(screen(shop) instanceof TakeAwayMainFragment);
        RecyclerView rv = list(shop, 2);
        assertEquals("Bakery", text(row(rv, 0), android.R.id.text1));
        assertEquals("25", text(row(rv, 0), R.id.count));
        row(rv, 0).performClick();
        rv = list(shop, 21);
    }
}
