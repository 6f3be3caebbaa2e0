package com.velvovel.app.merchantsnew.listview;

/**
 * SwipeListView滑动接口回调
 */
public interface SwipeListViewListener {

	/**
	 * 打开
	 * @param position 滑动的条目索引
	 * @param toRight 滑动的方向
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * 关闭
	 * @param position 滑动的条目索引
	 * @param fromRight 滑动的方向
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * 准备打开
	 * @param position 滑动的条目索引
	 * @param action 滑动条目的菜单位置
	 * @param right 滑动的方向
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * 准备关闭
	 * @param position 滑动的条目索引
	 * @param right 滑动的方向
	 */
	void onStartClose(int position, boolean right);

    /**
     * 点击条目
     * @param position 点击的条目索引
     */
	void onClickFrontView(int position);

    /**
     * 点击条目菜单
     * @param position 点击的条目索引
     */
	void onClickBackView(int position);

	/**
	 * Receives the positions of dismissed rows. The parameter name says they arrive in
	 * reverse-sorted order, so removing them one by one from the highest index down would not
	 * shift the positions still to be removed.
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * 列表条目发生变化
	 */
	void onListChanged();

	/**
	 * 滑动过程中被调用
	 * @param position 点击的条目索引
	 */
	void onMove(int position, float x);

	/**
	 * 开启多选
	 */
	void onChoiceStarted();

	/**
	 * 关闭多选
	 */
	void onChoiceEnded();

	/**
	 * 多选发生变化
	 * @param position 值变化的条目索引
	 * @param selected 选择状态
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * 滑动模式发生变化
	 */
	int onChangeSwipeMode(int position);

    /**
     * 列表滑动到第一个
     */
    void onFirstListItem();

    /**
     * 列表滑动到最后一个
     */
    void onLastListItem();
}
