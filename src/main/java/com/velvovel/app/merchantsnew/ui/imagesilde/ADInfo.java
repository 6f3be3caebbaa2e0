/*
 * One banner entry: url goes to the listener's displayImage, and content becomes the image view's
 * content description.
 */
package com.velvovel.app.merchantsnew.ui.imagesilde;

/**
 * 轮播中的一张图片
 */
public class ADInfo {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
