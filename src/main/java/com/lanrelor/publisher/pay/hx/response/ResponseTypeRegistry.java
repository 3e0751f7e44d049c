package com.lanrelor.publisher.pay.hx.response;

import com.lanrelor.publisher.logic.IResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ResponseTypeRegistry {

    /**
     * Maps a message type to the response class that PayQueryCallback instantiates. Key 292 has to
     * match AppOrderQueryMsg's FuncMsgType.
     */
    public static Map<Integer, Class<? extends IResponse>> responseTypes = new HashMap<Integer, Class<? extends IResponse>>();

    static {
        new HashSet<>();

        // 注册所有存在的响应消息
        responseTypes.put(292, com.lanrelor.publisher.pay.hx.queryresult.OrderQueryResponse.class);
        responseTypes.put(101, com.lanrelor.publisher.logic.response.LoginResponse.class);
        responseTypes.put(201, com.lanrelor.publisher.logic.response.OrderCreateResponse.class);
        responseTypes.put(301, com.lanrelor.publisher.logic.IResponse.class);

    }
}
