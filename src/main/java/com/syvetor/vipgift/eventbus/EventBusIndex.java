package com.syvetor.vipgift.eventbus;

import com.syvetor.basis.event.BasisActionEvent;
import com.syvetor.basis.event.BasisMessageEvent;
import com.syvetor.basis.event.BasisSignalEvent;
import com.syvetor.basis.event.BasisStateEvent;
import com.syvetor.basis.event.SplashMessageEvent;
import com.syvetor.basis.event.SplashStateEvent;
import com.syvetor.main.MainActivity;
import com.syvetor.main.event.MainActionEvent;
import com.syvetor.main.event.MainCommandEvent;
import com.syvetor.main.event.MainConfigEvent;
import com.syvetor.main.event.MainMessageEvent;
import com.syvetor.main.event.MainPageEvent;
import com.syvetor.main.event.MainResultEvent;
import com.syvetor.main.event.MainStateEvent;
import com.syvetor.main.view.SplashActionEvent;
import com.syvetor.main.view.SplashScreen;
import com.syvetor.main.view.SplashViewEvent;
import com.syvetor.vipgift.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap;

    static {
        subscriberInfoMap = new HashMap<>();

        putInfo(new SimpleSubscriberInfo(SplashScreen.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    SplashStateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    SplashViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    SplashMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    SplashActionEvent.class, ThreadMode.MAIN)
        }));

        putInfo(new SimpleSubscriberInfo(MainActivity.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainStateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    BasisMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    BasisActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainResultEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainCommandEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainPageEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainConfigEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    MainActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    BasisStateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    BasisSignalEvent.class, ThreadMode.MAIN)
        }));
    }

    private static void putInfo(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
