// Stand-in for kotlin.Lazy under the name the project uses: the value is made by the factory on
// the first get(), through kotlin.LazyKt.
package lang;

import functions.Factory;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyValue {
    private final Lazy<Object> lazy;

    public LazyValue(Factory factory) {
        this.lazy = LazyKt.lazy(factory::create);
    }

    public Object get() {
        return lazy.getValue();
    }
}
