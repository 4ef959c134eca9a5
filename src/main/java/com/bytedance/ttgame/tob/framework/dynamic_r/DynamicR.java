/*
 * Looks up resource ids by name at run time through Resources.getIdentifier and caches the results
 * in an LRU keyed by name and type. init must run first, because getResId throws until a context
 * is stored. getStyleableArr resolves a styleable's attribute ids, sorts them ascending and
 * records the matching name order in sGlobalIndexMap. getStyleableIndex reads that map to turn a
 * styleable name joined with an attribute name into an index, so getStyleableArr must have been
 * called for a styleable before any of its attributes are looked up.
 */
package com.bytedance.ttgame.tob.framework.dynamic_r;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.TreeMap;

public class DynamicR {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static String TAG = "DynamicR";

    /**
     * Holds the application context rather than the caller's context, so this static field does
     * not keep an Activity alive.
     */
    private static Context sContext;
    private static String sPackageName;

    /**
     * Maps each styleable name to its attribute names in ascending id order. Position i here
     * matches position i of the int[] that getStyleableArr returned.
     */
    private static final TreeMap<String, String[]> sGlobalIndexMap =
            new TreeMap<String, String[]>();

    /**
     * 最好在应用启动的时候尽早进行初始化，init 可重复调用
     */
    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "47c96663bff689343c5a100fbb245aa7") != null) {
            return;
        }
        // Repeated calls overwrite the context and package name but leave RES_ID_CACHE untouched.
        sContext = context.getApplicationContext();
        sPackageName = sContext.getPackageName();
    }

    /**
     * Holds up to 1800 entries, because each entry counts as size 1 by default.
     */
    private static final LruCache<String, Integer> RES_ID_CACHE = new LruCache(1800);

    public static int getResId(String resName, String resType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resName, resType}, null, changeQuickRedirect, true, "5f4bc754b0cc1f4e9d6d14845625a100");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        if (sContext == null) {
            throw new IllegalStateException("DynamicR must be init before getResId");
        }
        // Example: the name tv_update_info with type id gives the key tv_update_info_id.
        String key = String.format("%s_%s", resName, resType);
        Integer cacheId = RES_ID_CACHE.get(key);
        if (cacheId != null) {
            return cacheId;
        }
        int resId;
        // The android_ prefix selects the framework package. For example, android_textColor with
        // type attr looks up textColor in the android package.
        if (!resName.isEmpty() && resName.startsWith("android_")) {
            resId = sContext.getResources().getIdentifier(resName.replace("android_", ""), resType, "android");
        } else {
            resId = sContext.getResources().getIdentifier(resName, resType, sPackageName);
        }

        // getIdentifier returns 0 for an unknown name, and that 0 is cached too, so repeated
        // misses do not query Resources again.
        RES_ID_CACHE.put(key, resId);
        return resId;
    }

    public static int getStyleableIndex(String attrName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{attrName}, null, changeQuickRedirect, true, "fd0a2bfbbf386245b13cb76cba9dc6ed");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }

        String realStyleableName = null;
        String[] attrNameArray = null;

        // 从应用维度考虑，全部styleable的东西，先放静态map里面
        if (!TextUtils.isEmpty(attrName)) {
            // Keys are scanned in descending order so that a longer key wins over a shorter key
            // that is its prefix. With keys MyView and MyView_Inner, the name MyView_Inner_color
            // matches MyView_Inner first.
            NavigableSet<String> strings = sGlobalIndexMap.navigableKeySet();
            // 需要从后向前遍历
            Iterator<String> iterator = strings.descendingIterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (attrName.startsWith(next)) {
                    realStyleableName = next;
                    attrNameArray = sGlobalIndexMap.get(next);
                    break;
                }
            }

            if (realStyleableName != null && attrNameArray != null) {
                // Drops the key plus one separator character. For example, MyView_color with key
                // MyView leaves color.
                String realAttrName = attrName.substring(realStyleableName.length() + 1); // 多统计了 连接符
                for (int i = 0; i < attrNameArray.length; i++) {
                    String name = attrNameArray[i];

                    if (TextUtils.equals(realAttrName, name)) {
                        // The position found here is also the index into the sorted id array built
                        // for the same styleable.
                        return i;
                    }
                }
            }
        }
        // Reached when attrName is empty, no key is a prefix of it, or the remaining attribute
        // name is not in the stored array.
        throw new RuntimeException("cannot find styleable index, something go wrong, "
                + "attrName = "
                + attrName
                + ", realStyleableName = "
                + realStyleableName + ",attrNameArray = " + Arrays.toString(attrNameArray));
    }

    public static int[] getStyleableArr(String styleableName, String[] attrArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{styleableName, attrArr}, null, changeQuickRedirect, true, "f7b9eb680f624b95edd54add76a414d8");
        if (proxyResult != null) {
            return (int[]) proxyResult.result;
        }

        // A null array returns null and records nothing for this styleable.
        if (attrArr == null) {
            return null;
        }
        // 关联attrName, id再sort
        Pair<String, Integer>[] arrayPair = new Pair[attrArr.length];

        for (int i = 0; i < attrArr.length; i++) {
            String attrName = attrArr[i];

            // Each id goes through getResId, so an unresolved attribute gets id 0 and sorts first.
            int id = DynamicR.getResId(attrName, "attr");
            arrayPair[i] = new Pair<>(attrName, id);
        }
        // sort
        Arrays.sort(arrayPair, new Comparator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(Object lhs, Object rhs) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, "949f93c848456d30c9a32b8b116778db");
                if (proxyResult != null) {
                    return (Integer) proxyResult.result;
                }
                return comparatorPair((Pair) lhs, (Pair) rhs);
            }

            public int comparatorPair(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, "3e32054f2bf77c7ddf3405d0a39c07bf");
                if (proxyResult != null) {
                    return (Integer) proxyResult.result;
                }
                // Sorts by id ascending. Arrays.sort on objects is stable, so pairs with equal ids
                // keep their input order.
                return lhs.second.compareTo(rhs.second);
            }
        });
        int[] result = new int[attrArr.length];

        // 关联关系保存
        String[] styleableAttrNameArr = new String[attrArr.length];

        for (int i = 0; i < arrayPair.length; i++) {
            Pair<String, Integer> pair = arrayPair[i];
            styleableAttrNameArr[i] = pair.first;
            result[i] = pair.second;
        }
        // 保存 顺序关联关系，为了 getStyleableIndex 可以使用
        sGlobalIndexMap.put(styleableName, styleableAttrNameArr);

        return result;
    }
}
