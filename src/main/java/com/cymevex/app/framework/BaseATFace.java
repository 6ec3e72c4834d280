package com.cymevex.app.framework;

/**
 * 通讯录界面标记接口
 */
public interface BaseATFace {
}
