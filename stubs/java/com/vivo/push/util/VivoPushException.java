// Stand-in for vivo's push SDK (not served by Maven Central). The checked exception
// PushClient.initialize throws when it cannot start.
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
