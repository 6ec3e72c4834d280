package com.cymevex.app.data;

import java.io.Serializable;

public class PhotoDetailBean implements Serializable {
	private String id;
	private String url;
	private String time;
	private boolean uploaded;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public boolean isUploaded() { return uploaded; }
	public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
}
