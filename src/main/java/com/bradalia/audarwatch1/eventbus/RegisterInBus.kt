/*
 * Top-level form of RxBus.register, keyed by the subscriber.
 */
package com.bradalia.audarwatch1.eventbus

import io.reactivex.disposables.Disposable

fun registerInBus(disposable: Disposable, subscriber: Any) {
    RxBus.register(subscriber, disposable)
}
