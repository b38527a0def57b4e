// Stand-in for OPPO's (HeyTap) push SDK (not served by Maven Central): the register callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    /** responseCode 0 means the device is registered and registerID is its id. */
    void onRegister(int responseCode, String registerID);
}
