/*
 * Creates one instance of each third-party adapter by reflection when the class loads and hands
 * them out through static getters. Each class is loaded by its fully qualified name inside its own
 * try block, so a class that is absent or fails to construct only logs and leaves its field null,
 * while the others still load. The registry holds no compile-time reference to any implementation
 * class, only to the interfaces. Callers get whatever the static block managed to create and must
 * handle a null result.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import com.lanrelor.publisher.utils.PublishLog;

/**
 * Adapter注册中心
 */
public class AdapterRegistry {

    /**
     * Assigned once in the static block and not reassigned afterwards; stays null when
     * AliPayAdapter cannot be found, cast or instantiated.
     */
    private static IAliPayAdapter aliPayAdapter;

    private static IJdPayAdapter jdPayAdapter;

    private static ICloudQuickPayAdapter cloudQuickPayAdapter;

    private static IDouyinAdapter douyinAdapter;
    private static IQqAdapter qqAdapter;
    private static ITapTapAdapter tapTapAdapter;
    private static IUnifyPayAdapter unifyPayAdapter;

    private static IWbAdapter wbAdapter;
    private static IWxAdapter wxAdapter;

    static {
        // Any exception from lookup, instantiation or the cast lands in this catch. Such a failure
        // is logged with its stack trace and is not rethrown, so class initialisation still
        // succeeds.
        try {
            aliPayAdapter = (IAliPayAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.AliPayAdapter")
                    .newInstance();
        } catch (Exception e) {
            // The same log-and-continue pattern repeats for every adapter below, so one failure
            // never blocks the rest.
            PublishLog.debug("[init aliPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            jdPayAdapter = (IJdPayAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.JdPayAdapter")
                    .newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init jdPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            cloudQuickPayAdapter = (ICloudQuickPayAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.CloudQuickPayAdapter")
                    .newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init cloudQuickPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            douyinAdapter = (IDouyinAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.DouyinAdapter")
                    .newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init douyinAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            qqAdapter = (IQqAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.QqAdapter").newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init qqAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            tapTapAdapter = (ITapTapAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.TapTapAdapter").newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init tapTapAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            unifyPayAdapter = (IUnifyPayAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.UnifyPayAdapter")
                    .newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init unifyPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            wbAdapter = (IWbAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.WbAdapter").newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init wbAdapter fail.]");
            PublishLog.printStackTrace(e);
        }

        try {
            wxAdapter = (IWxAdapter) Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.WxAdapter").newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init wxAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
    }

    /**
     * Every getter returns the field as set during class loading, which is null if that adapter
     * failed to initialise.
     */
    public static IAliPayAdapter getAliPayAdapter() {
        return aliPayAdapter;
    }

    public static ICloudQuickPayAdapter getCloudQuickPayAdapter() {
        return cloudQuickPayAdapter;
    }

    public static IDouyinAdapter getDouyinAdapter() {
        return douyinAdapter;
    }

    public static IJdPayAdapter getJdPayAdapter() {
        return jdPayAdapter;
    }

    public static IQqAdapter getQqAdapter() {
        return qqAdapter;
    }

    public static ITapTapAdapter getTapTapAdapter() {
        return tapTapAdapter;
    }

    public static IUnifyPayAdapter getUnifyPayAdapter() {
        return unifyPayAdapter;
    }

    public static IWbAdapter getWbAdapter() {
        return wbAdapter;
    }

    public static IWxAdapter getWxAdapter() {
        return wxAdapter;
    }
}
