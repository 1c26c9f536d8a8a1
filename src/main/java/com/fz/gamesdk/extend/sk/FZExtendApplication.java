/*
 * Application base class that, after the framework's own startup, hands itself to the shared
 * FZExtendSDK instance so the SDK can set itself up.
 */
package com.fz.gamesdk.extend.sk;

import android.support.multidex.MultiDexApplication;

import com.fz.gamesdk.extend.FZExtendSDK;

public class FZExtendApplication extends MultiDexApplication {
    
    
    @Override
    public void onCreate() {
        
        super.onCreate();
        
        FZExtendSDK.getInstance().applicationOnCreate(this);
    }
    
}
