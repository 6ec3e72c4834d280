package com.cymevex.app.utils;

public class AsyncImageLoader {
}
