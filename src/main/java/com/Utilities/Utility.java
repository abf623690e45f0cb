/*
 * Static helpers shared by the app's screens: dialogs and toasts, a small file cache under the
 * app's cache directory, copying JSON into Intent extras, time-ago and Nepali digit text, ad slot
 * rules, and device registration calls made through SyncRequest. The file helpers all resolve
 * names against getCacheDirectory, so WriteFile, ReadFile, RemoveFile and
 * __manageSyncApplicationState work on one cache tree, where the sync pass looks for section files
 * under an "eKantipur" folder. Screen settings travel as a JSON string: setParentScopeVariable or
 * setChildScopeVariable unpacks it into Intent extras, and getScopeVariable reads them back. The
 * token from getFirebaseToken keys the language lookup and notification update requests. The
 * recommendation helpers share one preferences file that holds an appended string and a round
 * counter.
 */
package com.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.EvdeRio.AnalyticsApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.priviren.kantipur.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Activity but is used through static calls; __renderNativeAd is the only instance method,
 * so it alone needs a Utility object.
 */
public class Utility extends Activity {
    /**
     * Shows a cancellable one-button dialog with an information title. Its OK button only cancels
     * it, and nothing is returned, so callers cannot dismiss it themselves.
     */
    public static void showMessageBox(Activity Act, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Act);
        builder1.setTitle("Information..");
        builder1.setMessage(message);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder1.setCancelable(true);
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Builds a non-cancellable spinner dialog from R.layout.loading on a fully transparent window
     * background, so only the inflated layout shows. The dialog is returned even when the activity
     * was finishing and it was never shown, so callers can always call dismiss on it.
     */
    public static android.support.v7.app.AlertDialog showLoading(Activity Act) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(Act);
        View view = Act.getLayoutInflater().inflate(R.layout.loading, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        android.support.v7.app.AlertDialog alert11 = alertDialog.create();
        alert11.setCanceledOnTouchOutside(false);
        alert11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Skips show on a finishing activity, where attaching a new dialog window can fail.
        if (!Act.isFinishing()) {
            // show dialog
            alert11.show();
        }
        return alert11;
    }

    /**
     * Shows a progress dialog at once and returns it; the caller owns it and must dismiss it when
     * the retry ends. The message is appended straight after the fixed "Please wait..." text, with
     * no space between them.
     */
    public static ProgressDialog showRetryConnection(Activity Act, String message) {
        ProgressDialog alert11 = new ProgressDialog(Act);
        alert11.setTitle("Re-connecting...");
        alert11.setMessage("Please wait..." + message);
        alert11.show();
        return alert11;
    }

    /**
     * Same shape as showMessageBox but with a network error title; the two scope-variable helpers
     * also use it to report JSON they could not parse.
     */
    public static void showAlert(Activity Act, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Act);
        builder1.setTitle("Network Error!!");
        builder1.setMessage(message);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder1.setCancelable(true);
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Returns the app's internal cache directory, the root that every file helper here resolves
     * its relative names against.
     */
    public static File getCacheDirectory(Activity Act) {
        File cacheDir = null;
        cacheDir = Act.getCacheDir();
        return cacheDir;
    }

    /**
     * Uses the application context and the long toast duration.
     */
    public static void showToast(Activity Act, String Message) {
        Toast.makeText(Act.getApplicationContext(), Message, Toast.LENGTH_LONG).show();
    }//end showtoast()

