/*
 * Checks DefaultIAMClient without a server: the constructor picks a profile by type name and
 * rejects incomplete profiles, and constructAuthCodeUrl builds an HTTPS authorize URL from the
 * profile and the request. The expected strings fix the query order as scope, state, appId,
 * clientType, callbackUrl, and show that values are form-encoded and that nulls print as null.
 */
package com.ralvalor.iam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralvalor.iam.exception.IAMRequestException;
import com.ralvalor.iam.exception.ProfileInvalidException;
import com.ralvalor.iam.model.AuthCodeRequest;
import com.ralvalor.iam.profile.ManageClientProfile;
import com.ralvalor.iam.profile.OperateClientProfile;

import org.junit.Test;

public class DefaultIAMClientTest {

	@Test
	public void createsClientForEachProfileType() {
		// The two profiles get different app ids, so each URL shows which profile the constructor
		// chose.
		OperateClientProfile.newInstance().initProfile("iam.example", 443, "op", "opSecret", "http://app/cb");
		ManageClientProfile.newInstance().initProfile("iam.example", 443, "mg", "mgSecret", "http://app/cb");
		assertEquals("https://iam.example:443/uas/api/v1/web/authorize/authCode?scope=null&state=null&appId=op"
				+ "&clientType=null&callbackUrl=http%3A%2F%2Fapp%2Fcb",
				new DefaultIAMClient("operate").constructAuthCodeUrl(new AuthCodeRequest()));
		assertEquals("https://iam.example:443/uas/api/v1/web/authorize/authCode?scope=null&state=null&appId=mg"
				+ "&clientType=null&callbackUrl=http%3A%2F%2Fapp%2Fcb",
				new DefaultIAMClient("manage").constructAuthCodeUrl(new AuthCodeRequest()));
	}

	@Test
	public void rejectsUnknownTypeAndIncompleteProfile() {
		OperateClientProfile profile = OperateClientProfile.newInstance();
		profile.initProfile("iam.example", 443, "op", "opSecret", "http://app/cb");
		// An unknown type name fails at construction even though a valid operate profile exists.
		assertThrows(ProfileInvalidException.class, () -> new DefaultIAMClient("other"));
		// An empty host, a null app id and an empty secret each make the constructor throw; the
		// profile is refilled before each case so that only one field is bad.
		profile.initProfile("", 443, "op", "opSecret", "http://app/cb");
		assertThrows(ProfileInvalidException.class, () -> new DefaultIAMClient("operate"));
		profile.initProfile("iam.example", 443, null, "opSecret", "http://app/cb");
		assertThrows(ProfileInvalidException.class, () -> new DefaultIAMClient("operate"));
		profile.initProfile("iam.example", 443, "op", "", "http://app/cb");
		assertThrows(ProfileInvalidException.class, () -> new DefaultIAMClient("operate"));
	}

	@Test
	public void buildsAuthCodeUrlFromProfileAndRequest() {
		OperateClientProfile profile = OperateClientProfile.newInstance();
		AuthCodeRequest request = new AuthCodeRequest();
		request.setScope("openid");
		request.setState("s1");
		request.setClientType("web");
		profile.initProfile("iam.example", 8443, "op", "opSecret", "http://app/cb");
		assertEquals("https://iam.example:8443/uas/api/v1/web/authorize/authCode?scope=openid&state=s1&appId=op"
				+ "&clientType=web&callbackUrl=http%3A%2F%2Fapp%2Fcb", new DefaultIAMClient("operate").constructAuthCodeUrl(request));
		// With 8443 the host reads iam.example:8443; with 0 it is plain iam.example.
		profile.initProfile("iam.example", 0, "op", "opSecret", "http://app/cb");
		assertEquals("https://iam.example/uas/api/v1/web/authorize/authCode?scope=openid&state=s1&appId=op"
				+ "&clientType=web&callbackUrl=http%3A%2F%2Fapp%2Fcb", new DefaultIAMClient("operate").constructAuthCodeUrl(request));
		// A state of a&b=c d comes out as a%26b%3Dc+d, form encoding with + for space, and the
		// callback's ?x=1 is encoded the same way.
		request.setState("a&b=c d");
		profile.initProfile("iam.example", 0, "op", "opSecret", "http://app/cb?x=1");
		assertEquals("https://iam.example/uas/api/v1/web/authorize/authCode?scope=openid&state=a%26b%3Dc+d&appId=op"
				+ "&clientType=web&callbackUrl=http%3A%2F%2Fapp%2Fcb%3Fx%3D1", new DefaultIAMClient("operate").constructAuthCodeUrl(request));
		// A null request gives IAMRequestException with code 553 instead of a
		// NullPointerException.
		IAMRequestException e = assertThrows(IAMRequestException.class,
				() -> new DefaultIAMClient("operate").constructAuthCodeUrl(null));
		assertEquals("553", e.getCode());
	}
}
