package bridge;

import java.util.ArrayList;

/**
 * Holds the request handlers registered with WebGameFragment.
 */
public final class ResourceRouter {
    /**
     * Stored as given, not copied; later changes to the list show here.
     */
    public final ArrayList routes;

    public ResourceRouter(ArrayList routes) {
        this.routes = routes;
    }
}
