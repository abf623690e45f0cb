/*
 * Keeps a process-wide list of activity names, added and removed by callers, from which a screen
 * to return to is chosen. "MainActivity" is never stored or removed. getNONBGActivity falls back
 * to "com.Activities.FirstActivity" when the list is empty, and its else branch prefixes the
 * oldest stored name with "com.Activities.".
 */
package com.Utilities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityState {
    /**
     * Static and unsynchronized; duplicates are kept, and remove drops only the first equal entry.
     */
    static List<String> lstActivity = new ArrayList<String>();
    public static void setBGActivity(String strActivity){
        if("MainActivity".equals(strActivity)){
        }
        else {
            lstActivity.add(strActivity);
        }
    }

    public static void removeBGActivity(String strActivity){
        if("MainActivity".equals(strActivity)){
        }
        else {
            lstActivity.remove(strActivity);
        }
    }
    public static String getNONBGActivity(){
        if(lstActivity.size()>0)
        {
            if (lstActivity.get(0) == "FirstActivity" &&
                    lstActivity.get(0) == "SecondActivity" &&
                    lstActivity.get(0) == "ThirdActivity" &&
                    lstActivity.get(0) == "FourthActivity" &&
                    lstActivity.get(0) == "FifthActivity" &&
                    lstActivity.get(0) == "SixthActivity")
            {return "com.Activities.FirstActivity";  }
            else{   return "com.Activities."+ lstActivity.get(0); }
        }
        else{ return "com.Activities.FirstActivity"; }
    }

    /**
     * Gives the activity's class name without its package.
     */
    public static String getClassName(Activity mActivity){
        String activityName = mActivity.getClass().getSimpleName();
        return activityName;
    }

}
