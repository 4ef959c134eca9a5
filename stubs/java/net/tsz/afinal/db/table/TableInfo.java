// Stands for afinal's TableInfo (net.tsz.afinal, not served by any registry): the table an entity class maps to
// (named by its @Table, else after the class's simple name), its primary key (the @Id field, else "id" or "_id") and its columns
// (the other non-static, non-transient fields of type String, int, long, boolean, float or double).
package net.tsz.afinal.db.table;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {

    private static final Map<String, TableInfo> TABLES = new HashMap<>();

    private final String tableName;
    private final Field id;
    private final List<Field> columns = new ArrayList<>();
    private boolean checkDatabese;

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        tableName = table != null ? table.name() : clazz.getSimpleName();
        Field key = null;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isColumnType(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                if (field.isAnnotationPresent(Id.class)) {
                    key = field;
                }
                columns.add(field);
            }
        }
        if (key == null) {
            for (Field field : columns) {
                if (field.getName().equals("id") || field.getName().equals("_id")) {
                    key = field;
                }
            }
        }
        if (key == null) {
            throw new IllegalArgumentException("the class " + clazz + " has no primary key");
        }
        id = key;
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = TABLES.get(clazz.getName());
        if (info == null) {
            info = new TableInfo(clazz);
            TABLES.put(clazz.getName(), info);
        }
        return info;
    }

    static boolean isColumnType(Class<?> type) {
        return type == String.class || type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == boolean.class || type == Boolean.class
                || type == float.class || type == Float.class || type == double.class || type == Double.class;
    }

    public String getTableName() {
        return tableName;
    }

    public Field getId() {
        return id;
    }

    public List<Field> getColumns() {
        return columns;
    }

    public boolean isCheckDatabese() {
        return checkDatabese;
    }

    public void setCheckDatabese(boolean checkDatabese) {
        this.checkDatabese = checkDatabese;
    }
}
