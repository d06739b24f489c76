/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthProvider (firebase-auth is not
 * served). No SMS service here: verifyPhoneNumber makes a six-digit code and "sends" it as a line in
 * the device log, tag "FirebaseAuthStandIn":
 *     SMS to <phone>: verification code <code>
 * then calls onCodeSent on the main looper. FirebaseAuth.signInWithCredential accepts only that
 * verification id with that code.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String LOG_TAG = "FirebaseAuthStandIn";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    // verification id -> code sent for it
    static final Map<String, String> sentCodes = new HashMap<>();

    private final Random random = new Random();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]+")) {
            final FirebaseException error = new FirebaseException("Invalid phone number: " + phoneNumber);
            mainHandler.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        final String verificationId = UUID.randomUUID().toString();
        sentCodes.put(verificationId, code);
        Log.i(LOG_TAG, "SMS to " + phoneNumber + ": verification code " + code);
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
