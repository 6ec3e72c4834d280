// Stand-in for xUtils 2 ResponseInfo: the answer to a successful HttpUtils request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
