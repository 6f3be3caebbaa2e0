/*
 * Shows the details of one recruitment posting, taken entirely from the launching Intent's extras,
 * and lets the user call the listed phone number or apply with one of their resumes. onCreate
 * reads the user ID, init binds views to the shared tvOnClick listener, and setDate fills the
 * fields. Tapping apply fetches the resumes on a worker thread the first time, then posts back
 * through handler to show either the resume chooser (dialog 1) or a prompt to create a resume.
 * Confirming a resume in the chooser starts commitRunable to submit it. alllist, arrayRecruit,
 * index and customProgress are shared across these threads, and destroyed stops posted UI work
 * after onDestroy.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.commission.PublishResumeActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 招聘详情
 */
public class RecruitDetailActivity extends Activity {
	private RelativeLayout detail_return;
	private TextView position;
	private ImageView img_top;
	private TextView companyname;
	private TextView salary;
	private TextView education;
	private TextView experience;
	private TextView position_request;
	private TextView companydetail;
	private TextView linkman;
	private TextView phone;
	private TextView company_address;
	private TextView folies;
	private String tel;
	private String Img;
	private TextView call;
	private TextView apply;
	private PopupWindow popupWindow;
	private int UserID;
	// 申请数据
	private Apply applyImp = new ApplyImp();
	/**
	 * Education labels are looked up by index: the "education" extra is parsed as an int and used
	 * directly, so "4" shows "本科". The value must lie within 0..7.
	 */
	private static String[] educationArray = new String[] { "不限", "高中", "中专/技校", "大专",
			"本科", "硕士", "博士", "MBA/EMBA" };
	/**
	 * Indexed by the parsed "experience" extra, so "0" shows "不限". The value must lie within 0..6.
	 */
	private static String[] experienceArray = new String[] { "不限", "应届生",
			"1年以下", "1-3年", "3-5年", "5-10年", "10年以上" };
	/**
	 * Indexed by the parsed "Salary" extra, so "3" shows "2000-3000". The value must lie within
	 * 0..9.
	 */
	private static String[] salaryArray = new String[] { "面议", "1000以下",
			"1000-2000", "2000-3000", "3000-5000", "5000-8000", "8000-12000",
			"12000-20000", "20000-25000", "25000以上" };
	private CustomProgress customProgress;
	private int RecruitID;
	private TextView button_alter;
	private TextView button_see;
	/**
	 * Holds the user's resumes once they are fetched. While it is non-empty, further apply taps
	 * skip the network call and reopen the chooser.
	 */
	private List<HashMap<String, String>> alllist;
	private List<String> recruitList;
	/**
	 * Dialog labels parallel to alllist, so a chosen position i maps back to alllist.get(i).
	 */
	private String[] arrayRecruit;
	/**
	 * Created when the activity is constructed, on the main thread, so worker threads post their
	 * UI work through it.
	 */
	final Handler handler = new Handler();
	/**
	 * Resume position chosen in the dialog. commitRunable reads it after the confirm button sets
	 * it.
	 */
	private int index;
	/**
	 * Set in onDestroy so that runnables posted later by a still-running worker thread do nothing.
	 */
	private boolean destroyed;

