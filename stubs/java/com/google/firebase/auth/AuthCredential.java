/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (firebase-auth is not served):
 * the credential type that FirebaseAuth.signInWithCredential takes.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
