/*
 * Renders filter items as readable condition text: formatFilterItem writes "key op value" using
 * formatOperator and formatValue, and formatGroup joins the non-empty results with " and ". An
 * item with a null key or an unmapped operator code yields "" and is left out of the group.
 */
package com.velrilio.sdk;

import com.velrilio.sdk.core.api.IWMFilterItem;

import java.util.Collection;
import java.util.List;

public class WMFilterUtils {
    public static String formatFilterItem(IWMFilterItem item){
        if(item == null || item.getKey() == null){
            return "";
        }
        // Codes without a mapping, such as 0 or 3, give "", which empties the whole item.
        String operator = formatOperator(item.getOp());
        if(operator.isEmpty()){
            return "";
        }
        return item.getKey() + " " + operator + " " +  formatValue(item.getValue());
    }

    public static String formatGroup(List<IWMFilterItem> items){
        StringBuilder builder = new StringBuilder();
        // items must be non-null; e.g. ("age", 4, 18) and ("city", 2, [a, b]) give "age >= 18 and
        // city in [a, b]".
        for(IWMFilterItem item : items){
            String itemStr = formatFilterItem(item);
            if(itemStr.isEmpty()){
                continue;
            }
            // The separator goes only between kept items, so skipped ones leave no stray "and".
            if(builder.length() > 0){
                builder.append(" and ");
            }
            builder.append(itemStr);
        }
        return builder.toString();
    }

    public static String formatOperator(int op){
        switch (op){
            case 1:
                return "=";
            case 2:
                return "in";
            case 4:
                return ">=";
            case 5:
                return "<=";
            case 6:
                return ">";
            case 7:
                return "<";
        }
        return "";
    }

    public static String formatValue(Object value){
        // Collections print through their own toString, e.g. [1, 2]; everything else, null
        // included, goes through String.valueOf, so null prints as "null".
        if(value instanceof Collection){
            return ((Collection) value).toString();
        }
        return String.valueOf(value);
    }
}
