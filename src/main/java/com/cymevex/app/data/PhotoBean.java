package com.cymevex.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoBean implements Serializable {
	private String id;
	private String name;
	private String headURL;
	private String time;
	private String nickName;
	private List<PhotoDetailBean> photos = new ArrayList<PhotoDetailBean>();
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHeadURL() { return headURL; }
	public void setHeadURL(String headURL) { this.headURL = headURL; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public List<PhotoDetailBean> getPhotos() { return photos; }
	public void setPhotos(List<PhotoDetailBean> photos) { this.photos = photos; }
}
