// Stand-in for the renamed RxJava Observable that the Baijiayun downloader returns: one value or one error.
package callback;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class ResultSource<T> {
    private final Callable<T> producer;
    private final Executor observeOn;

    public ResultSource(Callable<T> producer) {
        this(producer, null);
    }

    private ResultSource(Callable<T> producer, Executor observeOn) {
        this.producer = producer;
        this.observeOn = observeOn;
    }

    /** observeOn: results are delivered through the given executor. */
    public ResultSource<T> a(Executor executor) {
        return new ResultSource<>(producer, executor);
    }

    /** subscribe: runs the producer now; an exception from onNext goes to onError, as in RxJava. */
    public void a(final ResultConsumer<? super T> onNext, final ResultConsumer<? super Throwable> onError) {
        Runnable delivery;
        try {
            final T value = producer.call();
            delivery = new Runnable() {
                @Override
                public void run() {
                    try {
                        onNext.accept(value);
                    } catch (Exception e) {
                        fail(onError, e);
                    }
                }
            };
        } catch (final Exception e) {
            delivery = new Runnable() {
                @Override
                public void run() {
                    fail(onError, e);
                }
            };
        }
        if (observeOn != null) {
            observeOn.execute(delivery);
        } else {
            delivery.run();
        }
    }

    private static void fail(ResultConsumer<? super Throwable> onError, Throwable error) {
        try {
            onError.accept(error);
        } catch (Exception e) {
            // An exception from onError is only printed here; RxJava passes it to
            // RxJavaPlugins.onError.
            e.printStackTrace();
        }
    }
}
