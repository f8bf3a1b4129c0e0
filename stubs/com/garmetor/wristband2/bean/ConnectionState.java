// Stand-in for the wristband SDK: the states of the connection to a watch.
package com.garmetor.wristband2.bean;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
