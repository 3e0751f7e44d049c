package com.lanrelor.reunion.core.listener;

public interface ReunionCommonListener {

    void onFinish();
}
