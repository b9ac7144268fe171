/*
 * Part of the stand-in for the app's LoopBack REST backend, which can't be had here: the generic
 * collection engine. Instead of a database it keeps every model's records as JSON objects in
 * memory (seeded from seed.json), and answers LoopBack-style lists, counts and filters over them
 * (where with and/or/inq/nin/gt/gte/lt/lte/neq/like, order, limit, skip), with the models'
 * relations (hasMany, hasOne, hasMany-through links, belongsTo) declared in the tables below.
 */
package com.selvomex.bbcommunity.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.regex.Pattern;

class Store {

    /** Models the users write to; the seeded ones (content made by admins) are read-only. */
    static final String[] USER_MODELS = { "Users", "UserIdentities", "Pets", "Photos", "Topics", "Votes",
            "Subscriptions", "Orders", "Reviews", "Notes", "Records", "Scores", "Reports", "Schedules",
            "VoucherUses", "Prepays" };

    /** hasMany / hasOne: "Model.relation" -> target model, foreign key on the target, "one" for hasOne. */
    static final Map<String, String[]> HAS = new HashMap<String, String[]>();
    /** hasMany through a link model: "Model.relation" -> target, link model, key to owner, key to target. */
    static final Map<String, String[]> THROUGH = new HashMap<String, String[]>();
    /** belongsTo, embedded on output: "Model.fkField" or "fkField" -> embedded name, target model. */
    static final Map<String, String[]> BELONGS = new HashMap<String, String[]>();

    static {
        has("Users.pets", "Pets", "userId");
        has("Users.topics", "Topics", "authorId");
        has("Users.orders", "Orders", "userId");
        has("Users.photos", "Photos", "userId");
        has("Channels.topics", "Topics", "channelId");
        has("Categories.topics", "Channels", "categoryId");
        has("Shops.reviews", "Reviews", "shopId");
        has("Shops.freelanceExperts", "Experts", "shopId");
        has("Experts.reviews", "Reviews", "expertId");
        has("Orders.review", "Reviews", "orderId", "one");
        has("Orders.note", "Notes", "orderId", "one");
        has("Experts.planner", "Planners", "resourceId", "one");
        has("Shops.planner", "Planners", "resourceId", "one");
        THROUGH.put("Users.votes", new String[] { "Topics", "Votes", "userId", "topicId" });
        THROUGH.put("Users.subscribing", new String[] { "Channels", "Subscriptions", "userId", "channelId" });
        belongs("Topics.authorId", "user", "Users");
        belongs("authorId", "author", "Users");
        belongs("fromId", "from", "Users");
        belongs("sourceId", "source", "Topics");
        belongs("channelId", "channel", "Channels");
        belongs("noticeChannelId", "noticeChannel", "Channels");
        belongs("scoreChannelId", "scoreChannel", "Channels");
        belongs("customerId", "customer", "Users");
        belongs("petId", "pet", "Pets");
        belongs("placeId", "place", "Shops");
        belongs("serviceId", "service", "Services");
        belongs("assigneeId", "assignee", "Experts");
        belongs("authorByStaffId", "authorByStaff", "Experts");
        belongs("orderId", "order", "Orders");
    }

    private static void has(String key, String... target) {
        HAS.put(key, target);
    }

    private static void belongs(String key, String name, String model) {
        BELONGS.put(key, new String[] { name, model });
    }

    private final Map<String, List<JsonObject>> models = new LinkedHashMap<String, List<JsonObject>>();
    private static long counter; // across restarts in one process, so ids stay unique

