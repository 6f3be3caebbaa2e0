/*
 * Drives the company screens end to end under Robolectric, with server() as the backend the
 * screens talk to, and reads its rows back to check what was saved. The first test fills the add
 * form one field at a time, feeds it two camera pictures, then hands the add screen's result back
 * to the list. The second seeds sixteen companies to exercise paging, the detail and alter
 * screens, and deletion. Each test logs in a fresh user, and company names carry the UserID so
 * lookups find this run's rows.
 */
package com.velvovel.app.merchantsnew.module.commission;

import static com.velvovel.app.merchantsnew.AppTestSupport.clickGuarded;
import static com.velvovel.app.merchantsnew.AppTestSupport.next;
import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.text;
import static com.velvovel.app.merchantsnew.AppTestSupport.type;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForRows;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitForToast;
import static com.velvovel.app.merchantsnew.module.commission.MyPageTest.logIn;
import static com.velvovel.app.merchantsnew.module.commission.MyPageTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.R;

/** My companies: add one with pictures (each field checked), the paged list, open one, change it, delete one. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyTest {

	@Test
	public void addACompanyWithPicturesEachFieldChecked() throws Exception {
		Map<String, String> user = logIn("小陈", "");
		// Marked mounted before the screens are built, since the pictures further down go through
		// the camera's output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyCompanyActivity list = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
		// A new user has no companies, so the list's first load ends with the empty-list toast.
		waitForToast("您还没有添加过哦");
		list.findViewById(R.id.mycompany_add_tv).performClick();
		// Kept so the add screen's result can be handed back to this same request at the end.
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		MyCompanyAddActivity add = Robolectric.buildActivity(MyCompanyAddActivity.class, open.intent).setup().visible().get();
		// fields, values and messages are parallel: index i names a form field, what to put in it,
		// and the toast a save shows while that field is the first one missing.
		int[] fields = { R.id.mycompany_add_companyname_edt, R.id.mycompany_add_corporation_tv, R.id.mycompany_add_phone_tv, R.id.type_layout,
				R.id.mycompany_add_address_tv, R.id.mycompany_add_introduce_tv };
		String[] values = { "陈氏科技" + user.get("UserID"), "陈明", "02788880000", null, "光谷大道1号", "做软件" };
		String[] messages = { "请输入企业名称!", "请输入企业法人!", "请输入联系电话!", "请选择企业类型!", "请输入企业地址!", "企业介绍不足10字!" };
		// Each pass saves with fields 0 to i-1 filled, so the toast must be message i. On the
		// first pass nothing is filled and the name check fires, which also pins the order in
		// which the screen checks its fields.
		for (int i = 0; i < fields.length; i++) {
			clickGuarded(add, R.id.mycompany_add_save_tv);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			// A null value marks the type field, which is chosen from a dialog instead of typed;
			// item 2 is what the server later holds as 科技型.
			if (values[i] == null) {
				add.findViewById(fields[i]).performClick();
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			} else {
				type(add, fields[i], values[i]);
			}
		}
		// The last pass typed only three characters, under the ten-character minimum, so a
		// thirteen-character text replaces it before the real save.
		type(add, R.id.mycompany_add_introduce_tv, "专注软件开发与信息服务十年");
		GridView grid = (GridView) add.findViewById(R.id.gridview);
		for (int i = 0; i < 2; i++) {
			// Idling lets the grid lay out, so getChildAt(i) is not null and the slot for picture
			// i can be clicked.
			shadowOf(Looper.getMainLooper()).idle();
			grid.performItemClick(grid.getChildAt(i), i, i);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
			IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
			// Writes a 30- and then a 31-pixel PNG into the file the camera intent names, before
			// RESULT_OK is delivered.
			FileOutputStream out = new FileOutputStream(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			out.write(png(30 + i));
			out.close();
			shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, null);
		}
		clickGuarded(add, R.id.mycompany_add_save_tv);
		waitForToast("上传成功!");
		assertEquals(2, shadowOf(add).getResultCode());
		Map<String, String> company = server().find("Company", "CompanyName", values[0]);
		// The two pictures come back as one Img value joined by |, so splitting it gives 2.
		assertEquals(user.get("UserID") + "|陈明|科技型|2", company.get("UserID") + "|" + company.get("Faren") + "|"
				+ company.get("CompanyType") + "|" + company.get("Img").split("\\|").length);
		// Code 2, the add screen's result, makes the list load again, now with the one new row.
		shadowOf(list).receiveResult(open.intent, 2, null);
		waitForRows((ListView) list.findViewById(R.id.mycompany_list), 1);
	}

	@Test
	public void listPagedOpenOneChangeItAndDeleteOneBySwiping() throws Exception {
		Map<String, String> user = logIn("小韩", "");
		// Sixteen rows are one more than a first page of fifteen; only the last, 韩氏15, gets two
		// stored pictures, the rest an empty Img.
		for (int i = 0; i < 16; i++) {
			Map<String, String> company = new LinkedHashMap<String, String>();
			company.put("UserID", user.get("UserID"));
			company.put("CompanyName", "韩氏" + i);
			company.put("Faren", "韩" + i);
			company.put("Tel", "0278000000" + i);
			company.put("Address", "珞喻路" + i + "号");
			company.put("Detail", "一家做贸易的公司，已经十年");
			company.put("CompanyType", "贸易型");
			company.put("Img", i < 15 ? "" : server().saveFile(png(20)) + "|" + server().saveFile(png(21)));
			server().insert("Company", company);
		}
		MyCompanyActivity list = Robolectric.buildActivity(MyCompanyActivity.class).setup().visible().get();
		ListView rows = (ListView) list.findViewById(R.id.mycompany_list);
		waitForRows(rows, 15);
		// Selecting the last loaded row and then reporting the scroll as idle makes the list ask
		// for the next page, which brings the sixteenth row.
		rows.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForRows(rows, 16);

		// Row 0 is 韩氏15, the last inserted, so the list is newest first; it is also the company
		// with pictures.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_layout).performClick();
		MyCompanyDetailActivity detail = next(list, MyCompanyDetailActivity.class);
		assertEquals("韩氏15|韩15|贸易型|珞喻路15号", text(detail, R.id.mycompany_details_companyname_tv) + "|"
				+ text(detail, R.id.mycompany_details_corporation_tv) + "|" + text(detail, R.id.mycompany_details_type) + "|"
				+ text(detail, R.id.mycompany_details_address_tv));
		// 0 is View.VISIBLE: the picture area shows because this company has pictures.
		assertEquals(0, detail.findViewById(R.id.ad_view).getVisibility());
		detail.findViewById(R.id.mycompany_alter_tv).performClick();
		MyCompanyAlterActivity alter = next(detail, MyCompanyAlterActivity.class);
		type(alter, R.id.mycompany_alter_corporation_edt, "韩梅");
		clickGuarded(alter, R.id.mycompany_alter_save_tv);
		waitForToast("修改成功!");
		Map<String, String> changed = server().find("Company", "CompanyName", "韩氏15");
		// Only Faren was typed and Img still splits into 2 parts, so altering keeps the stored
		// pictures.
		assertEquals("韩梅|2", changed.get("Faren") + "|" + changed.get("Img").split("\\|").length);

		// With 韩氏15 at row 0, row 1 is 韩氏14; its back_item is the delete control, and deleting
		// leaves fifteen rows.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.back_item).performClick();
		waitForToast("删除成功");
		assertNull(server().find("Company", "CompanyName", "韩氏14"));
		assertEquals(15, rows.getAdapter().getCount());
	}
}
