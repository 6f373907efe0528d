/*
 * String helpers: a null-or-empty test, trimming a trailing 市 from a city name, and numeric
 * comparison of dotted versions.
 */
package com.prirerex.investor.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前城市的显示名称：去掉末尾的“市”，null为空字符串
     */
    public static String getCurrentCity(String city) {
        if (city == null) {
            return "";
        }
        // E.g. "上海市" becomes "上海", and a name without the suffix is returned unchanged.
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * 按段比较点分版本号("1.1.10"比"1.2.0"旧)，缺少的段按0算：a旧为负，相同为0，a新为正
     */
    public static int compareVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // Each segment is parsed as an int, so a part like "0-beta" throws
            // NumberFormatException; e.g. "1.2" against "1.2.0" compares 1 with 1, 2 with 2, then
            // 0 with 0, and returns 0.
            int diff = Integer.compare(i < partsA.length ? Integer.parseInt(partsA[i]) : 0,
                    i < partsB.length ? Integer.parseInt(partsB[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
