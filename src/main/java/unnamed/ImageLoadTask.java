/*
 * Runnable that registers its URL, callback and suffix through ImageManager.addImage when run;
 * ImageManager.load starts one on a new thread.
 */
package unnamed;

class ImageLoadTask implements Runnable {
	private final String        url;
	private final ImageCallback callback;
	private final String        extra;

	ImageLoadTask(final String url, final ImageCallback callback,final String extra) {
		this.url      = url;
		this.callback = callback;
		this.extra    = extra;
	}

	@Override
	public void run() {
		ImageManager.addImage(url, callback,extra);
	}
}
