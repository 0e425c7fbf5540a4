/*
 * Extension form: RxBus.unRegister(subscriber) later disposes this subscription.
 */
package com.bradalia.audarwatch1.eventbus

import io.reactivex.disposables.Disposable

fun Disposable.registerInBus(subscriber: Any) {
    RxBus.register(subscriber, this)
}
