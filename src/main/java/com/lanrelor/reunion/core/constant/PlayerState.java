package com.lanrelor.reunion.core.constant;

/**
 * 游戏切到后台 / 回到前台时玩家所处的状态
 */
public enum PlayerState {
    // 大厅
    LOBBY
}
