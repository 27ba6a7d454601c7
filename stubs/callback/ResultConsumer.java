// Stand-in for the renamed RxJava io.reactivex.functions.Consumer.
package callback;

public interface ResultConsumer<T> {
    void accept(T t) throws Exception;
}
