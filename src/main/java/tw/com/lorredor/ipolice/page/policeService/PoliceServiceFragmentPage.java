/*
 * Shows one of two RSS news lists in a shared page frame, taking the title and feed address from
 * the integer extra "type", then records a usage count for that feature. Type 0 selects the
 * reporter feed. Any nonzero value selects the crime-news feed.
 */
package tw.com.lorredor.ipolice.page.policeService;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.PoliceServiceFragment;

/**
 * 警政服務子頁面，載入對應RSS的Fragment
 */
public class PoliceServiceFragmentPage extends IPolicePage {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);

        String targetUrl;
        // A missing "type" extra reads as 0, so the page falls back to the reporter feed, its
        // title and feature code D01.
        int intType = getIntent().getIntExtra("type", 0);

        /** 依類型設定標題與RSS來源：新北警政小記者 或 治安新聞*/
        setNavTitle(intType == 0 ? "新北警政小記者" : "治安新聞");
        targetUrl = intType == 0 ? "https://www.police.ntpc.gov.tw/rss-3366-1.html" : "https://www.police.ntpc.gov.tw/rss-3344-1.html";

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment receives the feed address, the fixed argument 1 and the same type that
        // chose the title.
        PoliceServiceFragment fragment = PoliceServiceFragment.newInstance(targetUrl, 1, intType);
        ft.add(R.id.layoutContent, fragment);
        ft.commit();

        String feature = "";

        // This mirrors the title choice: only 0 maps to D01 and every other value maps to D02, so
        // type 5 is counted as crime news.
        switch (intType) {
            case 0:
                //警政服務 > 新北警政小記者
                feature = "D01";
                break;
            default:
                //警政服務 > 治安新聞
                feature = "D02";
                break;
        }
        BeltarelUtils.updateAppUseCount(PoliceServiceFragmentPage.this, feature);
    }
}
