// Stand-in for the backend's database: in-memory tables of fastjson rows with auto ids.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Tables: users, blogs, praises, collections, comments, reports, attentions, bookings, grabs,
 * products, evaluations, notices, pmsgs, tradewaters, banners, codes (each code sent by SMS or e-mail). Every row gets "id" = 1, 2, … per table.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    public synchronized List<JSONObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public synchronized JSONObject add(String table, JSONObject row) {
        row.put("id", ids.merge(table, 1, Integer::sum));
        all(table).add(row);
        return row;
    }

    public JSONObject get(String table, int id) {
        return one(table, "id", id);
    }

    /** The first row whose key has value, compared as text; null if none. */
    public synchronized JSONObject one(String table, String key, Object value) {
        for (JSONObject row : all(table)) {
            if (Objects.equals(String.valueOf(row.get(key)), String.valueOf(value))) return row;
        }
        return null;
    }

    /** Matching rows in insertion order (a copy of the list). */
    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject row : all(table)) if (p.test(row)) l.add(row);
        return l;
    }

    public synchronized int count(String table, Predicate<JSONObject> p) {
        return where(table, p).size();
    }

    public synchronized boolean remove(String table, Predicate<JSONObject> p) {
        return all(table).removeIf(p);
    }
}