    // create a file with the given content in the cache folder
    public static void WriteFile(Activity Act, String FolderName, String FileName, String Content) {
        // Writes Content to cache/FolderName/FileName and replaces any earlier content, because
        // the stream opens without append. Every failure is swallowed, including a folder that
        // could not be made, so callers get no sign that the write failed.
        try {
            File Folder;
            Folder = new File(getCacheDirectory(Act), FolderName);
            // Create Folder if doesnt exits.
            if (!Folder.exists()) {
                // mkdirs also creates any missing parent folders, so FolderName may span several
                // levels, such as "a/b".
                Folder.mkdirs();
            }
            // Create a file
            File file = null;
            // Same base path as the folder check, with the file name appended; createNewFile does
            // nothing when the file already exists.
            file = new File(getCacheDirectory(Act), FolderName + "/" + FileName);
            file.createNewFile();
            // Write the file
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOut);
            outputStreamWriter.append(Content);
            // Closing the writer first flushes its buffered characters into fOut before the stream
            // is closed.
            outputStreamWriter.close();
            fOut.close();
        } catch (Exception e) {
            //cannot find file.
        }
    }

    /**
     * Deletes a file named relative to the cache directory and reports whether it was removed. It
     * returns false when the path escapes the cache, when the file is missing or when delete
     * fails. A directory is removed only if it is empty.
     */
    public static boolean RemoveFile(Activity Act, String FullFileName) {
        boolean status = false;
        File file = null;
        File cacheDir = getCacheDirectory(Act);
        file = new File(cacheDir, FullFileName);
        // The containment check runs before exists, so a name such as "../x" is rejected without
        // touching anything outside the cache.
        if (isInsideDirectory(cacheDir, file) && file.exists()) {
            status = file.delete();
        }
        return status;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so
     * "eKantipur/../../files/x" is judged by where it really points. The base gets a trailing
     * separator before the prefix test: with base "/data/cache", "/data/cache2/f" fails while
     * "/data/cache/f" passes. The base directory itself never counts as inside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so RemoveFile deletes nothing.
            return false;
        }
    }

    /**
     * Reads a cache-relative file as text and returns null if it is missing or unreadable. Lines
     * are joined again with '\n', so CRLF endings become LF and a final newline is always added:
     * "a\r\nb" reads back as "a\nb\n". An empty file gives "".
     */
    public static String ReadFile(Activity Act, String FileName) {
        String fileContent = null;
        File file = null;
        file = new File(getCacheDirectory(Act), FileName);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();

            fileContent = text.toString();
        } catch (Exception e) {
            //cannot find file.
        }
        return fileContent;
    }

    /**
     * Checks only the active network. It returns false for a null activity, when no network is
     * active, or when the active one is not connected.
     */
    public static boolean isNetworkAvailable(Activity act) {
        if (act != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Formats the current time in the default locale's date-time style, so the text differs with
     * the device locale.
     */
    public static String getTodaysDate() {
        Calendar cal = Calendar.getInstance();
        return DateFormat.getDateTimeInstance().format(cal.getTime());
    }

    /**
     * Builds a string of length decimal digits, each from nextInt(9) and so between 0 and 8. A
     * length of 0 or less gives "".
     */
    public static String generateRandom(int length) {
        Random rand = new Random();
        String data = "";
        for (int i = 0; i < length; i++) {
            int _rand = rand.nextInt(9);
            data += _rand;
        }
        return data;
    }

    /**
     * Deletes a file or directory tree depth first. Children go before their parent because
     * File.delete only removes empty directories. The results of delete are ignored.
     */
    public static void deleteFolder(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the first object that JsonParser.getJSONFromFile yields for item into Intent extras
     * for the next screen. Each listed key becomes a String extra, or a null extra when the key is
     * absent, so the receiver always finds the key and must handle null. On a parse failure an
     * alert is shown, and any extras already put stay on the intent.
     */
    public static void setParentScopeVariable(Activity activity, Intent intent, String item) {
        try {
            JSONObject object = JsonParser.getJSONFromFile(item).getJSONObject(0);
            intent.putExtra("view_type", object.has("view_type") ? object.getString("view_type") : null);
            intent.putExtra("data", object.has("data") ? object.getString("data") : null);
            intent.putExtra("cache", object.has("cache") ? object.getString("cache") : null);
            intent.putExtra("data_url", object.has("data_url") ? object.getString("data_url") : null);
            intent.putExtra("web_url", object.has("web_url") ? object.getString("web_url") : null);
            intent.putExtra("window_title", object.has("window_title") ? object.getString("window_title") : null);
            intent.putExtra("homepage_banner_url", object.has("homepage_banner_url") ? object.getString("homepage_banner_url") : null);
            intent.putExtra("popup_url", object.has("popup_url") ? object.getString("popup_url") : null);
            intent.putExtra("big_data", object.has("big_data") ? object.getString("big_data") : null);
            intent.putExtra("site_name", object.has("site_name") ? object.getString("site_name") : null);
            intent.putExtra("trending_url", object.has("trending_url") ? object.getString("trending_url") : null);
            intent.putExtra("open_type", object.has("open_type") ? object.getString("open_type") : null);
            intent.putExtra("news_url", object.has("news_url") ? object.getString("news_url") : null);
            intent.putExtra("ad_id", object.has("ad_id") ? object.getString("ad_id") : null);
            intent.putExtra("ad_height", object.has("ad_height") ? object.getString("ad_height") : null);
            intent.putExtra("ad_width", object.has("ad_width") ? object.getString("ad_width") : null);
            intent.putExtra("site_exact_name", object.has("site_exact_name") ? object.getString("site_exact_name") : null);
            intent.putExtra("adslot", object.has("adslot") ? object.getString("adslot") : null);
            intent.putExtra("agoText", object.has("agoText") ? object.getString("agoText") : null);
            intent.putExtra("site_language", object.has("site_language") ? object.getString("site_language") : null);
            intent.putExtra("subtitle", object.has("subtitle") ? object.getString("subtitle") : null);
            intent.putExtra("pdf_url", object.has("pdf_url") ? object.getString("pdf_url") : null);
            intent.putExtra("brand_url", object.has("brand_url") ? object.getString("brand_url") : null);
            intent.putExtra("webview_ad_url", object.has("webview_ad_url") ? object.getString("webview_ad_url") : null);
            intent.putExtra("footer_webview_ad_url", object.has("footer_webview_ad_url") ? object.getString("footer_webview_ad_url") : null);
            intent.putExtra("footer_webview_ad_url_v2", object.has("footer_webview_ad_url_v2") ? object.getString("footer_webview_ad_url_v2") : null);
            intent.putExtra("pub_date", object.has("pub_date") ? object.getString("pub_date") : null);
            intent.putExtra("view_freeze", object.has("view_freeze") ? object.getString("view_freeze") : null);
            intent.putExtra("download_file_name", object.has("download_file_name") ? object.getString("download_file_name") : null);
            intent.putExtra("download_file_folder", object.has("download_file_folder") ? object.getString("download_file_folder") : null);
        } catch (Exception e) {
            Utility.showAlert(activity, "Oops, Unable to parese configuration.");
        }
    }

    /**
     * Works like setParentScopeVariable, except that item is one JSON object parsed directly. Its
     * key list adds play_url and is_audio and leaves out homepage_banner_url and
     * footer_webview_ad_url_v2, so this path never sets those two extras.
     */
    public static void setChildScopeVariable(Activity activity, Intent intent, String item) {
        try {
            JSONObject object = new JSONObject(item);
            intent.putExtra("view_type", object.has("view_type") ? object.getString("view_type") : null);
            intent.putExtra("data", object.has("data") ? object.getString("data") : null);
            intent.putExtra("cache", object.has("cache") ? object.getString("cache") : null);
            intent.putExtra("data_url", object.has("data_url") ? object.getString("data_url") : null);
            intent.putExtra("web_url", object.has("web_url") ? object.getString("web_url") : null);
            intent.putExtra("window_title", object.has("window_title") ? object.getString("window_title") : null);
            intent.putExtra("play_url", object.has("play_url") ? object.getString("play_url") : null);
            intent.putExtra("is_audio", object.has("is_audio") ? object.getString("is_audio") : null);
            intent.putExtra("popup_url", object.has("popup_url") ? object.getString("popup_url") : null);
            intent.putExtra("big_data", object.has("big_data") ? object.getString("big_data") : null);
            intent.putExtra("site_name", object.has("site_name") ? object.getString("site_name") : null);
            intent.putExtra("trending_url", object.has("trending_url") ? object.getString("trending_url") : null);
            intent.putExtra("open_type", object.has("open_type") ? object.getString("open_type") : null);
            intent.putExtra("news_url", object.has("news_url") ? object.getString("news_url") : null);
            intent.putExtra("ad_id", object.has("ad_id") ? object.getString("ad_id") : null);
            intent.putExtra("ad_height", object.has("ad_height") ? object.getString("ad_height") : null);
            intent.putExtra("ad_width", object.has("ad_width") ? object.getString("ad_width") : null);
            intent.putExtra("site_exact_name", object.has("site_exact_name") ? object.getString("site_exact_name") : null);
            intent.putExtra("adslot", object.has("adslot") ? object.getString("adslot") : null);
            intent.putExtra("agoText", object.has("agoText") ? object.getString("agoText") : null);
            intent.putExtra("site_language", object.has("site_language") ? object.getString("site_language") : null);
            intent.putExtra("subtitle", object.has("subtitle") ? object.getString("subtitle") : null);
            intent.putExtra("pdf_url", object.has("pdf_url") ? object.getString("pdf_url") : null);
            intent.putExtra("brand_url", object.has("brand_url") ? object.getString("brand_url") : null);
            intent.putExtra("webview_ad_url", object.has("webview_ad_url") ? object.getString("webview_ad_url") : null);
            intent.putExtra("footer_webview_ad_url", object.has("footer_webview_ad_url") ? object.getString("footer_webview_ad_url") : null);
            intent.putExtra("pub_date", object.has("pub_date") ? object.getString("pub_date") : null);
            intent.putExtra("view_freeze", object.has("view_freeze") ? object.getString("view_freeze") : null);
            intent.putExtra("download_file_name", object.has("download_file_name") ? object.getString("download_file_name") : null);
            intent.putExtra("download_file_folder", object.has("download_file_folder") ? object.getString("download_file_folder") : null);
        } catch (Exception e) {
            Utility.showAlert(activity, "Oops, Unable to parese configuration.");
        }
    }

    /**
     * Returns null when the key is absent, and "" when extras or s is null and the call throws.
     */
    public static String getScopeVariable(Bundle extras, String s) {
        try {
            return extras.getString(s.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Width of the default display in pixels, read from system-wide resources, so it needs no
     * Activity or Context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the density through the application singleton, so no Activity is needed, but the
     * application must already exist. Math.round takes 7 dp at density 1.5, which is 10.5 px, to
     * 11.
     */
    public static int dpToPixed(float dp){
        // Scales by the logical density (density dpi over the 160 dpi baseline); at density 2,
        // 10 dp gives 20 px.
        return Math.round(dp * AnalyticsApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Pixels divided by density, using the activity's metrics: 1080 px at density 3 gives 360 dp.
     */
    public static float getScreenWidthInDP(Activity activity){
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * The same division for height; the result can be fractional, for example 1920 px at density
     * 2.625 gives about 731.4 dp.
     */
    public static float getScreenHeightInDP(Activity activity){
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * Replaces each ASCII digit with the matching Devanagari digit, one character at a time: "45"
     * becomes "४५". Only the ten digits have map entries.
     */
    public static String convertToNepaliNumber(String number) {
        // declaring nepAllnums and nepNums
        Map<String, String> nepAllnums = new HashMap();
        nepAllnums.put("0", "०");
        nepAllnums.put("1", "१");
        nepAllnums.put("2", "२");
        nepAllnums.put("3", "३");
        nepAllnums.put("4", "४");
        nepAllnums.put("5", "५");
        nepAllnums.put("6", "६");
        nepAllnums.put("7", "७");
        nepAllnums.put("8", "८");
        nepAllnums.put("9", "९");
        String nepNums = "";

        // a for loop over string to convert to nepali number
        char[] eachString = number.toCharArray();
        for (int i = 0; i < eachString.length; i++) {
            // Looks up each character as a one-character string key; the map is built again on
            // every call.
            nepNums += nepAllnums.get(String.valueOf(number.charAt(i)));
        }
        return nepNums;
    }

    /**
     * Turns a "dd/MM/yyyy HH:mm:ss" timestamp, read in the device's default time zone, into short
     * relative text. The text is English when language is "en" and Nepali otherwise. Any parse
     * failure, including a null date, yields "".
     */
    public static String calculateAgo(String PublishedDate,String language) {
        try {
            SimpleDateFormat simpleDateFormat;
            simpleDateFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss");
            Date PublishedTime=simpleDateFormat.parse(PublishedDate);
            Date ThisDate=new Date();
            String result="";
            String prefix="";
            // All three spans come from the same millisecond difference and truncate toward zero,
            // so 119 seconds counts as 1 minute and 0 hours.
            int mHours = (int)(TimeUnit.MILLISECONDS.toHours(ThisDate.getTime() - PublishedTime.getTime()));
            int mSeconds = (int)(TimeUnit.MILLISECONDS.toSeconds(ThisDate.getTime() - PublishedTime.getTime()));
            int mMinutes = (int)(TimeUnit.MILLISECONDS.toMinutes(ThisDate.getTime() - PublishedTime.getTime()));

            // The Nepali digit forms are built up front, even when English text or the prefix is
            // returned.
            String NepaliMinutes = convertToNepaliNumber(Integer.toString(mMinutes));
            String NepaliHours= convertToNepaliNumber(Integer.toString(mHours));

            //set prefix
            if ("en".equals(language)){
                prefix="just now";
            } else {
                prefix="भर्खरै";
            }
            //in seconds
            if (mSeconds<=60){
                // Sixty seconds or less gives the "just now" prefix. A future timestamp also lands
                // here, because its difference is negative.
                return prefix;
            }

            //Now set ago Indetail
            //in minutes
            else if(mMinutes<=60){
                // Reached from 61 seconds up to 60 whole minutes. Spans of 61 to 119 seconds
                // truncate to 1 minute and take the singular wording, and 3600 to 3659 seconds
                // read as 60 minutes.
                if (mMinutes==1) {
                    if ("en".equals(language)) {
                        result = "a min ago";
                    } else {
                        result = "१ मिनेट अघि";
                    }
                }
                else{
                    if ("en".equals(language)) {
                        result=mMinutes+" min ago";
                    } else {
                        result = NepaliMinutes + " मिनेट अघि";
                    }
                }

            }//end minutes

            //in hours
            else if(mHours<24){
                // Reached only when minutes exceed 60, so mHours is at least 1. For example, 61 to
                // 119 minutes read as one hour, and 23 h 59 min reads as 23 hours.
                if(mHours==1){
                    if ("en".equals(language)) {
                        result = "an hour ago";
                    } else {
                        result = "१ घण्टा अघि";
                    }
                }else{
                    if ("en".equals(language)) {
                        result=mHours+" hrs ago";
                    } else {
                        result = NepaliHours + " घण्टा अघि";
                    }
                }
            }//end hours

            //a day or more: no text
            else return "";
        // Holds the minute or hour text; the seconds case and the day-or-more case have already
        // returned.
        return result;

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Wraps each array element in a ListMapper that gets both the parsed object and its string
     * form. If an element is not an object, mapping stops there and only the items mapped before
     * it are returned, so the list can be shorter than the array.
     */
    public static ArrayList<Object> getMapperList(JSONArray arr) {
        ArrayList<Object> objList = new ArrayList<>();
        try {
            // map every item of the array
            for(int i = 0; i < arr.length(); i++){
                JSONObject jsonObject = arr.getJSONObject(i);
                objList.add(i, new ListMapper(jsonObject, arr.getString(i)));
            }
            return objList;
        } catch(Exception e) {
            return objList;
        }
    }

    /**
     * Parses one JSON object string into a ListMapper and returns null when the text is not a JSON
     * object, so callers must check for null.
     */
    public static ListMapper getMapper(String arr) {
        try {
            JSONObject jsonObject = new JSONObject(arr);
            return new ListMapper(jsonObject, arr);
        } catch(Exception e) {
            return null;
        }
    }

    public static String getYoutubeID(String url) {
        // expects a "watch?v=" style link; the id is the fourth part
        return url.split("[?v=]")[3];
    }

    /**
     * Case-insensitive substring test on the host text, so a youtu.be short link does not match.
     */
    public static boolean isYoutube(String url) {
        return url.toLowerCase().contains("youtube.com");
    }

    /**
     * Does nothing when offline. Otherwise it shows a non-cancellable dialog on a transparent
     * background, holding a WebView that loads url with JavaScript on. When hideIcon is true the
     * close button is gone, and nothing in this method can dismiss the dialog.
     */
    public static void showWebviewAlert(Activity Act, String url, boolean hideIcon) {
        if (isNetworkAvailable(Act)) {
            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(Act);
            View view = Act.getLayoutInflater().inflate(R.layout.web_view_alert, null);

            ImageView button = (ImageView) view.findViewById(R.id.btnCancelPopup);
            if (hideIcon) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
            WebView webView = (WebView) view.findViewById(R.id.mWebview);
            // An empty WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an outside browser.
            webView.setWebViewClient(new WebViewClient() {
            });
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setScrollContainer(false);
            webView.setFocusable(false);
            alertDialog.setView(view);
            alertDialog.setCancelable(false);
            final android.support.v7.app.AlertDialog alert11 = alertDialog.create();
            alert11.setCanceledOnTouchOutside(false);
            alert11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            alert11.show();

            // alert11 is final so this listener can capture it; a tap on the close icon dismisses
            // the dialog.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alert11.dismiss();
                }
            });

        }
    }

    /**
     * Masks the size bits of screenLayout and treats the large and xlarge buckets as tablets;
     * small and normal screens return false.
     */
    public static boolean isTablet(Activity activity) {
        boolean large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        return (xlarge || large);
    }

    /**
     * Builds a native express ad view for adId, sized in dp by width and height, and starts
     * loading it; the request names one test device. Returns null when building the view throws,
     * so callers must check the result.
     */
    public NativeExpressAdView __renderNativeAd(Activity activity, String adId, int width, int height) {
        try {
            NativeExpressAdView adView = new NativeExpressAdView(activity);
            adView.setAdUnitId(adId);
            adView.setAdSize(new AdSize(width, height));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("0D6B12700751FAF3D89F2D83304A7C60")
                    .build();
            adView.loadAd(adRequest);
            return adView;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the server's sync map in item[0] with the copy stored at eKantipur/sync_app, and
     * deletes the cached section files whose values differ. The method only deletes; it never
     * writes sync_app. Any error ends the pass, and cache files not yet handled stay as they are.
     */
    public static void __manageSyncApplicationState(Activity activity, String[] item) {
        try {
            // check if the local sync state exists
            File file = new File(Utility.getCacheDirectory(activity), "eKantipur/sync_app");
            // With no local copy, the else branch treats every key as changed, but there it
            // removes only the section file and not the trending file.
            if (file.exists()) {
                // get local file
                JSONObject localObject = JsonParser.getJSONFromFile(Utility.ReadFile(activity, "eKantipur/sync_app")).getJSONObject(0);

                // get online file
                JSONObject firstObject = JsonParser.getJSONFromFile(item[0].toString()).getJSONObject(0);

                // loop both object to compare data and perform necessary operations
                for (Iterator<String> iter = firstObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();

                    // Values are compared case-insensitively. A key present online but absent
                    // locally reads as "" and counts as changed; the loop goes on to later keys.
                    if (!firstObject.getString(key).toLowerCase().equals(localObject.optString(key).toLowerCase())) {

                        // Deletes only while a network is available, so an offline device keeps
                        // its cached file.
                        if (Utility.isNetworkAvailable(activity)) {
                            Utility.RemoveFile(activity, "eKantipur/" + key);
                        }

                        // process for site_trending
                        String site = "";
                        if ("news_kan".equals(key)) {
                            site = "kantipur";
                        } else if ("news_tkp".equals(key)) {
                            site = "kathmandupost";
                        } else if ("news_sap".equals(key)) {
                            site = "saptahik";
                        } else if ("news_nep".equals(key)) {
                            site = "nepal";
                        } else if ("news_nar".equals(key)) {
                            site = "nari";
                        }

                        // The file to remove is named by the URL-encoded trending URL for the
                        // site. Encoding turns ':' and '/' into %3A and %2F, so the whole URL
                        // becomes one file name inside eKantipur, with no folder separators.
                        String data = "http://" + site + "." + activity.getResources().getString(R.string.SERVER_SUBDOMAIN) + "/getapptrendingbysite";
                        data = URLEncoder.encode(data, "UTF-8");
                        if (Utility.isNetworkAvailable(activity)) {
                            Utility.RemoveFile(activity, "eKantipur/" + data);
                        }
                    }
                }
            } else {
                // no local state yet: remove every cached section
                JSONObject firstObject = JsonParser.getJSONFromFile(item[0].toString()).getJSONObject(0);
                // Every key in the server map has its section file removed when online.
                for (Iterator<String> iter = firstObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    if (Utility.isNetworkAvailable(activity)) {
                        Utility.RemoveFile(activity, "eKantipur/" + key);
                    }
                }
            }
        } catch (Exception e) {
            // if errro come while processing skip the refresh cached
        }
    }
    /**
     * Shows the loading dialog, loads url in webView with JavaScript on, and keeps links inside
     * that view. When a page finishes loading, the dialog is dismissed and mActivity is finished,
     * so the screen closes after the first completed load.
     */
    public static void loadWebView(final WebView webView, final Activity mActivity, String url){
        final android.support.v7.app.AlertDialog processLoading = Utility.showLoading(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new url in the same view and returning true keeps navigation out of
                // an external browser.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                processLoading.dismiss();
                mActivity.finish();
            }

        });
        webView.loadUrl(url);
    }

    /**
     * Sets the title only when the current layout has a toolbar_title view; otherwise it does
     * nothing.
     */
    public static void setToolbarTitle(Activity activity,String windowTitle) {
        android.widget.TextView toolbarTitle = (android.widget.TextView) activity.findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(windowTitle);
        }
    }

    /**
     * Ad slots go at positions 3 and 9 and then at every multiple of 15, never at 0. For example,
     * 6 and 10 give false, while 15 and 30 give true.
     */
    public static boolean __isShowAdPosition(int i) {
        if (i == 0) { // dont show first adposition
            return false;
        } else if ((i == 3 || i == 9) && i < 15) { // show 2nd slot after position=3, 3rd slot after position=9
            return true;
        } else if (i % 15 == 0) { // show after every 15th article
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the system chooser to share plain text. subject and content go into the intent, while
     * title only labels the chooser.
     */
    public static void shareSocialMedia(Activity activity, String subject, String title, String content) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        // Marks the receiving app's activity to be cleared when this task is reset, such as on
        // relaunch from the launcher.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(i, title));
    }

    /**
     * Sends token to the registration endpoint only when online and token is not ""; the reply is
     * ignored. The token goes into the query string as given, without URL encoding.
     */
    public static void RegisterToken(String token, Activity act) {
        if (isNetworkAvailable(act) && !"".equals(token)) {
            String data = act.getResources().getString(R.string.APP_REGISTRATION_URL) + "?action=set_device_details&device_token=" + token + "&type=android&language=3&api_token=" + "YOUR_API_TOKEN";
            SyncRequest syncRequest = new SyncRequest(act, new ProcessEndResponse() {
                @Override
                public void processFinish(Object output) {

                }
            });
            syncRequest.execute(data);
        }
    }

    /**
     * Asks the backend for this device's language setting, keyed by getFirebaseToken, and sets the
     * two switches from the reply. The callback expects output to be a String array whose first
     * item is a JSON object with a "language" field. Any other shape, or a missing switch, is
     * silently ignored. No network check is made before the request.
     */
    public static void getLanguageSetting(final Activity mActivity) {
        String data;
        SyncRequest syncRequest = new SyncRequest(mActivity, new ProcessEndResponse() {
            @Override
            public void processFinish(Object output) {
                try {
                    String item[] = (String[]) output;
                    JSONObject json = new JSONObject(item[0].toString());
                    Switch englishSwitch = (Switch) mActivity.findViewById(R.id.switch_english);
                    Switch nepaliSwitch = (Switch) mActivity.findViewById(R.id.switch_nepali);
                    // Codes: 1 turns on Nepali only, 2 English only, 0 neither, and any other
                    // number both. A non-numeric value throws and leaves the switches as they
                    // were.
                    int someData = Integer.parseInt(json.getString("language"));
                    if (someData == 1) {
                        nepaliSwitch.setChecked(true);
                        englishSwitch.setChecked(false);
                    } else if (someData == 2) {
                        englishSwitch.setChecked(true);
                        nepaliSwitch.setChecked(false);
                    } else if (someData == 0) {
                        englishSwitch.setChecked(false);
                        nepaliSwitch.setChecked(false);
                    } else {
                        englishSwitch.setChecked(true);
                        nepaliSwitch.setChecked(true);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Falls back to "anonymous" when no token exists yet, so the request still goes out.
        String firebaseToken = Utility.getFirebaseToken();
        data = mActivity.getResources().getString(R.string.APP_REGISTRATION_URL) + "?action=get_device_details&device_token=" + firebaseToken + "&type=android&language=3&api_token=" + "YOUR_API_TOKEN";
        syncRequest.execute(data);
    }

    /**
     * Updates the notification language for this device's Firebase token when online. language is
     * sent as given, and the reply is ignored.
     */
    public static void UpdateNotificationStatus(String language, Activity act) {
        if (Utility.isNetworkAvailable(act)) {
            String firebaseToken = Utility.getFirebaseToken();
            String data = act.getResources().getString(R.string.APP_REGISTRATION_URL) + "?action=update_device&device_token=" + firebaseToken + "&language=" + language + "&type=android&api_token=" + "YOUR_API_TOKEN";
            SyncRequest syncRequest = new SyncRequest(act, new ProcessEndResponse() {
                @Override
                public void processFinish(Object output) {
                }
            });
            syncRequest.execute(data);
        }
    }

    /**
     * Reads the saved registration id from the preferences file named after the package, and
     * returns "" when none was saved.
     */
    public static String getDeviceToken(Context context) {
        // Check if regid already present
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("registration_id", "");
    }

    /**
     * Returns a list filled with size nulls, so set(i, value) works for every index below size; a
     * size of 0 or less gives an empty list.
     */
    public static ArrayList<String> getBlankArray(int size) {
        ArrayList<String> objList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            objList.add(i, null);
        }
        return objList;
    }

    /**
     * Strips HTML to plain text, removes newlines and trims. It then cuts to length characters and
     * adds "..." only when the text is longer: "Hello world" with length 5 gives "Hello...", while
     * with 20 it comes back unchanged. A cut result is therefore length + 3 characters long.
     */
    public static String getSafeSubstring(String object, int length) {
        String substring = Html.fromHtml(object).toString();
        substring = substring.replaceAll("\n","");
        substring = substring.trim();

        if(!TextUtils.isEmpty(substring)){
            if(substring.length() > length){
                substring = substring.substring(0, length);
                substring += "...";
                return substring;
            }
            else{
                return substring;
            }
        }
        else{
            return substring;
        }
    }

    /**
     * Returns the first run of up to 50 whitespace-separated words, each with its trailing
     * whitespace; find skips any leading whitespace. Text with no non-whitespace character makes
     * find fail, and group then throws IllegalStateException.
     */
    public static String getSummaryWords(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([\\S]+\\s*){1,50}").matcher(text);
        m.find();
        String shortenText = m.group();
        return shortenText;
    }

    /**
     * After 5 seconds shows a short toast, then calls show on it again on each one-second tick of
     * a second 5-second timer and once more when that timer ends. Nothing here cancels either
     * timer.
     */
    public static void showSlowInternetConnection(final Activity mActivity) {
        new CountDownTimer(5000, 1000){
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                final Toast tag = Toast.makeText(mActivity.getBaseContext(), "Your internet connection is too slow.", Toast.LENGTH_SHORT);
                tag.show();
                new CountDownTimer(5000, 1000){
                        public void onTick(long millisUntilFinished) {tag.show();}
                        public void onFinish() {tag.show();}
                }.start();
            }
        }.start();
    }

    /**
     * Same lookup as the Context overload; the application context reaches the same preferences
     * file, named after the package.
     */
    public static String getDeviceToken(Activity mActivity) {
        // Check if regid already present
        final SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("registration_id", "");
    }

    /**
     * Returns the current Firebase instance token, or "anonymous" when it is null or empty, such
     * as before a token has been issued.
     */
    public static String getFirebaseToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            return token;
        } else {
            return "anonymous";
        }
    }
    /**
     * The recommendation helpers share the preferences file preferencename_recommendation; the
     * string defaults to "".
     */
    public static String getRecommendationString(Context context) {
        final SharedPreferences prefs  = context.getSharedPreferences("preferencename_recommendation", Context.MODE_PRIVATE);
        return prefs.getString("RecommendationString", "");
    }
    /**
     * Counts how many times setRecommendationString has appended; it is 0 before the first append
     * or after a reset.
     */
    public static int getRecommendationRound(Context context) {
        final SharedPreferences prefs  = context.getSharedPreferences("preferencename_recommendation", Context.MODE_PRIVATE);
        return prefs.getInt("RecommendationRound", 0);
    }

    /**
     * Appends data to the stored string and increments the round in one commit, returning whether
     * the write succeeded. For example, round 2 holding "ab" with data "c" becomes round 3 holding
     * "abc".
     */
    public static boolean setRecommendationString(Context context,String data) {
        final SharedPreferences prefs  = context.getSharedPreferences("preferencename_recommendation", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("RecommendationRound", getRecommendationRound(context)+1);
        editor.putString("RecommendationString", getRecommendationString(context)+data);
        return editor.commit();
    }
    /**
     * Clears both values together, so the round count starts again from 0; the commit result is
     * ignored.
     */
    public static void resetRecommendationString(Context context) {
        final SharedPreferences prefs  = context.getSharedPreferences("preferencename_recommendation", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("RecommendationRound", 0);
        editor.putString("RecommendationString", "");
        editor.commit();
    }
}
