/*
 * Builds the result the login screen would return. It reads the AuthorizationRequest from the
 * started intent's "request" extra and grants a token with exactly the requested permissions. That
 * token is wrapped as a token result under LoginActivity.RESULT_KEY.
 */
package com.facebook;

import android.content.Intent;

/**
 * Plays the answer of Facebook's login screen, which can't run here: a token granting what the
 * started request asked for.
 */
public class LoginScreen {
	public static Intent answer(Intent started, String token) {
		AuthorizationClient.AuthorizationRequest request=(AuthorizationClient.AuthorizationRequest)started.getSerializableExtra("request");
		AccessToken granted=AccessToken.createFromExistingAccessToken(token, null, null, null, request.getPermissions());
		return new Intent().putExtra(LoginActivity.RESULT_KEY, AuthorizationClient.Result.createTokenResult(request, granted));
	}
}
