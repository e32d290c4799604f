/*
 * Network operations, each returned as an RxJava Completable that signals only completion or an
 * error.
 */
package com.telnoren.rhad.ui.interfaces;

import io.reactivex.Completable;

public interface NetworkShortcuts {
    Completable formNetwork(boolean useDefaults);

    Completable leaveNetwork();

    Completable openNetwork();

    Completable joinNetwork();
}
