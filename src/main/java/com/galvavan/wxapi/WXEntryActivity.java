/*
 * Reuses the library's WeChat callback activity unchanged and adds no behavior of its own.
 */
package com.galvavan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
    
}
