// Stand-in for the shop and credit back end's databases: the in-memory store of the stand-in server,
// seeded from the plain data files in stubs/server/data/*.json and changed by the requests it answers.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Every top-level key of every data file becomes one collection (a JSON array or object) of the
 * store; the files' "{{base}}" is replaced by the server's own base URL, so image and page links
 * point back at it. The server runs each request under the store's lock.
 */
public final class Store {

    private final JSONObject root = new JSONObject(true);
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);
    private final String base;

    public Store(String base) {
        this.base = base;
    }

    /** The server's base URL, ending with "/". */
    public String base() {
        return base;
    }

    /** Reads every *.json file of dir, in name order; a key seen again is merged into the first. */
    public static Store load(File dir, String base) throws IOException {
        Store store = new Store(base);
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null || files.length == 0) {
            throw new IOException("no data files in " + dir);
        }
        Arrays.sort(files);
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{{base}}", base);
            JSONObject part = JSON.parseObject(text, Feature.OrderedField);
            for (Map.Entry<String, Object> e : part.entrySet()) {
                Object old = store.root.get(e.getKey());
                if (old instanceof JSONArray && e.getValue() instanceof JSONArray) {
                    ((JSONArray) old).addAll((JSONArray) e.getValue());
                } else if (old instanceof JSONObject && e.getValue() instanceof JSONObject) {
                    ((JSONObject) old).putAll((JSONObject) e.getValue());
                } else {
                    store.root.put(e.getKey(), e.getValue());
                }
            }
        }
        return store;
    }

    /** The data folder: -Dstubserver.data, else stubs/server/data found from the working directory up. */
    public static File locateData() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data");
    }

    // -------------------- collections --------------------

    /** A list collection; made empty on first use. */
    public JSONArray list(String name) {
        Object v = root.get(name);
        if (!(v instanceof JSONArray)) {
            v = new JSONArray();
            root.put(name, v);
        }
        return (JSONArray) v;
    }

    /** An object collection; made empty on first use. */
    public JSONObject obj(String name) {
        Object v = root.get(name);
        if (!(v instanceof JSONObject)) {
            v = new JSONObject(true);
            root.put(name, v);
        }
        return (JSONObject) v;
    }

    /** The first record of a list whose field equals value (compared as text), or null. */
    public JSONObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Object o : list(list)) {
            if (o instanceof JSONObject && String.valueOf(value).equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public List<JSONObject> filter(String list, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(list)) {
            if (o instanceof JSONObject && test.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The records of a list that belong to one customer (field customerId). */
    public List<JSONObject> owned(String list, String customerId) {
        return filter(list, o -> customerId != null && customerId.equals(o.getString("customerId")));
    }

    /** A new id, unique in this store: prefix + a growing number. */
    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // -------------------- users and sessions --------------------

    public JSONObject user(String customerId) {
        return find("users", "customerId", customerId);
    }

    /** A user by account name, phone number or e-mail. */
    public JSONObject userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JSONObject u : filter("users", o -> true)) {
            if (account.equals(u.getString("signinAccount")) || account.equals(u.getString("phoneNumber"))
                    || account.equals(u.getString("email")) || account.equals(u.getString("customerId"))) {
                return u;
            }
        }
        return null;
    }

    /** Opens a session for the user and returns its token (what the app sends as authorizationReason). */
    public String openSession(String customerId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, customerId);
        return token;
    }

    public void closeSession(String token) {
        sessions.remove(token);
    }

    /** The user of a session token; the users' seeded "token" fields are sessions too. */
    public JSONObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = sessions.get(token);
        if (id != null) {
            return user(id);
        }
        return find("users", "token", token);
    }

    // -------------------- uploaded objects (OSS) --------------------

    public void putObject(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    public byte[] getObject(String path) {
        return objects.get(path);
    }
}
