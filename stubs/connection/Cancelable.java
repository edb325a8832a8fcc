// Stand-in for OkHttp's cancelable exchange: what TimeoutTask of kind 1 cancels.
package connection;

public interface Cancelable {
    void cancel();
}
