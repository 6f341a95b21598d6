/*
 * Routes a button click to the owning content fragment by a fixed action code: 0 submits the form,
 * and any other code opens the upload chooser.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.view.View;

public final class IllegButtonClickListener implements View.OnClickListener {

  final int action;
  final IllegContentFragment fragment;

  public IllegButtonClickListener(IllegContentFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0:
        fragment.submitForm(view);
        break;
      default:
        fragment.showUploadChooser(view);
    }
  }
}
