/*
 * A chosen local image; Serializable, so lists of it can travel as intent extras.
 */
package com.velvovel.app.merchantsnew.ui.chosemoreimg;

import java.io.Serializable;

/**
 * 一张待上传的本地图片
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	// 图片在本机的路径
	public String sourcePath;
}
