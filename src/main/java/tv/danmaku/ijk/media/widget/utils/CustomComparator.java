/*
 * Orders strings by String.compareTo, that is by UTF-16 code unit, for the sort in LibSk.urlSk.
 */
package tv.danmaku.ijk.media.widget.utils;

import java.util.Comparator;

//自定义字符串比较  
class CustomComparator implements Comparator<String>  
{  
    @Override  
    public int compare(String str1, String str2)  
    {  
    	return str1.compareTo(str2);
    }  
}
