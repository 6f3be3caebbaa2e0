/*
 * Drives single screens of the root package under Robolectric. Each screen is built with the
 * extras or content it reads, then checked by the texts, pictures or server records it produces.
 * The contact list reads the phone's contacts through the nested provider, registered under the
 * contacts authority. The other screens talk to the back end reached through
 * AppTestSupport.server(), with users created by MyPageTest.logIn and rows added by put before the
 * screen starts. Loads that finish later are awaited with waitFor or waitForRows, so each
 * assertion runs only after the awaited condition holds.
 */
package com.velvovel.app.merchantsnew;

import static com.velvovel.app.merchantsnew.AppTestSupport.put;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.texts;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.module.commission.MyPageTest.logIn;
import static com.velvovel.app.merchantsnew.module.commission.MyPageTest.png;
import static com.velvovel.app.merchantsnew.module.commission.MyPageTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;

/** The root package's screens, started as the host would start them with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class RootScreensTest {

	/** The phone's contacts as ContactsContract gives them: id, name, number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns every row when selection is null. Otherwise it returns only the row whose
		 * selection reads exactly "_id=<id>", so "_id=2" gives the second contact. Projection,
		 * args and order are ignored, and any other selection yields an empty cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			String[][] rows = { { "1", "张三", "13800000001" }, { "2", "李四", "13800000002" } };
			for (String[] row : rows) {
				if (selection == null || selection.equals(Phone._ID + "=" + row[0])) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		/**
		 * The remaining methods do nothing because the screen only reads; onCreate returns true so
		 * the provider counts as loaded.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void listsThePhonesContacts() throws Exception {
		// Registered before the activity is built, so the list's contacts query is answered by the
		// two rows above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		// Row 1 is the second contact, and its texts come back in view order: name, then number.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("[李四, 13800000002]", texts(list.getAdapter().getView(1, null, list)).toString());
	}

	@Test
	public void aNoticesDetailsWithItsAuthorsPicture() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("UserName", "园区管理员")
				.putExtra("TitleImage", server().saveFile(png(26))).putExtra("Detail", "本周五停电检修").putExtra("Title", "停电通知");
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertTrue(texts(details.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("园区管理员", "停电通知", "本周五停电检修")));
		waitForPicture((ImageView) details.findViewById(R.id.details_avatar), 26);
	}

	@Test
	public void myRelationsAndAttachingOneToACommissionPackage() throws Exception {
		// logIn returns the user's record, and its UserID owns both address-list entries added
		// next.
		String me = logIn("小马", "").get("UserID");
		put("Address_List", "UserID=" + me, "Name=老甲", "Tel=13900000011");
		// Only the second entry's record is kept, because its server ID is what the click must
		// attach.
		Map<String, String> second = put("Address_List", "UserID=" + me, "Name=老乙", "Tel=13900000012");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarnCommissionActivity.class).putExtra("Sid", 7);
		final EarnCommissionActivity earn = Robolectric.buildActivity(EarnCommissionActivity.class, intent).setup().get();
		ListView list = (ListView) earn.findViewById(R.id.earn_commission_list);
		waitForRows(list, 2);
		// Row 0 is the entry added second, and the row shows only the name.
		assertEquals("[老乙]", texts(list.getAdapter().getView(0, null, list)).toString());
		// Clicking row 0 sends the Sid extra 7 with that entry. The test then waits until the
		// activity is finishing before it reads the Earn record.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("the package set", new Condition() {
			@Override
			public boolean holds() {
				return earn.isFinishing();
			}
		});
		Map<String, String> set = server().find("Earn", "Account_Id", me);
		// The Earn record for this account must join Sid and Contact_Id; with the second entry
		// stored as ID 12, it reads "7|12".
		assertEquals("7|" + second.get("ID"), set.get("Sid") + "|" + set.get("Contact_Id"));
	}

	@Test
	public void myCommissionEntriesWithTheirAccountsName() throws Exception {
		String me = logIn("小牛", "").get("UserID");
		put("Earn", "Sid=3", "Account_Id=" + me, "Contact_Id=1");
		MyEarnCommissionActivity mine = Robolectric.buildActivity(MyEarnCommissionActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_earn_commission_list);
		waitForRows(list, 1);
		// The row is drawn before its second text is filled, so the wait counts texts before the
		// comparison; the expected second text is "err".
		final View row = list.getAdapter().getView(0, null, list);
		waitFor("the account's name", new Condition() {
			@Override
			public boolean holds() {
				return texts(row).size() == 2;
			}
		});
		assertEquals("[小牛, err]", texts(row).toString());
	}

	@Test
	public void showsAPictureFileFromTheDevice() throws Exception {
		// The activity reads this fixed path on device storage, so the 27-pixel-wide PNG must be
		// written there before it starts.
		File file = new File("/storage/emulated/0/Download/858696af0aa1211b3a9a56475f788f49.jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(27));
		out.close();
		try {
			ImgTestActivity test = Robolectric.buildActivity(ImgTestActivity.class).setup().get();
			assertEquals(27, ((BitmapDrawable) ((ImageView) test.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());
		} finally {
			// Deletes the file, then each parent directory up to the root. File.delete fails on a
			// non-empty directory, so only directories left empty are removed.
			for (File f = file; !f.getPath().equals("/"); f = f.getParentFile()) {
				f.delete();
			}
		}
	}

	@Test
	public void theProjectApplyPageInAHostActivity() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity hosts the fragment, and commitNow attaches it synchronously, so its
		// views exist for the next assertion.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new ProjectApplyFragment()).commitNow();
		assertTrue(texts(host.getWindow().getDecorView()).contains("项目申请"));
	}
}
