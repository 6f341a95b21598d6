/*
 * Holds one top-level fraud category, read from JSON in its constructor: its serial number, title
 * image name, title, data mode and DataLinkUrl page link.
 */
package tw.com.lorredor.ipolice.core.model.fraudulent;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class FraudMainModel
{
    /**
     * SN
     */
    public long SN = 0;
    /**
     * 標題圖 ImageName
     */
    public String imgName = "";
    /**
     * 標題 Title
     */
    public String title = "";
    /**
     * 資料模式
     */
    public int dataMode = 1;
    /**
     * 大分類連結網頁 Link
     */
    public String linkURL = "";
    
    /**
     * optLong and optInt return 0 for a missing or non-numeric key, so an absent DataMode replaces
     * the default 1 with 0.
     */
    public FraudMainModel(JSONObject jsonObj)
    {
        //SN
        this.SN = jsonObj.optLong("SN");
    
        //標題圖 ImageName
        this.imgName = BeltarelUtils.getJSONString(jsonObj, "ImgName");
        
        //標題 Title
        this.title = BeltarelUtils.getJSONString(jsonObj, "Title");
        
        //資料模式
        this.dataMode = jsonObj.optInt("DataMode");
        
        //大分類連結網頁 Link
        this.linkURL = BeltarelUtils.getJSONString(jsonObj, "DataLinkUrl");
    }
}
