/*
 * Receives the outcome of an image load and lets the loader skip cancelled requests.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageCallback
{
    public void onImageLoaded(CachedImage image, Bitmap bitmap);
    public void onImageFailed(String imageUrl, String thumbUrl);
    public boolean isCancelled();
}
