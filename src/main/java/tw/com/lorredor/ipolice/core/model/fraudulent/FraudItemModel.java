/*
 * Holds one anti-fraud item and fills it from JSON in one of two shapes. setData4Content reads the
 * full article: text, unit, external link and image list. setData4List reads the summary fields
 * plus a video link, and from that link it builds a thumbnail URL. FraudSubModel makes one
 * instance per list entry and calls setData4List. Each setter overwrites only the fields it reads,
 * and the rest keep whatever they held. optInt gives 0 for a missing DataMode, which replaces the
 * default of 1.
 */
package tw.com.lorredor.ipolice.core.model.fraudulent;

import java.util.ArrayList;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class FraudItemModel
{
    /**
     * SN
     */
    public long SN = 0;
    /**
     * Title
     */
    public String title = "";
    /**
     * Unit
     */
    public String unit = "";
    
    /**
     * ArticleContent
     */
    public String content = "";
    /**
     * CreateTime
     */
    public String createTime = "";
    /**
     * ArticleLinkTitle
     */
    public String linkTitle = "";
    /**
     * ArticleLinkUrl
     */
    public String linkURL = "";
    
    /**
     * 影片URL
     */
    public String videoURL = "";
    
    /**
     * 影片預覽URL
     */
    public String videoPreviewURL = "";
    
    /**
     * 圖檔連結
     */
    public ArrayList<String> listImgURL = new ArrayList<>();
    
    /**
     * 資料模式
     */
    public int dataMode = 1;
    
    /**
     * Youtube連結處理
     */
    public String fixYoutubeID(String id)
    {
        // Cuts a YouTube URL segment down to the bare video ID in three steps: keep the text after
        // ?v=, then drop anything from ?list= or from &list= onward. For example,
        // watch?v=abc123&list=XYZ becomes abc123, and abc123?list=XYZ also becomes abc123. Input
        // with none of these markers comes back unchanged.
        String ret = id;
        
        int idx = ret.indexOf("?v=");
        if(idx > -1)
        {
            ret = ret.substring(idx + 3);
        }
        idx = ret.indexOf("?list=");
        if(idx > -1)
        {
            ret = ret.substring(0, idx);
        }
        idx = ret.indexOf("&list=");
        if(idx > -1)
        {
            ret = ret.substring(0, idx);
        }
        
        return ret;
    }
    
    /**
     * 設定資料 for Content
     * @param jsonObj 內容JsonObject
     */
    public void setData4Content(JSONObject jsonObj)
    {
        //SN
        this.SN = jsonObj.optLong("SN");
        
        //主題
        this.title = BeltarelUtils.getJSONString(jsonObj, "Title");
    
        //製作單位/發布機關
        this.unit = BeltarelUtils.getJSONString(jsonObj, "Unit");
        
        //內文
        this.content = BeltarelUtils.getJSONString(jsonObj, "ArticleContent");
        
        //外部連結
        this.linkTitle = BeltarelUtils.getJSONString(jsonObj, "ArticleLinkTitle");
        this.linkURL = BeltarelUtils.getJSONString(jsonObj, "ArticleLinkUrl");
        
        //建立時間
        this.createTime = BeltarelUtils.getJSONString(jsonObj, "CreateTime");
    
        //資料模式
        this.dataMode = jsonObj.optInt("DataMode");
    
        //圖檔網址
        String imgNames = BeltarelUtils.getJSONString(jsonObj, "ImgName");
        // A missing or empty ImgName leaves listImgURL untouched. This early return comes last, so
        // every field above has already been set.
        if(imgNames.isEmpty()) return;
    
        // ImgName holds file names separated by semicolons, and each name becomes one URL under
        // FraudulentImgs, in the same order. The list is not cleared first, so a repeat call
        // appends to the existing entries.
        String[] aryImage = imgNames.split(";");
        for(String imgName : aryImage)
        {
            String imgUrl = String.format("%s/FraudulentImgs/%s", "https://images.example", imgName);
            listImgURL.add(imgUrl);
        }
    }
    
    /**
     * 設定資料 for List
     * @param jsonObj 內容JsonObject
     */
    public void setData4List(JSONObject jsonObj)
    {
        //SN
        this.SN = jsonObj.optLong("SN");
        
        //主題
        this.title = BeltarelUtils.getJSONString(jsonObj, "Title");
        
        //建立時間
        this.createTime = BeltarelUtils.getJSONString(jsonObj, "CreateTime");
    
        //資料模式
        this.dataMode = jsonObj.optInt("DataMode");
    
        //影片連結
        this.videoURL = BeltarelUtils.getJSONString(jsonObj, "VideoLinkUrl");
        
        if(this.videoURL.contains("www.youtube.com") || this.videoURL.contains("youtu.be"))
        {
            String[] aryVideoURL = this.videoURL.split("/");
            if(aryVideoURL.length > 0)
            {
                this.videoPreviewURL = String.format("http://img.youtube.com/vi/%s/1.jpg", fixYoutubeID(aryVideoURL[aryVideoURL.length - 1]));
            }
        }else
        if(this.videoURL.contains("drive.google.com"))
        {
            // A Drive link needs both d/ and /view?, and the file ID is the text between them:
            // .../file/d/FILEID/view?usp=sharing gives thumbnail?id=FILEID. If either marker is
            // missing, the method returns and the preview keeps its previous value.
            int idx = this.videoURL.indexOf("d/");
            if(idx == -1) return;
            int idx2 = this.videoURL.indexOf("/view?");
            if(idx2 == -1) return;
            String fileID = this.videoURL.substring(idx + 2, idx2);
            this.videoPreviewURL = String.format("https://drive.google.com/thumbnail?id=%s", fileID);
        }
    }
}
