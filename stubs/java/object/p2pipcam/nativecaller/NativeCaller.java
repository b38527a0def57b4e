/*
 * Stand-in for the camera's P2P library (the camera is a device that can't be had here).
 * It sends nothing: it logs each message the app gives it, for its camera, under the tag
 * "NativeCaller" as "<did> <message>".
 */
package object.p2pipcam.nativecaller;

import android.util.Log;

public class NativeCaller {

    public static int TransferMessage(String did, String msg, int type) {
        Log.i("NativeCaller", did + " " + msg);
        return 0;
    }
}
