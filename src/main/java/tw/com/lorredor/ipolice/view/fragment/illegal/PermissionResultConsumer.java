/*
 * Delivers an RxPermissions grant result to a fragment chosen by kind: 0 calls onPermissionResult
 * on the content fragment, any other kind calls handleMediaPermissionResult on the upload
 * fragment; the fragment's real type must match the kind or the cast throws.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.functions.Consumer;

public final class PermissionResultConsumer implements Consumer {

  final int kind;
  final Fragment fragment;
  final int option;

  public PermissionResultConsumer(Fragment fragment, int option, int kind) {
    this.kind = kind;
    this.fragment = fragment;
    this.option = option;
  }

  @Override
  public final void accept(Object result) {
    switch (kind) {
      case 0:
        ((IllegContentFragment) fragment).onPermissionResult(option, (Boolean) result);
        break;
      default:
        ((IllegUploadFragment) fragment).handleMediaPermissionResult(option, (Boolean) result);
    }
  }
}
