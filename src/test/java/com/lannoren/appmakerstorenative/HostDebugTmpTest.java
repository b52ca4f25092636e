package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import com.lannoren.appmakerstorenative.data.AppProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostDebugTmpTest {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; TestHost.startServer("data/host.json");
        TestHost.bindSpiceService();
        Context context = RuntimeEnvironment.getApplication();
        TestHost.grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        Cursor c = m.getContentResolver().query(AppProvider.contentUri("gadget"), null, null, null, null);
        System.out.println("GADGETS " + c.getCount());
        while (c.moveToNext()) System.out.println(c.getString(c.getColumnIndex("title")) + " " + c.getInt(c.getColumnIndex("is_sub"))+ " " + c.getInt(c.getColumnIndex("is_finished")));
        ListView l = (ListView) m.findViewById(android.R.id.list);
        System.out.println("LIST " + l + " " + (l == null ? null : l.getAdapter()));
        System.out.println("FRAG " + m.getSupportFragmentManager().getFragments());
        TestHost.stopServer();
    }
}
