package com.belmenex.shopwall.data;

public class ServiceBean {
	private String serviceName;
	private String servicePic;
	public String getServiceName() { return serviceName; }
	public String getServicePic() { return servicePic; }
}
