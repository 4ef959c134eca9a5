// Stands for afinal's ObjectJson (net.tsz.afinal, not served by any registry): an entity that writes itself as JSON.
package net.tsz.afinal.db.sqlite;

import com.google.gson.Gson;

public class ObjectJson {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
