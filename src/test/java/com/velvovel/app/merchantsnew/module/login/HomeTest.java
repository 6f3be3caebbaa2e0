package com.velvovel.app.merchantsnew.module.login;

import static com.velvovel.app.merchantsnew.AppTestSupport.login;
import static com.velvovel.app.merchantsnew.AppTestSupport.running;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.AppTestSupport.HeldRequests;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.module.commission.MyPageFragment;
import com.velvovel.app.merchantsnew.module.server.ServicePageFragment;
import com.velvovel.app.merchantsnew.module.zhaoshang.MerchantsListFragment;

/** Home: its three tabs switch and show their pages; pressing back twice leaves; the merchants page's first load fails or is left. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The one visible fragment, which must be of the type, with its page on screen and its tab marked. */
	static void assertShows(Home home, Class<? extends Fragment> type, int layoutView, int tabText) {
		// Fragment changes made by a tab click are posted, so they have to run before the
		// fragments are read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = null;
		for (Fragment fragment : home.getFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				// A second fragment that is not hidden fails here, because shown is already set.
				assertEquals(null, shown);
				shown = fragment;
			}
		}
		assertTrue(type.isInstance(shown));
		assertNotNull(shown.getView().findViewById(layoutView));
		// The selected tab is recognised only by its text colour, textcolor3.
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
		assertEquals("老李", ((TextView) home.findViewById(R.id.name)).getText().toString());
		home.findViewById(R.id.bottom_merchants).performClick();
		assertShows(home, MerchantsListFragment.class, R.id.merchants_search, R.id.bottom_merchants_content);
		// After every tab has been visited, the manager holds three fragments, so switching back
		// to a tab did not add it again.
		assertEquals(3, home.getFragmentManager().getFragments().size());

		// The first back press only shows the toast and keeps Home; the second finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFirstStartOfflineOrWithTheServerDownTellsThereAreNoCarriers() throws Exception {
		String proxyPort = server().port() + "";
		login(AccountTest.phone(), "abc123", "老王", "Head=", "EMail=");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the first load ends in the no-carriers toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Home.class).setup().visible();
		waitForToast("暂无载体信息");

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Port 1 leaves the proxy unreachable, so the request fails as it would with the server
		// down.
		System.setProperty("http.proxyPort", "1");
		try {
			Robolectric.buildActivity(Home.class).setup().visible();
			waitForToast("暂无载体信息");
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void leavingHomeWhileItsFirstLoadRunsCrashesNothing() throws Exception {
		login(AccountTest.phone(), "abc123", "老王", "Head=", "EMail=");
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records exceptions thrown on worker threads, so a crash after the screen is gone fails
		// the test; the earlier handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				crashes.add(e);
			}
		});
		final HeldRequests held = new HeldRequests();
		try {
			ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup().visible();
			// asked drops to zero once the proxy has accepted the first load's connection, which
			// it then holds.
			waitFor("the first load's request", new Condition() {
				@Override
				public boolean holds() {
					return held.asked.getCount() == 0;
				}
			});
			// Home is torn down while its request is held, and only then released, so the reply
			// reaches a destroyed screen.
			controller.pause().stop().destroy();
			held.released.countDown();
			waitFor("the first load's worker", new Condition() {
				@Override
				public boolean holds() {
					// Waits until no thread is running MerchantsListFragment code, so any crash
					// from the reply has already been recorded.
					return !running(MerchantsListFragment.class.getName());
				}
			});
		} finally {
			held.close();
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing the list's text with "[]" makes a failure print the exceptions that were
		// caught.
		assertEquals("[]", crashes.toString());
	}
}
