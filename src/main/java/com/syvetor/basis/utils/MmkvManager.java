/*
 * Opens MMKV stores by id; MMKV.initialize, done in ComponentManager's Provider.initialize, must
 * have run before the first call.
 */
package com.syvetor.basis.utils;

import com.tencent.mmkv.MMKV;

public class MmkvManager {
    private static final MmkvManager INSTANCE = new MmkvManager();

    public static MmkvManager getInstance() {
        return INSTANCE;
    }

    public MMKV getMmkv(String id) {
        return MMKV.mmkvWithID(id);
    }
}