    Store(JsonObject seed) {
        for (String name : USER_MODELS) {
            models.put(name, new ArrayList<JsonObject>());
        }
        String now = now();
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject rec = r.getAsJsonObject();
                if (!rec.has("id")) {
                    rec.addProperty("id", newId());
                }
                if (!rec.has("created")) {
                    rec.addProperty("created", now);
                }
                list.add(rec);
            }
            models.put(e.getKey(), list);
        }
    }

    /** The model's own name for a name as a URL writes it (any case), or null when there is none. */
    String model(String name) {
        for (String m : models.keySet()) {
            if (m.equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }

    static boolean userModel(String model) {
        for (String m : USER_MODELS) {
            if (m.equals(model)) {
                return true;
            }
        }
        return false;
    }

    /** The model's records (none for a model that the seed leaves out). */
    List<JsonObject> all(String model) {
        List<JsonObject> list = models.get(model);
        return list != null ? list : new ArrayList<JsonObject>();
    }

    JsonObject byId(String model, String id) {
        if (model == null || id == null) {
            return null;
        }
        for (JsonObject r : all(model)) {
            if (id.equals(str(r, "id"))) {
                return r;
            }
        }
        return null;
    }

    /** Stores rec with a new id (unless it has one) and its creation time. */
    JsonObject insert(String model, JsonObject rec) {
        if (!rec.has("id")) {
            rec.addProperty("id", newId());
        }
        if (!rec.has("created")) {
            rec.addProperty("created", now());
        }
        models.get(model).add(rec);
        return rec;
    }

    boolean remove(String model, JsonObject rec) {
        return models.get(model).remove(rec);
    }

    /** Ids like MongoDB's: 8 hex digits of seconds, then a counter, so later ids sort after. */
    synchronized String newId() {
        // Gives the same 24 hex digits as a MongoDB ObjectId, but the last 16 are a plain counter,
        // where MongoDB uses 5 random bytes and a 3-byte counter. So ids are unique only within
        // this process, and those made in the same second sort by counter.
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++counter);
    }

    static String now() {
        return iso(new Date());
    }

    static String iso(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    // ---- queries ----

    /** The records of list that pass filter's where, in its order, cut by its skip and limit. */
    List<JsonObject> find(List<JsonObject> list, JsonObject filter, String defaultOrder) {
        JsonObject where = filter == null ? null : obj(filter.get("where"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : list) {
            if (matches(r, where)) {
                out.add(r);
            }
        }
        JsonElement order = filter == null ? null : filter.get("order");
        if (order == null && defaultOrder != null) {
            order = new JsonPrimitive(defaultOrder);
        }
        if (order != null) {
            out.sort(comparator(order));
        }
        int skip = filter == null ? 0 : num(filter.get("skip"), num(filter.get("offset"), 0));
        int limit = filter == null ? 0 : num(filter.get("limit"), 0);
        int from = Math.min(skip, out.size());
        int to = limit > 0 ? Math.min(out.size(), from + limit) : out.size();
        return new ArrayList<JsonObject>(out.subList(from, to));
    }

    int count(List<JsonObject> list, JsonObject where) {
        int n = 0;
        for (JsonObject r : list) {
            if (matches(r, where)) {
                n++;
            }
        }
        return n;
    }

    /** The records of model whose key field equals value. */
    List<JsonObject> where(String model, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : all(model)) {
            if (value != null && value.equals(str(r, key))) {
                out.add(r);
            }
        }
        return out;
    }

    boolean matches(JsonObject rec, JsonObject where) {
        if (where == null) {
            return true;
        }
        for (Entry<String, JsonElement> c : where.entrySet()) {
            String key = c.getKey();
            JsonElement cond = c.getValue();
            if ("and".equals(key) || "or".equals(key)) {
                boolean any = false, every = true;
                for (JsonElement sub : arr(cond)) {
                    boolean m = matches(rec, obj(sub));
                    any |= m;
                    every &= m;
                }
                if ("and".equals(key) ? !every : !any) {
                    return false;
                }
            } else if (!test(path(rec, key), cond)) {
                return false;
            }
        }
        return true;
    }

    /** One condition on a field: a plain value (equality; an array field contains it) or operators. */
    private boolean test(JsonElement value, JsonElement cond) {
        if (!(cond != null && cond.isJsonObject())) {
            return equal(value, cond);
        }
        for (Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
            String o = op.getKey();
            JsonElement arg = op.getValue();
            boolean ok;
            if ("inq".equals(o) || "nin".equals(o)) {
                boolean in = false;
                for (JsonElement a : arr(arg)) {
                    in |= equal(value, a);
                }
                ok = "inq".equals(o) == in;
            } else if ("neq".equals(o)) {
                ok = !equal(value, arg);
            } else if ("gt".equals(o) || "gte".equals(o) || "lt".equals(o) || "lte".equals(o)) {
                if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
                    return false;
                }
                int d = compare(value, arg);
                ok = "gt".equals(o) ? d > 0 : "gte".equals(o) ? d >= 0 : "lt".equals(o) ? d < 0 : d <= 0;
            } else if ("like".equals(o)) {
                ok = value != null && value.isJsonPrimitive()
                        && Pattern.compile(text(arg)).matcher(value.getAsString()).find();
            } else if ("exists".equals(o)) {
                ok = (value != null && !value.isJsonNull()) == Boolean.parseBoolean(text(arg));
            } else {
                ok = equal(value, cond);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Loose equality: values sent as form text ("true", "3") equal the stored boolean or number. */
    static boolean equal(JsonElement value, JsonElement cond) {
        if (value != null && value.isJsonArray()) {
            for (JsonElement v : value.getAsJsonArray()) {
                if (equal(v, cond)) {
                    return true;
                }
            }
            return false;
        }
        boolean vNull = value == null || value.isJsonNull(), cNull = cond == null || cond.isJsonNull();
        if (vNull || cNull) {
            return vNull && cNull;
        }
        if (!value.isJsonPrimitive() || !cond.isJsonPrimitive()) {
            return value.equals(cond);
        }
        return compare(value, cond) == 0;
    }

    private static final Pattern NUMBER = Pattern.compile("-?\\d{1,15}(\\.\\d+)?");

    static int compare(JsonElement a, JsonElement b) {
        String x = text(a), y = text(b);
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (NUMBER.matcher(x).matches() && NUMBER.matcher(y).matches()) {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        }
        return x.compareTo(y);
    }

    /** "created DESC", "a ASC, b DESC" or an array of such; ties keep id order in the first direction. */
    private static Comparator<JsonObject> comparator(JsonElement order) {
        final List<String[]> keys = new ArrayList<String[]>();
        List<String> parts = new ArrayList<String>();
        if (order.isJsonArray()) {
            for (JsonElement e : order.getAsJsonArray()) {
                parts.add(e.getAsString());
            }
        } else {
            for (String p : order.getAsString().split(",")) {
                parts.add(p);
            }
        }
        for (String p : parts) {
            String[] kd = p.trim().split("\\s+");
            if (kd[0].length() > 0) {
                keys.add(new String[] { kd[0], kd.length > 1 ? kd[1].toUpperCase(Locale.US) : "ASC" });
            }
        }
        keys.add(new String[] { "id", keys.isEmpty() ? "ASC" : keys.get(0)[1] });
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject r1, JsonObject r2) {
                for (String[] k : keys) {
                    int d = Store.compare(path(r1, k[0]), path(r2, k[0]));
                    if (d != 0) {
                        return "DESC".equals(k[1]) ? -d : d;
                    }
                }
                return 0;
            }
        };
    }

    // ---- JSON helpers ----

    /** The value at a dotted path ("rating.value"), or null. */
    static JsonElement path(JsonObject rec, String key) {
        JsonElement cur = rec;
        for (String part : key.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    static String str(JsonObject o, String key) {
        return o == null ? null : text(path(o, key));
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonElement e) {
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        if (e != null && !e.isJsonNull()) {
            a.add(e);
        }
        return a;
    }

    static int num(JsonElement e, int dflt) {
        String t = text(e);
        try {
            return t == null ? dflt : (int) Double.parseDouble(t);
        } catch (NumberFormatException x) {
            return dflt;
        }
    }

    static double dbl(JsonElement e, double dflt) {
        String t = text(e);
        try {
            return t == null ? dflt : Double.parseDouble(t);
        } catch (NumberFormatException x) {
            return dflt;
        }
    }
}
