/*
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid needs Google's
 * servers): carries the install's token.
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
