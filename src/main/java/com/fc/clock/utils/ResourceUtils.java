/*
 * Opens a named asset from another package's resources and wraps input streams in XmlPullParsers.
 * Failures are printed and reported as null, so callers check for null rather than catching
 * exceptions.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.fc.clock.theme.ThemeLoader2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceUtils {

    /**
     * Returns null when the parser cannot be created or its input cannot be set; a null encoding
     * lets the parser detect it from the stream, and the caller still owns the stream.
     */
    public static XmlPullParser parseXml(InputStream i) {
        XmlPullParser parser = null;
        try {
            //step1: initiate factory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            //step2:create a XMLPullParser
            XmlPullParser newParser = factory.newPullParser();
            //step3:set stream resource
            newParser.setInput(i, null);
            // Assigned only after setInput succeeds, so a parser whose input was never set is not
            // returned.
            parser = newParser;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * 获取安装包中的资源
     * @param pkg 包名
     * @param fileName assets 中的文件名
     * @return 文件输入流，失败时返回 null
     */
    public static InputStream openAssetFromPackage(Context context, String pkg, String fileName){
        if(context == null || pkg == null || fileName == null) return null;

        Resources rs = null;
        try {
            // Installed packages are read through the package manager; otherwise
            // ThemeLoader2.getThemeResources supplies the resources.
            if (AppUtils.isPackageInstalled(context, pkg)) {
                rs = context.getPackageManager().getResourcesForApplication(pkg);
            } else {
                rs = ThemeLoader2.getThemeResources(context, pkg);
            }

            // The stream goes to the caller to close; if rs is null the resulting exception is
            // caught below and null is returned.
            return rs.getAssets().open(fileName);

        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
