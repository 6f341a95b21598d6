/*
 * Pairs a photo's Uri with a Bitmap. Both start null and are independent, so setting one does not
 * fill the other.
 */
package tw.com.lorredor.ipolice.app.widget.module;

import android.graphics.Bitmap;
import android.net.Uri;

public class IllegalPhoto {
	public Uri photoUri       = null;
	public Bitmap photoBitmap = null;
	
	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}
	public Uri getPhotoUri() {
		return photoUri;
	}
	public void setPhotoBitmap(Bitmap aPhotoBitmap) {
		photoBitmap = aPhotoBitmap;
	}
	public void setPhotoUri(Uri aPhotoUri) {
		photoUri = aPhotoUri;
	}
}
