/*
 * Tests small helper classes built on Glide, Guava hashing and protobuf nano. They are a loader
 * for app assets addressed by file URI, a MediaStore thumbnail loader, a bitmap resource decoder,
 * a transcoder registry, a 64-bit byte hash and a two-field message. load() builds a loader's
 * fetch for a URI and returns whatever its fetcher reports.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.signature.ObjectKey;
import com.google.common.hash.Hashing;
import com.google.protobuf.nano.MessageNano;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    /**
     * load expects the fetcher to report before loadData returns. If the callback comes later,
     * load returns null, and a reported failure becomes an AssertionError.
     */
    static <T> T load(ModelLoader<Uri, T> loader, Uri uri) {
        Object[] got = new Object[1];
        loader.buildLoadData(uri, 10, 10, new Options()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataCallback<T>() {
                    public void onDataReady(T data) {
                        got[0] = data;
                    }

                    public void onLoadFailed(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // The cast is unchecked, so the caller's T decides the type.
        return (T) got[0];
    }

    @Test
    public void assetUriLoaderLoadsShippedAssetAndHandlesOnlyAssetUris() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Uri uri = Uri.parse("file:///android_asset/fonts/RUBIK-MEDIUM.TTF");
        ModelLoader<Uri, InputStream> streams = new AssetUriLoader.StreamFactory(assets).build(null);
        assertTrue(streams.handles(uri));
        assertFalse(streams.handles(Uri.parse("file:///sdcard/a.jpg")));
        assertFalse(streams.handles(Uri.parse("file:///")));
        // The path is relative to the module directory, where the shipped font lives under
        // src/main/assets.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/fonts/RUBIK-MEDIUM.TTF")),
                load(streams, uri).readAllBytes());
        // The descriptor factory yields a descriptor for the same asset, and that descriptor must
        // be valid.
        assertTrue(load(new AssetUriLoader.FileDescriptorFactory(assets).build(null), uri)
                .getFileDescriptor().valid());
    }

    @Test
    public void uriStreamLoaderServesMediaStoreThumbnailsOnly() {
        UriStreamLoader loader = new UriStreamLoader(RuntimeEnvironment.getApplication());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // A 512x384 request gets a thumbnail fetcher keyed by the URI itself.
        ModelLoader.LoadData<InputStream> data = loader.buildLoadData(uri, 512, 384, new Options());
        assertEquals(new ObjectKey(uri), data.sourceKey);
        assertTrue(data.fetcher instanceof ThumbFetcher);
        // A larger 1024x768 request gets null, which in Glide means this loader cannot serve it.
        // Only the MediaStore authority is handled.
        assertNull(loader.buildLoadData(uri, 1024, 768, new Options()));
        assertTrue(loader.handles(uri));
        assertFalse(loader.handles(Uri.parse("content://com.example.files/a.jpg")));
    }

    @Test
    public void bitmapResourceDecoderKeepsBitmapWithItsByteSize() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        BitmapResourceDecoder.BitmapResource res =
                (BitmapResourceDecoder.BitmapResource) new BitmapResourceDecoder().decode(bitmap, 1, 1, new Options());
        assertSame(bitmap, res.get());
        // The size is width times height times 4 bytes for ARGB_8888: 4 * 3 * 4 = 48.
        assertEquals(4 * 3 * 4, res.getSize());
    }

    @Test
    public void transcoderRegistryPicksIdentityFirstMatchOrThrows() {
        TranscoderRegistry registry = new TranscoderRegistry();
        // When source and target classes are equal, the registry answers with Glide's identity
        // transcoder.
        assertSame(UnitTranscoder.get(), registry.getTranscoder(Bitmap.class, Bitmap.class));
        ResourceTranscoder<Bitmap, BitmapDrawable> first = (r, o) -> null;
        registry.register(Bitmap.class, BitmapDrawable.class, first);
        registry.register(Bitmap.class, BitmapDrawable.class, (r, o) -> null);
        // With two registrations for the same pair, the first one registered wins.
        assertSame(first, registry.getTranscoder(Bitmap.class, BitmapDrawable.class));
        // Targets match by assignability, so a request for Drawable finds the BitmapDrawable
        // transcoder.
        assertSame(first, registry.getTranscoder(Bitmap.class, Drawable.class));
        // Both registrations count as transcode classes for Drawable. With none registered for
        // String, getTranscoder throws IllegalArgumentException.
        assertEquals(2, registry.getTranscodeClasses(Bitmap.class, Drawable.class).size());
        assertTrue(registry.getTranscodeClasses(Bitmap.class, String.class).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> registry.getTranscoder(Bitmap.class, String.class));
    }

    @Test
    public void hash64MatchesFarmHashFingerprint64OnEveryLengthBranch() {
        // Seed 1 keeps the random input the same on every run. The lengths sit on either side of
        // the 4, 8, 16, 32 and 64 byte boundaries.
        Random random = new Random(1);
        for (int len : new int[] {0, 1, 2, 3, 4, 7, 8, 12, 16, 17, 32, 33, 64, 65, 100, 128, 200}) {
            byte[] b = new byte[len];
            random.nextBytes(b);
            // Guava's farmHashFingerprint64 is the reference, and the two are compared as signed
            // longs.
            assertEquals("len " + len, Hashing.farmHashFingerprint64().hashBytes(b).asLong(), ByteHasher.hash64(b));
        }
    }

    @Test
    public void optionalIntPairRoundTripsOmitsNullAndKeepsUnknownField() throws Exception {
        OptionalIntPair pair = new OptionalIntPair();
        pair.first = 7;
        pair.second = -3;
        // Writing and then merging restores both values, including the negative one.
        OptionalIntPair read = MessageNano.mergeFrom(new OptionalIntPair(), MessageNano.toByteArray(pair));
        assertEquals(7, (int) read.first);
        assertEquals(-3, (int) read.second);
        pair.first = null;
        pair.second = 5;
        byte[] bytes = MessageNano.toByteArray(pair);
        // With first null, only field 2 is written: tag 16 is field number 2 shifted left by 3
        // with varint wire type 0, followed by the value 5.
        assertArrayEquals(new byte[] {16, 5}, bytes);
        assertNull(MessageNano.mergeFrom(new OptionalIntPair(), bytes).first);
        // field 1 = 5, then field 3 (unknown) = 9
        bytes = new byte[] {8, 5, 24, 9};
        read = MessageNano.mergeFrom(new OptionalIntPair(), bytes);
        assertEquals(5, (int) read.first);
        // The unknown field is kept on merge and written back, so the output equals the input
        // bytes.
        assertArrayEquals(bytes, MessageNano.toByteArray(read));
    }
}
