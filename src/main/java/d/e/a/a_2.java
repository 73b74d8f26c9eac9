package d.e.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.e.a.o.l;

import java.util.Set;

/**
 * Subclasses must supply d(), and it must not return null; e() is optional.
 */
public abstract class a_2 extends d.e.a.p.a_2 {
    @NonNull
    public abstract Set<Class<?>> d();

    /** Returns null by default; subclasses may override to supply a factory. */
    @Nullable
    public l.b_2 e() {
        return null;
    }
}
