/*
 * Declares a service class that adds nothing to JCommonService, inheriting all of its behavior.
 */
package cn.jiguang.cordova.push;

import cn.jpush.android.service.JCommonService;

public class JPushCommonService extends JCommonService {

}
