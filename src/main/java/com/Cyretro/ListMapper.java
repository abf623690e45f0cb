/*
 * Turns one JSON object from a feed into a read-only record of display, link, ad and download text
 * values, with the extra content string given by the caller. The JSON constructor reads every
 * known key first and only then assigns the fields. So a read that throws leaves the whole record
 * unset, never half filled. Callers then read the values through plain getters, and there are no
 * setters.
 */
package com.Cyretro;

import org.json.JSONObject;

/**
 * Every field is a String, and no field is parsed into a number, date or URL. Values such as ad
 * sizes or dates stay exactly as the JSON gave them.
 */
public class ListMapper {
    private String Title ;
    private String Image;
    private String ThumbPath ;
    private String Description ;
    private String ViewType;
    private String WindowTitle ;
    private String DataURL;
    private String Cache;
    private String Content;
    private String NewsDate;
    private String NewsAuthor;
    private String CacheName;
    private String NewsId;
    private String Story;
    private String PopURL;
    private String BigData;
    private String SiteName;
    private String TrendingURL;
    private String OpenType;
    private String NewsURL;
    private String adID;
    private String adHeight;
    private String adWidth;
    private String siteExactName;
    private String adSlot;
    private String agoText;
    private String siteLanguage;
    private String subTitle;
    private String pdfURL;
    private String download_file_name;
    private String download_file_folder;
    private String brandURL;
    private String adWebViewURL;
    private String pubDate;

    /**
     * Leaves every field null, unlike the JSON constructor, which turns an absent key into "".
     */
    public ListMapper(){
    }

    /**
     * Content is the only field not taken from jObj; it is copied from the content argument as
     * given.
     */
    public ListMapper(JSONObject jObj, String content) {
        try {
            // Each key is checked with has() first, so an absent key becomes "" rather than
            // throwing. For example, {"title":"A"} gives Title "A" and Image "".
            String Title = jObj.has("title") ? jObj.getString("title") : "";
            String Image = jObj.has("image") ? jObj.getString("image") : "";
            String ThumbPath = jObj.has("thumb_path") ? jObj.getString("thumb_path") : "";
            String Description = jObj.has("description") ? jObj.getString("description") : "";
            String ViewType = jObj.has("view_type") ? jObj.getString("view_type") : "";
            String WindowTitle = jObj.has("window_title") ? jObj.getString("window_title") : "";
            String DataURL = jObj.has("data_url") ? jObj.getString("data_url") : "";
            String Cache = jObj.has("cache") ? jObj.getString("cache") : "";
            String NewsDate = jObj.has("news_date") ? jObj.getString("news_date") : "";
            String NewsAuthor = jObj.has("news_author") ? jObj.getString("news_author") : "";
            String CacheName = jObj.has("cache_name") ? jObj.getString("cache_name") : "";
            String NewsId = jObj.has("news_id") ? jObj.getString("news_id") : "";
            String Story = jObj.has("story") ? jObj.getString("story") : "";
            String PopURL = jObj.has("popup_url") ? jObj.getString("popup_url") : "";
            String BigData = jObj.has("big_data") ? jObj.getString("big_data") : "";
            String SiteName = jObj.has("site_name") ? jObj.getString("site_name") : "";
            String TrendingURL = jObj.has("trending_url") ? jObj.getString("trending_url") : "";
            String OpenType = jObj.has("open_type") ? jObj.getString("open_type") : "";
            String NewsURL = jObj.has("news_url") ? jObj.getString("news_url") : "";
            String adID = jObj.has("ad_id") ? jObj.getString("ad_id") : "";
            String adHeight = jObj.has("ad_height") ? jObj.getString("ad_height") : "";
            String adWidth = jObj.has("ad_width") ? jObj.getString("ad_width") : "";
            String siteExactName = jObj.has("site_exact_name") ? jObj.getString("site_exact_name") : "";
            String adSlot = jObj.has("adslot") ? jObj.getString("adslot") : "";
            String agoText = jObj.has("agoText") ? jObj.getString("agoText") : "";
            String siteLanguage = jObj.has("site_language") ? jObj.getString("site_language") : "";
            String subTitle = jObj.has("subtitle") ? jObj.getString("subtitle") : "";
            String pdfURL = jObj.has("pdf_url") ? jObj.getString("pdf_url") : "";
            String brandURL = jObj.has("brand_url") ? jObj.getString("brand_url") : "";
            String adWebViewURL = jObj.has("webview_ad_url") ? jObj.getString("webview_ad_url") : "";
            String pubDate = jObj.has("pub_date") ? jObj.getString("pub_date") : "";
            String download_file_name = jObj.has("download_file_name") ? jObj.getString("download_file_name") : "";
            String download_file_folder = jObj.has("download_file_folder") ? jObj.getString("download_file_folder") : "";

            // Assignment starts only after all reads succeed. If any getString above throws, the
            // catch below skips this whole block and every field, Content included, stays null.
            this.Title = Title;
            this.Image = Image;
            this.ThumbPath = ThumbPath;
            this.Description = Description;
            this.ViewType = ViewType;
            this.WindowTitle = WindowTitle;
            this.DataURL = DataURL;
            this.Cache = Cache;
            // The extra spaces change nothing; this is a plain copy of the constructor argument.
            this.Content =   content;
            this.NewsDate = NewsDate;
            this.NewsAuthor = NewsAuthor;
            this.CacheName = CacheName;
            this.NewsId = NewsId;
            this.Story = Story;
            this.PopURL = PopURL;
            this.BigData = BigData;
            this.SiteName = SiteName;
            this.TrendingURL = TrendingURL;
            this.OpenType = OpenType;
            this.NewsURL = NewsURL;
            this.adID = adID;
            this.adHeight = adHeight;
            this.adWidth = adWidth;
            this.siteExactName = siteExactName;
            this.adSlot = adSlot;
            this.agoText = agoText;
            this.siteLanguage = siteLanguage;
            this.subTitle = subTitle;
            this.pdfURL = pdfURL;
            // Folder is assigned before name here, while the reads above go name then folder; the
            // order has no effect because the values are independent locals.
            this.download_file_folder = download_file_folder;
            this.download_file_name = download_file_name;
            this.brandURL = brandURL;
            this.adWebViewURL = adWebViewURL;
            this.pubDate = pubDate;
        }
        catch (Exception e){
        }
    }

