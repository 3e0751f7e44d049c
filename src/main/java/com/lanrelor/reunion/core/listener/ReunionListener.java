package com.lanrelor.reunion.core.listener;

public interface ReunionListener {

    void onSuccess();

    void onFailed(String message);
}
