// Stand-in for the portal's server (the real one can't be had). It answers every request type
// the app sends to /index.php?controller=getJson&type=... (news, ads, supply/need entries,
// categories, areas, companies, exhibitions, messages, site info, members, favourites, company
// and supply editing) and serves pictures under /Upload/<name>. It keeps its data in memory,
// seeded from stubs/portal-data.json; writes change only the in-memory copy, and uploaded files
// are kept in memory too (stubs/Upload/ holds the seed's pictures and is never written).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final int PAGE_SIZE = 10;
    private static final String SEED = "stubs/portal-data.json";
    private static final File PIC_DIR = new File("stubs/Upload");
    private static final String[] SUPPLY_FIELDS = {"cid", "supplyTitle", "bcid", "scid", "provinceId",
            "cityId", "supplyContent", "startDate", "endDate", "contacts", "tel"};
    private static final String[] COMPANY_FIELDS = {"companyName", "contacts", "companyTel", "companyFax",
            "companyEmail", "companyAddress", "postcode", "companyIntro", "companyContent", "bcid", "scid",
            "provinceId", "cityId"};

    /** A file part of a multipart request. */
    private static class Upload {
        final String fileName;
        final byte[] data;
        Upload(String fileName, byte[] data) { this.fileName = fileName; this.data = data; }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONObject db;
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final String host;
    private int uploadSeq = 0;

    public static PortalServer start(int port) throws IOException {
        InputStream in = new FileInputStream(SEED);
        String seed;
        try {
            seed = new String(readAll(in), UTF8);
        } finally {
            in.close();
        }
        return new PortalServer(port, seed);
    }

    private PortalServer(int port, String seed) throws IOException {
        try {
            db = new JSONObject(seed);
        } catch (JSONException e) {
            throw new IOException("bad seed " + SEED + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        host = "127.0.0.1:" + server.getAddress().getPort();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "portal-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) { serve(ex); }
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            // The raw request target: "//Upload//x.png" must not be read as an authority.
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
            if (path.startsWith("/Upload/")) {
                servePicture(ex, decode(path.substring("/Upload/".length())));
                return;
            }
            if (!path.equals("/index.php") && !path.equals("/")) {
                sendJson(ex, 404, fail("not found: " + path));
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            Map<String, Upload> files = new HashMap<String, Upload>();
            parseForm(q < 0 ? "" : raw.substring(q + 1), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher m = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))")
                        .matcher(type == null ? "" : type);
                if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
                    parseMultipart(body, m.group(1) != null ? m.group(1) : m.group(2), params, files);
                } else {
                    parseForm(new String(body, UTF8), params);
                }
            }
            JSONObject reply;
            synchronized (db) {
                reply = api(str(params, "type"), params, files);
            }
            sendJson(ex, 200, reply);
        } catch (Throwable t) {
            try {
                sendJson(ex, 500, fail("server error: " + t));
            } catch (Throwable ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private void servePicture(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".")) {
            synchronized (db) {
                data = uploads.get(name);
            }
            File f = new File(PIC_DIR, name);
            if (data == null && f.isFile()) {
                InputStream in = new FileInputStream(f);
                try {
                    data = readAll(in);
                } finally {
                    in.close();
                }
            }
        }
        if (data == null) {
            sendJson(ex, 404, fail("no such picture: " + name));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("gif") ? "image/gif" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart body by its boundary; file bytes are copied exactly. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        byte[] next = ("\r\n--" + boundary).getBytes(LATIN1);
        Pattern namePat = Pattern.compile("(?i)(?:^|[;\\s])name=(?:\"([^\"]*)\"|([^;\\s]*))");
        Pattern filePat = Pattern.compile("(?i)filename=(?:\"([^\"]*)\"|([^;\\s]*))");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < body.length && body[p] == '-' && body[p + 1] == '-') break;
            int headStart = indexOf(body, "\r\n".getBytes(LATIN1), p);
            if (headStart < 0) break;
            headStart += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), headStart);
            if (headEnd < 0) break;
            int dataStart = headEnd + 4;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) break;
            String name = null, fileName = null;
            for (String line : new String(body, headStart, headEnd - headStart, UTF8).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                String v = line.substring(line.indexOf(':') + 1);
                Matcher m = namePat.matcher(v);
                if (m.find()) name = m.group(1) != null ? m.group(1) : m.group(2);
                m = filePat.matcher(v);
                if (m.find()) fileName = m.group(1) != null ? m.group(1) : m.group(2);
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (fileName == null) {
                    params.put(name, new String(data, UTF8));
                } else if (data.length > 0) {
                    files.put(name, new Upload(fileName, data));
                }
            }
            pos = dataEnd + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String type, Map<String, String> p, Map<String, Upload> files) throws JSONException {
        if (type.equals("newsClass")) {
            return reply("newsClass", copy(table("newsClass"), "classId", "className"));
        } else if (type.equals("news")) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject n : newestFirst("news", "newsId")) {
                if (matches(n, "cid", p)) rows.add(obj("newsId", s(n, "newsId"), "newsTitle", s(n, "newsTitle"),
                        "newsPic", picUrl(s(n, "newsPic")), "newsIntro", s(n, "newsIntro"), "newsDate", s(n, "newsDate")));
            }
            return reply("newsList", page(rows, p));
        } else if (type.equals("adList")) {
            JSONArray out = new JSONArray();
            for (JSONObject a : all("adList")) {
                out.put(obj("mobiAdPic", picUrl(s(a, "mobiAdPic")), "mobiAdTel", s(a, "mobiAdTel")));
            }
            return reply("adList", out);
        } else if (type.equals("newsInfo")) {
            JSONObject n = find("news", "newsId", str(p, "newsId"));
            if (n == null) return fail("no such news");
            return reply("newsInfo", one(obj("newsId", s(n, "newsId"), "newsTitle", s(n, "newsTitle"),
                    "newsContent", s(n, "newsContent"), "newsPic", picUrl(s(n, "newsPic")),
                    "newsHits", s(n, "newsHits"), "newsDate", s(n, "newsDate"))));
        } else if (type.equals("supply") || type.equals("mySupply")) {
            if (type.equals("mySupply") && str(p, "companyId").isEmpty()) return reply("supplyList", new JSONArray());
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : newestFirst("supply", "supplyId")) {
                if (matches(o, "cid", p) && matches(o, "bcid", p) && matches(o, "scid", p) && matches(o, "companyId", p)) {
                    rows.add(supplyRow(o));
                }
            }
            return reply("supplyList", page(rows, p));
        } else if (type.equals("supplyInfo") || type.equals("mySupplyInfo")) {
            JSONObject o = find("supply", "supplyId", str(p, "supplyId"));
            if (o == null) return fail("no such entry");
            return reply("supplyInfo", one(supplyFull(o)));
        } else if (type.equals("bclass")) {
            return reply("bList", copy(table("bclass"), "cid", "cname"));
        } else if (type.equals("sclass")) {
            JSONArray out = new JSONArray();
            for (JSONObject o : all("sclass")) {
                if (str(p, "parentId").isEmpty() || s(o, "pid").equals(str(p, "parentId"))) {
                    out.put(obj("cid", s(o, "cid"), "pid", s(o, "pid"), "cname", s(o, "cname")));
                }
            }
            return reply("sList", out);
        } else if (type.equals("provinceList")) {
            return reply("ProvinceList", copy(table("provinces"), "provinceId", "provinceName"));
        } else if (type.equals("cityList")) {
            JSONArray out = new JSONArray();
            for (JSONObject o : all("cities")) {
                if (matches(o, "provinceId", p)) {
                    out.put(obj("cityId", s(o, "cityId"), "provinceId", s(o, "provinceId"), "cityName", s(o, "cityName")));
                }
            }
            return reply("CityList", out);
        } else if (type.equals("company")) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject c : newestFirst("companies", "companyId")) {
                // a member who has not filled in the company yet has no entry to show
                if (!s(c, "companyName").isEmpty()) rows.add(obj("companyId", s(c, "companyId"),
                        "companyName", s(c, "companyName"), "companyIntro", s(c, "companyIntro"),
                        "companyDate", s(c, "companyDate")));
            }
            return reply("companyList", page(rows, p));
        } else if (type.equals("companyInfo") || type.equals("companyInfoMb")) {
            JSONObject c = find("companies", "companyId", str(p, "companyId"));
            if (c == null) return fail("no such company");
            return reply("companyInfo", one(companyFull(c, type.equals("companyInfoMb"))));
        } else if (type.equals("exhibition")) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject e : newestFirst("exhibitions", "exhibitionId")) {
                rows.add(obj("exhibitionId", s(e, "exhibitionId"), "exhibitionTitle", s(e, "exhibitionTitle"),
                        "exhibitionPic", picUrl(s(e, "exhibitionPic")),
                        "exhibitionContent", intro(s(e, "exhibitionContent")), "exhibitionDate", s(e, "exhibitionDate")));
            }
            return reply("exhibitionList", page(rows, p));
        } else if (type.equals("exhibitionInfo")) {
            JSONObject e = find("exhibitions", "exhibitionId", str(p, "exhibitionId"));
            if (e == null) return fail("no such exhibition");
            JSONObject o = obj("exhibitionId", s(e, "exhibitionId"), "exhibitionTitle", s(e, "exhibitionTitle"));
            names(o, e);
            return reply("exhibitionInfo", one(put(o, "exhibitionPic", picUrl(s(e, "exhibitionPic")),
                    "exhibitionHits", s(e, "exhibitionHits"), "exhibitionTime", s(e, "exhibitionTime"),
                    "exhibitionCompany", s(e, "exhibitionCompany"), "exhibitionContent", s(e, "exhibitionContent"),
                    "exhibitionDate", s(e, "exhibitionDate"))));
        } else if (type.equals("favoritesList")) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            String me = str(p, "companyId");
            for (JSONObject f : newestFirst("favorites", "favoritesId")) {
                if (me.isEmpty() || !s(f, "companyId").equals(me)) continue;
                JSONObject c = find("companies", "companyId", s(f, "keyId"));
                rows.add(obj("favoritesId", s(f, "favoritesId"), "favoritesTitle", c == null ? "" : s(c, "companyName"),
                        "keyId", s(f, "keyId"), "favoritesContent", c == null ? "" : s(c, "companyIntro")));
            }
            return reply("favoritesList", page(rows, p));
        } else if (type.equals("minfoList")) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject m : newestFirst("minfo", "mId")) {
                rows.add(obj("mId", s(m, "mId"), "mTitle", s(m, "mTitle"), "mIntro", s(m, "mIntro"), "mDate", s(m, "mDate")));
            }
            return reply("minfoList", page(rows, p));
        } else if (type.equals("minfoInfo")) {
            JSONObject m = find("minfo", "mId", str(p, "mId"));
            if (m == null) return fail("no such message");
            return reply("minfoInfo", one(obj("mId", s(m, "mId"), "mTitle", s(m, "mTitle"), "mIntro", s(m, "mIntro"),
                    "mContent", s(m, "mContent"), "mDate", s(m, "mDate"))));
        } else if (type.equals("webInfo")) {
            JSONObject w = db.optJSONObject("webInfo");
            if (w == null) return fail("no site info");
            return reply("webInfo", one(obj("platformContent", s(w, "platformContent"),
                    "contactus", s(w, "contactus"), "tel", s(w, "tel"))));
        } else if (type.equals("webShare")) {
            JSONObject w = db.optJSONObject("webShare");
            if (w == null) return fail("no share text");
            return reply("webShare", one(obj("platformShare", s(w, "platformShare"))));
        } else if (type.equals("userReg")) {
            return userReg(str(p, "userName"), str(p, "userPwd"));
        } else if (type.equals("userLogin")) {
            JSONObject u = find("users", "userName", str(p, "userName"));
            if (u == null || str(p, "userName").isEmpty() || !s(u, "userPwd").equals(str(p, "userPwd"))) {
                return put(fail("用户名或密码错误"), "companyInfo", new JSONArray());
            }
            JSONObject c = find("companies", "companyId", s(u, "companyId"));
            return put(msg("1", "登录成功"), "companyInfo", one(obj("companyId", s(u, "companyId"),
                    "companyName", c == null ? "" : s(c, "companyName"), "userName", s(u, "userName"),
                    "companyFlag", c == null ? "0" : s(c, "companyFlag"))));
        } else if (type.equals("userPwdMd")) {
            JSONObject u = find("users", "companyId", str(p, "companyId"));
            if (u == null || str(p, "companyId").isEmpty()) return fail("没有这个用户");
            if (!s(u, "userPwd").equals(str(p, "oldPwd"))) return fail("原密码错误");
            if (str(p, "newPwd").isEmpty()) return fail("新密码不能为空");
            u.put("userPwd", str(p, "newPwd"));
            return msg("1", "密码修改成功");
        } else if (type.equals("favorites")) {
            String me = str(p, "companyId"), key = str(p, "keyId");
            if (me.isEmpty() || find("companies", "companyId", me) == null) return fail("请先登录");
            if (find("companies", "companyId", key) == null) return fail("没有这家企业");
            for (JSONObject f : all("favorites")) {
                if (s(f, "companyId").equals(me) && s(f, "keyId").equals(key)) return fail("已经收藏过了");
            }
            table("favorites").put(obj("favoritesId", nextId("favorites", "favoritesId"), "companyId", me, "keyId", key));
            return msg("1", "收藏成功");
        } else if (type.equals("mySupplyDel")) {
            JSONArray t = table("supply");
            for (int i = 0; i < t.length(); i++) {
                if (s(t.optJSONObject(i), "supplyId").equals(str(p, "supplyId")) && !str(p, "supplyId").isEmpty()) {
                    t.remove(i);
                    return msg("1", "删除成功");
                }
            }
            return fail("没有这条信息");
        } else if (type.equals("companyMd")) {
            JSONObject c = find("companies", "companyId", str(p, "companyId"));
            if (c == null || str(p, "companyId").isEmpty()) return fail("没有这家企业");
            for (String f : COMPANY_FIELDS) {
                if (p.containsKey(f)) c.put(f, p.get(f));
            }
            if (files.containsKey("logo")) {
                c.put("logo", store("logo_" + s(c, "companyId"), files.get("logo")));
            } else if (p.containsKey("logo_old")) {
                c.put("logo", baseName(p.get("logo_old")));
            }
            return msg("1", "修改成功");
        } else if (type.equals("mySupplyMd")) {
            return mySupplyMd(p, files);
        }
        return fail("unknown type: " + type);
    }

    private JSONObject userReg(String name, String pwd) throws JSONException {
        if (name.isEmpty()) return fail("用户名不能为空");
        if (pwd.isEmpty()) return fail("密码不能为空");
        if (find("users", "userName", name) != null) return fail("用户名已存在");
        String companyId = nextId("companies", "companyId");
        JSONObject c = obj("companyId", companyId, "companyName", "", "companyFlag", "0", "logo", "",
                "companyHits", "0", "companyDate", today());
        for (String f : COMPANY_FIELDS) {
            if (!c.has(f)) c.put(f, "");
        }
        table("companies").put(c);
        table("users").put(obj("userName", name, "userPwd", pwd, "companyId", companyId));
        return msg("1", "注册成功");
    }

    private JSONObject mySupplyMd(Map<String, String> p, Map<String, Upload> files) throws JSONException {
        String id = str(p, "supplyId");
        JSONObject o = null;
        if (!id.isEmpty()) {
            o = find("supply", "supplyId", id);
            if (o == null) return fail("没有这条信息");
        } else if (find("companies", "companyId", str(p, "companyId")) == null || str(p, "companyId").isEmpty()) {
            return fail("请先登录");
        }
        String cid = p.containsKey("cid") ? p.get("cid") : o == null ? "" : s(o, "cid");
        String title = p.containsKey("supplyTitle") ? p.get("supplyTitle") : o == null ? "" : s(o, "supplyTitle");
        if (!cid.equals("1") && !cid.equals("2")) return fail("类型不正确");
        if (title.trim().isEmpty()) return fail("标题不能为空");
        boolean isNew = o == null;
        if (isNew) {
            id = nextId("supply", "supplyId");
            o = obj("supplyId", id, "companyId", str(p, "companyId"), "supplyHits", "0", "supplyDate", today());
            for (String f : SUPPLY_FIELDS) o.put(f, "");
            for (int n = 1; n <= 3; n++) o.put("supplyPic" + n, "");
        }
        for (String f : SUPPLY_FIELDS) {
            if (p.containsKey(f)) o.put(f, p.get(f));
        }
        for (int n = 1; n <= 3; n++) {
            String k = "supplyPic" + n;
            if (files.containsKey(k)) {
                o.put(k, store("supply_" + id, files.get(k)));
            } else if (p.containsKey(k + "_old")) {
                o.put(k, baseName(p.get(k + "_old")));
            }
        }
        if (isNew) table("supply").put(o);
        return put(msg("1", isNew ? "发布成功" : "修改成功"), "supplyId", id);
    }

    // ---------------------------------------------------------------- replies built from the data

    private JSONObject supplyRow(JSONObject o) throws JSONException {
        String pic = "";
        for (int n = 1; n <= 3 && pic.isEmpty(); n++) pic = s(o, "supplyPic" + n);
        return obj("supplyId", s(o, "supplyId"), "supplyTitle", s(o, "supplyTitle"), "supplyPic", picUrl(pic),
                "supplyIntro", intro(s(o, "supplyContent")), "supplyDate", s(o, "supplyDate"));
    }

    /** For supplyInfo and mySupplyInfo alike: pictures as full URLs (mySupplyMd takes back URLs or names). */
    private JSONObject supplyFull(JSONObject o) throws JSONException {
        JSONObject c = find("companies", "companyId", s(o, "companyId"));
        JSONObject r = obj("supplyId", s(o, "supplyId"), "supplyTitle", s(o, "supplyTitle"),
                "companyId", s(o, "companyId"), "companyName", c == null ? "" : s(c, "companyName"),
                "cid", s(o, "cid"), "cname", s(o, "cid").equals("2") ? "求购" : "供应");
        names(r, o);
        for (int n = 1; n <= 3; n++) {
            r.put("supplyPic" + n, picUrl(s(o, "supplyPic" + n)));
        }
        return put(r, "supplyHits", s(o, "supplyHits"), "supplyContent", s(o, "supplyContent"),
                "supplyDate", s(o, "supplyDate"), "startDate", s(o, "startDate"), "endDate", s(o, "endDate"),
                "contacts", s(o, "contacts"), "tel", s(o, "tel"));
    }

    /** companyInfo gives the logo as a full URL; companyInfoMb as the bare file name. */
    private JSONObject companyFull(JSONObject c, boolean bareLogo) throws JSONException {
        JSONObject r = obj("companyId", s(c, "companyId"), "companyName", s(c, "companyName"));
        names(r, c);
        return put(r, "logo", bareLogo ? s(c, "logo") : picUrl(s(c, "logo")), "companyHits", s(c, "companyHits"),
                "contacts", s(c, "contacts"), "companyTel", s(c, "companyTel"), "companyFax", s(c, "companyFax"),
                "companyEmail", s(c, "companyEmail"), "postcode", s(c, "postcode"),
                "companyAddress", s(c, "companyAddress"), "companyIntro", s(c, "companyIntro"),
                "companyContent", s(c, "companyContent"), "companyDate", s(c, "companyDate"),
                "companyFlag", s(c, "companyFlag"));
    }

    /** Adds the area and category ids of src with their names looked up. */
    private void names(JSONObject r, JSONObject src) throws JSONException {
        put(r, "provinceId", s(src, "provinceId"), "provinceName", name("provinces", "provinceId", s(src, "provinceId"), "provinceName"),
                "cityId", s(src, "cityId"), "cityName", name("cities", "cityId", s(src, "cityId"), "cityName"),
                "bcid", s(src, "bcid"), "bName", name("bclass", "cid", s(src, "bcid"), "cname"),
                "scid", s(src, "scid"), "sName", name("sclass", "cid", s(src, "scid"), "cname"));
    }

    private String name(String table, String idKey, String id, String nameKey) {
        JSONObject o = find(table, idKey, id);
        return o == null ? "" : s(o, nameKey);
    }

    /** A full picture URL: a seed value with {host}, or a bare name under /Upload/. */
    private String picUrl(String v) {
        if (v.isEmpty()) return "";
        if (v.contains("{host}")) return v.replace("{host}", host);
        if (v.contains("://")) return v;
        return "http://" + host + "/Upload/" + v;
    }

    private static String baseName(String v) {
        return v.substring(v.lastIndexOf('/') + 1);
    }

    private String store(String prefix, Upload u) {
        String ext = ".jpg";
        int dot = u.fileName.lastIndexOf('.');
        if (dot >= 0 && u.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = u.fileName.substring(dot).toLowerCase();
        }
        String name = prefix + "_" + (++uploadSeq) + ext;
        uploads.put(name, u.data);
        return name;
    }

    private static String intro(String html) {
        String t = html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
        return t.length() > 50 ? t.substring(0, 50) + "..." : t;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---------------------------------------------------------------- data helpers

    private JSONArray table(String key) throws JSONException {
        JSONArray t = db.optJSONArray(key);
        if (t == null) {
            t = new JSONArray();
            db.put(key, t);
        }
        return t;
    }

    private List<JSONObject> all(String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray t = db.optJSONArray(key);
        for (int i = 0; t != null && i < t.length(); i++) {
            if (t.optJSONObject(i) != null) out.add(t.optJSONObject(i));
        }
        return out;
    }

    private List<JSONObject> newestFirst(String key, final String idKey) {
        List<JSONObject> out = all(key);
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(num(s(b, idKey)), num(s(a, idKey)));
            }
        });
        return out;
    }

    private JSONObject find(String key, String idKey, String id) {
        for (JSONObject o : all(key)) {
            if (s(o, idKey).equals(id)) return o;
        }
        return null;
    }

    private String nextId(String key, String idKey) {
        long max = 0;
        for (JSONObject o : all(key)) max = Math.max(max, num(s(o, idKey)));
        return String.valueOf(max + 1);
    }

    /** A filter parameter that is absent, empty or "null" means no filter. */
    private static boolean matches(JSONObject o, String key, Map<String, String> p) {
        String want = str(p, key);
        return want.isEmpty() || want.equals("null") || s(o, key).equals(want);
    }

    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int page = (int) Math.max(1, num(str(p, "page")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) out.put(rows.get(i));
        return out;
    }

    private JSONArray copy(JSONArray t, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = new JSONObject();
            for (String k : keys) o.put(k, s(t.optJSONObject(i), k));
            out.put(o);
        }
        return out;
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(JSONObject o, String k) {
        return o == null || o.isNull(k) ? "" : o.optString(k, "");
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static JSONObject obj(String... kv) throws JSONException {
        return put(new JSONObject(), kv);
    }

    private static JSONObject put(JSONObject o, String... kv) throws JSONException {
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String k, Object v) throws JSONException {
        o.put(k, v);
        return o;
    }

    private static JSONArray one(JSONObject o) {
        return new JSONArray().put(o);
    }

    private static JSONObject reply(String key, JSONArray rows) throws JSONException {
        return new JSONObject().put(key, rows);
    }

    private static JSONObject msg(String code, String m) throws JSONException {
        return obj("Code", code, "msg", m);
    }

    private static JSONObject fail(String m) {
        try {
            return msg("0", m);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
