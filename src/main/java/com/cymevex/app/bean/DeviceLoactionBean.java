package com.cymevex.app.bean;

public class DeviceLoactionBean {
}
