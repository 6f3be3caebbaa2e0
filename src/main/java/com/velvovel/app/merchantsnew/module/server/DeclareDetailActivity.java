/*
 * Shows one declarable project's name, sponsor and detail from Intent extras. All clicks go
 * through the single tvOnClick listener, including clicks from the phone popup. Consult opens a
 * call popup for the "Tel" extra, and declare forwards every extra to DeclareActivity.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;

/**
 * 项目申报详情界面
 *
 */
public class DeclareDetailActivity extends Activity {
	private TextView declare_title,declare_source,declare_detail,consult,declare;
	private String tel;
	private PopupWindow popupWindow;
	private RelativeLayout declareDetail_return;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.declare_detail);
		init();
	}

	private void init() {
		declare_title=(TextView) findViewById(R.id.declare_title);
		declare_source=(TextView) findViewById(R.id.declare_source);
		declare_detail=(TextView) findViewById(R.id.declare_detail);
		consult=(TextView) findViewById(R.id.consult);
		declare=(TextView) findViewById(R.id.declare);
		declareDetail_return=(RelativeLayout)findViewById(R.id.declareDetail_return);
		declare_title.setText(getIntent().getStringExtra("Name"));
		declare_source.setText(getIntent().getStringExtra("Sponsor"));
		declare_detail.setText(getIntent().getStringExtra("Detail"));
		//注册点击事件
		declareDetail_return.setOnClickListener(tvOnClick);
		consult.setOnClickListener(tvOnClick);
		declare.setOnClickListener(tvOnClick);
		// Read once here; both the popup and the call intent use this value.
		tel=getIntent().getStringExtra("Tel");
	}
	
	private View.OnClickListener tvOnClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.declareDetail_return:
				finish();
				break;
			case R.id.consult:
				// Rapid repeated taps are ignored, so only one popup opens.
				if(CommonUtils.isFastDoubleClick()){
				}else{
					// Passing tvOnClick makes the popup's canclTel and doCall buttons arrive back
					// in this same switch.
					popupWindow=HandlePicture.showTelPopupWindow(v, DeclareDetailActivity.this, tvOnClick, tel);
				}
				break;
			case R.id.declare:
				Intent intent = new Intent(DeclareDetailActivity.this, DeclareActivity.class);
				// All extras are forwarded, including the "ID" that DeclareActivity parses as an
				// integer.
				Bundle bundle = getIntent().getExtras();
				intent.putExtras(bundle);
				startActivity(intent);
			break;
			case R.id.canclTel:
				// popupWindow is assigned only in the consult branch, so this branch relies on the
				// popup having been shown.
				popupWindow.dismiss();
				break;
            case R.id.doCall:
                popupWindow.dismiss();
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                startActivity(call_intent);
                break;
			default:
				break;
			}
		}
	};
	
}
