package com.cymevex.app.data;

public class AdvertBean {
	private String advType;
	private String content;
	private String imgUrl;
	private String otherId;
	private String url;
	private String title;
	public String getAdvType() { return advType; }
	public void setAdvType(String advType) { this.advType = advType; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getOtherId() { return otherId; }
	public void setOtherId(String otherId) { this.otherId = otherId; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setTitle(String title) { this.title = title; }
}
