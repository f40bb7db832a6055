/* Stand-in for the push library core's Rx helpers (co.brimevio.plus.utils.rx, not served), over RxJava's subjects. */
package co.brimevio.plus.utils.rx

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/** Passes each accepted value to the observers subscribed at that moment. */
class PublishRelay<T : Any> private constructor() : Observable<T>() {
    private val subject = PublishSubject.create<T>().toSerialized()

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    fun accept(value: T) = subject.onNext(value)

    companion object {
        @JvmStatic
        fun <T : Any> create() = PublishRelay<T>()
    }
}

/** Like PublishRelay, and replays the latest value to each new observer. */
class BehaviorRelay<T : Any> private constructor() : Observable<T>() {
    private val subject = BehaviorSubject.create<T>()
    private val serialized = subject.toSerialized()

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    fun accept(value: T) = serialized.onNext(value)

    fun hasValue() = subject.hasValue()

    companion object {
        @JvmStatic
        fun <T : Any> create() = BehaviorRelay<T>()
    }
}

/** A Single of block's result; its exception goes to the subscriber. */
fun <T : Any> safeSingleFromCallable(block: () -> T): Single<T> = Single.create { emitter ->
    try {
        emitter.onSuccess(block())
    } catch (e: Exception) {
        emitter.tryOnError(e)
    }
}

fun <T : Any> Single<T>.subscribeBy(
    onError: (Throwable) -> Unit = { Plog.error("Rx", it) },
    onSuccess: (T) -> Unit = {}
): Disposable = subscribe({ onSuccess(it) }, { onError(it) })
