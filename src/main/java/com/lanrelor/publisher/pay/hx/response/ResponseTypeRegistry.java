/*
 * Static table from message type to the IResponse subclass that PayQueryCallback creates by
 * reflection to parse a reply. It is filled once, when the class loads. A type that is not listed
 * gives null. Type 301 maps to the base IResponse, so only the shared fields are parsed for it.
 */
package com.lanrelor.publisher.pay.hx.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.response.LoginResponse;
import com.lanrelor.publisher.logic.response.OrderCreateResponse;
import com.lanrelor.publisher.pay.hx.queryresult.OrderQueryResponse;

import java.util.HashMap;
import java.util.Map;

public class ResponseTypeRegistry {

    public static Map<Integer, Class<? extends IResponse>> responseTypes = new HashMap<Integer, Class<? extends IResponse>>();

    static {
        // 注册所有存在的响应消息
        responseTypes.put(292, OrderQueryResponse.class);
        responseTypes.put(101, LoginResponse.class);
        responseTypes.put(201, OrderCreateResponse.class);
        responseTypes.put(301, IResponse.class);

    }
}
