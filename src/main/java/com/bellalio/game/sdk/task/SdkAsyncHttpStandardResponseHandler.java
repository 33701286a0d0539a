package com.bellalio.game.sdk.task;

import com.cd.ll.game.common.TwitterRestClient;

/**
 * 请求回调：成功和失败都由调用者处理
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends TwitterRestClient.ResponseHandler {
}
