/*
 * Lets the user choose days of the week and an hour range for push notifications. It restores the
 * last saved choice from the "push_time" preferences, and on the set button passes it to
 * JPushInterface.setPushTime before saving it. Days are stored as comma-separated dayBoxes indices
 * 0–6; only whole hours are kept, so minutes always show 0.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 通知设置：选择一周中哪几天、每天几点到几点接收推送，保存后交给JPush
 */
public class SettingActivity extends Activity {

	private static final String PREFS_NAME = "push_time";
	/**
	 * Stored as text such as "1,3,5"; an empty string means no day was checked.
	 */
	private static final String PREFS_DAYS = "days";
	private static final String PREFS_START_TIME = "start_time";
	private static final String PREFS_END_TIME = "end_time";

	private RelativeLayout setting_return;
	// 下标即JPush的星期：0为星期日，1为星期一……6为星期六
	private CheckBox[] dayBoxes = new CheckBox[7];
	private TimePicker start_time;
	private TimePicker end_time;
	private Button bu_setTime;
	private SharedPreferences mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_push_time);
		init();
	}

	private void init() {
		setting_return = (RelativeLayout) findViewById(R.id.setting_return);
		dayBoxes[0] = (CheckBox) findViewById(R.id.cb_sunday);
		dayBoxes[1] = (CheckBox) findViewById(R.id.cb_monday);
		dayBoxes[2] = (CheckBox) findViewById(R.id.cb_tuesday);
		dayBoxes[3] = (CheckBox) findViewById(R.id.cb_wednesday);
		dayBoxes[4] = (CheckBox) findViewById(R.id.cb_thursday);
		dayBoxes[5] = (CheckBox) findViewById(R.id.cb_friday);
		dayBoxes[6] = (CheckBox) findViewById(R.id.cb_saturday);
		start_time = (TimePicker) findViewById(R.id.start_time);
		end_time = (TimePicker) findViewById(R.id.end_time);
		bu_setTime = (Button) findViewById(R.id.bu_setTime);
		start_time.setIs24HourView(true);
		end_time.setIs24HourView(true);

		// 没有保存过时默认每天、0点到23点
		mSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// null means nothing was ever saved, so every box is checked; a saved empty string
		// unchecks all and skips the loop below.
		String days = mSettings.getString(PREFS_DAYS, null);
		for (int i = 0; i < dayBoxes.length; i++) {
			dayBoxes[i].setChecked(days == null);
		}
		if (!TextUtils.isEmpty(days)) {
			for (String day : days.split(",")) {
				// Values written by setPushTime are always indices 0–6; "0,6" checks Sunday and
				// Saturday.
				dayBoxes[Integer.parseInt(day)].setChecked(true);
			}
		}
		// Defaults are hour 0 to hour 23, and minutes are forced to 0 because only hours are
		// stored.
		start_time.setCurrentHour(mSettings.getInt(PREFS_START_TIME, 0));
		start_time.setCurrentMinute(0);
		end_time.setCurrentHour(mSettings.getInt(PREFS_END_TIME, 23));
		end_time.setCurrentMinute(0);

		setting_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bu_setTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPushTime();
			}
		});
	}

	private void setPushTime() {
		int startHour = start_time.getCurrentHour();
		int endHour = end_time.getCurrentHour();
		// Equal hours pass, so 9 to 9 is accepted; 10 to 9 shows the toast and nothing is sent or
		// saved.
		if (startHour > endHour) {
			Toast.makeText(SettingActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// With no box checked the set is empty and is passed as is.
		Set<Integer> days = new HashSet<Integer>();
		StringBuilder daysString = new StringBuilder();
		for (int i = 0; i < dayBoxes.length; i++) {
			if (dayBoxes[i].isChecked()) {
				days.add(i);
				if (daysString.length() > 0) {
					daysString.append(",");
				}
				// Writes the same indices as text, so boxes 1 and 3 give "1,3" for the next init.
				daysString.append(i);
			}
		}
		JPushInterface.setPushTime(getApplicationContext(), days, startHour, endHour);
		// commit writes synchronously, so the values are saved before the success toast.
		mSettings.edit().putString(PREFS_DAYS, daysString.toString()).putInt(PREFS_START_TIME, startHour)
				.putInt(PREFS_END_TIME, endHour).commit();
		Toast.makeText(SettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
	}
}