	/**
	 * Handles both the activity's own views and the tel popup's buttons, because this same
	 * listener is passed into showTelPopupWindow.
	 */
	private View.OnClickListener tvOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_return:
				RecruitDetailActivity.this.finish();
				break;
			// 弹出popupWindow拨打电话
			case R.id.call:
				if (!CommonUtils.isFastDoubleClick()) {
					popupWindow = HandlePicture.showTelPopupWindow(v,
							RecruitDetailActivity.this, tvOnClick, tel);
				}
				break;
			case R.id.img_top:
				Intent intenturl = new Intent(RecruitDetailActivity.this,
						SimpleSampleActivity.class);
				intenturl.putExtra("url", Img);
				RecruitDetailActivity.this.startActivity(intenturl);
				RecruitDetailActivity.this.overridePendingTransition(
						R.anim.activity_fade_in, 0);
				break;
			// canclTel and doCall exist only inside the popup, so popupWindow has already been
			// assigned by the call case.
			case R.id.canclTel:
				popupWindow.dismiss();
				break;
			case R.id.doCall:
				popupWindow.dismiss();
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent myIntentDial = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + tel));
				startActivity(myIntentDial);
				break;
			case R.id.apply:
				if (!CommonUtils.isFastDoubleClick()) {
					// showDialog caches the dialog after its first creation, so the labels built
					// by the first fetch stay in use.
					if (alllist.size() > 0) {
						showDialog(1);
					} else {
						customProgress = CustomProgress.show(
								RecruitDetailActivity.this, "正在获取您的简历...",
								false, null);
						new Thread(getListRunnable).start();
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 请求服务器获取简历
	 */
	private Runnable getListRunnable = new Runnable() {
		@Override
		public void run() {
			String info = applyImp.getApplyByUserID(UserID, 1, 100,
					RecruitDetailActivity.this, handler);
			// The progress view is dismissed whatever the result. If info or the parsed list is
			// null, nothing further is shown.
			customProgress.dismiss();
			if (info != null) {
				List<HashMap<String, String>> list = JsonToRecruit
						.getMySimpleApplytList(info,
								RecruitDetailActivity.this, handler);
				if (list != null) {
					// 数据绑定
					if (list.size() == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (destroyed) {
									return;
								}
								showCreateDialog();
							}
						});
					} else {
						alllist.addAll(list);
						list.clear();
						// 把简历的字段抽取出来
						recruitList = new ArrayList<String>();
						int size = alllist.size();
						arrayRecruit = new String[size];
						for (int i = 0; i < size; i++) {
							// The label joins Position and AlterTime with no separator. For
							// example, Position "销售" followed directly by its alter time.
							recruitList.add(alllist.get(i).get("Position")
									+ alllist.get(i).get("AlterTime"));
							arrayRecruit[i] = alllist.get(i).get("Position")
									+ alllist.get(i).get("AlterTime");
						}
						// Dialogs must be shown on the UI thread, so this is posted instead of
						// being called from the worker.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (destroyed) {
									return;
								}
								showDialog(1);
							}
						});

					}
				}
			}
		}
	};
	/**
	 * 申请
	 */
	private Runnable commitRunable = new Runnable() {
		@Override
		public void run() {
			// The resume's "ID" field must be a numeric string for parseInt.
			Map<String, String> map = alllist.get(index);
			String Name = map.get("Name");
			String Position = map.get("Position");
			int ApplyID = Integer.parseInt(map.get("ID"));

			// Runs on a worker thread, and this call blocks until the server replies.
			String info = applyImp.addApplyByRecruitID(RecruitID, Name,
					Position, ApplyID, RecruitDetailActivity.this, handler);
			customProgress.dismiss();
			// Interpreting the reply and telling the user the outcome is delegated, using handler
			// for UI work.
			JsonToRecruit.commitApplyByRecruit(info,
					RecruitDetailActivity.this, handler);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_detail);
		// The stored "UserID" must be numeric, or parseInt throws and the activity fails to start.
		UserID = Integer.parseInt(SaveGetUserInfo
				.getUserInfo1(RecruitDetailActivity.this).get("UserID"));
		init();
		setDate();
	}

	private void init() {
		detail_return = (RelativeLayout) findViewById(R.id.detail_return);
		button_alter = (TextView) findViewById(R.id.button_alter);
		button_see = (TextView) findViewById(R.id.button_see);
		img_top = (ImageView) findViewById(R.id.img_top);
		companyname = (TextView) findViewById(R.id.companyname);
		position = (TextView) findViewById(R.id.position);
		salary = (TextView) findViewById(R.id.salary);
		education = (TextView) findViewById(R.id.education);
		experience = (TextView) findViewById(R.id.experience);
		position_request = (TextView) findViewById(R.id.position_request);
		companydetail = (TextView) findViewById(R.id.companydetail);
		linkman = (TextView) findViewById(R.id.linkman);
		phone = (TextView) findViewById(R.id.phone);
		company_address = (TextView) findViewById(R.id.company_address);
		folies = (TextView) findViewById(R.id.folies);
		call = (TextView) findViewById(R.id.call);
		apply = (TextView) findViewById(R.id.apply);
		detail_return.setOnClickListener(tvOnClick);
		img_top.setOnClickListener(tvOnClick);
		call.setOnClickListener(tvOnClick);
		apply.setOnClickListener(tvOnClick);
	}

	private void setDate() {
		alllist = new ArrayList<HashMap<String, String>>();

		Intent intent = this.getIntent();
		// The "ID" extra is required and must be numeric.
		RecruitID = Integer.parseInt(intent.getStringExtra("ID"));
		tel = intent.getStringExtra("phone");
		Img = intent.getStringExtra("Img");
		// Posting delays the image load until after onCreate returns. The image URL is the fixed
		// host prefix joined with the Img path.
		handler.post(new Runnable() {

			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(
						"http://www.recruit-images.example" + Img, img_top);

			}
		});
		companyname.setText(intent.getStringExtra("CompanyName"));
		position.setText(intent.getStringExtra("Position"));
		String salaryNub = intent.getStringExtra("Salary");
		salary.setText(salaryArray[Integer.parseInt(salaryNub)]);
		education.setText(educationArray[Integer.parseInt(intent
				.getStringExtra("education"))]);
		experience.setText(experienceArray[Integer.parseInt(intent
				.getStringExtra("experience"))]);
		position_request.setText(intent.getStringExtra("position_introduce"));
		companydetail.setText(intent.getStringExtra("Detail"));
		linkman.setText(intent.getStringExtra("linkman"));
		phone.setText(tel);
		company_address.setText(intent.getStringExtra("Address"));
		folies.setText(intent.getStringExtra("folies"));
	}

	/**
	 * 提示去创建简历
	 */
	private void showCreateDialog() {
		AlertDialog.Builder dialog02 = new AlertDialog.Builder(this, 3);
		dialog02.setTitle("您还没有发布过简历，现在就去创建？");
		// The dialog's message is the posting's phone number.
		dialog02.setMessage(tel);
		dialog02.setPositiveButton("创建",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						Intent in = new Intent(RecruitDetailActivity.this,
								PublishResumeActivity.class);
						startActivity(in);
					}
				});
		dialog02.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				});
		dialog02.create().show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Any id other than 1 returns null.
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = null;
			builder = new AlertDialog.Builder(this, 3);
			// 设置对话框标题
			builder.setTitle("选择简历");

			// 选择列表
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Item 0 is preselected, and ChoiceOnClickListener also starts at 0, so confirming
			// without tapping an item submits the first resume.
			builder.setSingleChoiceItems(arrayRecruit, 0, choiceListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					index = choiceListener.getWhich(); // 获取选中条目索引
					// Without network, the dialog closes and nothing is submitted.
					if (IsNetWorkAvailable
							.checkNetWork(RecruitDetailActivity.this)) {
						customProgress = CustomProgress.show(
								RecruitDetailActivity.this, "正在为您提交简历...",
								false, null);
						// 申请
						new Thread(commitRunable).start();
					}
				}
			};

			builder.setPositiveButton("立即申请", btnListener);

			// 创建对话框
			dialog = builder.create();
			break;

		}
		return dialog;
	}

	/**
	 * Remembers the last tapped list position, because the confirm button's callback does not
	 * receive the selected item.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			which = i;
		}

		public int getWhich() {
			return which;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeCallbacksAndMessages drops runnables that are still pending. The flag covers those
		// posted afterwards by worker threads.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
