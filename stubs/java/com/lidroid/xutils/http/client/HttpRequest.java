// Stand-in for xUtils 2 HttpRequest: only its HTTP method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
