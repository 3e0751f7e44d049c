package com.lanrelor.reunion.core.listener;

/**
 * 切换账号: 游戏退出当前账号后调用 quitListener.onQuit()
 */
public interface ReunionSwitchAccountListener {

    void onSwitch(ReunionGameQuitListener reunionGameQuitListener);
}
