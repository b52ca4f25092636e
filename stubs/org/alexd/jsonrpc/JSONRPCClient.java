/*
 * Stand-in for the android-json-rpc library (org.alexd.jsonrpc), which no registry serves: a
 * JSON-RPC client over HTTP. Each call POSTs {"jsonrpc":"2.0","method":m,"params":[...],"id":n}
 * (VERSION_1 leaves out "jsonrpc") with HttpURLConnection and returns the answer's "result".
 */
package org.alexd.jsonrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class JSONRPCClient {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mUrl;
    private final JSONRPCParams.Versions mVersion;
    private int mConnectionTimeout = 15000;
    private int mSoTimeout = 15000;

    protected JSONRPCClient(String url, JSONRPCParams.Versions version) {
        mUrl = url;
        mVersion = version;
    }

    /**
     * Unlike the library, whose create returns its JSONRPCHttpClient subclass, this stub returns a
     * JSONRPCClient that makes the HTTP call itself.
     */
    public static JSONRPCClient create(String url, JSONRPCParams.Versions version) {
        return new JSONRPCClient(url, version);
    }

    /**
     * Connect timeout in milliseconds.
     */
    public void setConnectionTimeout(int timeout) {
        mConnectionTimeout = timeout;
    }

    /**
     * Read timeout in milliseconds.
     */
    public void setSoTimeout(int timeout) {
        mSoTimeout = timeout;
    }

    /**
     * Calls the method with positional params and returns the "result" member as an object.
     */
    public JSONObject callJSONObject(String method, Object... params) throws JSONRPCException {
        final Object result = doRequest(method, params);
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        if (result == null || result == JSONObject.NULL) {
            return null;
        }
        throw new JSONRPCException("Result is not a JSON object: " + result);
    }

    private Object doRequest(String method, Object[] params) throws JSONRPCException {
        final JSONObject request = new JSONObject();
        final int id = sNextId.getAndIncrement();
        try {
            if (mVersion == JSONRPCParams.Versions.VERSION_2) {
                request.put("jsonrpc", "2.0");
            }
            request.put("method", method);
            final JSONArray jsonParams = new JSONArray();
            if (params != null) {
                for (Object param : params) {
                    jsonParams.put(param == null ? JSONObject.NULL : param);
                }
            }
            request.put("params", jsonParams);
            request.put("id", id);
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON request", e);
        }

        final String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(mConnectionTimeout);
            connection.setReadTimeout(mSoTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            final OutputStream out = connection.getOutputStream();
            try {
                out.write(request.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            final int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new JSONRPCException("HTTP error " + status + " from " + mUrl);
            }
            body = readAll(connection.getInputStream());
        } catch (IOException e) {
            throw new JSONRPCException("IO error calling " + method, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        try {
            final JSONObject response = new JSONObject(body);
            if (response.has("error") && !response.isNull("error")) {
                final Object error = response.get("error");
                if (error instanceof JSONObject) {
                    throw new JSONRPCException(((JSONObject) error).optString("message", error.toString()));
                }
                throw new JSONRPCException(error.toString());
            }
            return response.opt("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON response", e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
