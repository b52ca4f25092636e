/*
 * Stand-in for the android-json-rpc library (org.alexd.jsonrpc), which no registry serves: the
 * error a call throws on an HTTP failure, an unreadable answer or an "error" member in the answer.
 */
package org.alexd.jsonrpc;

public class JSONRPCException extends Exception {

    public JSONRPCException(String message) {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
