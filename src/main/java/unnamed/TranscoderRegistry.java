/*
 * Maps pairs of resource classes to Glide ResourceTranscoders. Lookups are answered in
 * registration order, and a pair in which the target class is a supertype of the source class is
 * answered by UnitTranscoder without searching the list. All three methods synchronize on the
 * registry, so registration and lookup can happen on different threads.
 */
package unnamed;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {

    /**
     * Kept in registration order: getTranscoder returns the first entry that matches, so an entry
     * registered earlier wins over a later one that also matches.
     */
    public final List<TranscoderEntry<?, ?>> transcoderEntries = new ArrayList<>();

    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> fromClass, Class<R> toClass) {
        // When the source type already satisfies the target type, for example Bitmap to Object,
        // the identity transcoder is returned. Any registered entries for that pair are never
        // consulted.
        if (toClass.isAssignableFrom(fromClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        for (TranscoderEntry<?, ?> entry : transcoderEntries) {
            if (entry.matches(fromClass, toClass)) {
                @SuppressWarnings("unchecked")
                ResourceTranscoder<Z, R> transcoder = (ResourceTranscoder<Z, R>) entry.transcoder;
                return transcoder;
            }
        }

        // Thrown when no entry matches, so a caller asking for an unregistered pair gets an
        // exception rather than null.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + fromClass + " to " + toClass);
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(Class<Z> fromClass,
                                                                                                    Class<R> toClass) {
        List<Class<R>> classes = new ArrayList<>();
        // The identity case yields a single-element list, which agrees with getTranscoder
        // returning UnitTranscoder for the same pair.
        if (toClass.isAssignableFrom(fromClass)) {
            classes.add(toClass);
            return classes;
        }
        // toClass is added once for each matching entry, not once overall. Two matching entries
        // give a list holding toClass twice, and no match gives an empty list.
        for (int i = 0, size = transcoderEntries.size(); i < size; i++) {
            TranscoderEntry<?, ?> entry = transcoderEntries.get(i);
            if (entry.matches(fromClass, toClass)) {
                classes.add(toClass);
            }
        }
        return classes;
    }

    public synchronized <Z, R> void register(Class<Z> fromClass,
                                                                      Class<R> toClass,
                                                                      ResourceTranscoder<Z, R> transcoder) {
        transcoderEntries.add(new TranscoderEntry<>(fromClass, toClass, transcoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> fromClass;
        public final Class<R> toClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(Class<Z> fromClass,
                               Class<R> toClass,
                               ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> fromClass, Class<?> toClass) {
            // An entry matches when the requested source is the registered source or a subtype of
            // it, and the registered target is the requested target or a subtype of it. For
            // example, an entry for Bitmap to BitmapDrawable answers a request from a Bitmap
            // subclass to Drawable.
            return this.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(this.toClass);
        }
    }
}
