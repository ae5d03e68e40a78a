/*
 * Starts a JDK HttpServer on a free local port that answers every path with status 200 and an HTML
 * body. It then points ApiNewPostService at that server and expects the failure callback with code
 * -200 rather than a success.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;

import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** The util library's requests: what the callers are told. */
public class NetTest extends AppTest {
	@Test
	public void aReplyThatIsNotTheServersJsonIsAFailure() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the address is built.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = "<html>请先登录网络</html>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		page.start();
		// 0 means no callback has arrived yet, 1 means onSuccess ran, and any other value is the
		// error code.
		final int[] code = { 0 };
		try {
			new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
				public void onSuccess(JSONObject succJson) {
					code[0] = 1;
				}

				public void onFail(int errCode) {
					code[0] = errCode;
				}
			}).execute("http://127.0.0.1:" + page.getAddress().getPort() + "/account/login");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return code[0] != 0;
				}
			});
		} finally {
			// Stopping in finally frees the port even when the wait or the request fails.
			page.stop(0);
		}
		assertEquals(-200, code[0]);
	}
}
