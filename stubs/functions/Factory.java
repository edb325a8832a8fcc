// Stand-in for Kotlin's Function0 under the name the project uses.
package functions;

public interface Factory {
    Object create();
}
