/*
 * Keeps one Context in a static field so code without its own Context, such as
 * LocationInformation, can reach it. appContext() returns null until setAppContext has been
 * called.
 */
package com.velvovel.app.merchantsnew.doman;

import android.content.Context;

/*
 * 获得Context工具类
 */
public class AppContextUtil {
    private static Context _appContext;
     
    /**获取Context对象*/
    public static Context appContext(){
        return _appContext;
    }
     
    /**
     * 设置Context对象
     */
    public static void setAppContext(Context appContext){
        _appContext = appContext;
    }
}
