/*
 * Runs one feedback HTTP POST off the calling thread. It picks the parameter builder and URL by
 * request type, posts the parameters as a UTF-8 form, and reports to the callback. Code 0 with the
 * body means status 200; -1 with an empty string means another status or an encoding, protocol or
 * I/O failure.
 */
package com.baidu.android.feedback.b;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class b
  implements Runnable
{
  final a g;
  /**
   * Request type: 0 message, 1 page, 2 register; any other value leaves both the URL and the
   * parameters empty.
   */
  final int a_3;
  final int b_3;
  final boolean c;
  final int d_2;
  final String e;
  final c f;

  b(a manager, int requestType, int beginId, boolean toBefore, int limit, String message, c callback)
  {
    this.g = manager;
    this.a_3 = requestType;
    this.b_3 = beginId;
    this.c = toBefore;
    this.d_2 = limit;
    this.e = message;
    this.f = callback;
  }

  public void run() {
    try {
      String result = "";
      HttpClient httpClient = new DefaultHttpClient();
      // One timestamp feeds both the parameters and the URL so that the two agree.
      long timestamp = System.currentTimeMillis();
      List params = new ArrayList();
      String url = "";
      if (this.a_3 == 1) {
        // beginId is widened from int to long for the builder.
        g.a(params, timestamp, b_3, c, d_2);
        url = d.b(timestamp);
      } else if (this.a_3 == 0) {
        g.a(params, timestamp, this.e);
        url = d.c(timestamp);
      } else if (this.a_3 == 2) {
        g.a(params, timestamp);
        url = d.a(timestamp);
      }
      HttpPost httpPost = new HttpPost(url);
      // When the manager reports that network, the client is routed through a fixed proxy on port
      // 80.
      if (g.b()) {
        HttpHost proxy = new HttpHost("10.0.0.172", 80);
        httpClient.getParams().setParameter("http.route.default-proxy", proxy);
      }
      httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
      httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
      HttpResponse response = httpClient.execute(httpPost);
      // Only status 200 counts as success, and the body is read only then, so result is still
      // empty when the log line runs for any other status.
      if (response.getStatusLine().getStatusCode() == 200) {
        result = EntityUtils.toString(response.getEntity());
        if (f != null)
          f.a(0, result);
      }
      else {
        if (f != null) {
          f.a(-1, "");
        }
        com.baidu.android.feedback.c.b.b(a.a, "request error status:" + response.getStatusLine());
      }
      com.baidu.android.feedback.c.b.a(a.a, "request response result:" + result);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      if (f != null)
        f.a(-1, "");
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      if (f != null)
        f.a(-1, "");
    } catch (IOException e) {
      e.printStackTrace();
      if (f != null)
        f.a(-1, "");
    }
  }
}
