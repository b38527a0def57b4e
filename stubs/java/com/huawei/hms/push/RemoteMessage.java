// Stand-in for Huawei's HMS push SDK (not served by Maven Central). A pushed message; the project only
// passes it on, so it carries nothing.
package com.huawei.hms.push;

public class RemoteMessage {
}
