package com.lanrelor.reunion.core.listener;

/**
 * 切换账号时游戏退出当前账号后调用, SDK 继续登录
 */
public interface ReunionGameQuitListener {

    void onQuit();
}
