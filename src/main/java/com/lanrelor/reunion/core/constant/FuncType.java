package com.lanrelor.reunion.core.constant;

/**
 * ReunionSDK.callFunction 支持的功能
 */
public enum FuncType {
    // 显示悬浮按钮
    FLOAT_VIEW,
    // 移除悬浮按钮
    FLOAT_HIDE,
    // 注销账号页面
    DEL_ACCOUNT,
    // 个人中心页面
    OPEN_PERSONAL_CENTER
}
