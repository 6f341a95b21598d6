/*
 * Tab click listener for MyFavoritePage; the kind picks which of three tabs a click selects.
 */
package tw.com.lorredor.ipolice.page;

import android.view.View;

public final class MyFavoriteClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // 0 selects the first tab, 1 the second and any other value the third, passing the clicked
        // view along.
        switch(kind) {
            case 0:
                page.selectFirstTab(view);
                break;
            case 1:
                page.selectSecondTab(view);
                break;
            default:
                page.selectThirdTab(view);
                break;
        }
    }

    public MyFavoriteClickListener(MyFavoritePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final MyFavoritePage page;
}
