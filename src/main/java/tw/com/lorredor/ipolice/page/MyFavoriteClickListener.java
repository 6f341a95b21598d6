package tw.com.lorredor.ipolice.page;

import android.view.View;

/**
 * Tab click handler for MyFavoritePage. kind 0 selects the first tab, 1 the second, and any other
 * value the third.
 */
public final class MyFavoriteClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch(kind) {
            case 0:
                MyFavoritePage.selectFirstTab(
                        page,
                        view
                );
                break;
            case 1:
                MyFavoritePage.selectSecondTab(
                        page,
                        view
                );
                break;
            default:
                MyFavoritePage.selectThirdTab(
                        page,
                        view
                );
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
