/*
 * Turns shop web links into app deep links when the matching shopping app is installed, then fires
 * a view intent for the result. openUrl runs normalizeUrl, strips line breaks and checks
 * isValidUrl. It then picks a rewrite by which domain string the text contains, asks
 * isPackageInstalled before each rewrite, and hands the string to startViewIntent. isTaobaoLink
 * and isJdLink classify a link with the same domain strings and pattern without opening anything.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.weldabex.common.util.TLLogger;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 打开第三方app
 */
public class TLOpenThirdAppUtils {
    private final static String logTag = "TLOpenThirdAppUtils";
	private final static String taobaoPackage = "com.taobao.taobao";
	private final static String jdPackage = "com.jingdong.app.mall";
	private final static String tmallDomain = "tmall.com";
	private final static String taobaoDomain = "taobao.com";
	private final static String e22aDomain = "e22a.com";
	private final static String jdDomain = "jd.com/";
    private final static String sjtmDomain = "sjtm.me";
    private final static String jdProductDomain = "jd.com/product/";
    private final static String urlPattern = "((https|http)://)((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|((www\\.|[a-zA-Z\\.]+\\.)?[a-zA-Z0-9\\-]+\\.(:[0-9]{1,5})?))((/[a-zA-Z0-9\\./,;\\?'\\+&%\\$#=~_\\-]*)|([^\\u4e00-\\u9fa5\\s0-9a-zA-Z\\./,;\\?'\\+&%\\$#=~_\\-]*))";
    /**
     * Template for the JD deep-link params; openUrl adds a skuId field and appends the serialized
     * JSON to the openApp.jdMobile URI.
     */
    private final static String jdJumpParamsJson = "{\"category\":\"jump\",\"des\":\"productDetail\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";

    /**
     * 打开第三方应用的web链接
     * 已安装对应app时转换为app的链接打开，否则按网页链接打开
     */
    public static boolean openUrl(Context context, String url){
    	// Returns false only when the normalized text fails the URL pattern; every other path
    	// returns true, even when the link ends up empty and nothing is launched.
    	url = normalizeUrl(url);
    	url = url.replace("\n", "");
    	if(!isValidUrl(url)) return false;
    	if(url.contains(tmallDomain)
    			|| url.contains(taobaoDomain)){
    		if(isPackageInstalled(context, taobaoPackage))
    			url = "taobao" + url.substring(url.indexOf("://"), url.length());
    	}else if(url.contains(jdDomain)){
            try{
                if(isPackageInstalled(context, jdPackage)) {
                    JSONObject jsonObject = new JSONObject(jdJumpParamsJson);
                    String skuId = url.contains(jdProductDomain) ? url.substring(url.indexOf(jdProductDomain)+15, url.indexOf(".html")) : url.substring(url.indexOf(jdDomain)+7, url.indexOf(".html"));
                    jsonObject.put("skuId", skuId);
                    url = "openApp.jdMobile://virtual?params=" + jsonObject.toString();
                }
            }catch(Exception e){
                e.printStackTrace();
                url = "";
            }
        }else if(url.contains(e22aDomain)){
    		if(isPackageInstalled(context, taobaoPackage))
    			url = "taobao://" + url;
    		else
    			url = "http://" + url.substring(url.indexOf(e22aDomain), url.length());
    	}else if(url.contains(sjtmDomain) && url.contains("(")){
            if(isPackageInstalled(context, taobaoPackage))
                url = "taobao://" + url.substring(url.indexOf(sjtmDomain), url.indexOf(")"));
            else
                url = "http://" + url.substring(url.indexOf(sjtmDomain), url.indexOf(")"));
        }else if(url.contains(sjtmDomain) && !url.contains("(")){
            if(isPackageInstalled(context, taobaoPackage))
                url = "taobao" + url.substring(url.indexOf("://"), url.length());
        }
    	startViewIntent(context, url);
    	return true;
    }
    
	/*
	 * 打开原生应用
	 */
    private static void startViewIntent(Context context, String uri) {
    	// Empty input, such as the result of a failed JD conversion, launches nothing.
    	if(TextUtils.isEmpty(uri))
    		return;

    	TLLogger.debug(logTag, "uriData----" + uri);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		try{
			context.startActivity(intent);
		}catch(Exception e){
			// 没有可处理该链接的应用时忽略
		}
    }
    
	/*
	 * 检测app是否已安装
	 */
	private static boolean isPackageInstalled(Context context, String packageName){  
        if (TextUtils.isEmpty(packageName)) 
        	return false;
        
        try {
        	// Throws NameNotFoundException when the package is absent, which maps to false.
        	context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	/*
	 * 检测是否是合法的url
	 */
	public static boolean isValidUrl(String urlString){
        Pattern patt = Pattern.compile(urlPattern);  
        return patt.matcher(urlString).find();
	}
	
	public static String normalizeUrl(String url){
		if(url.contains(e22aDomain) || url.contains(sjtmDomain))
			return url;
		int colonIndex = url.indexOf(":");
		if(colonIndex == -1) return "http://"+url;
		String protocol = url.substring(0, colonIndex);
		if(!"http".equals(protocol.toLowerCase()) && !"https".equals(protocol.toLowerCase()))
			return "http://"+url;
		return url;
	}
	
	/**
	 * Null or pattern-failing input gives false; otherwise any of the four Taobao-family domain
	 * strings counts.
	 */
	public static boolean isTaobaoLink(String url){
        if(url != null && isValidUrl(url)) {
            return url.contains(tmallDomain) || url.contains(taobaoDomain) || url.contains(e22aDomain) || url.contains(sjtmDomain);
        }
		return false;
	}

    /**
     * Null or pattern-failing input gives false; otherwise containing jd.com/ is enough.
     */
    public static boolean isJdLink(String url){
        if(url != null && isValidUrl(url)) {
            return url.contains(jdDomain) || url.contains(jdProductDomain);
        }
        return false;
    }
}
