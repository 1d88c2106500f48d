/*
 * Sends an HTTP request with Apache HttpClient, reads the whole response body as text and parses
 * it into a JSONObject, returning null when the request, the read or the parse fails. Both methods
 * follow the same three steps: execute the request and keep its content stream, drain that stream
 * into rawResponse, then build jsonResult from rawResponse. The stream, text and result live in
 * static fields, so every instance and every call shares them. Each method resets jsonResult and
 * rawResponse to null first, so a failed step yields null rather than an earlier result.
 */
package com.fenvario.health.custom;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {

    /**
     * Static, so shared by all instances; each successful execute overwrites it with that
     * response's content stream.
     */
    static InputStream responseStream = null;
    static JSONObject jsonResult = null;
    static String rawResponse = null;

    // Requesting JSON by POST method
    public JSONObject postJson(String serverUrl) {
        jsonResult = null;
        rawResponse = null;
        try {
            HttpEntity httpEntity;
            // A POST with no body and the client's default timeouts.
            HttpPost httpPost = new HttpPost(serverUrl);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpEntity = httpResponse.getEntity();
            responseStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Decodes as ISO-8859-1, one byte to one char, with an 8-char buffer; readLine drops
            // each line ending and the loop appends \n, so \r\n endings come out as \n.
            BufferedReader bufferedReader = new BufferedReader
                    (new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder stringBuilder = new StringBuilder();
            String responseText = null;
            try {
                while ((responseText = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseText + "\n");
                }
            } finally {
                // The finally closes the stream even when a read fails; any exception in this
                // block, including one from a null stream, is logged and leaves rawResponse null.
                responseStream.close();
            }
            rawResponse = stringBuilder.toString();
        } catch (Exception e) {
            Log.i("Request Error: ", e.toString());
        }
        try {
            // A body that is not a single JSON object throws JSONException, which is logged and
            // leaves jsonResult at the null set at the start.
            jsonResult = rawResponse == null ? null : new JSONObject(rawResponse);
        } catch (JSONException e) {
            Log.i("Server Error: ", e.toString());
        }
        return jsonResult;
    }

    /**
     * requestMethod must be non-null and exactly "POST" or "GET", case-sensitive; any other value
     * sends no request and goes straight to reading responseStream as it stands.
     */
    public JSONObject request(String serverUrl, String requestMethod,
                              List<NameValuePair> params) {
        jsonResult = null;
        rawResponse = null;
        if (requestMethod.equals("POST")) {
            try {
                rawResponse = null;
                BasicHttpParams httpParams = new BasicHttpParams();
                // The 10 s connect timeout and 22 s read timeout apply only to this POST branch;
                // the GET branch uses client defaults.
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 22000);
                HttpEntity httpEntity;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUrl);
                httpPost.setParams(httpParams);
                // params become a form-encoded body, e.g. a pair name = "a b" is sent as name=a+b.
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("Server Error: ", e.toString());
            }
        } else if (requestMethod.equals("GET")) {
            // Params are UTF-8 URL-encoded and appended, e.g. pairs a=1 and b="x y" turn serverUrl
            // S into S?a=1&b=x+y; an empty list still adds a trailing "?".
            String paramString = URLEncodedUtils.format(params, "utf-8");
            serverUrl += "?" + paramString;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(serverUrl);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("Server Error: ", e.toString());
            }
        }
        try {
            BufferedReader bufferedReader = new BufferedReader
                    (new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder stringBuilder = new StringBuilder();
            String responseText = null;
            try {
                while ((responseText = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseText + "\n");
                }
            } finally {
                responseStream.close();
            }
            rawResponse = stringBuilder.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        try {
            jsonResult = rawResponse == null ? null : new JSONObject(rawResponse);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return jsonResult;
    }
}
