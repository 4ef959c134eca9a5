package com.lorradex.template;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Evaluates the ${...} expressions of a template against the ad's material: paths (a.b[0].c),
 * literals ('text', numbers, null, true, false), + on text, ==, !=, <, >, <=, >=, &&, ||,
 * parentheses and cond ? a : b. A path that is not in the material is null.
 */
public final class TemplateExpression {
    public final String src;
    public final JSONObject data;
    public int pos;

    public TemplateExpression(String src, JSONObject data) {
        this.src = src;
        this.data = data;
    }

    /** Replaces every ${...} in the text; a text that is one expression keeps the value's own type. */
    public static Object bind(String text, JSONObject data) {
        if (text == null || !text.contains("${")) {
            return text;
        }
        int start = text.indexOf("${");
        int end = text.indexOf('}', start);
        if (start == 0 && end == text.length() - 1) {
            return new TemplateExpression(text.substring(2, end), data).evaluate();
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (start >= 0 && end > start) {
            sb.append(text, i, start);
            Object v = new TemplateExpression(text.substring(start + 2, end), data).evaluate();
            sb.append(v == null ? "" : String.valueOf(v));
            i = end + 1;
            start = text.indexOf("${", i);
            end = start < 0 ? -1 : text.indexOf('}', start);
        }
        sb.append(text.substring(i));
        return sb.toString();
    }

    public Object evaluate() {
        Object v = ternary();
        skip();
        if (pos != src.length()) {
            throw new IllegalArgumentException("unexpected '" + src.substring(pos) + "' in " + src);
        }
        return v;
    }

    private Object ternary() {
        Object cond = or();
        if (eat("?")) {
            Object a = ternary();
            expect(":");
            Object b = ternary();
            return truthy(cond) ? a : b;
        }
        return cond;
    }

    private Object or() {
        Object v = and();
        while (eat("||")) {
            Object r = and();
            v = truthy(v) || truthy(r);
        }
        return v;
    }

    private Object and() {
        Object v = compare();
        while (eat("&&")) {
            Object r = compare();
            v = truthy(v) && truthy(r);
        }
        return v;
    }

    private Object compare() {
        Object l = sum();
        for (String op : new String[]{"==", "!=", "<=", ">=", "<", ">"}) {
            if (eat(op)) {
                Object r = sum();
                switch (op) {
                    case "==":
                        return same(l, r);
                    case "!=":
                        return !same(l, r);
                    default:
                        Double a = number(l);
                        Double b = number(r);
                        if (a == null || b == null) {
                            return false;
                        }
                        return op.equals("<") ? a < b : op.equals(">") ? a > b : op.equals("<=") ? a <= b : a >= b;
                }
            }
        }
        return l;
    }

    private Object sum() {
        Object v = primary();
        while (eat("+")) {
            Object r = primary();
            Double a = number(v);
            Double b = number(r);
            boolean numeric = a != null && b != null && !(v instanceof String) && !(r instanceof String);
            double s = numeric ? a + b : 0;
            v = numeric
                    ? (s == Math.floor(s) && !Double.isInfinite(s) ? (Object) (long) s : (Object) s)
                    : String.valueOf(v) + r;
        }
        return v;
    }

    private Object primary() {
        skip();
        if (eat("(")) {
            Object v = ternary();
            expect(")");
            return v;
        }
        char c = pos < src.length() ? src.charAt(pos) : 0;
        if (c == '\'' || c == '"') {
            int end = src.indexOf(c, pos + 1);
            String s = src.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }
        if (Character.isDigit(c) || c == '-') {
            int start = pos++;
            while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
                pos++;
            }
            return Double.parseDouble(src.substring(start, pos));
        }
        String name = ident();
        if (name.equals("null")) {
            return null;
        }
        if (name.equals("true") || name.equals("false")) {
            return Boolean.valueOf(name);
        }
        Object v = data == null ? null : data.opt(name);
        while (pos < src.length()) {
            if (src.charAt(pos) == '.') {
                pos++;
                String key = ident();
                v = v instanceof JSONObject ? ((JSONObject) v).opt(key) : null;
            } else if (src.charAt(pos) == '[') {
                pos++;
                int index = ((Double) primary()).intValue();
                expect("]");
                v = v instanceof JSONArray ? ((JSONArray) v).opt(index) : null;
            } else {
                break;
            }
        }
        return v == JSONObject.NULL ? null : v;
    }

    private String ident() {
        skip();
        int start = pos;
        while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("name expected at " + pos + " in " + src);
        }
        return src.substring(start, pos);
    }

    private boolean eat(String token) {
        skip();
        if (src.startsWith(token, pos)) {
            // "<" must not eat the first half of "<=", nor "|" of "||" etc.: callers try longer ones first
            pos += token.length();
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!eat(token)) {
            throw new IllegalArgumentException("'" + token + "' expected at " + pos + " in " + src);
        }
    }

    private void skip() {
        while (pos < src.length() && src.charAt(pos) == ' ') {
            pos++;
        }
    }

    private static boolean truthy(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && !"".equals(v) && !"false".equals(v);
    }

    private static Double number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? null : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        Double x = number(a);
        Double y = number(b);
        if (x != null && y != null) {
            return x.doubleValue() == y.doubleValue();
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
