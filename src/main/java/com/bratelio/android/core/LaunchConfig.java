/*
 * Holds the data for one launchable item: title, subtitle, icon URL, target URL, deep link,
 * package to launch, campaign id, orientation and screen type. Fields default to empty strings,
 * "portrait" and 1. resolveLaunchPackage fills url and launchPackage from a config string by
 * querying installed apps through PackageManager; every other member reads or writes a single
 * field.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class LaunchConfig {
    private String title;
    private String subtitle;
    private String iconUrl;
    private String url;
    private String deepLink;
    private String launchPackage;
    private String campaignId;
    private String orientation;
    /**
     * Defaults to 1; the class stores the value without interpreting it.
     */
    private int screenType;

    public LaunchConfig() {
        this.title = "";
        this.subtitle = "";
        this.iconUrl = "";
        this.url = "";
        this.deepLink = "";
        this.launchPackage = "";
        this.campaignId = "";
        this.orientation = "portrait";
        this.screenType = 1;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setScreenType(int type) {
        this.screenType = type;
    }

    // config format: "pkg1,pkg2,...|url"; picks the first installed launchable package
    public void resolveLaunchPackage(Context context, String config)
    {
        // config must be non-null, since equals is called on it; an empty string leaves url and
        // launchPackage unchanged.
        if (!config.equals(""))
        {
            String[] parts = config.split("\\|");
            // Anything but exactly one "|" leaves both fields untouched, and split drops trailing
            // empty parts: "a|b|c" gives three parts, and "a,b|" gives one.
            if (parts.length == 2)
            {
                this.url = parts[1];
                String[] packageNames = parts[0].split(",");
                String launchPackage = "";
                for (int i = 0; i < packageNames.length; i++)
                {
                    PackageManager pm = context.getPackageManager();
                    // This returns null when the package is not installed or has no launcher
                    // activity, so the first package that has a launcher activity wins.
                    Intent launchIntent = pm.getLaunchIntentForPackage(packageNames[i]);
                    if (launchIntent != null)
                    {
                        launchPackage = packageNames[i];
                        break;
                    }
                }
                this.launchPackage = launchPackage;
            }
        }
    }

    public void setTitle(String val)
    {
        this.title = val;
    }

    public String getSubtitle()
    {
        return this.subtitle;
    }

    public void setSubtitle(String val)
    {
        this.subtitle = val;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setIconUrl(String val)
    {
        this.iconUrl = val;
    }

    public String getIconUrl()
    {
        return this.iconUrl;
    }

    public String getDeepLink()
    {
        return this.deepLink;
    }

    public void setDeepLink(String val)
    {
        this.deepLink = val;
    }

    public String getLaunchPackage()
    {
        return this.launchPackage;
    }

    public void setCampaignId(String id)
    {
        this.campaignId = id;
    }

    public String getCampaignId()
    {
        return this.campaignId;
    }

    public void setOrientation(String val)
    {
        this.orientation = val;
    }

    public String getOrientation()
    {
        return this.orientation;
    }

    public int getScreenType()
    {
        return this.screenType;
    }
}
