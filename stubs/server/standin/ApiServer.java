// Stand-in for the app's API server (api.example JSON calls and pages, privacy.example, images.example), reached as an HTTP proxy; in-memory state seeded from seed.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final String IMG = "http://images.example/", PAGE = "http://api.example/index.php/Index/";
    private final JSONObject st;
    private final List<String> seedPics = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/standin/seed.json")) {
            // All state is held in memory and reloaded from the bundled seed file each time the
            // server is constructed, so changes such as passwords, products, uploads and
            // favourites are lost when the process ends, unlike a server with persistent storage.
            st = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JSONObject m : rows("members")) {
            m.putIfAbsent("collect", new JSONArray());
            m.putIfAbsent("history", new JSONArray());
            m.putIfAbsent("active", 0);
        }
        pics(st);
    }

    public ApiServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject state() {
        return st;
    }

    public static void main(String[] args) {
        System.out.println(new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    private void pics(Object o) {
        if (o instanceof Map) ((Map<?, ?>) o).values().forEach(this::pics);
        else if (o instanceof List) ((List<?>) o).forEach(this::pics);
        else if (o instanceof String && ((String) o).endsWith(".png") && !seedPics.contains(o)) seedPics.add((String) o);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes(), out = null;
        String type = "text/html; charset=utf-8";
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> up = new HashMap<>();
        if (host.equals("images.example")) {
            String key = path.substring(1);
            out = uploads.containsKey(key) ? uploads.get(key)
                    : seedPics.contains(key) ? png(seedPics.indexOf(key)) : null;
            type = key.endsWith(".jpg") ? "image/jpeg" : "image/png";
        } else if (host.equals("privacy.example") && path.startsWith("/yinsi")) {
            out = html("隐私政策", text(st.getJSONObject("pages").getString("privacy")));
        } else if (host.equals("api.example") && (path.startsWith("/api.php/Json/") || path.startsWith("/index.php/Index/"))) {
            boolean json = path.startsWith("/api.php/");
            String[] seg = path.substring(json ? 14 : 17).split("/");
            for (int i = 1; i + 1 < seg.length; i += 2) p.put(seg[i], seg[i + 1]);
            params(ex, body, p, up);
            if (json || seg[0].equals("setregistration_id")) {
                JSONObject r = json ? api(seg[0], p, up) : regid(p);
                type = "application/json; charset=utf-8";
                out = r == null ? null : r.toJSONString().getBytes(UTF_8);
            } else {
                out = page(seg[0], p);
            }
        }
        int status = out == null ? 404 : 200;
        if (out == null) {
            out = "404 Not Found".getBytes(UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void params(HttpExchange ex, byte[] body, Map<String, String> p, Map<String, byte[]> up) {
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/")) {
            form(new String(body, UTF_8), p);
            return;
        }
        byte[] sep = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(ISO_8859_1);
        for (int i = find(body, sep, 0), j; i >= 0; i = j) {
            int s = i + sep.length, h = find(body, "\r\n\r\n".getBytes(ISO_8859_1), s);
            j = find(body, sep, s);
            if (j < 0 || h < 0 || h > j) break;
            String head = new String(body, s, h - s, UTF_8);
            String name = attr(head, ";\\s*name=\"([^\"]*)\""), file = attr(head, "filename=\"([^\"]*)\"");
            byte[] data = Arrays.copyOfRange(body, h + 4, j - 2);
            if (file == null) p.put(name, new String(data, UTF_8));
            else if (data.length > 0) up.put(name, data);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    private static String attr(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int find(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON calls ----

    private JSONObject api(String name, Map<String, String> p, Map<String, byte[]> up) {
        JSONObject me = byId("members", p.get("userid"));
        switch (name) {
            case "login": {
                JSONObject m = find("members", "phone", p.get("phone"));
                if (m == null) return fail("该手机号未注册");
                if (!smsCode(p)) return fail("验证码错误");
                if (!m.getString("password").equals(p.get("password"))) return fail("密码错误");
                bump(m);
                return ok("登录成功").fluentPut("userInfo", user(m, null));
            }
            case "getsms": {
                String phone = String.valueOf(p.get("phone"));
                if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
                if (find("members", "phone", phone) == null) return fail("该手机号未注册");
                // No text message is sent. The six-digit code is only stored against the phone
                // number in the in-memory sms map, where smsCode later checks it, and it is
                // returned in the reply.
                String code = String.format("%06d", random.nextInt(1000000));
                st.getJSONObject("sms").put(phone, code);
                return ok("验证码已发送").fluentPut("mobile_code", code);
            }
            case "getpwd": {
                JSONObject m = find("members", "phone", p.get("phone"));
                if (m == null) return fail("该手机号未注册");
                if (!smsCode(p)) return fail("验证码错误");
                if (blank(p.get("password"))) return fail("密码不能为空");
                m.put("password", p.get("password"));
                return ok("密码已重置，请重新登录");
            }
            case "editpwd":
                if (me == null) return fail("用户不存在");
                if (!me.getString("password").equals(p.get("loginCode"))) return fail("原密码错误");
                if (blank(p.get("newCode"))) return fail("新密码不能为空");
                me.put("password", p.get("newCode"));
                bump(me);
                return ok("密码修改成功");
            case "userinfo": {
                if (me == null) return fail("用户不存在");
                boolean other = !blank(p.get("useridto"));
                JSONObject who = other ? byId("members", p.get("useridto")) : me;
                return who == null ? fail("用户不存在") : ok("获取成功").fluentPut("userInfo", user(who, other ? me : null));
            }
            case "useredit":
                return useredit(me, p, up);
            case "productlist":
                if (me == null) return fail("用户不存在");
                return list(rows("products").stream().filter(r -> same(r.get("userid"), me.get("id"))).map(this::product), null);
            case "addproduct":
                return addproduct(me, p, up);
            case "productdel": {
                JSONObject pr = me == null ? null : byId("products", p.get("productid"));
                if (pr == null || !same(pr.get("userid"), me.get("id"))) return fail("产品不存在");
                rows("products").remove(pr);
                bump(me);
                return ok("删除成功");
            }
            case "index": {
                JSONObject info = new JSONObject();
                info.put("bannerlist", rows("banner").stream().map(b -> {
                    JSONObject n = byId("news", b.get("url"));
                    return pick(b, "id", "url").fluentPut("image", img(b.getString("image")))
                            .fluentPut("title", n == null ? "" : n.getString("title")).fluentPut("desc", n == null ? "" : n.getString("desc"));
                }).collect(toArray()));
                info.put("newslist", newest("news").limit(5).map(this::news).collect(toArray()));
                info.put("industryclass", consts("industryclass").stream().limit(3).collect(toArray()));
                info.put("userlist", rows("members").stream().sorted(Comparator.comparing((JSONObject m) -> m.getIntValue("id")).reversed())
                        .limit(6).map(m -> user(m, me)).collect(toArray()));
                info.put("noticelist", newest("notice").limit(5).map(this::notice).collect(toArray()));
                return ok("获取成功").fluentPut("info", info);
            }
            case "userlist":
                return userlist(me, p);
            case "collectuser": {
                JSONObject to = byId("members", p.get("useridto"));
                if (me == null || to == null) return fail("用户不存在");
                if (me == to) return fail("不能收藏自己");
                JSONArray c = me.getJSONArray("collect");
                boolean on = !c.remove(to.get("id"));
                if (on) c.add(to.get("id"));
                bump(me);
                return ok(on ? "收藏成功" : "已取消收藏").fluentPut("iscollect", on ? 1 : 0);
            }
            case "history":
                if (me == null) return fail("用户不存在");
                return list(me.getJSONArray("history").stream().map(h -> new JSONObject().fluentPut("name", h)), null);
            case "branch": case "industryclass": case "position": case "country": case "foreign":
                return list(consts(name).stream(), null);
            case "newsclass":
                return list(rows("newsclass").stream(), null);
            case "news":
                return list(newest("news").filter(n -> blank(p.get("classid")) || same(n.get("classid"), p.get("classid"))).map(this::news), p.get("p"));
            case "notice":
                return list(newest("notice").map(this::notice), p.get("p"));
            case "companylist":
                return list(rows("company").stream().filter(c -> has(c, p.get("name"), "name", "company")).map(c -> pick(c, "id", "name", "company", "phone")), p.get("p"));
            case "companyinfo": {
                JSONObject c = byId("company", p.get("id"));
                if (c == null) return fail("信息不存在");
                return ok("获取成功").fluentPut("list", pick(c, "id", "name", "company", "phone").fluentPut("messgae", c.getString("message"))
                        .fluentPut("piclist", c.getJSONArray("pics").stream().map(u -> new JSONObject().fluentPut("url", img((String) u))).collect(toArray())));
            }
            case "grouplist":
                return list(rows("group").stream().map(g -> pick(g, "id", "name", "company", "place", "position", "phone")), p.get("p"));
            case "allcountrylist": case "yidilist": {
                String key = name.equals("yidilist") ? "foreign_id" : "country_id";
                return list(rows("members").stream().filter(m -> same(m.get(key), p.get("id"))).map(m -> user(m, me)), p.get("p"));
            }
            case "advice":
                if (blank(p.get("content"))) return fail("请输入反馈内容");
                rows("advice").add(new JSONObject().fluentPut("id", rows("advice").size() + 1).fluentPut("userid", p.get("userid"))
                        .fluentPut("content", p.get("content")).fluentPut("creattime", LocalDate.now().toString()));
                if (me != null) bump(me);
                return ok("提交成功，感谢您的反馈");
            case "getphone":
                return ok("获取成功").fluentPut("phone", st.getJSONObject("phones").getString("consult"));
            case "gettel":
                return ok("获取成功").fluentPut("phone", st.getJSONObject("phones").getString("tel"));
            default:
                return null;
        }
    }

    private JSONObject useredit(JSONObject me, Map<String, String> p, Map<String, byte[]> up) {
        if (me == null) return fail("用户不存在");
        for (String k : new String[]{"name", "company"}) if (p.containsKey(k) && blank(p.get(k))) return fail("姓名和单位不能为空");
        if (!blank(p.get("industry_id")) && byId("industryclass", p.get("industry_id")) == null) return fail("行业不存在");
        if (p.containsKey("content") && p.get("content").length() > 300) return fail("单位简介不能超过300字");
        for (String k : new String[]{"name", "company", "place", "industry_id", "weixin", "phone1", "phone2", "content", "manage"})
            if (p.containsKey(k)) me.put(k, k.endsWith("_id") && !blank(p.get(k)) ? (Object) Integer.valueOf(p.get(k)) : p.get(k));
        if (up.containsKey("headimg")) me.put("headpic", save(up.get("headimg")));
        bump(me);
        return ok("修改成功").fluentPut("userInfo", user(me, null));
    }

    private JSONObject addproduct(JSONObject me, Map<String, String> p, Map<String, byte[]> up) {
        if (me == null) return fail("用户不存在");
        if (blank(p.get("names"))) return fail("请输入产品名称");
        boolean edit = !blank(p.get("productid"));
        JSONObject pr = edit ? byId("products", p.get("productid")) : null;
        if (edit && (pr == null || !same(pr.get("userid"), me.get("id")))) return fail("产品不存在");
        if (!edit && !up.containsKey("pic")) return fail("请上传产品图片");
        if (!edit) rows("products").add(pr = new JSONObject().fluentPut("id", nextId("products")).fluentPut("userid", me.get("id")));
        pr.put("names", p.get("names"));
        if (up.containsKey("pic")) pr.put("pic", save(up.get("pic")));
        bump(me);
        return ok(edit ? "修改成功" : "添加成功");
    }

    private JSONObject userlist(JSONObject me, Map<String, String> p) {
        Stream<JSONObject> s = rows("members").stream();
        for (String k : new String[]{"branch_id", "industry_id", "position_id", "country_id", "foreign_id"})
            if (!blank(p.get(k))) s = s.filter(m -> same(m.get(k), p.get(k)));
        String q = p.get("name");
        if (!blank(q)) {
            s = s.filter(m -> has(m, q, "name", "company"));
            if (me != null) {
                JSONArray h = me.getJSONArray("history");
                h.remove(q);
                h.add(0, q);
                while (h.size() > 10) h.remove(10);
            }
        }
        if ("1".equals(p.get("collect"))) {
            if (me == null) return fail("请先登录");
            s = s.filter(m -> me.getJSONArray("collect").contains(m.get("id")));
        }
        if ("1".equals(p.get("px"))) s = s.sorted(Comparator.comparing(this::collected).reversed());
        else if ("2".equals(p.get("px"))) s = s.sorted(Comparator.comparing((JSONObject m) -> m.getIntValue("active")).reversed());
        return list(s.map(m -> user(m, me)), p.get("p"));
    }

    private JSONObject regid(Map<String, String> p) {
        JSONObject me = byId("members", p.get("userid"));
        if (me == null) return fail("用户不存在");
        me.put("registration_id", p.get("registration_id"));
        return ok("设置成功");
    }

    /** The code sent with a login or reset is the one last texted to that phone. */
    private boolean smsCode(Map<String, String> p) {
        return !blank(p.get("mobile_code")) && p.get("mobile_code").equals(st.getJSONObject("sms").getString(p.get("phone")));
    }

    private JSONObject user(JSONObject m, JSONObject viewer) {
        JSONObject u = pick(m, "id", "phone", "name", "company", "place", "weixin", "phone1", "phone2", "content", "manage",
                "industry_id", "branch_id", "position_id", "country_id", "foreign_id");
        String pic = img(m.getString("headpic")), industry = label("industryclass", m.get("industry_id")),
                position = label("position", m.get("position_id"));
        JSONArray manage = Arrays.stream(u.getString("manage").split(",")).filter(x -> !x.isEmpty()).collect(toArray());
        return u.fluentPut("headpic", pic).fluentPut("headimg", pic).fluentPut("industry", industry).fluentPut("industryname", industry)
                .fluentPut("position", position).fluentPut("positionname", position).fluentPut("branchname", label("branch", m.get("branch_id")))
                .fluentPut("managelist", manage).fluentPut("jingyinglist", manage)
                .fluentPut("iscollect", viewer != null && viewer.getJSONArray("collect").contains(m.get("id")) ? 1 : 0);
    }

    private JSONObject news(JSONObject n) {
        return pick(n, "id", "classid", "title", "desc", "creattime").fluentPut("pic", img(n.getString("pic")));
    }

    private JSONObject notice(JSONObject n) {
        return pick(n, "id", "title", "brief", "creattime");
    }

    private JSONObject product(JSONObject r) {
        return pick(r, "id", "userid", "names").fluentPut("pic", img(r.getString("pic")));
    }

    private List<JSONObject> consts(String k) {
        return rows(k).stream().map(c -> pick(c, "id", "name").fluentPut("pic", img(c.getString("pic")))).collect(Collectors.toList());
    }

    private int collected(JSONObject m) {
        return (int) rows("members").stream().filter(o -> o.getJSONArray("collect").contains(m.get("id"))).count();
    }

    private void bump(JSONObject m) {
        m.put("active", m.getIntValue("active") + 1);
    }

    private String save(byte[] data) {
        String key = "upload/" + (uploads.size() + 1) + (data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? ".jpg" : ".png");
        uploads.put(key, data);
        return key;
    }

    private JSONObject list(Stream<?> rows, String p) {
        if (!blank(p)) rows = rows.skip((Math.max(1, Integer.parseInt(p)) - 1) * 10L).limit(10);
        JSONArray a = rows.collect(toArray());
        return ok(a.isEmpty() ? "暂无数据" : "获取成功").fluentPut("list", a);
    }

    // ---- HTML pages ----

    private byte[] page(String name, Map<String, String> p) {
        JSONObject pages = st.getJSONObject("pages");
        switch (name) {
            case "about": return html("关于我们", text(pages.getString("about")));
            case "mechanism": return html("平台所属机构", text(pages.getString("mechanism")));
            case "zhangcheng": return html("商会章程", text(pages.getString("zhangcheng")));
            case "contact": return html("联系我们", text(pages.getString("contact")) + "<p>电话：" + esc(st.getJSONObject("phones").getString("tel")) + "</p>");
            case "chamber":
                return html("商会简介", text(pages.getString("chamber")) + "<h4>会员名录</h4><ul>" + rows("members").stream()
                        .sorted(Comparator.comparing((JSONObject m) -> m.getIntValue("position_id")).thenComparing(m -> m.getIntValue("id")))
                        .map(m -> "<li>" + esc(label("position", m.get("position_id"))) + " <a href=\"" + PAGE + "userinfo/userid/" + m.get("id") + "\">"
                                + esc(m.getString("name")) + "</a> " + esc(m.getString("company")) + "</li>").collect(Collectors.joining()) + "</ul>");
            case "leader":
                return html("领导班子", text(pages.getString("leader")) + rows("members").stream()
                        .filter(m -> byId("position", m.get("position_id")) != null && byId("position", m.get("position_id")).getIntValue("leader") == 1)
                        .sorted(Comparator.comparing((JSONObject m) -> m.getIntValue("position_id")))
                        .map(m -> "<p><img src=\"" + img(m.getString("headpic")) + "\" width=48> " + esc(label("position", m.get("position_id")))
                                + "：" + esc(m.getString("name")) + "（" + esc(m.getString("company")) + "）</p>").collect(Collectors.joining()));
            case "userinfo": {
                JSONObject m = byId("members", p.get("userid"));
                if (m == null) return null;
                JSONObject u = user(m, null);
                return html(u.getString("name"), "<p><img src=\"" + u.getString("headimg") + "\" width=96></p><p>" + esc(u.getString("company"))
                        + "</p><p>" + esc(u.getString("industryname")) + " · " + esc(u.getString("branchname")) + " · " + esc(u.getString("positionname"))
                        + "</p><p>籍贯：" + esc(u.getString("place")) + "</p><p>电话：" + esc(u.getString("phone")) + "</p>" + text(u.getString("content"))
                        + "<p>经营范围：" + esc(String.join("、", u.getJSONArray("managelist").toJavaList(String.class))) + "</p>");
            }
            case "noticeinfo": {
                JSONObject n = byId("notice", p.get("id"));
                return n == null ? null : html(n.getString("title"), "<p>" + esc(n.getString("creattime")) + "</p>" + text(n.getString("content")));
            }
            case "newsinfo": case "sharenews": {
                JSONObject n = byId("news", p.get("id"));
                return n == null ? null : html(n.getString("title"), "<p>" + esc(label("newsclass", n.get("classid"))) + " " + esc(n.getString("creattime"))
                        + "</p><p><img src=\"" + img(n.getString("pic")) + "\" width=\"100%\"></p>" + text(n.getString("content"))
                        + (name.equals("sharenews") ? "<p>来自" + esc(st.getString("name")) + "客户端</p>" : ""));
            }
            default: return null;
        }
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>").getBytes(UTF_8);
    }

    private static String text(String s) {
        return s == null ? "" : Arrays.stream(s.split("\n")).map(l -> "<p>" + esc(l) + "</p>").collect(Collectors.joining());
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- images ----

    private static byte[] png(int i) {
        int n = 48, rgb = ((i * 67 + 40) & 255) << 16 | ((i * 139 + 90) & 255) << 8 | ((i * 211 + 160) & 255);
        ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < n; y++) {
                d.write(0);
                for (int x = 0; x < n; x++) d.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        o.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String t, byte[] d) {
        CRC32 crc = new CRC32();
        crc.update(t.getBytes(ISO_8859_1));
        crc.update(d);
        o.writeBytes(ByteBuffer.allocate(4).putInt(d.length).array());
        o.writeBytes(t.getBytes(ISO_8859_1));
        o.writeBytes(d);
        o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private List<JSONObject> rows(String k) {
        return (List<JSONObject>) (List<?>) st.getJSONArray(k);
    }

    private JSONObject byId(String k, Object id) {
        return find(k, "id", id);
    }

    private JSONObject find(String k, String field, Object v) {
        if (v == null || blank(v.toString())) return null;
        return rows(k).stream().filter(r -> same(r.get(field), v)).findFirst().orElse(null);
    }

    private String label(String k, Object id) {
        JSONObject r = byId(k, id);
        return r == null ? "" : r.getString("name");
    }

    private int nextId(String k) {
        return rows(k).stream().mapToInt(r -> r.getIntValue("id")).max().orElse(0) + 1;
    }

    private Stream<JSONObject> newest(String k) {
        return rows(k).stream().sorted(Comparator.comparing((JSONObject r) -> r.getString("creattime")).thenComparing(r -> r.getIntValue("id")).reversed());
    }

    private static JSONObject pick(JSONObject r, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, r.get(k) == null ? "" : r.get(k));
        return o;
    }

    private static boolean has(JSONObject r, String q, String... keys) {
        return blank(q) || Arrays.stream(keys).anyMatch(k -> String.valueOf(r.get(k)).contains(q));
    }

    private static String img(String path) {
        return blank(path) ? "" : IMG + path;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject ok(String msg) {
        return new JSONObject(true).fluentPut("Code", 1).fluentPut("msg", msg);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("Code", 0).fluentPut("msg", msg);
    }

    private static java.util.stream.Collector<Object, ?, JSONArray> toArray() {
        return Collectors.toCollection(JSONArray::new);
    }
}
