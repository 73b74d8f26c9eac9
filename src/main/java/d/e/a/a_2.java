package d.e.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

/**
 * Subclasses must supply d(), and it must not return null; e() is optional.
 */
public abstract class a_2 extends AppGlideModule {
    @NonNull
    public abstract Set<Class<?>> d();

    /** Returns null by default; subclasses may override to supply a factory. */
    @Nullable
    public RequestManagerRetriever.RequestManagerFactory e() {
        return null;
    }
}
