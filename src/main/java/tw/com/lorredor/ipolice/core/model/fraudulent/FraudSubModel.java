/*
 * Holds one fraud subcategory, read from JSON in its constructor. It carries its parent category's
 * serial number in mainSN and a list of FraudItemModel entries, each filled through setData4List.
 */
package tw.com.lorredor.ipolice.core.model.fraudulent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class FraudSubModel
{
    /**
     * SN
     */
    public long SN = 0;
    /**
     * 主主題SN
     */
    public long mainSN = 0;
    /**
     * 標題 Title
     */
    public String title = "";
    /**
     * 資料模式
     */
    public int dataMode = 1;
    
    /**
     * 內容陣列
     */
    public ArrayList<FraudItemModel> listItem = new ArrayList<>();
    
    public FraudSubModel(JSONObject jsonObj)
    {
        //SN
        this.SN = jsonObj.optLong("SN");
        
        //MainSN
        this.mainSN = jsonObj.optLong("MainSN");
        
        //標題 Title
        this.title = BeltarelUtils.getJSONString(jsonObj, "Title");
        
        //資料模式
        this.dataMode = jsonObj.optInt("DataMode");
        
        //listItem json
        try
        {
            // The listItem value is fetched as a string through BeltarelUtils and then parsed as a
            // JSON array. Any exception, such as from a missing or malformed value, is swallowed.
            // listItem then keeps the entries added before the failure, possibly none.
            JSONArray jsonArraylistItem = new JSONArray(BeltarelUtils.getJSONString(jsonObj, "listItem"));
            for(int i = 0; i < jsonArraylistItem.length(); i++)
            {
                JSONObject item = jsonArraylistItem.optJSONObject(i);
                
                FraudItemModel model = new FraudItemModel();
                model.setData4List(item);
                this.listItem.add(model);
            }
        }catch(Exception e)
        {
        
        }
    }
}
