package com.lanrelor.reunion.core.listener;

/**
 * 存储权限检查结果
 */
public interface ReunionPermissionListener {

    // 权限已授予
    void hasAgreed();

    void onAgree();

    void onRefuse();
}
