/*
 * Caches the three views of one friend row so the adapter can reuse them through the view tag; the
 * adapter fills only the name view.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//单次佣金添加好友页
class OnceFriendsHolder {
	LinearLayout once_friends_item_linearLayout;//好友条目
	ImageView once_friends_item_avatar;//好友头像
	TextView once_friends_item_name;//好友名称
}
