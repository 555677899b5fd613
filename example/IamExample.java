/*
 * Walks one user through sign-in from the command line: the five arguments fill the operate
 * profile, the client built on it gives the authorize URL, and a plain HTTP request plays the
 * browser to get the code from the redirect. Each later call uses the output of the one before:
 * code to tokens, access token to user info, refresh token to a new pair, and the newest refresh
 * token to log-out.
 */
import com.ralvalor.iam.client.DefaultIAMClient;
import com.ralvalor.iam.client.IAMClient;
import com.ralvalor.iam.model.AuthCodeRequest;
import com.ralvalor.iam.model.TokenRequest;
import com.ralvalor.iam.model.TokenResponse;
import com.ralvalor.iam.profile.OperateClientProfile;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An application signing its user in through the library, from the URL to log-out.
 * Arguments: IAM_IP IAM_PORT APP_ID SECRET CALLBACK_URL
 */
public class IamExample {

    public static void main(String[] args) throws Exception {
        OperateClientProfile.newInstance().initProfile(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4]);
        // Built after initProfile, because the constructor takes its settings from the operate
        // profile.
        IAMClient client = new DefaultIAMClient("operate");

        AuthCodeRequest authCodeRequest = new AuthCodeRequest();
        authCodeRequest.setScope("openid");
        authCodeRequest.setState("example");
        authCodeRequest.setClientType("web");
        String url = client.constructAuthCodeUrl(authCodeRequest);
        System.out.println("auth code url: " + url);

        // The browser opens the URL; IAM sends it back to the callbackUrl with the code.
        HttpURLConnection browser = (HttpURLConnection) new URL(url).openConnection();
        // Without this the redirect would be followed, and the Location header that carries the
        // code would not be read.
        browser.setInstanceFollowRedirects(false);
        String location = browser.getHeaderField("Location");
        System.out.println("redirected to: " + location);
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setCode(location.replaceAll(".*[?&]code=([^&]*).*", "$1"));
        tokenRequest.setNonce("example-nonce");

        TokenResponse tokens = client.getTokenByAuthCode(tokenRequest);
        System.out.println("access token: " + tokens.getAccessToken() + ", refresh token: " + tokens.getRefreshToken());
        System.out.println("user info: " + client.getUserInfo(tokens.getAccessToken()));
        tokens = client.refreshToken(tokens.getRefreshToken());
        System.out.println("refreshed access token: " + tokens.getAccessToken() + ", refresh token: " + tokens.getRefreshToken());
        client.logOutToken(tokens.getRefreshToken());
        System.out.println("logged out");
    }
}
