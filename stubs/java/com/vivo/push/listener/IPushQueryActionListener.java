// Stand-in for vivo's push SDK (not served by Maven Central). Told the answer of PushClient.getRegId:
// the registration id, or an error code.
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String regId);

    void onFail(Integer errorCode);
}
