/*
 * Lists three police-service entries with icons and acts on a tap by its position. The first two
 * entries open the RSS news page and pass their position as its type. The third opens an external
 * website through an ACTION_VIEW intent. The list listener is built from this page and the code 1.
 * The public static onItemClick lets code outside the class reach the private handler.
 */
package tw.com.lorredor.ipolice.page.policeService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.page.fraudulent.ItemClickDispatcher;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class PoliceServicePage extends IPolicePage {

    /**
     * arrayItem and arrayIcon are paired by index. Their order must match the positions handled in
     * onItemClickInternal and the types read by the news page: 0 is the reporter feed and 1 is
     * crime news.
     */
    private final String[] arrayItem = {"新北警政小記者", "治安新聞", "防騙小叮嚀"};
    private final int[] arrayIcon = {R.drawable.ic_policereporter, R.drawable.ic_policenews, R.drawable.ic_voice_notice};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("警政服務");

        initView();
    }

    /** 初始化view */
    private void initView() {
        ListView lvData = findViewById(R.id.lvData);
        ArrayMainAdapter arrayMainAdapter = new ArrayMainAdapter(this, arrayItem, arrayIcon);
        lvData.setAdapter(arrayMainAdapter);
        lvData.setOnItemClickListener(new ItemClickDispatcher(this, 1));
    }

    private void onItemClickInternal(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();

        // Positions 0 and 1 become the "type" extra directly. Any other position outside 0 to 2
        // matches no case and does nothing. The intent built above is used only by case 2.
        switch (position) {
            case 0:
                popPage(PoliceServiceFragmentPage.class, "type", position);
                break;
            case 1:
                popPage(PoliceServiceFragmentPage.class, "type", position);
                break;
            case 2:
                Uri uri = Uri.parse("https://165.prisalin.gov.tw/");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    public static void onItemClick(PoliceServicePage page, AdapterView<?> parent, View view, int position, long id) {
        page.onItemClickInternal(parent, view, position, id);
    }
}
