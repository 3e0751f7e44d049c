package com.lanrelor.reunion.core.constant;

/**
 * 防沉迷限制类型, 随 onAddictLimit 回调给游戏 (本 SDK 的账号不做防沉迷限制, 暂无取值)
 */
public enum AddictLimitType {
}
