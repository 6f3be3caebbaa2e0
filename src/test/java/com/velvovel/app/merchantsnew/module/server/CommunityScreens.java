/*
 * Shared helpers for the recruitment, events and forum tests: logging in, finding the visible list
 * fragment, reading and clicking data rows by 1-based number, and waiting until a list holds the
 * expected rows. Row numbers are mapped past header views through the HeaderViewListAdapter that
 * wraps each list's adapter. waitForRows polls on a background wait until the count, the text and
 * the list's notification all agree. Other helpers follow a click to the zoom screen, the dialer
 * popup or an alert dialog's positive button.
 */
package com.velvovel.app.merchantsnew.module.server;

import static com.velvovel.app.merchantsnew.AppTestSupport.callFromPopup;
import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.loadMore;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.toldOfRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.AppTestSupport;
import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

/** What the tests of recruitment, events and the forum share: records, lists, dialogs. */
abstract class CommunityScreens {

	/** Stores a user in the stand-in and logs in as LoginActivity does. */
	static Map<String, String> login(String phone, String name) throws Exception {
		// Password "1" and a ModelTel equal to the phone are stored with the user; events tests
		// later expect sign-ups to carry this number.
		return AppTestSupport.login(phone, "1", name, "ModelTel=" + phone);
	}

	static ListView shown(Activity activity, Class<? extends ListFragment> type) {
		// Runs pending transactions so fragments added during setup are in the list searched
		// below.
		activity.getFragmentManager().executePendingTransactions();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && !fragment.isHidden()) {
				return ((ListFragment) fragment).getListView();
			}
		}
		// Fails the test when no unhidden fragment of the type exists, for example before a tab
		// switch has applied.
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	static int size(ListView list) {
		// -1 while no adapter is set, so waitForRows keeps polling; otherwise the wrapped
		// adapter's count, which leaves out header and footer views.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static int position(ListView list, int row) {
		// Turns a 1-based data row into an adapter position past the headers: with one header, row
		// 1 is position 1 and row 11 is position 11.
		return ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() + row - 1;
	}

	/** The texts of a data row (from 1). */
	static List<String> row(ListView list, int row) {
		// getView builds a new view for the position, so the texts reflect the adapter's data at
		// call time.
		return texts(list.getAdapter().getView(position(list, row), null, list));
	}

	/**
	 * Waits until the list shows that many rows (or, at -1, at least the row given), that row holding the text, and the
	 * list has been told of them.
	 */
	static void waitForRows(final ListView list, final int rows, final int row, final String text) throws InterruptedException {
		waitFor(rows + " rows", new Condition() {
			@Override
			public boolean holds() {
				// With rows at -1 only "at least row rows" is required; otherwise the count must
				// match exactly, so a stale longer page does not pass.
				return (rows < 0 ? size(list) >= row : size(list) == rows) && row(list, row).contains(text) && toldOfRows(list);
			}
		});
	}

	static void click(ListView list, int row) {
		// Passes the same position as the view so the list's item-click listener gets the data
		// row, not a header.
		list.performItemClick(list.getAdapter().getView(position(list, row), null, list), position(list, row), 0);
	}

	/**
	 * Clicks the footer for the next page and waits half a second for the worker's request.
	 */
	static void more(ListView list) throws InterruptedException {
		loadMore(list);
		// The half-second pause lets the footer's request start before the next waitForRows, which
		// could otherwise still see the old rows.
		Thread.sleep(500);
	}

	/** Clicks the picture, checks that it opens the zoom screen and gives its url. */
	static String zoom(Activity activity, int view) {
		activity.findViewById(view).performClick();
		// getNextStartedActivity removes the intent, so a later next on this activity does not see
		// it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SimpleSampleActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("url");
	}

	/** Clicks the call button and the popup's call button; the number dialled. */
	static String call(Activity activity, int view) throws InterruptedException {
		clickGuarded(activity, view);
		return callFromPopup(activity);
	}

	/** Waits for the dialog of that title and presses its positive button. */
	static void confirm(final String title) throws InterruptedException {
		waitFor("dialog " + title, new Condition() {
			@Override
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// String.valueOf turns a null title into "null", which never equals a real title,
				// so a dialog without a title keeps the wait going.
				return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the button's handler and its follow-up work have run on return.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
