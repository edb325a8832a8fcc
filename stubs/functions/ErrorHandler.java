// Stand-in for Kotlin's Function1 taking an error, under the name the project uses.
package functions;

public interface ErrorHandler {
    Object onError(Object error);
}