    /**
     * Each getter returns its field unchanged. The result is "" for a key the JSON lacked, and
     * null after the no-argument constructor or a failed read.
     */
    public String getTitle() {
        return Title;
    }

    public String getImage() {
        return Image;
    }

    public String getThumbPath() {
        return ThumbPath;
    }

    public String getDescription() {
        return Description;
    }

    public String getViewType() {
        return ViewType;
    }

    public String getWindowTitle() {
        return WindowTitle;
    }

    public String getDataURL() {
        return DataURL;
    }

    public String getCache() {
        return Cache;
    }

    public String getContent() {
        return Content;
    }

    public String getNewsDate() {
        return NewsDate;
    }

    public String getNewsAuthor() {
        return NewsAuthor;
    }

    public String getCacheName() {
        return CacheName;
    }

    public String getNewsId() {
        return NewsId;
    }

    public String getStory() {
        return Story;
    }

    public String getPopURL() {
        return PopURL;
    }

    public String getBigData() {
        return BigData;
    }

    public String getSiteName() {
        return SiteName;
    }

    public String getTrendingURL() {
        return TrendingURL;
    }

    public String getOpenType() {
        return OpenType;
    }

    public String getNewsURL() {
        return NewsURL;
    }

    public String getAdID() {
        return adID;
    }
    public String getAdHeight() {
        return adHeight;
    }
    public String getAdWidth() {
        return adWidth;
    }
    public String getSiteExactName() {
        return siteExactName;
    }
    public String getAdSlot() {
        return adSlot;
    }
    public String getAgoText()
    {
        return agoText;
    }
    public String getSiteLanguage(){
        return siteLanguage;
    }
    public String getSubTitle(){
        return subTitle;
    }
    /**
     * These one-line getters follow the same rule as the ones above, with no defaulting or
     * trimming of their own.
     */
    public String getPdfURL() { return pdfURL; }
    public String getDownload_file_name() { return download_file_name; }
    public String getDownload_file_folder() { return download_file_folder; }
    public String getBrandURL() { return brandURL; }
    public String getAdWebViewURL() { return adWebViewURL; }
    public String getPubDate() { return pubDate; }
}
