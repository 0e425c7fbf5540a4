package com.bradalia.audarwatch1.eventbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's event bus: events are delivered on the thread that sends them.
 */
object RxBus {

    val rxBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun send(event: Any) {
        rxBus.onNext(event)
    }

    inline fun <reified T : Any> observe(): Observable<T> = rxBus.ofType(T::class.java)

    /**
     * Keeps the subscription under its subscriber, so that unRegister(subscriber) disposes it.
     */
    fun register(subscriber: Any, disposable: Disposable) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeDisposable() }.add(disposable)
        }
    }

    fun unRegister(subscriber: Any) {
        synchronized(subscriptions) {
            subscriptions.remove(subscriber)?.dispose()
        }
    }
}
