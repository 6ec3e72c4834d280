package com.cymevex.app.data;

public class FuctionData {
	private int nameId;
	private int imageId;
	private String typeVal;
	private String typeKey;
	private String typeIcon;
	public FuctionData(int nameId, int imageId) {
		this.nameId = nameId;
		this.imageId = imageId;
	}
	public FuctionData(String typeVal, String typeKey, String typeIcon) {
		this.typeVal = typeVal;
		this.typeKey = typeKey;
		this.typeIcon = typeIcon;
	}
	public int getNameId() { return nameId; }
	public int getImageId() { return imageId; }
	public String getTypeVal() { return typeVal; }
	public String getTypeKey() { return typeKey; }
	public String getTypeIcon() { return typeIcon; }
}
