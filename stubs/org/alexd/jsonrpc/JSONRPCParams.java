/*
 * Stand-in for the android-json-rpc library (org.alexd.jsonrpc), which no registry serves: the
 * protocol versions a client can speak.
 */
package org.alexd.jsonrpc;

public class JSONRPCParams {

    public enum Versions {
        VERSION_1, VERSION_2
    }
}
