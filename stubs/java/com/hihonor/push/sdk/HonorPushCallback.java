// Stand-in for Honor's push SDK (not served by Maven Central): the answer to an asynchronous request.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
