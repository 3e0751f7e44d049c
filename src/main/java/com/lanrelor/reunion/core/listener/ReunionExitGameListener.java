package com.lanrelor.reunion.core.listener;

/**
 * 退出游戏确认框结果
 */
public interface ReunionExitGameListener {

    void onConfirm();

    void onCancel();
}
