/*
 * Stand-in for the Kakao sign-in SDK's session (not served by any registry): one session per process,
 * opened at once when asked (no login screen, no network). Its callbacks are told on the main Looper
 * (posted, as the SDK answers asynchronously).
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private boolean opened;

    private Session() {
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Opens the session for the activity and tells every callback registered when the answer runs.
     * It fails (onSessionOpenFailed) before KakaoSDK.init, without an activity, or for an auth type
     * the app's session config does not list.
     */
    public void open(AuthType authType, Activity activity) {
        final KakaoException failure = checkOpen(authType, activity);
        synchronized (this) {
            if (failure == null) {
                opened = true;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : callbacks()) {
                    if (failure == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(failure);
                    }
                }
            }
        });
    }

    private static KakaoException checkOpen(AuthType authType, Activity activity) {
        KakaoAdapter adapter = KakaoSDK.getAdapter();
        if (adapter == null) {
            return new KakaoException("KakaoSDK.init has not run");
        }
        if (activity == null) {
            return new KakaoException("no activity to open the session for");
        }
        if (!Arrays.asList(adapter.getSessionConfig().getAuthTypes()).contains(authType)) {
            return new KakaoException("auth type not in the session config: " + authType);
        }
        return null;
    }

    /** This session starts no activity for a result, so it handles none. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized boolean isOpened() {
        return opened;
    }

    public synchronized void close() {
        opened = false;
    }

    synchronized void clearCallbacks() {
        callbacks.clear();
    }

    private synchronized List<ISessionCallback> callbacks() {
        return new ArrayList<ISessionCallback>(callbacks);
    }
}
