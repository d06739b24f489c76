/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (firebase-auth is not served):
 * signs in with a phone credential only when its code is the one PhoneAuthProvider sent for its
 * verification id.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String sent = PhoneAuthProvider.sentCodes.get(phone.verificationId);
            if (sent != null && sent.equals(phone.getSmsCode())) {
                return Tasks.forResult(new AuthResult());
            }
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid."));
    }
}
