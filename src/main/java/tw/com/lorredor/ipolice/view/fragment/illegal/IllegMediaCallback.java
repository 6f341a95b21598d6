/*
 * Forwards two events to the content fragment: a photo picker result, cast to a Uri that is null
 * when the user cancels, goes to handlePickedUri, and a grid item removal goes to removeMediaItem
 * with its position.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;

public final class IllegMediaCallback
        implements ActivityResultCallback, IllegGridAdapter.MediaRemoveCallback {

  final IllegContentFragment fragment;

  public IllegMediaCallback(IllegContentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onActivityResult(Object uri) {
    fragment.handlePickedUri((Uri) uri);
  }

  @Override
  public final void removeCompleted(int position) {
    fragment.removeMediaItem(position);
  }
}
