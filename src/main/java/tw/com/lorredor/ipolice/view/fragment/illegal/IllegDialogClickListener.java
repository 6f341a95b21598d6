/*
 * Routes a dialog click to the content fragment by action code: 0 opens the app settings after a
 * permission denial, and any other code passes the chosen item index on to the camera permission
 * request.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.content.DialogInterface;

public final class IllegDialogClickListener implements DialogInterface.OnClickListener {

  final int action;
  final IllegContentFragment fragment;

  public IllegDialogClickListener(IllegContentFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (action) {
      case 0:
        fragment.openAppSettings(dialog, which);
        break;
      default:
        fragment.requestCameraPermissions(dialog, which);
    }
  }
}
