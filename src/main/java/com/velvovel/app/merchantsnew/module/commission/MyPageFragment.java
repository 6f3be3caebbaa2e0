/*
 * Builds the "my" tab page. It inflates a fixed layout, attaches one shared click listener to
 * eleven views (the avatar, the settings icon and nine entry rows), and starts a different
 * activity for each. The views are looked up through the host activity in onActivityCreated, so
 * they can only be found once this fragment's view is in the activity's hierarchy. onResume
 * reloads the user's name and avatar from SaveGetUserInfo every time the page comes back into
 * view.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.RoundImageView;

import java.util.Map;

/**
 * 我的
 * 
 */
public class MyPageFragment extends Fragment {
	private ImageView setting_img;
	private RelativeLayout earncommission_myconsumer_layout,
			earncommission_myproduct_layout, earncommission_myservice_layout,
			earncommission_myrequirement_layout,
			earncommission_mycompany_layout, earncommission_medium_layout,
			myactivity_layout, myresume_layout, myrecruit_layout;
	private TextView name;
	private RoundImageView mypicture_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment framework attaches the returned view to its
		// container itself.
		return inflater.inflate(R.layout.mypage, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it searches the activity's view tree
		// through getActivity().findViewById, and that tree contains this fragment's layout only
		// after the view returned by onCreateView has been attached.
		init();
	}

	/**
	 * Each view is looked up and then given the same listener instance, which tells the views
	 * apart only by id.
	 */
	void init() {
		mypicture_img = (RoundImageView) getActivity().findViewById(
				R.id.mypicture_img);
		name = (TextView) getActivity().findViewById(R.id.name);
		setting_img = (ImageView) getActivity().findViewById(R.id.setting_img);
		setting_img.setOnClickListener(buttonOnClickListener);
		earncommission_myconsumer_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.earncommission_myconsumer_layout);
		earncommission_myconsumer_layout
				.setOnClickListener(buttonOnClickListener);
		earncommission_myproduct_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.earncommission_myproduct_layout);
		earncommission_myproduct_layout
				.setOnClickListener(buttonOnClickListener);
		earncommission_myservice_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.earncommission_myservice_layout);
		earncommission_myservice_layout
				.setOnClickListener(buttonOnClickListener);
		earncommission_myrequirement_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.earncommission_myrequirement_layout);
		earncommission_myrequirement_layout
				.setOnClickListener(buttonOnClickListener);
		earncommission_mycompany_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.earncommission_mycompany_layout);
		earncommission_mycompany_layout
				.setOnClickListener(buttonOnClickListener);
		earncommission_medium_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.earncommission_medium_layout);
		earncommission_medium_layout.setOnClickListener(buttonOnClickListener);

		myresume_layout = (RelativeLayout) getActivity().findViewById(
				R.id.myresume_layout);
		myresume_layout.setOnClickListener(buttonOnClickListener);

		myrecruit_layout = (RelativeLayout) getActivity().findViewById(
				R.id.myrecruit_layout);
		myrecruit_layout.setOnClickListener(buttonOnClickListener);

		myactivity_layout = (RelativeLayout) getActivity().findViewById(
				R.id.myactivity_layout);
		myactivity_layout.setOnClickListener(buttonOnClickListener);

		// The avatar is wired last, but it dispatches like the rest and opens the profile edit
		// screen.
		mypicture_img.setOnClickListener(buttonOnClickListener);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The name and avatar are re-read on every resume rather than once in init, so they match
		// the stored info whenever the page returns to the foreground.
		Map<String, String> map = SaveGetUserInfo.getUserInfo1(getActivity());
		name.setText(map.get("UserName"));
		// The stored "Head" value is a path; the site base URL is added in front before it is
		// loaded into the round avatar view.
		String Head = SaveGetUserInfo.getUserInfo1(getActivity()).get("Head");
		ImageLoader.getInstance().displayImage("http://www.portal.example" + Head,
				mypicture_img);

	}

	// 按钮监听
	private View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps each view id to one activity; an id not listed falls to default and does
			// nothing.
			int id = v.getId();
			Intent intent;
			switch (id) {
			// 设置
			case R.id.setting_img:
				intent = new Intent(getActivity(), MySettingActivity.class);
				startActivity(intent);
				break;
			// 编辑个人信息
			case R.id.mypicture_img:
				intent = new Intent(getActivity(),
						EditPersonalDataActivity.class);
				startActivity(intent);
				break;
			// 我的产品
			case R.id.earncommission_myproduct_layout:
				intent = new Intent(getActivity(), MyProductActivity.class);
				// Some cases start the activity through the host activity rather than the
				// fragment. No case asks for a result, so nothing comes back to this fragment.
				getActivity().startActivity(intent);
				break;
			// 我的客户
			case R.id.earncommission_myconsumer_layout:
				// The consumer row opens MySupplierActivity.
				intent = new Intent(getActivity(), MySupplierActivity.class);
				startActivity(intent);
				break;
			// 我的需求
			case R.id.earncommission_myrequirement_layout:
				intent = new Intent(getActivity(), MyRequirementActivity.class);
				getActivity().startActivity(intent);
				break;
			// 我的服务
			case R.id.earncommission_myservice_layout:
				intent = new Intent(getActivity(), MyServiceActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.earncommission_mycompany_layout:
				intent = new Intent(getActivity(), MyCompanyActivity.class);
				startActivity(intent);
				break;
			case R.id.earncommission_medium_layout:
				intent = new Intent(getActivity(), MyVectorActivity.class);
				startActivity(intent);
				break;
			// 我的活动
			case R.id.myactivity_layout:
				intent = new Intent(getActivity(), MyActivityInfo.class);
				getActivity().startActivity(intent);
				break;
			case R.id.myresume_layout:
				intent = new Intent(getActivity(), MyApplyActivity.class);
				startActivity(intent);
				break;
			case R.id.myrecruit_layout:
				intent = new Intent(getActivity(), MyRecruitActivity.class);
				startActivity(intent);
				break;
			default:
				break;

			}
		}
	};
}
