/*
 * Checks that Home shows one page per bottom tab and that repeated switching reuses the same three
 * fragments. assertShows settles the main looper and then inspects the fragment manager, the
 * page's views and the tab's text colour. A second test removes the active network before Home
 * starts and expects the toast for missing data. Both tests first save a login through login so
 * Home has a user to show.
 */
package com.velvovel.app.merchantsnew.module.login;

import static com.velvovel.app.merchantsnew.AppTestSupport.login;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.module.commission.MyPageFragment;
import com.velvovel.app.merchantsnew.module.server.ServicePageFragment;
import com.velvovel.app.merchantsnew.module.zhaoshang.MerchantsListFragment;

/** Home: its three tabs switch and show their pages; pressing back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The one visible fragment, which must be of the type, with its page on screen and its tab marked. */
	static void assertShows(Home home, Class<? extends Fragment> type, int layoutView, int tabText) {
		// Runs queued main-looper work so fragment transactions started by setup or a click have
		// taken effect before inspection.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = null;
		for (Fragment fragment : home.getFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				// A second unhidden fragment fails here, so exactly one page may be visible.
				assertEquals(null, shown);
				shown = fragment;
			}
		}
		assertTrue(type.isInstance(shown));
		// Proves the page's layout is inflated, not only that the fragment exists.
		assertNotNull(shown.getView().findViewById(layoutView));
		// The selected tab is recognised by its text colour being textcolor3.
		assertEquals(home.getResources().getColor(R.color.textcolor3), ((TextView) home.findViewById(tabText)).getCurrentTextColor());
	}

	@Test
	public void tabsSwitchPagesAndBackTwiceLeaves() throws Exception {
		server();
		String tel = AccountTest.phone();
		login(tel, "abc123", "老李", "Head=", "EMail=");
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		assertShows(home, MerchantsListFragment.class, R.id.merchants_search, R.id.bottom_merchants_content);
		home.findViewById(R.id.bottom_service).performClick();
		assertShows(home, ServicePageFragment.class, R.id.activitysheets, R.id.bottom_service_content);
		home.findViewById(R.id.bottom_earncommission).performClick();
		assertShows(home, MyPageFragment.class, R.id.setting_img, R.id.bottom_earncommission_content);
		// The name on the account page comes from the saved login, "老李" given to login above.
		assertEquals("老李", ((TextView) home.findViewById(R.id.name)).getText().toString());
		home.findViewById(R.id.bottom_merchants).performClick();
		assertShows(home, MerchantsListFragment.class, R.id.merchants_search, R.id.bottom_merchants_content);
		// Going back to the first tab must not add a fragment: three in all, so tabs are hidden
		// and shown rather than replaced.
		assertEquals(3, home.getFragmentManager().getFragments().size());

		// The first back press only shows the toast and keeps Home open; the second, straight
		// after, finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFirstStartOfflineTellsThereAreNoCarriers() throws Exception {
		server();
		login(AccountTest.phone(), "abc123", "老王", "Head=", "EMail=");
		// A null active network makes the device look offline before Home is created.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Home.class).setup().visible();
		waitForToast("暂无载体信息");
	}
}
