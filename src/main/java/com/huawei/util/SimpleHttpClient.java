/*
 * Wraps an Apache HttpClient, built with a 3 s connect timeout and a 10 s socket timeout, to post
 * a string body to a URL. postMessage returns true only for status 200, after reading the whole
 * response into responseData, which callers read through the getter Lombok generates. Any other
 * status aborts the request. Encoding and network failures are logged and reported as false.
 * responseData keeps its previous value when a call fails.
 */
package com.huawei.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import lombok.Data;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>提供网络终端发送Post请求的工具类，该类含有一个HttpClient类成员对象,</p>
 */
@Data
public class SimpleHttpClient {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleHttpClient.class);

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int SOCKET_TIMEOUT_MS = 10000;

    private HttpClient client;
    private String responseData;

    /**
     * 构造方法.
     */
    public SimpleHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);
        client = new DefaultHttpClient(params);
    }

    /**
     * 发送Post请求.
     * @param uri 服务器端URL
     * @param message post的body消息体
     * @return 是否发送成功
     */
    public boolean postMessage(String uri, String message) {
        boolean result = false;
        HttpPost httpPost = new HttpPost(uri);
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            // Building the entity can throw UnsupportedEncodingException, which the first catch
            // logs.
            httpPost.setEntity(new StringEntity(message));
            HttpResponse response = client.execute(httpPost);

            switch (response.getStatusLine().getStatusCode()) {
                case 200:
                    reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                    String line;
                    // Lines are joined without separators, so line breaks in the response body are
                    // dropped.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    responseData = builder.toString();
                    result = true;
                    break;
                default:
                    // For a non-200 status the body is not read and the request is aborted, so
                    // result stays false.
                    httpPost.abort();
                    break;
            }
        } catch (UnsupportedEncodingException ex) {
            LOG.error("", ex);
        } catch (ClientProtocolException ex) {
            LOG.error("", ex);
        } catch (IOException ex) {
            LOG.error("", ex);
        } finally {
            // reader is null unless the 200 branch opened it, so close is called with null on
            // every other path.
            IoUtils.close(reader);
        }

        return result;
    }

}
