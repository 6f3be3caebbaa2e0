/*
 * Fragment whose view is the project_apply_layout layout, inflated without a parent, so container
 * layout params are not applied to its root.
 */
package com.velvovel.app.merchantsnew;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProjectApplyFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.project_apply_layout, null);
	}

}
