package com.velvovel.app.merchantsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.StubServer;

import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.login.Home;

/** What the app's tests share: the back-end stand-in behind the proxy, and waiting for the screens' worker threads. */
public class AppTestSupport {
	private static StubServer server;

	/** Starts the stand-in once for this JVM and points Java's HTTP proxy at it. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (the screens post their results from worker threads). */
	public static void waitFor(String what, Condition condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	private static Toast toastSeen;

	/** Waits until a toast that no earlier wait has seen is the latest and says text. */
	public static void waitForToast(final String text) throws InterruptedException {
		waitFor("toast " + text, new Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.getLatestToast() != toastSeen && text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		toastSeen = ShadowToast.getLatestToast();
	}

	/** Builds the activity that the given one started, as Android would, resumed and visible. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the visible TextViews under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** A record stored in the stand-in, its fields given as name=value; the stored record. */
	public static Map<String, String> put(String table, String... cells) throws Exception {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (String cell : cells) {
			record.put(cell.substring(0, cell.indexOf('=')), cell.substring(cell.indexOf('=') + 1));
		}
		return server().insert(table, record);
	}

	/** How many records of the table hold the value in the field. */
	public static int count(String table, String field, String value) throws Exception {
		int count = 0;
		for (Map<String, String> record : server().table(table)) {
			count += value.equals(record.get(field)) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Stores a user in the stand-in (LoginName, Password, UserName, then any more fields as name=value) and keeps the login as
	 * LoginActivity does; the stored record.
	 */
	public static Map<String, String> login(String tel, String password, String name, String... fields) throws Exception {
		String[] cells = new String[fields.length + 3];
		cells[0] = "LoginName=" + tel;
		cells[1] = "Password=" + password;
		cells[2] = "UserName=" + name;
		System.arraycopy(fields, 0, cells, 3, fields.length);
		Map<String, String> user = put("User_Info", cells);
		String head = user.get("Head") == null ? "" : user.get("Head");
		SaveGetUserInfo.saveUserInfo1(RuntimeEnvironment.getApplication(), tel, "", name, "true", head, user.get("UserID"), "");
		return user;
	}

	/** Home, switched to my page. */
	public static Home myPage() {
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		home.findViewById(R.id.bottom_earncommission).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The screen that the entry of my page opens, from Home. */
	public static <T extends Activity> T fromMyPage(int entry, Class<T> type) {
		Home home = myPage();
		home.findViewById(entry).performClick();
		return next(home, type);
	}

	/** Types the text into the EditText. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the TextView. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view behind the app's double-click guard (CommonUtils.isFastDoubleClick, 800 ms). */
	public static void clickGuarded(Activity activity, int id) throws InterruptedException {
		Thread.sleep(850);
		activity.findViewById(id).performClick();
	}

	/** Waits until the screen shows the text. */
	public static void waitForText(final Activity activity, final String text) throws InterruptedException {
		waitFor(text, new Condition() {
			@Override
			public boolean holds() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Waits until the TextView reads the text. */
	public static void waitForText(final Activity activity, final int id, final String text) throws InterruptedException {
		waitFor(text, new Condition() {
			@Override
			public boolean holds() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** Waits until the list's adapter holds that many rows (headers and footers counted). */
	public static void waitForRows(final AbsListView list, final int rows) throws InterruptedException {
		waitFor(rows + " rows", new Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows && toldOfRows(list);
			}
		});
	}

	/** The texts of the data rows of a list (headers and footers left out). */
	public static List<String> rows(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				rows.addAll(texts(adapter.getView(i, null, list)));
			}
		}
		return rows;
	}

	/**
	 * Whether the list has been told of all its adapter's rows and the screen's workers have ended, their posts run: a
	 * worker posts the rows with the page counter, and may post more (the end of a load-more) right after.
	 */
	public static boolean toldOfRows(AbsListView list) {
		boolean workersEnded = !running("com.velvovel.");
		shadowOf(Looper.getMainLooper()).idle();
		return workersEnded && (list.getAdapter() == null || list.getCount() == list.getAdapter().getCount());
	}

	/** Whether a thread other than this one is running code of a class whose name starts with the prefix. */
	public static boolean running(String classPrefix) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(classPrefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits until the data rows of the list show exactly these texts and the list has been told of them. */
	public static void waitForRows(final AbsListView list, final String... expected) throws InterruptedException {
		waitFor(Arrays.toString(expected), new Condition() {
			@Override
			public boolean holds() {
				return rows(list).equals(Arrays.asList(expected)) && toldOfRows(list);
			}
		});
	}

	/** Clicks an XListView's footer, as the user does to load the next page. */
	public static void loadMore(AbsListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/**
	 * Scrolls to the top, pulls the list down and lets go (the list's own touch handling); waits half a second for the
	 * worker's request.
	 */
	public static void pull(ListView list) throws InterruptedException {
		list.scrollListBy(-10000);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 900, 0));
		Thread.sleep(500);
	}

	/** Picks the item at the position in the latest dialog. */
	public static void pick(int item) {
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
	}

	/** The position of the item that reads text in the latest dialog, or -1. */
	public static int itemOf(String text) {
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (text.equals(String.valueOf(items.getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the item that reads text in the latest dialog. */
	public static void pick(String text) {
		if (itemOf(text) < 0) {
			fail("no item " + text);
		}
		pick(itemOf(text));
	}

	/** Clicks the view (after the app's double-click guard) and waits for the new dialog it opens. */
	public static void openDialog(Activity activity, int view) throws InterruptedException {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		clickGuarded(activity, view);
		waitFor("the dialog", new Condition() {
			@Override
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
	}

	/** Clicks the view and picks the item at the position in the dialog it opens. */
	public static void pick(Activity activity, int view, int item) throws InterruptedException {
		openDialog(activity, view);
		pick(item);
	}

	/** Clicks the view and picks the item that reads text in the dialog it opens. */
	public static void pick(Activity activity, int view, String text) throws InterruptedException {
		openDialog(activity, view);
		pick(text);
	}

	/** Clicks the call button of the latest popup, checks that it calls; the number dialled (tel:...). */
	public static String callFromPopup(Activity activity) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.doCall).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	/** Picks a picture for the form: the image view's popup, the gallery, then the crop. */
	public static void pickPicture(Activity form, int image) {
		form.findViewById(image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/1")));
		Intent crop = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * A proxy in front of the stand-in, the app's proxy while open: it holds each request until released (5 s at most),
	 * then hands it on, so that a test can act while the app waits for a reply.
	 */
	public static class HeldRequests implements Closeable {
		public final CountDownLatch asked = new CountDownLatch(1);
		public final CountDownLatch released = new CountDownLatch(1);
		private final ServerSocket proxy = new ServerSocket(0);
		private final List<Socket> sockets = new ArrayList<Socket>();

		public HeldRequests() throws Exception {
			final int standIn = server().port();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							Socket app = proxy.accept();
							asked.countDown();
							released.await(5, TimeUnit.SECONDS);
							Socket toStandIn = new Socket("127.0.0.1", standIn);
							synchronized (sockets) {
								sockets.add(app);
								sockets.add(toStandIn);
							}
							pipe(app.getInputStream(), toStandIn.getOutputStream());
							pipe(toStandIn.getInputStream(), app.getOutputStream());
						}
					} catch (Exception e) {
						// the proxy is closed
					}
				}
			}).start();
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		}

		private static void pipe(final InputStream in, final OutputStream out) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							out.flush();
						}
					} catch (IOException e) {
						// a socket is closed
					}
				}
			}).start();
		}

		/** Points the app at the stand-in again and ends the connections held or handed on. */
		@Override
		public void close() throws IOException {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			proxy.close();
			synchronized (sockets) {
				for (Socket socket : sockets) {
					socket.close();
				}
			}
		}
	}
}
