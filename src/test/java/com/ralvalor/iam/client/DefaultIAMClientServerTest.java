/*
 * Runs DefaultIAMClient against an IamServerStub server that starts once for the class on a free
 * loopback port, with user alice and app op using secret opSecret. Each test builds a client
 * through the operate profile and signs in by reading the code from the authorize redirect. The
 * tests then check the token life cycle, that server refusals reach the caller as
 * IAMRequestException with the server's code and message, and that an unreachable port gives 553.
 */
package com.ralvalor.iam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.iam.exception.IAMRequestException;
import com.ralvalor.iam.model.AuthCodeRequest;
import com.ralvalor.iam.model.TokenRequest;
import com.ralvalor.iam.model.TokenResponse;
import com.ralvalor.iam.profile.OperateClientProfile;
import com.sun.net.httpserver.HttpsServer;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.IamServerStub;

/** Runs DefaultIAMClient against the IAM stand-in in stubs/. */
public class DefaultIAMClientServerTest {

	private static HttpsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = IamServerStub.start(0, "alice", "op:opSecret");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/**
	 * Rewrites the operate profile and then builds a client from it, so each client gets this port
	 * and secret.
	 */
	private static DefaultIAMClient client(int port, String secret) {
		OperateClientProfile.newInstance().initProfile("127.0.0.1", port, "op", secret, "http://app/cb");
		return new DefaultIAMClient("operate");
	}

	/** Opens the auth-code URL as the browser would and reads the code from the redirect. */
	private static TokenRequest signIn(DefaultIAMClient client) throws Exception {
		AuthCodeRequest authCodeRequest = new AuthCodeRequest();
		authCodeRequest.setScope("openid");
		authCodeRequest.setState("s1");
		authCodeRequest.setClientType("web");
		HttpURLConnection connection = (HttpURLConnection) new URL(client.constructAuthCodeUrl(authCodeRequest)).openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		String location = connection.getHeaderField("Location");
		assertTrue(location, location.startsWith("http://app/cb?code=") && location.endsWith("&state=s1"));
		TokenRequest tokenRequest = new TokenRequest();
		// Cuts the code out between the fixed callback prefix and &state=; this works because the
		// server URL-encodes the state and appends it last.
		tokenRequest.setCode(location.substring("http://app/cb?code=".length(), location.indexOf("&state=")));
		tokenRequest.setNonce("n1");
		return tokenRequest;
	}

	/**
	 * Expects the call to throw IAMRequestException, then compares its code and info with the
	 * server's errCode and errMsg.
	 */
	private static void assertRefused(String errCode, String errMsg, Runnable call) {
		IAMRequestException e = assertThrows(IAMRequestException.class, call::run);
		assertEquals(errCode, e.getCode());
		assertEquals(errMsg, e.getInfo());
	}

	@Test
	public void signsInRefreshesAndLogsOut() throws Exception {
		DefaultIAMClient client = client(server.getAddress().getPort(), "opSecret");
		TokenResponse tokens = client.getTokenByAuthCode(signIn(client));
		JSONObject userInfo = (JSONObject) client.getUserInfo(tokens.getAccessToken());
		assertEquals("alice", userInfo.getString("userName"));
		assertEquals("op", userInfo.getString("appId"));

		TokenResponse refreshed = client.refreshToken(tokens.getRefreshToken());
		// A refresh must hand out a new refresh token, and the old one must then be refused with
		// 4004.
		assertNotEquals(tokens.getRefreshToken(), refreshed.getRefreshToken());
		assertEquals("alice", ((JSONObject) client.getUserInfo(refreshed.getAccessToken())).getString("userName"));
		assertRefused("4004", "refresh token is not live for this app", () -> client.refreshToken(tokens.getRefreshToken()));

		client.logOutToken(refreshed.getRefreshToken());
		assertRefused("4004", "refresh token is not live for this app", () -> client.refreshToken(refreshed.getRefreshToken()));
	}

	@Test
	public void serverRefusalReachesCaller() throws Exception {
		DefaultIAMClient client = client(server.getAddress().getPort(), "opSecret");
		TokenRequest used = signIn(client);
		// The first exchange consumes the code, so repeating it gives 4002.
		client.getTokenByAuthCode(used);
		assertRefused("4002", "code is not live for this app", () -> client.getTokenByAuthCode(used));

		DefaultIAMClient wrongSecret = client(server.getAddress().getPort(), "other");
		TokenRequest fresh = signIn(wrongSecret);
		// A wrong secret still gets a code, because the authorize step checks only the app id; the
		// exchange then fails with 4001.
		assertRefused("4001", "unknown appId or wrong secret", () -> wrongSecret.getTokenByAuthCode(fresh));
	}

	@Test
	public void transportFailureGives553() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// call fails in transport.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		DefaultIAMClient client = client(closedPort, "opSecret");
		assertEquals("553", assertThrows(IAMRequestException.class, () -> client.refreshToken("r")).getCode());
	}
}
