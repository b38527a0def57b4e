// Stand-in for vivo's push SDK (not served by Maven Central). Told the state of turnOnPush: 0 when push
// is on, otherwise an error code.
package com.vivo.push.listener;

public interface IPushActionListener {

    void onStateChanged(int state);
}
