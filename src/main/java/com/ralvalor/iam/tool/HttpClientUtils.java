/*
 * Sends a POST whose body is the given map encoded as a UTF-8 form, and returns the status code
 * together with the body read as UTF-8 text, whatever the status.
 */
package com.ralvalor.iam.tool;

import com.ralvalor.iam.model.HttpClientResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * http请求工具类。<br/>
 */
public class HttpClientUtils {

    /**
     * 以UTF-8表单提交POST请求，返回状态码和响应内容。
     */
    public static HttpClientResult<String> doPost(String url, Map<String, String> params) throws Exception {
        // The map's iteration order sets the order of the fields in the body.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        // Try-with-resources closes the response and then the client, even when reading throws; a
        // new client is created on each call, so no connection is reused between calls.
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(httpPost)) {
            String content = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // Non-2xx statuses are returned rather than thrown, so callers must check getCode.
            return new HttpClientResult<String>(response.getStatusLine().getStatusCode(), content);
        }
    }
}
