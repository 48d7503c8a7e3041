// Stand-in for the Facebook SDK's LoginResult: a login that succeeded; the app reads the new current token instead.
package com.facebook.login;

public class LoginResult {
}
